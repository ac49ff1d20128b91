// Stand-in for the MBridge (Mintegral) SDK class BidResponsedEx, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.common;

import com.mbridge.msdk.mbbid.out.BidResponsed;

/** A bid (see {@link BidResponsed}) that also names the creative it will load. */
public class BidResponsedEx extends BidResponsed {
    private final String cid;

    public BidResponsedEx(String unitId, String price, String bidToken, String cid) {
        super(unitId, price, bidToken);
        this.cid = cid;
    }

    public String getCid() {
        return cid;
    }
}
