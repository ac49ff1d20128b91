// Stand-in for the Yandex Mobile Ads SDK class AppOpenAd, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * A loaded app open ad. {@link #show} covers the activity with a plain view (see
 * {@link com.velvovik.stubs.StandInScreen#show}) and reports shown, then the impression. A click on the view
 * reports a click; its close button (tag {@link com.velvovik.stubs.StandInScreen#SCREEN_AD_CLOSE_TAG}) reports
 * dismissed. An ad shows once; a second show fails.
 */
public final class AppOpenAd extends StandInNetwork.FullScreenAd {
    private AppOpenAdEventListener listener;

    AppOpenAd(String adUnitId, ImpressionData impressionData) {
        super("Yandex Ads stand-in app open ad\n" + adUnitId, impressionData);
    }

    public void setAdEventListener(AppOpenAdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        showOnce(activity);
    }

    @Override
    public void onFailedToShow(AdError error) {
        AppOpenAdEventListener current = listener;
        if (current != null) current.onAdFailedToShow(error);
    }

    @Override
    public void onShown() {
        AppOpenAdEventListener current = listener;
        if (current != null) current.onAdShown();
        current = listener;
        if (current != null) current.onAdImpression(impressionData);
    }

    @Override
    public void onClicked() {
        AppOpenAdEventListener current = listener;
        if (current != null) current.onAdClicked();
    }

    @Override
    public void onClosed() {
        AppOpenAdEventListener current = listener;
        if (current != null) current.onAdDismissed();
    }
}
