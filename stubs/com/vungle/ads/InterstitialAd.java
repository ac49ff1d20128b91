// Stand-in for the Vungle (Liftoff Monetize) SDK class InterstitialAd, written for this project from
// the adapter's calls; not the real SDK.
package com.vungle.ads;

import android.content.Context;

/** An interstitial ad of a placement; see {@link BaseFullscreenAd}. */
public final class InterstitialAd extends BaseFullscreenAd {

    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }
}
