// Stand-in for the Ogury SDK class OguryBannerAdView, written for this project from the adapter's
// calls; not the real SDK.
package com.ogury.ad;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.velvovik.stubs.StandInScreen;

/**
 * A banner of an ad unit: a plain FrameLayout. {@link #load} answers on the main thread: an error
 * when the unit can't be loaded (see {@link OguryAdError}), otherwise loaded, with a plain
 * creative (see {@link StandInScreen#showBanner}) whose impression is reported once the view is in
 * a window. A click on the loaded view is an ad click. After {@link #destroy} the view reports
 * nothing.
 */
public class OguryBannerAdView extends FrameLayout {
    private final String adUnitId;
    private final OguryBannerAdSize size;
    private OguryBannerAdViewListener listener;

    public OguryBannerAdView(Context context, String adUnitId, OguryBannerAdSize size) {
        super(context);
        this.adUnitId = adUnitId;
        this.size = size;
        setOnClickListener(v -> {
            if (getChildCount() > 0 && listener != null) listener.onAdClicked(this);
        });
    }

    public OguryBannerAdViewListener getListener() {
        return listener;
    }

    public void setListener(OguryBannerAdViewListener listener) {
        this.listener = listener;
    }

    /** Loads the ad of the bid when a bid response is given, else the ad unit's next ad. */
    public void load(String bidResponse) {
        final OguryAdError error = OguryAdError.checkAdUnit(adUnitId);
        StandInScreen.postToMain(() -> {
            if (listener == null) return;
            if (error != null) {
                listener.onAdError(this, error);
                return;
            }
            StandInScreen.showBanner(this, "Ogury stand-in banner " + size.width + "x" + size.height + "\n" + adUnitId,
                    Color.rgb(24, 96, 160), () -> {
                        if (listener != null) listener.onAdImpression(this);
                    });
            listener.onAdLoaded(this);
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
