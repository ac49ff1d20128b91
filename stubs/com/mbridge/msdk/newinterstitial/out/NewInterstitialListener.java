// Stand-in for the MBridge (Mintegral) SDK interface NewInterstitialListener, written for this project
// from the adapter's calls; not the real SDK.
package com.mbridge.msdk.newinterstitial.out;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

/** What an interstitial handler reports, on the main thread. */
public interface NewInterstitialListener {
    void onLoadCampaignSuccess(MBridgeIds ids);

    void onResourceLoadSuccess(MBridgeIds ids);

    void onResourceLoadFail(MBridgeIds ids, String errorMessage);

    void onAdShow(MBridgeIds ids);

    void onShowFail(MBridgeIds ids, String errorMessage);

    void onAdClicked(MBridgeIds ids);

    void onVideoComplete(MBridgeIds ids);

    void onEndcardShow(MBridgeIds ids);

    void onAdClose(MBridgeIds ids, RewardInfo rewardInfo);

    void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo);
}
