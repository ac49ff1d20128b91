// Stand-in for the Google Mobile Ads SDK class BaseAdView, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.velvovik.stubs.StandInScreen;

/**
 * A banner view: a plain FrameLayout of its ad size. {@link #loadAd} answers on the main thread:
 * failed with code 1 when the ad unit id is missing or empty or no size is set, otherwise loaded,
 * with a plain creative (see {@link StandInScreen#showBanner}). The impression's paid event is
 * reported once per loaded ad, when the view is (or next becomes) attached to a window. A click on
 * the view is an ad click. After {@link #destroy} the view reports nothing.
 */
public class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;
    private boolean impressionDue;
    private int loadCount;

    protected BaseAdView(Context context) {
        super(context);
        setOnClickListener(v -> {
            AdListener listener = adListener;
            if (responseInfo != null && !destroyed && listener != null) listener.onAdClicked();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        AdSize size = adSize;
        if (size != null) {
            float density = getResources().getDisplayMetrics().density;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(size.getWidth() * density), MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.round(size.getHeight() * density), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    /** The response of the ad shown now, or null before one loaded. */
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void loadAd(AdRequest request) {
        if (destroyed) return;
        final int load = ++loadCount;
        LoadAdError checked = StandInGoogleAds.checkAdUnit(adUnitId);
        if (checked == null && adSize == null) {
            checked = new LoadAdError(1, "Invalid request: the ad size is not set.", StandInGoogleAds.DOMAIN);
        }
        final LoadAdError error = checked;
        final String unit = adUnitId;
        final AdSize size = adSize;
        StandInScreen.postToMain(() -> {
            if (destroyed || load != loadCount) return;
            AdListener listener = adListener;
            if (error != null) {
                if (listener != null) listener.onAdFailedToLoad(error);
                return;
            }
            responseInfo = StandInGoogleAds.newResponseInfo();
            impressionDue = true;
            StandInScreen.showBanner(this, "Google Mobile Ads stand-in banner " + size + "\n" + unit,
                    Color.rgb(26, 115, 232), this::reportImpression);
            if (listener != null) listener.onAdLoaded();
        });
    }

    public void destroy() {
        destroyed = true;
        impressionDue = false;
        adListener = null;
        onPaidEventListener = null;
        removeAllViews();
    }

    private void reportImpression() {
        if (!impressionDue || destroyed) return;
        impressionDue = false;
        OnPaidEventListener listener = onPaidEventListener;
        if (listener != null) listener.onPaidEvent(StandInGoogleAds.impressionValue(adUnitId));
    }
}
