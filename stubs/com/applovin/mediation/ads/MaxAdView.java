// Stand-in for the AppLovin MAX class MaxAdView, written for this project from the adapter's calls;
// not the real SDK.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.impl.oe;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInAppLovin;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner, leader or MREC of a MAX ad unit: a plain FrameLayout. {@link #loadAd} answers on the
 * main thread: loaded, with a plain creative (see {@link StandInScreen#showBanner}), or failed (see
 * {@link StandInAppLovin#checkAdUnit}). The revenue of a loaded ad is paid once, when the view is
 * (or next becomes) attached to a window. A click on the view is an ad click. This stand-in never
 * refreshes on its own; after {@link #destroy} the view reports nothing.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private oe ad;
    private boolean destroyed;

    public MaxAdView(String adUnitId, MaxAdFormat format, AppLovinSdk sdk, Context context) {
        super(context);
        this.adUnitId = adUnitId;
        this.format = format;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ad != null && !destroyed && listener != null) listener.onAdClicked(ad);
            }
        });
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /** Extra parameters tune the real SDK's requests and refresh; this stand-in reads none. */
    public void setExtraParameter(String key, String value) {
    }

    /** Local extra parameters are for the networks' adapters; AppLovin's own ads read none. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /** This stand-in has no automatic refresh to stop. */
    public void stopAutoRefresh() {
    }

    public void loadAd() {
        StandInAppLovin.load(adUnitId, error -> {
            if (destroyed || listener == null) return;
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
                return;
            }
            final oe loaded = StandInAppLovin.ad(adUnitId, format, null);
            ad = loaded;
            StandInScreen.showBanner(this, "AppLovin MAX stand-in " + format.getLabel() + "\n" + adUnitId,
                    Color.rgb(0, 110, 180), () -> {
                        if (ad == loaded && revenueListener != null) revenueListener.onAdRevenuePaid(loaded);
                    });
            listener.onAdLoaded(loaded);
        });
    }

    public void destroy() {
        destroyed = true;
        ad = null;
        listener = null;
        revenueListener = null;
        removeAllViews();
    }
}
