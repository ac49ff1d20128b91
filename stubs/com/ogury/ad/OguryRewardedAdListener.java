// Stand-in for the Ogury SDK interface OguryRewardedAdListener, written for this project from the
// adapter's calls; not the real SDK.
package com.ogury.ad;

/** What a rewarded ad reports: the calls of {@link StandInFullScreenAd.Listener}, and the reward. */
public interface OguryRewardedAdListener extends StandInFullScreenAd.Listener<OguryRewardedAd> {
    void onAdRewarded(OguryRewardedAd ad, OguryReward reward);
}
