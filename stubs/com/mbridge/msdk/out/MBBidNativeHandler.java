// Stand-in for the MBridge (Mintegral) SDK class MBBidNativeHandler, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.content.Context;

import java.util.Map;

/** Native ads of a unit, loaded from a won bid's token (see {@link StandInNativeHandler}). */
public class MBBidNativeHandler extends StandInNativeHandler {

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        super(properties, context);
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        return properties(placementId, unitId);
    }

    public void bidLoad(String bidToken) {
        loadAd(bidToken == null ? "" : bidToken);
    }
}
