// Stand-in for the MBridge (Mintegral) SDK class BannerSize, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** A banner's size type and its width and height in dp. */
public final class BannerSize {
    final int width;
    final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }
}
