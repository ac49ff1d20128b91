// Stand-in for the MBridge (Mintegral) SDK class MBBidNewInterstitialHandler, written for this
// project from the adapter's calls; not the real SDK.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/** An interstitial of a unit, loaded from a won bid's token (see {@link StandInInterstitial}). */
public class MBBidNewInterstitialHandler extends StandInInterstitial {

    public MBBidNewInterstitialHandler(Context context, String placementId, String unitId) {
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
