// Stand-in for the Yandex Mobile Ads SDK class RewardedAdLoadListener, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;

/** Result of {@link RewardedAdLoader#loadAd}; delivered on the main thread. */
public interface RewardedAdLoadListener {
    void onAdLoaded(RewardedAd ad);

    void onAdFailedToLoad(AdRequestError error);
}
