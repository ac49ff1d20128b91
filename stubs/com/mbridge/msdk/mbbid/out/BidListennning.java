// Stand-in for the MBridge (Mintegral) SDK interface BidListennning, written for this project from
// the adapter's calls; not the real SDK.
package com.mbridge.msdk.mbbid.out;

/** What a bid answers, on the main thread. */
public interface BidListennning {
    void onSuccessed(BidResponsed bidResponsed);

    void onFailed(String errorMessage);
}
