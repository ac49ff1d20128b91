// Stand-in for the Ogury SDK class OguryRewardedAd, written for this project from the adapter's
// calls; not the real SDK.
package com.ogury.ad;

import android.content.Context;

/**
 * A rewarded ad of an ad unit; see {@link StandInFullScreenAd} for how it loads and shows. Closing
 * the ad counts as watching it to the end: the reward is reported just before closed.
 */
public final class OguryRewardedAd extends StandInFullScreenAd {
    private OguryRewardedAdListener listener;

    public OguryRewardedAd(Context context, String adUnitId) {
        super(context, adUnitId, "rewarded");
    }

    public OguryRewardedAdListener getListener() {
        return listener;
    }

    public void setListener(OguryRewardedAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        if (listener != null) listener.onAdLoaded(this);
    }

    @Override
    void onError(OguryAdError error) {
        if (listener != null) listener.onAdError(this, error);
    }

    @Override
    public void onShown() {
        if (listener != null) listener.onAdImpression(this);
    }

    @Override
    public void onClicked() {
        if (listener != null) listener.onAdClicked(this);
    }

    @Override
    public void onClosed() {
        if (listener != null) listener.onAdRewarded(this, new OguryReward());
        if (listener != null) listener.onAdClosed(this);
    }
}
