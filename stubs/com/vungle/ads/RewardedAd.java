// Stand-in for the Vungle (Liftoff Monetize) SDK class RewardedAd, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads;

import android.content.Context;

/**
 * A rewarded ad of a placement; see {@link BaseFullscreenAd}. The plain view has nothing to skip,
 * so closing it completes the ad: the reward comes before the end.
 */
public final class RewardedAd extends BaseFullscreenAd {
    private String userId;

    public RewardedAd(Context context, String placementId) {
        super(context, placementId);
    }

    /** The app's user, whom a server-side reward names. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public void onClosed() {
        BaseAdListener listener = adListener;
        if (listener instanceof RewardedAdListener) ((RewardedAdListener) listener).onAdRewarded(this);
        super.onClosed();
    }
}
