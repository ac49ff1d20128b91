// Stand-in for the Pangle (PAG) SDK class PAGBannerSize, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.banner;

/** A banner size in dp. */
public final class PAGBannerSize {
    final int width;
    final int height;

    public PAGBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
