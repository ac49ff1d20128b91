// Stand-in for the Vungle (Liftoff Monetize) SDK interface RewardedAdListener, written for this
// project from the adapter's calls; not the real SDK.
package com.vungle.ads;

/** Events of a {@link RewardedAd}: those of every ad, and the reward. */
public interface RewardedAdListener extends BaseAdListener {
    void onAdRewarded(BaseAd baseAd);
}
