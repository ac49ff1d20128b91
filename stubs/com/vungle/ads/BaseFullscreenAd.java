// Stand-in for the Vungle (Liftoff Monetize) SDK class BaseFullscreenAd, written for this project from
// the adapter's calls; not the real SDK.
package com.vungle.ads;

import android.app.Activity;
import android.content.Context;

import com.velvovik.stubs.StandInScreen;

/**
 * A full-screen ad. {@link #play} covers the activity with a plain view (see
 * {@link StandInScreen#show}) and reports start, then the impression; a click on the view is an ad
 * click and its close button ends the ad. A loaded ad plays once.
 */
public abstract class BaseFullscreenAd extends BaseAd implements StandInScreen.Events {

    BaseFullscreenAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void play(Activity activity) {
        if (!playable) {
            StandInScreen.postToMain(() -> onFailedToShow("Ad is not loaded or was already played"));
            return;
        }
        playable = false;
        StandInScreen.show(activity, "Vungle stand-in " + getClass().getSimpleName() + "\n" + placementId, this);
    }

    @Override
    public void onFailedToShow(String message) {
        BaseAdListener listener = adListener;
        if (listener != null) listener.onAdFailedToPlay(this, new VungleError(VungleError.INVALID_REQUEST, message));
    }

    @Override
    public void onShown() {
        BaseAdListener listener = adListener;
        if (listener != null) listener.onAdStart(this);
        listener = adListener;
        if (listener != null) listener.onAdImpression(this);
    }

    @Override
    public void onClicked() {
        BaseAdListener listener = adListener;
        if (listener != null) listener.onAdClicked(this);
    }

    @Override
    public void onClosed() {
        BaseAdListener listener = adListener;
        if (listener != null) listener.onAdEnd(this);
    }
}
