// Stand-in for the Yandex Mobile Ads SDK class RewardedAd, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * A loaded rewarded ad. {@link #show} covers the activity with a plain view (see
 * {@link com.velvovik.stubs.StandInScreen#show}) and reports shown, then the impression. A click on the view
 * reports a click; its close button (tag {@link com.velvovik.stubs.StandInScreen#SCREEN_AD_CLOSE_TAG}) reports
 * dismissed.
 * Closing the ad counts as watching it to the end: the reward is reported just before dismissed. An ad shows once; a second show fails.
 */
public final class RewardedAd extends StandInNetwork.FullScreenAd {
    private RewardedAdEventListener listener;

    RewardedAd(String adUnitId, ImpressionData impressionData) {
        super("Yandex Ads stand-in rewarded ad\n" + adUnitId, impressionData);
    }

    public void setAdEventListener(RewardedAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showOnce(activity);
    }

    @Override
    public void onFailedToShow(AdError error) {
        RewardedAdEventListener current = listener;
        if (current != null) current.onAdFailedToShow(error);
    }

    @Override
    public void onShown() {
        RewardedAdEventListener current = listener;
        if (current != null) current.onAdShown();
        current = listener;
        if (current != null) current.onAdImpression(impressionData);
    }

    @Override
    public void onClicked() {
        RewardedAdEventListener current = listener;
        if (current != null) current.onAdClicked();
    }

    @Override
    public void onClosed() {
        RewardedAdEventListener current = listener;
        if (current != null) current.onRewarded(new Reward());
        current = listener;
        if (current != null) current.onAdDismissed();
    }
}
