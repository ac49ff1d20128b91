// Stand-in for the Unity Ads SDK class BannerView, written for this project from the adapter's
// calls; not the real SDK.
package com.unity3d.services.banners;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsLoadOptions;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner of one placement: a plain FrameLayout at its size. {@link #load} answers on the main
 * thread: failed when the placement id is empty, the SDK is not initialized or the placement has
 * no fill, otherwise loaded, with a plain creative (see {@link StandInScreen#showBanner}; the won
 * bid's markup when the options carry one). Shown is reported once per loaded ad, when the view is
 * (or next becomes) attached to a window; a click on the view is a click. After {@link #destroy}
 * the view reports nothing.
 */
public class BannerView extends FrameLayout {
    private final String placementId;
    private final UnityBannerSize size;
    private IListener listener;
    private boolean destroyed;
    private boolean loaded;

    public interface IListener {
        void onBannerLoaded(BannerView bannerAdView);

        void onBannerShown(BannerView bannerAdView);

        void onBannerClick(BannerView bannerAdView);

        void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo);

        void onBannerLeftApplication(BannerView bannerAdView);
    }

    public BannerView(Activity activity, String placementId, UnityBannerSize size) {
        super(activity);
        this.placementId = placementId;
        this.size = size;
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IListener current = listener;
                if (loaded && !destroyed && current != null) current.onBannerClick(BannerView.this);
            }
        });
    }

    public IListener getListener() {
        return listener;
    }

    public void setListener(IListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(size.width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(size.height * density), MeasureSpec.EXACTLY));
    }

    public void load(UnityAdsLoadOptions options) {
        if (destroyed) return;
        BannerErrorInfo error = null;
        if (placementId == null || placementId.trim().isEmpty()) {
            error = new BannerErrorInfo("Placement id is empty", BannerErrorCode.UNKNOWN);
        } else if (!UnityAds.isInitialized()) {
            error = new BannerErrorInfo("Unity Ads is not initialized", BannerErrorCode.UNKNOWN);
        } else if (StandInScreen.UNFILLED_AD_UNITS.contains(placementId)) {
            error = new BannerErrorInfo("No fill for placement " + placementId, BannerErrorCode.NO_FILL);
        }
        final BannerErrorInfo failure = error;
        final String markup = options == null ? null : options.getAdMarkup();
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                IListener current = listener;
                if (failure != null) {
                    if (current != null) current.onBannerFailedToLoad(BannerView.this, failure);
                    return;
                }
                StandInScreen.showBanner(BannerView.this, "Unity Ads stand-in banner " + size + "\n" + placementId
                        + (markup == null ? "" : "\nbid " + markup), Color.rgb(34, 34, 34), new Runnable() {
                    @Override
                    public void run() {
                        IListener current = listener;
                        if (!destroyed && current != null) current.onBannerShown(BannerView.this);
                    }
                });
                loaded = true;
                if (current != null) current.onBannerLoaded(BannerView.this);
            }
        });
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
        listener = null;
        removeAllViews();
    }
}
