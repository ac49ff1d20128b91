// Stand-in for the Yandex Mobile Ads SDK class NativeAdLoadListener, written for this project from
// the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import com.yandex.mobile.ads.common.AdRequestError;

/** Result of {@link NativeAdLoader#loadAd}; delivered on the main thread. */
public interface NativeAdLoadListener {
    void onAdLoaded(NativeAd nativeAd);

    void onAdFailedToLoad(AdRequestError error);
}
