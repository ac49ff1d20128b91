// Stand-in for the Yandex Mobile Ads SDK class BidderTokenRequestConfiguration, written for this
// project from the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

import com.yandex.mobile.ads.banner.BannerAdSize;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** What a bidder token is requested for: the ad type, a banner size and extra parameters. */
public final class BidderTokenRequestConfiguration {
    final AdType adType;
    final BannerAdSize bannerAdSize;
    final Map<String, String> parameters;

    private BidderTokenRequestConfiguration(Builder builder) {
        this.adType = builder.adType;
        this.bannerAdSize = builder.bannerAdSize;
        this.parameters = builder.parameters;
    }

    public static final class Builder {
        private final AdType adType;
        private BannerAdSize bannerAdSize;
        private Map<String, String> parameters = Collections.emptyMap();

        public Builder(AdType adType) {
            this.adType = adType;
        }

        public Builder setBannerAdSize(BannerAdSize bannerAdSize) {
            this.bannerAdSize = bannerAdSize;
            return this;
        }

        public Builder setParameters(Map<String, String> parameters) {
            this.parameters = parameters == null
                    ? Collections.<String, String>emptyMap()
                    : Collections.unmodifiableMap(new HashMap<>(parameters));
            return this;
        }

        public BidderTokenRequestConfiguration build() {
            return new BidderTokenRequestConfiguration(this);
        }
    }
}
