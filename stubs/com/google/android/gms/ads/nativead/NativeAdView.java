// Stand-in for the Google Mobile Ads SDK class NativeAdView, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The view that shows a native ad: the app puts its asset views inside it, registers them, and
 * then {@link #setNativeAd} makes them report the ad's clicks and its impression (see
 * {@link NativeAd}).
 */
public final class NativeAdView extends FrameLayout {
    private final List<View> assetViews = new ArrayList<>();
    private MediaView mediaView;

    public NativeAdView(Context context) {
        super(context);
    }

    private void register(View view) {
        if (view != null) assetViews.add(view);
    }

    public void setHeadlineView(View view) {
        register(view);
    }

    public void setBodyView(View view) {
        register(view);
    }

    public void setCallToActionView(View view) {
        register(view);
    }

    public void setAdvertiserView(View view) {
        register(view);
    }

    public void setStoreView(View view) {
        register(view);
    }

    public void setPriceView(View view) {
        register(view);
    }

    public void setStarRatingView(View view) {
        register(view);
    }

    public void setIconView(View view) {
        register(view);
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setNativeAd(NativeAd ad) {
        ad.register(this, assetViews, mediaView);
    }
}
