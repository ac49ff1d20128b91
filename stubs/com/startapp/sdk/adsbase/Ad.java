// Stand-in for the Start.io SDK class Ad, written for this project from the adapter's calls; not
// the real SDK.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.velvovik.stubs.StandInScreen;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * An ad. A load answers on the main thread: received, or failed with the reason in
 * {@link #getErrorMessage()} (see {@link StandInNetwork#loadError}). The stand-in's ads carry no
 * price, so none is below the floor.
 */
public abstract class Ad {
    private static final AtomicInteger ADS = new AtomicInteger();

    public enum AdType {
        REWARDED_VIDEO
    }

    final Context context;
    String errorMessage;
    String adId;
    /** Loaded and not yet shown. */
    boolean ready;

    protected Ad(Context context) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        this.context = context;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean isBelowMinCPM() {
        return false;
    }

    public String getAdId() {
        return adId;
    }

    protected final void load(final AdPreferences preferences, final AdEventListener listener) {
        final String error = StandInNetwork.loadError(preferences);
        StandInScreen.postToMain(() -> {
            errorMessage = error;
            ready = error == null;
            if (error != null) {
                listener.onFailedToReceiveAd(this);
                return;
            }
            adId = preferences.getAdTag() + "-" + ADS.incrementAndGet();
            onLoaded(preferences);
            listener.onReceiveAd(this);
        });
    }

    /** The ad loaded; on the main thread, before the listener hears of it. */
    protected void onLoaded(AdPreferences preferences) {
    }
}
