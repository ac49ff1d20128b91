// Stand-in for the Yandex Mobile Ads SDK class AppOpenAdEventListener, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.appopenad;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;

/** Events of a shown app open ad; delivered on the main thread. */
public interface AppOpenAdEventListener {
    void onAdShown();

    void onAdFailedToShow(AdError adError);

    void onAdDismissed();

    void onAdClicked();

    void onAdImpression(ImpressionData impressionData);
}
