// Stand-in for the AppLovin MAX internal class MaxFullscreenAdImpl, written for this project from
// the adapter's calls; not the real SDK.
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.applovin.impl.mediation.MaxRewardImpl;
import com.applovin.impl.oe;
import com.applovin.impl.sdk.j;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.StandInAppLovin;
import com.velvovik.stubs.StandInScreen;

/**
 * The interstitial, rewarded or app-open ad of a MAX ad unit. A load answers once, on the main
 * thread: loaded, or failed (see {@link StandInAppLovin#checkAdUnit}). A loaded ad shows once, on
 * the plain view of {@link StandInScreen#show}: displayed with its revenue paid when it shows, a
 * click on it is an ad click; closing it counts as watching it to the end (a rewarded ad rewards
 * first), then hidden. Showing without a loaded ad fails with -24.
 */
public class MaxFullscreenAdImpl implements StandInScreen.Events {

    /** Gives the activity an ad shows over when the show names none. */
    public interface b {
        Activity getActivity();
    }

    private final String adUnitId;
    private final MaxAdFormat format;
    private final b activityProvider;
    private MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private oe loadedAd;
    private oe shownAd;
    private boolean destroyed;

    public MaxFullscreenAdImpl(String adUnitId, MaxAdFormat format, b activityProvider, String label, j sdk, Context context) {
        this.adUnitId = adUnitId;
        this.format = format;
        this.activityProvider = activityProvider;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /** Extra parameters tune the real SDK's requests; this stand-in reads none. */
    public void setExtraParameter(String key, String value) {
    }

    public void loadAd() {
        StandInAppLovin.load(adUnitId, error -> {
            if (destroyed || listener == null) return;
            if (error != null) {
                listener.onAdLoadFailed(adUnitId, error);
            } else {
                loadedAd = StandInAppLovin.ad(adUnitId, format, null);
                listener.onAdLoaded(loadedAd);
            }
        });
    }

    public void showAd(String placement, String customData, Activity activity) {
        shownAd = loadedAd;
        loadedAd = null;
        if (shownAd == null) {
            final oe ad = StandInAppLovin.ad(adUnitId, format, null);
            StandInScreen.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) listener.onAdDisplayFailed(ad, StandInAppLovin.error(-24, "Ad is not ready"));
                }
            });
            return;
        }
        StandInScreen.show(activity != null ? activity : activityProvider.getActivity(),
                "AppLovin MAX stand-in " + format.getLabel() + " ad\n" + adUnitId, this);
    }

    public void destroy() {
        destroyed = true;
        loadedAd = null;
    }

    @Override
    public void onFailedToShow(String message) {
        if (!destroyed && listener != null) listener.onAdDisplayFailed(shownAd, StandInAppLovin.error(-1, message));
    }

    @Override
    public void onShown() {
        if (destroyed) return;
        if (listener != null) listener.onAdDisplayed(shownAd);
        if (revenueListener != null) revenueListener.onAdRevenuePaid(shownAd);
    }

    @Override
    public void onClicked() {
        if (!destroyed && listener != null) listener.onAdClicked(shownAd);
    }

    @Override
    public void onClosed() {
        if (destroyed || listener == null) return;
        if (format == MaxAdFormat.REWARDED && listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) listener).onUserRewarded(shownAd, MaxRewardImpl.createDefault());
        }
        listener.onAdHidden(shownAd);
    }
}
