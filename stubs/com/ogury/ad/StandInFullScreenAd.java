// Plumbing shared by the stand-in's interstitial and rewarded ads (com.ogury.ad), written for this
// project; the real Ogury SDK has no class of this name and the adapter never calls it.
package com.ogury.ad;

import android.app.Activity;
import android.content.Context;

import com.velvovik.stubs.StandInScreen;

import java.util.function.BiConsumer;

/**
 * A full-screen ad of an ad unit. {@link #load} answers on the main thread: an error when the unit
 * can't be loaded (see {@link OguryAdError}), otherwise loaded. {@link #show} covers the activity
 * the ad was made with by a plain view (see {@link StandInScreen#show}), which reports the
 * impression once shown, a click on a click and closed when its close button is clicked. An ad
 * shows once: {@link #isLoaded} is false from the show on. What it reports goes to its listener L,
 * the ad's own SDK interface, a {@link Listener} of A, the ad's own class.
 */
abstract class StandInFullScreenAd<A, L> implements StandInScreen.Events {

    /** What the interstitial and rewarded listeners both hear, each about its own kind of ad. */
    interface Listener<A> {
        void onAdLoaded(A ad);

        void onAdImpression(A ad);

        void onAdClicked(A ad);

        void onAdClosed(A ad);

        void onAdError(A ad, OguryAdError error);
    }

    private final Context context;
    private final String adUnitId;
    private final String title;
    private boolean loaded;
    private L listener;

    StandInFullScreenAd(Context context, String adUnitId, String format) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.title = "Ogury stand-in " + format + " ad\n" + adUnitId;
    }

    public L getListener() {
        return listener;
    }

    public void setListener(L listener) {
        this.listener = listener;
    }

    /**
     * Tells the listener, if one is set. L has no bound: the adapters' code would have to cast to
     * the bound, which this package keeps from them.
     */
    @SuppressWarnings("unchecked")
    private void tell(BiConsumer<Listener<A>, A> call) {
        if (listener != null) call.accept((Listener<A>) listener, (A) this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Loads the ad of the bid when a bid response is given, else the ad unit's next ad. */
    public void load(String bidResponse) {
        final OguryAdError error = OguryAdError.checkAdUnit(adUnitId);
        StandInScreen.postToMain(() -> {
            if (error != null) {
                onError(error);
            } else {
                loaded = true;
                tell(Listener::onAdLoaded);
            }
        });
    }

    public void show() {
        if (!loaded) {
            showError(3201, "Ad is not loaded");
        } else if (!(context instanceof Activity)) {
            showError(3202, "No activity in the foreground to show the ad in");
        } else {
            loaded = false;
            StandInScreen.show((Activity) context, title, this);
        }
    }

    private void showError(int code, String message) {
        final OguryAdError error = new OguryAdError(OguryAdError.Type.SHOW_ERROR, code, message);
        StandInScreen.postToMain(() -> onError(error));
    }

    private void onError(OguryAdError error) {
        tell((listener, ad) -> listener.onAdError(ad, error));
    }

    @Override
    public void onFailedToShow(String message) {
        onError(new OguryAdError(OguryAdError.Type.SHOW_ERROR, 3202, message));
    }

    @Override
    public void onShown() {
        tell(Listener::onAdImpression);
    }

    @Override
    public void onClicked() {
        tell(Listener::onAdClicked);
    }

    @Override
    public void onClosed() {
        tell(Listener::onAdClosed);
    }
}
