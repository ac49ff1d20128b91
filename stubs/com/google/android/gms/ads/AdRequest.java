// Stand-in for the Google Mobile Ads SDK class AdRequest, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What an ad load asks for: the bid's ad string, targeting, the request agent and each network
 * adapter's extras. {@link StandInGoogleAds#describe} tells what it says.
 */
public class AdRequest {
    final String adString;
    final String requestAgent;
    final List<String> keywords;
    final String contentUrl;
    final int httpTimeoutMillis;
    final Map<Class<?>, Bundle> networkExtras;

    AdRequest(Builder builder) {
        adString = builder.adString;
        requestAgent = builder.requestAgent;
        keywords = Collections.unmodifiableList(new ArrayList<>(builder.keywords));
        contentUrl = builder.contentUrl;
        httpTimeoutMillis = builder.httpTimeoutMillis;
        networkExtras = Collections.unmodifiableMap(new LinkedHashMap<>(builder.networkExtras));
    }

    public static class Builder {
        private String adString;
        private String requestAgent;
        private final List<String> keywords = new ArrayList<>();
        private String contentUrl;
        private int httpTimeoutMillis = 60000;
        private final Map<Class<?>, Bundle> networkExtras = new LinkedHashMap<>();

        public Builder() {
        }

        /** The ad markup of a won bid: the ad is served from it. */
        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            this.requestAgent = requestAgent;
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setContentUrl(String contentUrl) {
            if (contentUrl == null) throw new NullPointerException("Content URL must be non-null.");
            if (contentUrl.isEmpty()) throw new IllegalArgumentException("Content URL must be non-empty.");
            if (contentUrl.length() > 512) throw new IllegalArgumentException("Content URL must not exceed 512 characters.");
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setHttpTimeoutMillis(int millis) {
            httpTimeoutMillis = millis;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            this.networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
