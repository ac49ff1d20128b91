// Stand-in for the Vungle (Liftoff Monetize) SDK class BaseAd, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads;

import android.content.Context;

import com.velvovik.stubs.StandInScreen;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An ad of one placement. {@link #load} answers on the main thread to the listener set at that
 * moment: loaded, or failed when the SDK is not started, the placement id is empty or the
 * placement has no ad ({@link StandInScreen#UNFILLED_AD_UNITS}). The markup of a won bid is the ad
 * itself, so such a load always fills.
 */
public abstract class BaseAd {
    private static final AtomicInteger CREATIVES = new AtomicInteger();

    final Context context;
    final String placementId;
    BaseAdListener adListener;
    private String creativeId;
    /** Loaded, and not yet played or finished. */
    boolean playable;

    BaseAd(Context context, String placementId) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener listener) {
        adListener = listener;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public boolean canPlayAd() {
        return playable;
    }

    public void load(String adMarkup) {
        final VungleError error;
        if (!VungleAds.isInitialized()) {
            error = new VungleError(VungleError.NOT_INITIALIZED, "SDK is not initialized");
        } else if (placementId == null || placementId.trim().isEmpty()) {
            error = new VungleError(VungleError.INVALID_REQUEST, "Placement id is empty");
        } else if (adMarkup == null && StandInScreen.UNFILLED_AD_UNITS.contains(placementId)) {
            error = new VungleError(VungleError.NO_FILL, "No ad for placement " + placementId);
        } else {
            error = null;
        }
        StandInScreen.postToMain(() -> {
            if (error == null) {
                creativeId = placementId + "-" + CREATIVES.incrementAndGet();
                playable = true;
                onLoaded();
            }
            BaseAdListener listener = adListener;
            if (listener == null) return;
            if (error == null) listener.onAdLoaded(this);
            else listener.onAdFailedToLoad(this, error);
        });
    }

    /** The ad loaded; on the main thread, before the listener hears of it. */
    void onLoaded() {
    }
}
