// Stand-in for the Yandex Mobile Ads SDK class AdRequest, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.List;
import java.util.Map;

/** Bidding data for a banner load ({@code BannerAdView.loadAd}). */
public final class AdRequest {
    final String biddingData;

    private AdRequest(Builder builder) {
        this.biddingData = builder.biddingData;
    }

    public static final class Builder {
        private String biddingData;

        public Builder() {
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

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
