// Stand-in for the HyprMX SDK interface HyprMXBannerListener, written for this project from the
// adapter's calls; not the real SDK.
package com.hyprmx.android.sdk.banner;

public interface HyprMXBannerListener {
    void onAdImpression(HyprMXBannerView view);

    /** A click opens the ad's page: clicked, then opened and left the application. */
    void onAdClicked(HyprMXBannerView view);

    void onAdOpened(HyprMXBannerView view);

    void onAdLeftApplication(HyprMXBannerView view);

    void onAdClosed(HyprMXBannerView view);
}
