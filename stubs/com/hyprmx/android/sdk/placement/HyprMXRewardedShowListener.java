// Stand-in for the HyprMX SDK interface HyprMXRewardedShowListener, written for this project from
// the adapter's calls; not the real SDK.
package com.hyprmx.android.sdk.placement;

public interface HyprMXRewardedShowListener extends HyprMXShowListener {
    void onAdRewarded(Placement placement, String rewardName, int rewardAmount);
}
