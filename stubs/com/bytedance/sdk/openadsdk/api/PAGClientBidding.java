// Stand-in for the Pangle (PAG) SDK interface PAGClientBidding, written for this project from the
// adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api;

/** An ad of a client-side bidding placement, told how the app's auction ended for it. */
public interface PAGClientBidding {

    void win(Double auctionPrice);

    void loss(Double auctionPrice, String lossReason, String winBidder);
}
