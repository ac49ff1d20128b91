// Stand-in for the Vungle (Liftoff Monetize) SDK class NativeAd, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velvovik.stubs.StandInScreen;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad of a placement; it loads like any ad (see {@link BaseAd#load}). Its assets are plain
 * text; it has no icon URL but draws its icon and main image into the views it is registered with.
 * Each registered clickable view reports a click; the impression is reported once, when the root
 * view is (or next becomes) attached to a window.
 */
public final class NativeAd extends BaseAd {
    private final List<View> registered = new ArrayList<>();
    private FrameLayout root;
    private boolean impressionDone;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public String getAdTitle() {
        return "Vungle stand-in";
    }

    public String getAdBodyText() {
        return "Native ad for placement " + placementId;
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToActionText() {
        return "Install";
    }

    public Double getAdStarRating() {
        return 4.5;
    }

    public String getAdSponsoredText() {
        return "Liftoff";
    }

    public String getAppIcon() {
        return "";
    }

    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconView,
                                           List<View> clickableViews) {
        unregisterView();
        mediaView.removeAllViews();
        View image = new View(mediaView.getContext());
        image.setBackgroundColor(Color.rgb(0, 150, 136));
        mediaView.addView(image, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (iconView != null) iconView.setImageDrawable(new ColorDrawable(Color.rgb(255, 193, 7)));
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                BaseAdListener listener = adListener;
                if (listener != null) listener.onAdClicked(this);
            });
            registered.add(view);
        }
        root = rootView;
        StandInScreen.onceAttached(rootView, () -> {
            BaseAdListener listener = adListener;
            if (impressionDone || root != rootView || listener == null) return;
            impressionDone = true;
            listener.onAdImpression(this);
        });
    }

    public void unregisterView() {
        for (View view : registered) view.setOnClickListener(null);
        registered.clear();
        root = null;
    }
}
