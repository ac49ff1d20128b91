// Stand-in for the Pangle (PAG) SDK class PangleAd, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api;

import java.util.HashMap;
import java.util.Map;

/**
 * A loaded ad of a placement. An ad of a client-side bidding placement (see
 * {@link StandInPangle#BID_PRICES}) carries its price under the extra info "price" and takes the
 * auction's win or loss, which the network records (see {@link StandInPangle#BID_NOTICES}).
 */
public abstract class PangleAd implements PAGClientBidding {
    protected final String placementId;
    private final Map<String, Object> extraInfo = new HashMap<>();

    protected PangleAd(String placementId) {
        this.placementId = placementId;
        Double price = StandInPangle.BID_PRICES.get(placementId);
        if (price != null) extraInfo.put("price", price);
    }

    public Object getExtraInfo(String key) {
        return extraInfo.get(key);
    }

    @Override
    public void win(Double auctionPrice) {
        StandInPangle.BID_NOTICES.add("win " + placementId + " " + auctionPrice);
    }

    @Override
    public void loss(Double auctionPrice, String lossReason, String winBidder) {
        StandInPangle.BID_NOTICES.add("loss " + placementId + " " + auctionPrice + " " + lossReason + " " + winBidder);
    }
}
