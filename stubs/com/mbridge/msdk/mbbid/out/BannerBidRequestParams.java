// Stand-in for the MBridge (Mintegral) SDK class BannerBidRequestParams, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

/** The bid of a banner unit (see {@link CommonBidRequestParams}); the stand-in bids alike for any size. */
public class BannerBidRequestParams extends CommonBidRequestParams {

    public BannerBidRequestParams(String placementId, String unitId, String floorPrice, int width, int height) {
        super(placementId, unitId, floorPrice);
    }
}
