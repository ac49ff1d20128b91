// Stand-in for the IronSource SDK class AdInfo, written for this project from the adapter's calls;
// not the real SDK.
package com.ironsource.mediationsdk.adunit.adapter.utility;

/**
 * A loaded ad: the auction that chose it, the network and its instance that serve it, how the
 * price is known ("BID", "RATE" or "CPM") and the revenue of one impression in USD.
 */
public final class AdInfo {
    private final String auctionId;
    private final String adNetwork;
    private final String instanceId;
    private final String precision;
    private final double revenue;

    public AdInfo(String auctionId, String adNetwork, String instanceId, String precision, double revenue) {
        this.auctionId = auctionId;
        this.adNetwork = adNetwork;
        this.instanceId = instanceId;
        this.precision = precision;
        this.revenue = revenue;
    }

    public String getAuctionId() {
        return auctionId;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getPrecision() {
        return precision;
    }

    public double getRevenue() {
        return revenue;
    }
}
