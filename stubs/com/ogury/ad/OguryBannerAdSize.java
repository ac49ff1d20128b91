// Stand-in for the Ogury SDK class OguryBannerAdSize, written for this project from the adapter's
// calls; not the real SDK.
package com.ogury.ad;

public enum OguryBannerAdSize {
    SMALL_BANNER_320x50(320, 50),
    MREC_300x250(300, 250);

    final int width;
    final int height;

    OguryBannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
