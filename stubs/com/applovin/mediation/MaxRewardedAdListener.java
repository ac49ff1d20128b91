// Stand-in for the AppLovin MAX interface MaxRewardedAdListener, written for this project from the adapters' calls; not
// the real SDK.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
