// Stand-in for the Yandex Mobile Ads SDK class NativeAdRequestConfiguration, written for this
// project from the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.location.Location;

import java.util.List;
import java.util.Map;

/** Ad unit, image loading and bidding data for a native ad load. */
public final class NativeAdRequestConfiguration {
    final String adUnitId;
    final boolean shouldLoadImagesAutomatically;
    final String biddingData;

    private NativeAdRequestConfiguration(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.shouldLoadImagesAutomatically = builder.shouldLoadImagesAutomatically;
        this.biddingData = builder.biddingData;
    }

    public static final class Builder {
        private final String adUnitId;
        private boolean shouldLoadImagesAutomatically = true;
        private String biddingData;

        /** The ad unit id is checked when the request is loaded, not here. */
        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /** When false, image bitmaps are made only when the ad is bound to a view. */
        public Builder setShouldLoadImagesAutomatically(boolean shouldLoadImagesAutomatically) {
            this.shouldLoadImagesAutomatically = shouldLoadImagesAutomatically;
            return this;
        }

        /** Parameters for the network's own use; the stand-in does not read them. */
        public Builder setParameters(Map<String, String> parameters) {
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        /** Targeting: the stand-in serves every user the same, so it keeps none of it. */
        public Builder setAge(String age) {
            return this;
        }

        public Builder setGender(String gender) {
            return this;
        }

        public Builder setLocation(Location location) {
            return this;
        }

        public Builder setContextTags(List<String> contextTags) {
            return this;
        }

        public NativeAdRequestConfiguration build() {
            return new NativeAdRequestConfiguration(this);
        }
    }
}
