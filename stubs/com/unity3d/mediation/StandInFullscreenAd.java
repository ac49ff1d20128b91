// Plumbing shared by the stand-in's LevelPlay interstitial and rewarded ads, written for this
// project; the real SDK has no class of this name and the adapter never calls it.
package com.unity3d.mediation;

import android.app.Activity;

import com.ironsource.mediationsdk.StandInLevelPlay;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.velvovik.stubs.StandInScreen;

/**
 * A full-screen ad of an ad unit. {@link #loadAd} answers on the main thread: error 509 when the
 * unit has no ads to show (see {@link StandInLevelPlay#nextAd}), otherwise loaded.
 * {@link #showAd} covers the activity with a plain view (see {@link StandInScreen#show}), which
 * reports displayed and sends the impression to the impression listeners once shown, a click on a
 * click, and closed when its close button is clicked. A loaded ad shows once.
 */
public abstract class StandInFullscreenAd implements StandInScreen.Events {

    /** What the listeners of both formats hear. */
    public interface Listener {
        void onAdLoaded(AdInfo adInfo);

        void onAdLoadFailed(LevelPlayAdError error);

        void onAdDisplayed(AdInfo adInfo);

        void onAdDisplayFailed(LevelPlayAdError error, AdInfo adInfo);

        void onAdClicked(AdInfo adInfo);

        void onAdClosed(AdInfo adInfo);
    }

    private final String adUnitId;
    private final String title;
    protected Listener listener;
    private AdInfo loaded;
    protected AdInfo shown;

    protected StandInFullscreenAd(String adUnitId, String format) {
        this.adUnitId = adUnitId;
        this.title = "ironSource stand-in " + format + " ad\n" + adUnitId;
    }

    public void loadAd() {
        final AdInfo next = StandInLevelPlay.nextAd(adUnitId);
        StandInScreen.postToMain(() -> {
            if (listener == null) return;
            if (next == null) {
                listener.onAdLoadFailed(new LevelPlayAdError(509, "No ads to show for " + adUnitId));
            } else {
                loaded = next;
                listener.onAdLoaded(next);
            }
        });
    }

    public void showAd(Activity activity) {
        shown = loaded;
        loaded = null;
        if (shown == null) {
            StandInScreen.postToMain(() -> onFailedToShow("No ads to show for " + adUnitId));
        } else {
            StandInScreen.show(activity, title, this);
        }
    }

    @Override
    public void onFailedToShow(String message) {
        if (listener != null) listener.onAdDisplayFailed(new LevelPlayAdError(509, message), shown);
    }

    @Override
    public void onShown() {
        if (listener != null) listener.onAdDisplayed(shown);
        StandInLevelPlay.reportImpression(shown);
    }

    @Override
    public void onClicked() {
        if (listener != null) listener.onAdClicked(shown);
    }

    @Override
    public void onClosed() {
        if (listener != null) listener.onAdClosed(shown);
    }
}
