// Stand-in for the IronSource SDK class IronSourceBannerLayout, written for this project from the
// adapter's calls; not the real SDK.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.LevelPlayBannerListener;
import com.velvovik.stubs.StandInScreen;

/**
 * A banner: a plain FrameLayout made by {@link IronSource#createBanner}. A load answers on the main
 * thread: error 509 when the placement has no ads to show (see {@link StandInLevelPlay#nextAd}),
 * otherwise loaded, with a plain creative (see {@link StandInScreen#showBanner}) whose impression
 * goes to the impression listeners once the view is in a window. A click on the loaded view is an
 * ad click. After {@link IronSource#destroyBanner} the view reports nothing.
 */
public final class IronSourceBannerLayout extends FrameLayout {
    private final ISBannerSize size;
    private LevelPlayBannerListener listener;
    private AdInfo ad;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
        setOnClickListener(v -> {
            if (ad != null && listener != null) listener.onAdClicked(ad);
        });
    }

    public void setLevelPlayBannerListener(LevelPlayBannerListener listener) {
        this.listener = listener;
    }

    void load(final String placementName) {
        final AdInfo next = StandInLevelPlay.nextAd(placementName);
        StandInScreen.postToMain(() -> {
            if (listener == null) return;
            if (next == null) {
                listener.onAdLoadFailed(new IronSourceError(509, "No ads to show for " + placementName));
                return;
            }
            ad = next;
            StandInScreen.showBanner(this, "ironSource stand-in banner " + size.shownSize() + "\n" + next.getAdNetwork(),
                    Color.rgb(190, 90, 0), () -> {
                        if (listener != null) StandInLevelPlay.reportImpression(next);
                    });
            listener.onAdLoaded(next);
        });
    }

    void destroy() {
        listener = null;
        ad = null;
        removeAllViews();
    }
}
