// Stand-in for the Chartboost SDK interface RewardedCallback, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;

/** Events of a rewarded ad, its closing and reward included. */
public interface RewardedCallback extends AdCallback {
    void onAdDismiss(DismissEvent dismissEvent);

    void onRewardEarned(RewardEvent rewardEvent);
}
