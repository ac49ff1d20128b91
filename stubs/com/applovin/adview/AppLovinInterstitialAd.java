// Stand-in for the AppLovin SDK class AppLovinInterstitialAd, written for this project from the
// adapter's calls; not the real SDK.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;
import com.velvovik.stubs.StandInScreen;

public final class AppLovinInterstitialAd {

    private AppLovinInterstitialAd() {
    }

    /**
     * A dialog that shows a zone ad over the activity it is made for, on the plain view of
     * {@link StandInScreen#show}: displayed when it shows, a click on it is an ad click, and hidden
     * when it is closed or cannot be shown (the legacy listeners have no display failure).
     */
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        final Activity activity = context instanceof Activity ? (Activity) context : null;
        return new AppLovinInterstitialAdDialog() {
            private AppLovinAdClickListener clickListener;
            private AppLovinAdDisplayListener displayListener;

            @Override
            public void setAdClickListener(AppLovinAdClickListener listener) {
                clickListener = listener;
            }

            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
                displayListener = listener;
            }

            @Override
            public void showAndRender(final AppLovinAd ad) {
                StandInScreen.show(activity, "AppLovin stand-in zone interstitial ad", new StandInScreen.Events() {
                    @Override
                    public void onFailedToShow(String message) {
                        onClosed();
                    }

                    @Override
                    public void onShown() {
                        if (displayListener != null) displayListener.adDisplayed(ad);
                    }

                    @Override
                    public void onClicked() {
                        if (clickListener != null) clickListener.adClicked(ad);
                    }

                    @Override
                    public void onClosed() {
                        if (displayListener != null) displayListener.adHidden(ad);
                    }
                });
            }
        };
    }
}
