// Stand-in for the AppLovin MAX class MaxAdView, written for this project from the adapter's calls;
// not the real SDK.
package com.applovin.mediation.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.impl.oe;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.StandInAppLovin;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner, leader or MREC of a MAX ad unit: a plain FrameLayout. {@link #loadAd} answers on the
 * main thread: loaded, with a plain text view as the creative, or failed (see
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
    private boolean paid;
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
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                payRevenue();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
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
        final MaxError error = StandInAppLovin.checkAdUnit(adUnitId);
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) return;
                if (error != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText("AppLovin MAX stand-in " + format.getLabel() + "\n" + adUnitId);
                text.setGravity(Gravity.CENTER);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.rgb(0, 110, 180));
                addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                ad = StandInAppLovin.ad(adUnitId, format, null);
                paid = false;
                listener.onAdLoaded(ad);
                payRevenue();
            }
        });
    }

    private void payRevenue() {
        if (ad == null || paid || destroyed || !isAttachedToWindow()) return;
        paid = true;
        final oe shown = ad;
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && revenueListener != null) revenueListener.onAdRevenuePaid(shown);
            }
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
