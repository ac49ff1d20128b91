// Stand-in for the Yandex Mobile Ads SDK class NativeAdImage, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.graphics.Bitmap;

/** An image asset: a plain bitmap of one colour, made at load time or when the ad is bound. */
public final class NativeAdImage {
    private final int width;
    private final int height;
    private final int color;
    private Bitmap bitmap;

    NativeAdImage(int width, int height, int color, boolean loadNow) {
        this.width = width;
        this.height = height;
        this.color = color;
        if (loadNow) load();
    }

    /** Null until the image is loaded. */
    public Bitmap getBitmap() {
        return bitmap;
    }

    void load() {
        if (bitmap != null) return;
        Bitmap made = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        made.eraseColor(color);
        bitmap = made;
    }
}
