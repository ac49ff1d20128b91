// Stand-in for the AppLovin MAX interface MaxRewardedAdapterListener, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.MaxReward;
import com.applovin.mediation.adapter.MaxAdapterError;

/** The forms without extra info report none. */
public interface MaxRewardedAdapterListener extends MaxAdapterListener {
    void onRewardedAdLoaded(Bundle extraInfo);

    default void onRewardedAdLoaded() {
        onRewardedAdLoaded(null);
    }

    void onRewardedAdLoadFailed(MaxAdapterError error);

    void onRewardedAdDisplayed(Bundle extraInfo);

    default void onRewardedAdDisplayed() {
        onRewardedAdDisplayed(null);
    }

    void onRewardedAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);

    default void onRewardedAdDisplayFailed(MaxAdapterError error) {
        onRewardedAdDisplayFailed(error, null);
    }

    void onRewardedAdClicked();

    void onRewardedAdVideoStarted();

    void onRewardedAdVideoCompleted();

    void onUserRewarded(MaxReward reward);

    void onRewardedAdHidden();
}
