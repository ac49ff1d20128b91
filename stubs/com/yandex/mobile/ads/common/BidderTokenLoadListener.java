// Stand-in for the Yandex Mobile Ads SDK class BidderTokenLoadListener, written for this project
// from the adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

/** Receives the result of {@link BidderTokenLoader#loadBidderToken}, on the main thread. */
public interface BidderTokenLoadListener {
    void onBidderTokenLoaded(String bidderToken);

    void onBidderTokenFailedToLoad(String failureReason);
}
