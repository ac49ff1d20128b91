// Stand-in for the MBridge (Mintegral) SDK class MBridgeIds, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** The placement and unit an ad event is about. */
public final class MBridgeIds {
    private final String placementId;
    private final String unitId;

    public MBridgeIds(String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    @Override
    public String toString() {
        return placementId + "/" + unitId;
    }
}
