// Stand-in for the MBridge (Mintegral) SDK class SplashBidRequestParams, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

/** The bid of a splash unit (see {@link CommonBidRequestParams}). */
public class SplashBidRequestParams extends CommonBidRequestParams {

    public SplashBidRequestParams(String placementId, String unitId, String floorPrice) {
        super(placementId, unitId, floorPrice);
    }
}
