// Stand-in for the MBridge (Mintegral) SDK class MBNativeHandler, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

/** Native ads of a unit, loaded without a bid (see {@link StandInNativeHandler}). */
public class MBNativeHandler extends StandInNativeHandler {

    public MBNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return properties(placementId, unitId);
    }

    public void load() {
        loadAd(null);
    }
}
