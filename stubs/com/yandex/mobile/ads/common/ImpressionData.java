// Stand-in for the Yandex Mobile Ads SDK class ImpressionData, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

/**
 * What the network reports about one impression: a JSON text with "revenueUSD" (per impression),
 * "precision" ("exact" when priced by a bid, "estimated" otherwise), "currency", "adType" and
 * "adUnitId". Built by {@link StandInNetwork#impressionData}.
 */
public final class ImpressionData {
    private final String rawData;

    ImpressionData(String rawData) {
        this.rawData = rawData == null ? "" : rawData;
    }

    public String getRawData() {
        return rawData;
    }

    @Override
    public String toString() {
        return rawData;
    }
}
