// Stand-in for the Start.io SDK class StartAppAd, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.adsbase;

import android.app.Activity;
import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.adlisteners.VideoListener;
import com.startapp.sdk.adsbase.model.AdPreferences;
import com.velvovik.stubs.StandInScreen;

/**
 * An interstitial or rewarded video ad. {@link #showAd} covers the activity set by
 * {@link #setContext} with a plain view (see {@link StandInScreen#show}) and reports it displayed;
 * a click on the view is an ad click and its close button hides the ad. The plain view has nothing
 * to skip, so closing a rewarded video completes it first. A loaded ad shows once.
 */
public class StartAppAd extends Ad implements StandInScreen.Events {

    public enum AdMode {
        AUTOMATIC,
        REWARDED_VIDEO
    }

    private AdMode mode;
    private Context showContext;
    private VideoListener videoListener;
    private AdDisplayListener displayListener;

    public StartAppAd(Context context) {
        super(context);
        showContext = context;
    }

    public void setVideoListener(VideoListener listener) {
        videoListener = listener;
    }

    public void loadAd(AdMode mode, AdPreferences preferences, AdEventListener listener) {
        this.mode = mode;
        load(preferences, listener);
    }

    public boolean isReady() {
        return ready;
    }

    public void setContext(Context context) {
        showContext = context;
    }

    /** False, with the reason in {@link #getErrorMessage()}, when the ad can not show. */
    public boolean showAd(AdDisplayListener listener) {
        if (!ready) {
            errorMessage = "Ad is not loaded or was already shown";
            return false;
        }
        if (!(showContext instanceof Activity)) {
            errorMessage = "Context is not an activity";
            return false;
        }
        ready = false;
        displayListener = listener;
        StandInScreen.show((Activity) showContext, "Start.io stand-in " + mode + " ad\n" + adId, this);
        return true;
    }

    @Override
    public void onFailedToShow(String message) {
        errorMessage = message;
        if (displayListener != null) displayListener.adNotDisplayed(this);
    }

    @Override
    public void onShown() {
        if (displayListener != null) displayListener.adDisplayed(this);
    }

    @Override
    public void onClicked() {
        if (displayListener != null) displayListener.adClicked(this);
    }

    @Override
    public void onClosed() {
        VideoListener video = videoListener;
        if (mode == AdMode.REWARDED_VIDEO && video != null) video.onVideoCompleted();
        if (displayListener != null) displayListener.adHidden(this);
    }
}
