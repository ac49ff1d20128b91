// Stand-in for the MBridge (Mintegral) SDK interface RewardVideoListener, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.out;

/** What a rewarded video handler reports, on the main thread. */
public interface RewardVideoListener {
    void onLoadSuccess(MBridgeIds ids);

    void onVideoLoadSuccess(MBridgeIds ids);

    void onVideoLoadFail(MBridgeIds ids, String errorMessage);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String errorMessage);

    void onVideoAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);
}
