// Stand-in for the HyprMX SDK class Placement, written for this project from the adapter's calls;
// not the real SDK.
package com.hyprmx.android.sdk.placement;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyprmx.android.sdk.core.HyprMXErrors;
import com.velvovik.stubs.StandInScreen;

/**
 * A placement (an interstitial or rewarded ad space) by name. A load answers on the main thread:
 * no ad for an empty name or a unit with no fill, otherwise an ad is available. An available ad
 * expires after {@link #AD_LIFETIME_MS} unless shown first: it is no longer available and the
 * expiry listener hears of it. The ad shows over the SDK's activity by a plain view (see
 * {@link StandInScreen#show}); closing it counts as watching it to the end, which a rewarded show
 * listener is rewarded for.
 */
public final class Placement implements StandInScreen.Events {
    /** How long a loaded ad stays available: an hour. */
    public static final long AD_LIFETIME_MS = 60L * 60L * 1000L;

    private final String name;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean adAvailable;
    private int loadCount;
    private HyprMXPlacementExpiryListener expiryListener;
    private HyprMXShowListener showListener;

    /** Made by HyprMX.getPlacement, for the context the SDK was initialized with. */
    public Placement(String name, Context context) {
        this.name = name;
        this.context = context;
    }

    /** Loads the ad of the bid. */
    public void loadAd(String bidResponse, HyprMXLoadAdListener listener) {
        load(listener);
    }

    public void loadAd(HyprMXLoadAdListener listener) {
        load(listener);
    }

    private void load(final HyprMXLoadAdListener listener) {
        final boolean filled = name != null && !name.trim().isEmpty()
                && !StandInScreen.UNFILLED_AD_UNITS.contains(name);
        StandInScreen.postToMain(() -> {
            final int load = ++loadCount;
            adAvailable = filled;
            listener.onAdLoaded(filled);
            if (filled) handler.postDelayed(() -> expire(load), AD_LIFETIME_MS);
        });
    }

    private void expire(int load) {
        if (load != loadCount || !adAvailable) return;
        adAvailable = false;
        if (expiryListener != null) expiryListener.onAdExpired(this);
    }

    public void setPlacementExpiryListener(HyprMXPlacementExpiryListener listener) {
        expiryListener = listener;
    }

    public boolean isAdAvailable() {
        return adAvailable;
    }

    public void showAd(HyprMXShowListener listener) {
        showListener = listener;
        if (!adAvailable || !(context instanceof Activity)) {
            StandInScreen.postToMain(() -> listener.onAdDisplayError(this, HyprMXErrors.DISPLAY_ERROR));
            return;
        }
        adAvailable = false;
        StandInScreen.show((Activity) context, "HyprMX stand-in ad\n" + name, this);
    }

    @Override
    public void onFailedToShow(String message) {
        showListener.onAdDisplayError(this, HyprMXErrors.DISPLAY_ERROR);
    }

    @Override
    public void onShown() {
        showListener.onAdStarted(this);
        showListener.onAdImpression(this);
    }

    /** The show listener has no click event. */
    @Override
    public void onClicked() {
    }

    @Override
    public void onClosed() {
        if (showListener instanceof HyprMXRewardedShowListener) {
            ((HyprMXRewardedShowListener) showListener).onAdRewarded(this, "coins", 1);
        }
        showListener.onAdClosed(this, true);
    }
}
