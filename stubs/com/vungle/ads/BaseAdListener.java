// Stand-in for the Vungle (Liftoff Monetize) SDK interface BaseAdListener, written for this project
// from the adapter's calls; not the real SDK.
package com.vungle.ads;

/** Events of an ad; delivered on the main thread. */
public interface BaseAdListener {
    void onAdLoaded(BaseAd baseAd);

    void onAdStart(BaseAd baseAd);

    void onAdImpression(BaseAd baseAd);

    void onAdClicked(BaseAd baseAd);

    void onAdLeftApplication(BaseAd baseAd);

    void onAdEnd(BaseAd baseAd);

    void onAdFailedToLoad(BaseAd baseAd, VungleError adError);

    void onAdFailedToPlay(BaseAd baseAd, VungleError adError);
}
