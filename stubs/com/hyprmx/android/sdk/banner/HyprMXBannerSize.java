// Stand-in for the HyprMX SDK class HyprMXBannerSize, written for this project from the adapter's
// calls; not the real SDK.
package com.hyprmx.android.sdk.banner;

public enum HyprMXBannerSize {
    HyprMXAdSizeBanner(320, 50),
    HyprMXAdSizeLeaderboard(728, 90),
    HyprMXAdSizeMediumRectangle(300, 250);

    final int width;
    final int height;

    HyprMXBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
