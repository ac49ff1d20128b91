// Stand-in for the Vungle (Liftoff Monetize) SDK class VungleBannerView, written for this project from
// the adapter's calls; not the real SDK.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.velvovik.stubs.StandInScreen;

/**
 * A banner of a placement at a fixed size: a plain FrameLayout that loads like any ad (see
 * {@link BaseAd#load}) and then shows a plain creative (see {@link StandInScreen#showBanner}). The
 * impression is reported once per loaded ad, when the view is (or next becomes) attached to a
 * window; a click on it is an ad click. After {@link #finishAd} it reports nothing.
 */
public class VungleBannerView extends FrameLayout {
    private final VungleAdSize adSize;
    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        this.adSize = adSize;
        ad = new BaseAd(context, placementId) {
            @Override
            void onLoaded() {
                showCreative();
            }
        };
        setOnClickListener(v -> {
            BaseAdListener listener = ad.adListener;
            if (ad.playable && listener != null) listener.onAdClicked(ad);
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        super.onMeasure(MeasureSpec.makeMeasureSpec(Math.round(adSize.width * density), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.round(adSize.height * density), MeasureSpec.EXACTLY));
    }

    public void setAdListener(BannerAdListener listener) {
        ad.setAdListener(listener);
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }

    public void finishAd() {
        ad.setAdListener(null);
        ad.playable = false;
        removeAllViews();
    }

    private void showCreative() {
        StandInScreen.showBanner(this, "Vungle stand-in banner " + adSize + "\n" + ad.placementId,
                Color.rgb(0, 150, 136), () -> {
                    BaseAdListener listener = ad.adListener;
                    if (ad.playable && listener != null) listener.onAdImpression(ad);
                });
    }
}
