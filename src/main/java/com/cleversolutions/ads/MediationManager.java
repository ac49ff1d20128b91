package com.cleversolutions.ads;

import android.app.Activity;

import com.velvovik.sdk.base.CASEvent;

/**
 * One initialized ad manager for a CAS ID: its interstitial, rewarded and return-to-app ads.
 * Built with {@code CAS.buildManager()}.
 */
public interface MediationManager {

    /** The CAS ID of this manager. */
    String getManagerID();

    /** Load results of the interstitial and rewarded ads. */
    CASEvent<AdLoadCallback> getOnAdLoadEvent();

    boolean isEnabled(AdType type);

    /** Enables or disables a type; disabling also destroys its loaded ad. */
    void setEnabled(AdType type, boolean enabled);

    /** Whether the manager shows test ads. */
    boolean isDemoAdMode();

    boolean isInterstitialReady();

    boolean isRewardedAdReady();

    /** Whether any full screen ad is on screen now. */
    boolean isFullscreenAdVisible();

    void loadInterstitial();

    void loadRewardedAd();

    /** Must be called on the main thread; the callback may be null. */
    void showInterstitial(Activity activity, AdCallback callback);

    /** Must be called on the main thread; the callback may be null. */
    void showRewardedAd(Activity activity, AdCallback callback);

    /** Shows an interstitial each time the user returns to the app. */
    void enableAppReturnAds(AdCallback callback);

    void disableAppReturnAds();

    /** Skips the next return-to-app ad, e.g. when the app itself sends the user away. */
    void skipNextAppReturnAds();

    /** The house ad content, or null. */
    LastPageAdContent getLastPageAdContent();

    /** Sets the house ad content; null removes it. */
    void setLastPageAdContent(LastPageAdContent content);
}
