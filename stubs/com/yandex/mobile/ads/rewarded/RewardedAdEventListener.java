// Stand-in for the Yandex Mobile Ads SDK class RewardedAdEventListener, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

/** Events of a shown rewarded ad; delivered on the main thread. */
public interface RewardedAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);

    void onRewarded(Reward reward);
}
