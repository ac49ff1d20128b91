// Stand-in for the Yandex Mobile Ads SDK class InterstitialAd, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * A loaded interstitial ad. {@link #show} covers the activity with a plain view (see
 * {@link com.velvovik.stubs.StandInScreen#show}) and reports shown, then the impression. A click on the view
 * reports a click; its close button (tag {@link com.velvovik.stubs.StandInScreen#SCREEN_AD_CLOSE_TAG}) reports
 * dismissed. An ad shows once; a second show fails.
 */
public final class InterstitialAd extends StandInNetwork.FullScreenAd {
    private InterstitialAdEventListener listener;

    InterstitialAd(String adUnitId, ImpressionData impressionData) {
        super("Yandex Ads stand-in interstitial ad\n" + adUnitId, impressionData);
    }

    public void setAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showOnce(activity);
    }

    @Override
    public void onFailedToShow(AdError error) {
        InterstitialAdEventListener current = listener;
        if (current != null) current.onAdFailedToShow(error);
    }

    @Override
    public void onShown() {
        InterstitialAdEventListener current = listener;
        if (current != null) current.onAdShown();
        current = listener;
        if (current != null) current.onAdImpression(impressionData);
    }

    @Override
    public void onClicked() {
        InterstitialAdEventListener current = listener;
        if (current != null) current.onAdClicked();
    }

    @Override
    public void onClosed() {
        InterstitialAdEventListener current = listener;
        if (current != null) current.onAdDismissed();
    }
}
