// Stand-in for the Yandex Mobile Ads SDK class BannerAdView, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * A banner: a plain FrameLayout. {@link #loadAd} answers on the main thread: failed with code 2
 * when the ad unit id is missing or empty, no size is set or a fixed size is wider than the
 * screen, otherwise loaded, with a plain text
 * view as the creative. The impression is reported once per loaded ad, when the view is (or next
 * becomes) attached to a window. A click on the view is an ad click. After {@link #destroy} the
 * view reports nothing.
 */
public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;
    private boolean destroyed;
    private int loadCount;
    private boolean loaded;
    private ImpressionData pendingImpression;

    public BannerAdView(Context context) {
        super(context);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BannerAdEventListener current = listener;
                if (loaded && !destroyed && current != null) current.onAdClicked();
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                scheduleImpression();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    /** A fixed size shows at that size; an inline one takes the width it is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        BannerAdSize size = adSize;
        if (size != null) {
            float density = getResources().getDisplayMetrics().density;
            int height = MeasureSpec.makeMeasureSpec(Math.round(size.height * density), MeasureSpec.EXACTLY);
            if (!size.inline) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(size.width * density), MeasureSpec.EXACTLY);
            }
            heightMeasureSpec = height;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(BannerAdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) return;
        final int load = ++loadCount;
        AdRequestError error = StandInNetwork.checkAdUnit(adUnitId);
        if (error == null && adSize == null) error = StandInNetwork.invalidRequest("Banner ad size is not set");
        if (error == null && !adSize.inline && adSize.width > screenWidthDp()) {
            error = StandInNetwork.invalidRequest("Banner ad size " + adSize.width + "x" + adSize.height + " does not fit the screen");
        }
        if (error == null && request == null) error = StandInNetwork.invalidRequest("Ad request is null");
        final AdRequestError failure = error;
        final ImpressionData impression = failure != null
                ? null : StandInNetwork.impressionData(AdType.BANNER, adUnitId, request);
        final String unit = adUnitId;
        final BannerAdSize size = adSize;
        StandInNetwork.postToMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed || load != loadCount) return;
                if (failure != null) {
                    BannerAdEventListener current = listener;
                    if (current != null) current.onAdFailedToLoad(failure);
                    return;
                }
                showCreative(unit, size);
                loaded = true;
                pendingImpression = impression;
                BannerAdEventListener current = listener;
                if (current != null) current.onAdLoaded();
                scheduleImpression();
            }
        });
    }

    private int screenWidthDp() {
        android.util.DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        pendingImpression = null;
        listener = null;
        removeAllViews();
    }

    private void showCreative(String unit, BannerAdSize size) {
        removeAllViews();
        TextView text = new TextView(getContext());
        text.setText("Yandex Ads stand-in banner " + size + "\n" + unit);
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.BLACK);
        text.setBackgroundColor(Color.rgb(255, 220, 64));
        addView(text, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void scheduleImpression() {
        if (!loaded || destroyed || pendingImpression == null || !isAttachedToWindow()) return;
        final ImpressionData impression = pendingImpression;
        pendingImpression = null;
        StandInNetwork.postToMain(new Runnable() {
            @Override
            public void run() {
                BannerAdEventListener current = listener;
                if (!destroyed && current != null) current.onImpression(impression);
            }
        });
    }
}
