// Stand-in for the MBridge (Mintegral) SDK class MBNewInterstitialHandler, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;

/** An interstitial of a unit, loaded without a bid (see {@link StandInInterstitial}). */
public class MBNewInterstitialHandler extends StandInInterstitial {

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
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
