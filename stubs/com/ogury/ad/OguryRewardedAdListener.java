// Stand-in for the Ogury SDK interface OguryRewardedAdListener, written for this project from the
// adapter's calls; not the real SDK.
package com.ogury.ad;

public interface OguryRewardedAdListener {
    void onAdLoaded(OguryRewardedAd ad);

    void onAdImpression(OguryRewardedAd ad);

    void onAdClicked(OguryRewardedAd ad);

    void onAdRewarded(OguryRewardedAd ad, OguryReward reward);

    void onAdClosed(OguryRewardedAd ad);

    void onAdError(OguryRewardedAd ad, OguryAdError error);
}
