// Stand-in for the AppLovin MAX class MaxNativeAdView, written for this project from the adapter's
// calls; not the real SDK.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/** The view a native ad renders into: it holds the binder's main view and finds the asset views in it. */
public class MaxNativeAdView extends FrameLayout {
    private final View mainView;
    private final TextView titleTextView;
    private final TextView bodyTextView;
    private final TextView advertiserTextView;
    private final View callToActionButton;
    private final ImageView iconImageView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        mainView = binder.mainView;
        if (mainView.getParent() instanceof ViewGroup) ((ViewGroup) mainView.getParent()).removeView(mainView);
        addView(mainView);
        titleTextView = find(binder.titleTextViewId, TextView.class);
        bodyTextView = find(binder.bodyTextViewId, TextView.class);
        advertiserTextView = find(binder.advertiserTextViewId, TextView.class);
        callToActionButton = find(binder.callToActionButtonId, View.class);
        iconImageView = find(binder.iconImageViewId, ImageView.class);
    }

    private <T extends View> T find(int id, Class<T> type) {
        View view = id == -1 ? null : mainView.findViewById(id);
        return type.isInstance(view) ? type.cast(view) : null;
    }

    public View getMainView() {
        return mainView;
    }

    public TextView getTitleTextView() {
        return titleTextView;
    }

    public TextView getBodyTextView() {
        return bodyTextView;
    }

    public TextView getAdvertiserTextView() {
        return advertiserTextView;
    }

    public View getCallToActionButton() {
        return callToActionButton;
    }

    public ImageView getIconImageView() {
        return iconImageView;
    }
}
