// Plumbing shared by the stand-in's interstitial and rewarded ads (com.ogury.ad), written for this
// project; the real Ogury SDK has no class of this name and the adapter never calls it.
package com.ogury.ad;

import android.app.Activity;
import android.content.Context;

import com.velvovik.stubs.StandInScreen;

/**
 * A full-screen ad of an ad unit. {@link #load} answers on the main thread: an error when the unit
 * can't be loaded (see {@link OguryAdError}), otherwise loaded. {@link #show} covers the activity
 * the ad was made with by a plain view (see {@link StandInScreen#show}), which reports the
 * impression once shown, a click on a click and closed when its close button is clicked. An ad
 * shows once: {@link #isLoaded} is false from the show on.
 */
abstract class StandInFullScreenAd implements StandInScreen.Events {
    private final Context context;
    private final String adUnitId;
    private final String title;
    private boolean loaded;

    StandInFullScreenAd(Context context, String adUnitId, String format) {
        this.context = context;
        this.adUnitId = adUnitId;
        this.title = "Ogury stand-in " + format + " ad\n" + adUnitId;
    }

    abstract void onLoaded();

    abstract void onError(OguryAdError error);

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
                onLoaded();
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

    @Override
    public void onFailedToShow(String message) {
        onError(new OguryAdError(OguryAdError.Type.SHOW_ERROR, 3202, message));
    }
}
