// Stand-in for the HyprMX SDK class HyprMXBannerView, written for this project from the adapter's
// calls; not the real SDK.
package com.hyprmx.android.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.hyprmx.android.sdk.placement.HyprMXLoadAdListener;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner of a placement: a plain FrameLayout. A load answers on the main thread: no ad for an
 * empty placement name or a unit with no fill, otherwise an ad with a plain creative (see
 * {@link StandInScreen#showBanner}) whose impression is reported once the view is in a window. A
 * click on the loaded view is an ad click. After {@link #destroy} the view reports nothing.
 */
public class HyprMXBannerView extends FrameLayout {
    private final String placementName;
    private final HyprMXBannerSize size;
    private HyprMXBannerListener listener;

    public HyprMXBannerView(Context context, AttributeSet attrs, String placementName, HyprMXBannerSize size) {
        super(context, attrs);
        this.placementName = placementName;
        this.size = size;
        setOnClickListener(v -> {
            HyprMXBannerListener current = listener;
            if (getChildCount() == 0 || current == null) return;
            current.onAdClicked(this);
            current.onAdOpened(this);
            current.onAdLeftApplication(this);
        });
    }

    public void setListener(HyprMXBannerListener listener) {
        this.listener = listener;
    }

    /** Loads the ad of the bid. */
    public void loadAd(String bidResponse, HyprMXLoadAdListener listener) {
        loadAd(listener);
    }

    public void loadAd(final HyprMXLoadAdListener loadListener) {
        final boolean filled = placementName != null && !placementName.trim().isEmpty()
                && !StandInScreen.UNFILLED_AD_UNITS.contains(placementName);
        StandInScreen.postToMain(() -> {
            if (filled) {
                StandInScreen.showBanner(this, "HyprMX stand-in " + size.name() + "\n" + placementName,
                        Color.rgb(120, 40, 140), () -> {
                            if (listener != null) listener.onAdImpression(this);
                        });
            } else {
                removeAllViews();
            }
            loadListener.onAdLoaded(filled);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
