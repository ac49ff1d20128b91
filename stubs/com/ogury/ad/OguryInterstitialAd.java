// Stand-in for the Ogury SDK class OguryInterstitialAd, written for this project from the adapter's
// calls; not the real SDK.
package com.ogury.ad;

import android.content.Context;

/** An interstitial ad of an ad unit; see {@link StandInFullScreenAd} for how it loads and shows. */
public final class OguryInterstitialAd extends StandInFullScreenAd {
    private OguryInterstitialAdListener listener;

    public OguryInterstitialAd(Context context, String adUnitId) {
        super(context, adUnitId, "interstitial");
    }

    public OguryInterstitialAdListener getListener() {
        return listener;
    }

    public void setListener(OguryInterstitialAdListener listener) {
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
        if (listener != null) listener.onAdClosed(this);
    }
}
