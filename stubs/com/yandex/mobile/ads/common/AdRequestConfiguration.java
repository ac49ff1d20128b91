// Stand-in for the Yandex Mobile Ads SDK class AdRequestConfiguration, written for this project
// from the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

import android.location.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Ad unit, targeting and bidding data for an interstitial, rewarded or app-open load. */
public final class AdRequestConfiguration {
    final String adUnitId;
    final Map<String, String> parameters;
    final String biddingData;
    final String age;
    final String gender;
    final Location location;
    final List<String> contextTags;

    private AdRequestConfiguration(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.parameters = builder.parameters;
        this.biddingData = builder.biddingData;
        this.age = builder.age;
        this.gender = builder.gender;
        this.location = builder.location;
        this.contextTags = builder.contextTags;
    }

    public static final class Builder {
        private final String adUnitId;
        private Map<String, String> parameters = Collections.emptyMap();
        private String biddingData;
        private String age;
        private String gender;
        private Location location;
        private List<String> contextTags = Collections.emptyList();

        /** The ad unit id is checked when the request is loaded, not here. */
        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters == null
                    ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(parameters));
            return this;
        }

        public Builder setBiddingData(String biddingData) {
            this.biddingData = biddingData;
            return this;
        }

        public Builder setAge(String age) {
            this.age = age;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setContextTags(List<String> contextTags) {
            this.contextTags = contextTags == null
                    ? Collections.<String>emptyList()
                    : Collections.unmodifiableList(new ArrayList<>(contextTags));
            return this;
        }

        public AdRequestConfiguration build() {
            return new AdRequestConfiguration(this);
        }
    }
}
