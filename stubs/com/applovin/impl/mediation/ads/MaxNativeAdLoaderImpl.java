// Stand-in for the AppLovin MAX internal class MaxNativeAdLoaderImpl, written for this project from
// the adapter's calls; not the real SDK.
package com.applovin.impl.mediation.ads;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.applovin.impl.sdk.j;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.nativeAds.MaxNativeAd;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.sdk.StandInAppLovin;
import com.velvovik.stubs.StandInScreen;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the native ads of a MAX ad unit. A load answers once, on the main thread: loaded, with
 * AppLovin's plain assets (texts, a solid icon and main image), or failed (see
 * {@link StandInAppLovin#checkAdUnit}). Rendering binds the texts and icon into the view, lets the
 * ad register the views (clicks on them are ad clicks) and pays the ad's revenue once.
 */
public class MaxNativeAdLoaderImpl {
    private final String adUnitId;
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener listener;
    private final List<MaxAd> paid = new ArrayList<>();
    private boolean destroyed;

    public MaxNativeAdLoaderImpl(String adUnitId, j sdk) {
        this.adUnitId = adUnitId;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** Extra parameters tune the real SDK's requests; this stand-in reads none. */
    public void setExtraParameter(String key, String value) {
    }

    /** Local extra parameters are for the networks' adapters; AppLovin's own ads read none. */
    public void setLocalExtraParameter(String key, Object value) {
    }

    /** Loads an ad; this stand-in renders only through {@link #render}, so the view is not used. */
    public void loadAd(MaxNativeAdView view) {
        StandInAppLovin.load(adUnitId, error -> {
            if (destroyed || listener == null) return;
            if (error != null) {
                listener.onNativeAdLoadFailed(adUnitId, error);
                return;
            }
            OwnAd nativeAd = new OwnAd(new MaxNativeAd.Builder()
                    .setTitle("AppLovin MAX stand-in native ad")
                    .setBody("Native ad for unit " + adUnitId)
                    .setAdvertiser("AppLovin")
                    .setCallToAction("Install")
                    .setIcon(new MaxNativeAd.MaxNativeAdImage(new ColorDrawable(Color.rgb(0, 150, 80))))
                    .setMainImage(new MaxNativeAd.MaxNativeAdImage(new ColorDrawable(Color.rgb(40, 90, 200)))));
            nativeAd.ad = StandInAppLovin.ad(adUnitId, MaxAdFormat.NATIVE, nativeAd);
            listener.onNativeAdLoaded(null, nativeAd.ad);
        });
    }

    public boolean render(MaxNativeAdView view, final MaxAd ad) {
        if (destroyed || view == null || ad == null || ad.getNativeAd() == null) return false;
        MaxNativeAd nativeAd = ad.getNativeAd();
        List<View> clickable = new ArrayList<>();
        bind(view.getTitleTextView(), nativeAd.getTitle(), clickable);
        bind(view.getBodyTextView(), nativeAd.getBody(), clickable);
        bind(view.getAdvertiserTextView(), nativeAd.getAdvertiser(), clickable);
        View button = view.getCallToActionButton();
        if (button != null) {
            bind(button instanceof TextView ? (TextView) button : null, nativeAd.getCallToAction(), clickable);
            if (!clickable.contains(button)) clickable.add(button);
        }
        if (view.getIconImageView() != null && nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            view.getIconImageView().setImageDrawable(nativeAd.getIcon().getDrawable());
            clickable.add(view.getIconImageView());
        }
        if (!nativeAd.prepareForInteraction(clickable, view)) return false;
        if (!paid.contains(ad)) {
            paid.add(ad);
            StandInScreen.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && revenueListener != null) revenueListener.onAdRevenuePaid(ad);
                }
            });
        }
        return true;
    }

    private static void bind(TextView view, String text, List<View> clickable) {
        if (view == null || text == null) return;
        view.setText(text);
        clickable.add(view);
    }

    /** Releases the ad: clicks on its views are no longer reported. */
    public void destroy(MaxAd ad) {
        if (ad != null && ad.getNativeAd() instanceof OwnAd) ((OwnAd) ad.getNativeAd()).ad = null;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        revenueListener = null;
    }

    /** AppLovin's own native ad: a click on a registered view is an ad click. */
    private final class OwnAd extends MaxNativeAd {
        MaxAd ad;

        OwnAd(Builder builder) {
            super(builder);
        }

        @Override
        public boolean prepareForInteraction(List<View> clickableViews, ViewGroup container) {
            for (View view : clickableViews) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaxAd current = ad;
                        if (!destroyed && current != null && listener != null) listener.onNativeAdClicked(current);
                    }
                });
            }
            return true;
        }
    }
}
