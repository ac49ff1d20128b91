// Stand-in for the Chartboost SDK class Interstitial, written for this project from the adapter's
// calls; not the real SDK.
package com.chartboost.sdk.ads;

import com.chartboost.sdk.Mediation;
import com.chartboost.sdk.callbacks.InterstitialCallback;
import com.chartboost.sdk.events.DismissEvent;

/**
 * An interstitial of one location. Its show covers the resumed activity with a plain view (see
 * {@link StandInAds.FullscreenAd}): shown and the impression, a click on it, dismissed on its close
 * button.
 */
public class Interstitial extends StandInAds.FullscreenAd {
    private final InterstitialCallback callback;

    public Interstitial(String location, InterstitialCallback callback, Mediation mediation) {
        super("interstitial", location, callback);
        this.callback = callback;
    }

    @Override
    void dismissed() {
        callback.onAdDismiss(new DismissEvent());
    }
}
