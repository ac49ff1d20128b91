// Stand-in for the Ogury SDK class OguryRewardedAd, written for this project from the adapter's
// calls; not the real SDK.
package com.ogury.ad;

import android.content.Context;

/**
 * A rewarded ad of an ad unit; see {@link StandInFullScreenAd} for how it loads and shows. Closing
 * the ad counts as watching it to the end: the reward is reported just before closed.
 */
public final class OguryRewardedAd extends StandInFullScreenAd<OguryRewardedAd, OguryRewardedAdListener> {

    public OguryRewardedAd(Context context, String adUnitId) {
        super(context, adUnitId, "rewarded");
    }

    @Override
    public void onClosed() {
        if (getListener() != null) getListener().onAdRewarded(this, new OguryReward());
        super.onClosed();
    }
}
