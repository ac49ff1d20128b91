// Stand-in for the Google Mobile Ads SDK class NativeAdOptions, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

/**
 * How native ads load: the corner of the AdChoices mark (0 top-left, 1 top-right, 2 bottom-right,
 * 3 bottom-left), whether all images of the ad are wanted or only the first, and video options.
 */
public final class NativeAdOptions {
    final int adChoicesPlacement;
    final boolean requestMultipleImages;

    private NativeAdOptions(Builder builder) {
        adChoicesPlacement = builder.adChoicesPlacement;
        requestMultipleImages = builder.requestMultipleImages;
    }

    public static final class Builder {
        private int adChoicesPlacement = 1;
        private boolean requestMultipleImages;

        public Builder setAdChoicesPlacement(int placement) {
            adChoicesPlacement = placement;
            return this;
        }

        public Builder setRequestMultipleImages(boolean requestMultipleImages) {
            this.requestMultipleImages = requestMultipleImages;
            return this;
        }

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions(this);
        }
    }
}
