// Stand-in for the IronSource SDK class ImpressionData, written for this project from the adapter's
// calls; not the real SDK.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

/** The impression of a shown ad, with the auction id, network, instance, precision and revenue of the ad. */
public final class ImpressionData {
    private final AdInfo ad;

    public ImpressionData(AdInfo ad) {
        this.ad = ad;
    }

    public String getAuctionId() {
        return ad.getAuctionId();
    }

    public String getAdNetwork() {
        return ad.getAdNetwork();
    }

    public String getInstanceId() {
        return ad.getInstanceId();
    }

    public String getPrecision() {
        return ad.getPrecision();
    }

    public Double getRevenue() {
        return ad.getRevenue();
    }
}
