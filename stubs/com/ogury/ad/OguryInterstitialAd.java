// Stand-in for the Ogury SDK class OguryInterstitialAd, written for this project from the adapter's
// calls; not the real SDK.
package com.ogury.ad;

import android.content.Context;

/** An interstitial ad of an ad unit; see {@link StandInFullScreenAd} for how it loads and shows. */
public final class OguryInterstitialAd extends StandInFullScreenAd<OguryInterstitialAd, OguryInterstitialAdListener> {

    public OguryInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId, "interstitial");
    }
}
