// Stand-in for the MBridge (Mintegral) SDK class CommonBidRequestParams, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

/** The placement and unit a bid is for, and its floor price in USD per thousand as text. */
public class CommonBidRequestParams {
    final String placementId;
    final String unitId;
    final String floorPrice;

    CommonBidRequestParams(String placementId, String unitId, String floorPrice) {
        this.placementId = placementId;
        this.unitId = unitId;
        this.floorPrice = floorPrice;
    }
}
