// Stand-in for the MBridge (Mintegral) SDK class MBBidRewardVideoHandler, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

import android.content.Context;

/** A rewarded video of a unit, loaded from a won bid's token (see {@link StandInRewardVideo}). */
public class MBBidRewardVideoHandler extends StandInRewardVideo {

    public MBBidRewardVideoHandler(Context context, String placementId, String unitId) {
        super(context, placementId, unitId);
    }

    public void loadFromBid(String bidToken) {
        loadAd(bidToken == null ? "" : bidToken);
    }

    public boolean isBidReady() {
        return isLoaded(null);
    }

    public void showFromBid() {
        show();
    }
}
