// Stand-in for the Yandex Mobile Ads SDK class AppOpenAdLoadListener, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdRequestError;

/** Result of {@link AppOpenAdLoader#loadAd}; delivered on the main thread. */
public interface AppOpenAdLoadListener {
    void onAdLoaded(AppOpenAd ad);

    void onAdFailedToLoad(AdRequestError error);
}
