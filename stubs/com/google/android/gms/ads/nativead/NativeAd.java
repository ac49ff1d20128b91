// Stand-in for the Google Mobile Ads SDK class NativeAd, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.StandInGoogleAds;
import com.velvovik.stubs.StandInScreen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A loaded native ad: texts naming its unit, a plain icon and one main image (two when multiple
 * images were asked for). Once shown in a {@link NativeAdView}, a click on any registered asset
 * view is an ad click (to the loader's ad listener), the media view shows the main image, the
 * AdChoices mark sits in the asked-for corner, and the impression's paid event is reported once,
 * when the view is (or next becomes) attached to a window. After {@link #destroy} the ad reports
 * nothing.
 */
public final class NativeAd {
    private final String adUnitId;
    private final Image icon;
    private final List<Image> images;
    private final int adChoicesPlacement;
    private final AdListener adListener;
    private final ResponseInfo responseInfo;
    private OnPaidEventListener paidEventListener;
    private boolean impressionDone;
    private boolean destroyed;

    /** Made by the stand-in's {@link com.google.android.gms.ads.AdLoader}. */
    public NativeAd(Context context, String adUnitId, NativeAdOptions options, AdListener adListener,
                    ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.adListener = adListener;
        this.responseInfo = responseInfo;
        icon = new Image(context, 64, 64, Color.rgb(52, 168, 83));
        List<Image> list = new ArrayList<>();
        list.add(new Image(context, 600, 314, Color.rgb(66, 133, 244)));
        if (options != null && options.requestMultipleImages) {
            list.add(new Image(context, 600, 314, Color.rgb(251, 188, 4)));
        }
        images = Collections.unmodifiableList(list);
        adChoicesPlacement = options == null ? 1 : options.adChoicesPlacement;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    /** An image of the ad, a solid-colour placeholder. */
    public static final class Image {
        private final Drawable drawable;

        Image(Context context, int width, int height, int color) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            drawable = new BitmapDrawable(context.getResources(), bitmap);
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    public String getHeadline() {
        return "Google Mobile Ads stand-in";
    }

    public String getBody() {
        return "Native ad for unit " + adUnitId;
    }

    public String getCallToAction() {
        return "Install";
    }

    public String getAdvertiser() {
        return "Stand-in advertiser";
    }

    public String getStore() {
        return "Google Play";
    }

    public String getPrice() {
        return "Free";
    }

    public Double getStarRating() {
        return 4.5;
    }

    public Image getIcon() {
        return icon;
    }

    public List<Image> getImages() {
        return images;
    }

    public MediaContent getMediaContent() {
        final Drawable main = images.get(0).getDrawable();
        return new MediaContent() {
            @Override
            public float getAspectRatio() {
                return (float) main.getIntrinsicWidth() / main.getIntrinsicHeight();
            }

            @Override
            public boolean hasVideoContent() {
                return false;
            }
        };
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidEventListener = listener;
    }

    public void destroy() {
        destroyed = true;
        paidEventListener = null;
    }

    void register(final NativeAdView adView, List<View> assetViews, MediaView mediaView) {
        View.OnClickListener click = v -> {
            if (!destroyed && adListener != null) adListener.onAdClicked();
        };
        for (View view : assetViews) view.setOnClickListener(click);
        if (mediaView != null) {
            mediaView.removeAllViews();
            ImageView picture = new ImageView(mediaView.getContext());
            picture.setImageDrawable(images.get(0).getDrawable());
            mediaView.addView(picture, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mediaView.setOnClickListener(click);
        }
        TextView mark = new TextView(adView.getContext());
        mark.setText("AdChoices");
        mark.setTextSize(9f);
        int[] corners = {Gravity.TOP | Gravity.START, Gravity.TOP | Gravity.END,
                Gravity.BOTTOM | Gravity.END, Gravity.BOTTOM | Gravity.START};
        adView.addView(mark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, corners[Math.floorMod(adChoicesPlacement, 4)]));

        StandInScreen.onceAttached(adView, () -> {
            if (impressionDone) return;
            impressionDone = true;
            OnPaidEventListener listener = paidEventListener;
            if (!destroyed && listener != null) listener.onPaidEvent(StandInGoogleAds.impressionValue(adUnitId));
        });
    }
}
