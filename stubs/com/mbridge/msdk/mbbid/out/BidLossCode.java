// Stand-in for the MBridge (Mintegral) SDK class BidLossCode, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

/** Why a bid lost: 2 the auction timed out before it came, 102 another bid was higher. */
public final class BidLossCode {
    final int code;

    private BidLossCode(int code) {
        this.code = code;
    }

    public static BidLossCode bidTimeOut() {
        return new BidLossCode(2);
    }

    public static BidLossCode bidPriceNotHighest() {
        return new BidLossCode(102);
    }
}
