// Stand-in for the Yandex Mobile Ads SDK class BannerAdSize, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.banner;

import android.content.Context;

/** A banner size in dp: inline (adaptive, up to the given height) or fixed. */
public final class BannerAdSize {
    final boolean inline;
    final int width;
    final int height;

    private BannerAdSize(boolean inline, int width, int height) {
        this.inline = inline;
        this.width = width;
        this.height = height;
    }

    public static BannerAdSize inlineSize(Context context, int width, int maxHeight) {
        return new BannerAdSize(true, width, maxHeight);
    }

    public static BannerAdSize fixedSize(Context context, int width, int height) {
        return new BannerAdSize(false, width, height);
    }

    /** For example "inline 320x50"; the bidder token carries this text. */
    @Override
    public String toString() {
        return (inline ? "inline " : "fixed ") + width + "x" + height;
    }
}
