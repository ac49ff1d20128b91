// Stand-in for the Yandex Mobile Ads SDK class NativeAd, written for this project from the adapter's
// calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * A loaded native ad. {@link #bindNativeAd} writes the assets into the bound views and makes the
 * ad view and every bound asset view (except the feedback view) report a click. The impression is
 * reported once, on the main thread, when the bound {@link NativeAdView} is (or next becomes)
 * attached to a window.
 */
public final class NativeAd {
    private final NativeAdAssets assets;
    private final ImpressionData impressionData;
    private NativeAdEventListener listener;
    private boolean impressionDone;

    NativeAd(NativeAdAssets assets, ImpressionData impressionData) {
        this.assets = assets;
        this.impressionData = impressionData;
    }

    public NativeAdAssets getAdAssets() {
        return assets;
    }

    public void setNativeAdEventListener(NativeAdEventListener listener) {
        this.listener = listener;
    }

    public void bindNativeAd(NativeAdViewBinder binder) {
        if (binder == null || binder.nativeAdView == null) {
            throw new IllegalArgumentException("A native ad needs a NativeAdView to bind to");
        }
        assets.loadImages();

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NativeAdEventListener current = listener;
                if (current != null) current.onAdClicked();
            }
        };

        setText(binder.titleView, assets.getTitle(), click);
        setText(binder.domainView, assets.getDomain(), click);
        setText(binder.callToActionView, assets.getCallToAction(), click);
        setText(binder.priceView, assets.getPrice(), click);
        setText(binder.sponsoredView, assets.getSponsored(), click);
        setText(binder.bodyView, assets.getBody(), click);
        setText(binder.warningView, assets.getWarning(), click);
        setText(binder.reviewCountView, assets.getReviewCount(), click);
        setImage(binder.iconView, assets.getIcon(), click);
        setImage(binder.faviconView, assets.getFavicon(), click);

        MediaView mediaView = binder.mediaView;
        if (mediaView != null) {
            mediaView.removeAllViews();
            NativeAdImage image = assets.getImage();
            if (image != null && image.getBitmap() != null) {
                ImageView picture = new ImageView(mediaView.getContext());
                picture.setScaleType(ImageView.ScaleType.FIT_CENTER);
                picture.setImageBitmap(image.getBitmap());
                mediaView.addView(picture, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            mediaView.setOnClickListener(click);
        }

        ImageView feedbackView = binder.feedbackView;
        if (feedbackView != null && assets.isFeedbackAvailable()) {
            Bitmap mark = Bitmap.createBitmap(15, 20, Bitmap.Config.ARGB_8888);
            mark.eraseColor(Color.GRAY);
            feedbackView.setImageBitmap(mark);
            feedbackView.setContentDescription("Ad feedback");
        }

        final NativeAdView adView = binder.nativeAdView;
        adView.setOnClickListener(click);
        if (adView.isAttachedToWindow()) {
            reportImpression();
        } else {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    adView.removeOnAttachStateChangeListener(this);
                    reportImpression();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    private void reportImpression() {
        if (impressionDone) return;
        impressionDone = true;
        StandInNetwork.postToMain(new Runnable() {
            @Override
            public void run() {
                NativeAdEventListener current = listener;
                if (current != null) current.onImpression(impressionData);
            }
        });
    }

    private static void setText(TextView view, String text, View.OnClickListener click) {
        if (view == null) return;
        if (text != null) view.setText(text);
        view.setOnClickListener(click);
    }

    private static void setImage(ImageView view, NativeAdImage image, View.OnClickListener click) {
        if (view == null) return;
        if (image != null && image.getBitmap() != null) view.setImageBitmap(image.getBitmap());
        view.setOnClickListener(click);
    }
}
