// Stand-in for the Yandex Mobile Ads SDK class InterstitialAdLoadListener, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.interstitial;

import com.yandex.mobile.ads.common.AdRequestError;

/** Result of {@link InterstitialAdLoader#loadAd}; delivered on the main thread. */
public interface InterstitialAdLoadListener {
    void onAdLoaded(InterstitialAd ad);

    void onAdFailedToLoad(AdRequestError error);
}
