// Stand-in for the Yandex Mobile Ads SDK class NativeAdMedia, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

/** Video media of a native ad. The stand-in serves image ads only, so none is ever made. */
public final class NativeAdMedia {
    private final float aspectRatio;

    NativeAdMedia(float aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }
}
