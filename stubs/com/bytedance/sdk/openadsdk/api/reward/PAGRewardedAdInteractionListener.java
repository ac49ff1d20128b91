// Stand-in for the Pangle (PAG) SDK interface PAGRewardedAdInteractionListener, written for this
// project from the adapter's calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

/** Also hears the reward, just before the ad is dismissed. */
public interface PAGRewardedAdInteractionListener extends PAGAdInteractionListener {

    void onUserEarnedReward(PAGRewardItem item);

    void onUserEarnedRewardFail(int code, String message);
}
