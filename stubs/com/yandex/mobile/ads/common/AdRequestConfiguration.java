// Stand-in for the Yandex Mobile Ads SDK class AdRequestConfiguration, written for this project
// from the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.List;
import java.util.Map;

/** Ad unit and bidding data for an interstitial, rewarded or app-open load. */
public final class AdRequestConfiguration {
    final String adUnitId;
    final String biddingData;

    private AdRequestConfiguration(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.biddingData = builder.biddingData;
    }

    public static final class Builder {
        private final String adUnitId;
        private String biddingData;

        /** The ad unit id is checked when the request is loaded, not here. */
        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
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

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(this);
        }
    }
}
