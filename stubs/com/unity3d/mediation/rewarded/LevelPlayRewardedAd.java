// Stand-in for the LevelPlay SDK class LevelPlayRewardedAd, written for this project from the
// adapter's calls; not the real SDK.
package com.unity3d.mediation.rewarded;

import com.unity3d.mediation.StandInFullscreenAd;

/**
 * A rewarded ad of an ad unit; see {@link StandInFullscreenAd} for how it loads and shows. Closing
 * the ad counts as watching it to the end: the reward is reported just before closed.
 */
public final class LevelPlayRewardedAd extends StandInFullscreenAd {
    private LevelPlayRewardedAdListener rewardedListener;

    public LevelPlayRewardedAd(String adUnitId) {
        super(adUnitId, "rewarded");
    }

    public void setListener(LevelPlayRewardedAdListener listener) {
        this.listener = listener;
        this.rewardedListener = listener;
    }

    @Override
    public void onClosed() {
        if (rewardedListener != null) rewardedListener.onAdRewarded(shown);
        super.onClosed();
    }
}
