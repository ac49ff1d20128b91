// Stand-in for the Chartboost SDK class Rewarded, written for this project from the adapter's calls;
// not the real SDK.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.RewardedCallback;
import com.chartboost.sdk.events.DismissEvent;
import com.chartboost.sdk.events.RewardEvent;

/**
 * A rewarded ad of one location, shown like an {@link Interstitial}. Closing it counts as watching
 * it to the end: the reward is earned just before it is dismissed.
 */
public class Rewarded extends StandInAds.FullscreenAd {
    private final RewardedCallback callback;

    public Rewarded(String location, RewardedCallback callback, Mediation mediation) {
        super("rewarded ad", location, callback);
        this.callback = callback;
    }

    @Override
    void dismissed() {
        callback.onRewardEarned(new RewardEvent());
        callback.onAdDismiss(new DismissEvent());
    }
}
