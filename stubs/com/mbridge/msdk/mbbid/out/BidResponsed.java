// Stand-in for the MBridge (Mintegral) SDK class BidResponsed, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

import android.content.Context;

import com.mbridge.msdk.out.StandInMBridge;

/**
 * A bid for a unit: its price and the token its ad loads with. The win or loss notice is taken
 * into {@link StandInMBridge#NOTICES}.
 */
public class BidResponsed {
    private final String unitId;
    private final String price;
    private final String bidToken;

    protected BidResponsed(String unitId, String price, String bidToken) {
        this.unitId = unitId;
        this.price = price;
        this.bidToken = bidToken;
    }

    public String getPrice() {
        return price;
    }

    public String getBidToken() {
        return bidToken;
    }

    public void sendWinNotice(Context context) {
        StandInMBridge.NOTICES.add("win " + unitId + " " + price);
    }

    public void sendLossNotice(Context context, BidLossCode code) {
        StandInMBridge.NOTICES.add("loss " + unitId + " " + code.code);
    }
}
