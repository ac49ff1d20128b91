// Stand-in for the MBridge (Mintegral) SDK class BidManager, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

import com.mbridge.msdk.mbbid.common.BidResponsedEx;
import com.mbridge.msdk.out.StandInMBridge;

/**
 * Runs one bid for a unit. The SDK bids one dollar over the floor for a unit that can load (see
 * {@link StandInMBridge#checkLoad}) with a token for one ad of it; otherwise, or when the floor is
 * no number, the bid fails with the SDK's message.
 */
public class BidManager {
    private final String unitId;
    private final String floorPrice;
    private BidListennning listener;

    public BidManager(String placementId, String unitId, String floorPrice) {
        this.unitId = unitId;
        this.floorPrice = floorPrice;
    }

    public BidManager(CommonBidRequestParams params) {
        this(params.placementId, params.unitId, params.floorPrice);
    }

    public void setBidListener(BidListennning listener) {
        this.listener = listener;
    }

    public void bid() {
        String error = StandInMBridge.checkLoad(unitId, null);
        double price = 0.0;
        try {
            price = Double.parseDouble(floorPrice) + 1.0;
        } catch (NumberFormatException | NullPointerException e) {
            if (error == null) error = "floor price is not a number: " + floorPrice;
        }
        final String failure = error;
        final String bidPrice = String.valueOf(price);
        StandInMBridge.post(() -> {
            BidListennning listener = this.listener;
            if (listener == null) return;
            if (failure != null) listener.onFailed(failure);
            else listener.onSuccessed(new BidResponsedEx(unitId, bidPrice, StandInMBridge.issueToken(unitId),
                    StandInMBridge.creativeId(unitId)));
        });
    }
}
