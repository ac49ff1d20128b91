// Stand-in for the Pangle (PAG) SDK class PAGBannerAd, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.banner;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.api.PAGLoadListener;
import com.bytedance.sdk.openadsdk.api.PangleAd;
import com.bytedance.sdk.openadsdk.api.StandInPangle;
import com.velvovik.stubs.StandInScreen;

/**
 * A loaded banner: a plain view with the creative (see StandInScreen#showBanner), whose impression
 * is reported as shown once the view is in a window. A click on it is an ad click. After
 * {@link #destroy} it reports nothing.
 */
public final class PAGBannerAd extends PangleAd {
    private final FrameLayout view;
    private PAGBannerAdInteractionListener listener;

    private PAGBannerAd(String placementId, PAGBannerSize size) {
        super(placementId);
        view = new FrameLayout(StandInPangle.context);
        view.setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
        StandInScreen.showBanner(view, "Pangle stand-in banner " + size.width + "x" + size.height + "\n" + placementId,
                Color.rgb(0, 120, 110), () -> {
                    if (listener != null) listener.onAdShowed();
                });
    }

    /** Loads a banner of the request's size; see StandInPangle#load. */
    public static void loadAd(String placementId, PAGBannerRequest request, PAGLoadListener<? super PAGBannerAd> listener) {
        StandInPangle.load(placementId, listener, id -> new PAGBannerAd(id, request.size));
    }

    public void setAdInteractionListener(PAGBannerAdInteractionListener listener) {
        this.listener = listener;
    }

    public View getBannerView() {
        return view;
    }

    public void destroy() {
        listener = null;
        view.removeAllViews();
    }
}
