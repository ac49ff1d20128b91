package com.velvovik.mediation.api;

import com.cleversolutions.ads.AdError;
import com.velvovik.mediation.core.MediationAd;

/**
 * Receives the show events of a loaded ad. The ad passes itself as {@code ad}.
 * <p>
 * Declared in Java so that implementers override {@code getLogTag()} as a function while callers
 * read {@code callback.logTag}.
 */
public interface MediationAdCallback {

    String getLogTag();

    /** The ad appeared on screen. */
    void onAdShowed(MediationAd ad);

    /** The network counted the impression (paid event). */
    void onAdImpression(MediationAd ad);

    void onAdClicked(MediationAd ad);

    void onAdFailedToShow(MediationAd ad, AdError error);

    /** A full screen ad was closed. */
    void onAdDismissed(MediationAd ad);

    /** A rewarded ad was watched to the end. */
    void onUserEarnedReward(MediationAd ad);
}
