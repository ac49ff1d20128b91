// Stand-in for the Yandex Mobile Ads SDK class NativeAdEventListener, written for this project from
// the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.ImpressionData;

/** Events of a bound {@link NativeAd}; delivered on the main thread. */
public interface NativeAdEventListener {
    void onAdClicked();

    /** Part of the interface; the stand-in opens no other app, so it never calls this. */
    void onLeftApplication();

    /** Part of the interface; the stand-in opens no other app, so it never calls this. */
    void onReturnedToApplication();

    void onImpression(ImpressionData impressionData);
}
