// Stand-in for the Start.io SDK interface NativeAdDisplayListener, written for this project from
// the adapter's calls; not the real SDK.
package com.startapp.sdk.ads.nativead;

/** Events of a registered native ad; delivered on the main thread. */
public interface NativeAdDisplayListener {
    void adHidden(NativeAdInterface nativeAd);

    void adDisplayed(NativeAdInterface nativeAd);

    void adClicked(NativeAdInterface nativeAd);

    void adNotDisplayed(NativeAdInterface nativeAd);
}
