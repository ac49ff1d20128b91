// Stand-in for the Yandex Mobile Ads SDK class BannerAdEventListener, written for this project from
// the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.banner;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

/** Events of a {@link BannerAdView}; delivered on the main thread. */
public interface BannerAdEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdRequestError error);

    void onAdClicked();

    /** Part of the interface; the stand-in opens no other app, so it never calls this. */
    void onLeftApplication();

    /** Part of the interface; the stand-in opens no other app, so it never calls this. */
    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
