// Stand-in for the MBridge (Mintegral) SDK class MBRewardVideoHandler, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.content.Context;

/** A rewarded video of a unit, loaded without a bid (see {@link StandInRewardVideo}). */
public class MBRewardVideoHandler extends StandInRewardVideo {

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void load() {
        loadAd(null);
    }

    public boolean isReady() {
        return isLoaded(null);
    }

    @Override
    public void show() {
        super.show();
    }
}
