// Stand-in for the AppLovin MAX interface MaxInterstitialAdapterListener, written for this project from the adapters' calls;
// not the real SDK.
package com.applovin.mediation.adapter.listeners;

import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapterError;

/** The forms without extra info report none. */
public interface MaxInterstitialAdapterListener extends MaxAdapterListener {
    void onInterstitialAdLoaded(Bundle extraInfo);

    default void onInterstitialAdLoaded() {
        onInterstitialAdLoaded(null);
    }

    void onInterstitialAdLoadFailed(MaxAdapterError error);

    void onInterstitialAdDisplayed(Bundle extraInfo);

    default void onInterstitialAdDisplayed() {
        onInterstitialAdDisplayed(null);
    }

    void onInterstitialAdDisplayFailed(MaxAdapterError error, Bundle extraInfo);

    default void onInterstitialAdDisplayFailed(MaxAdapterError error) {
        onInterstitialAdDisplayFailed(error, null);
    }

    void onInterstitialAdClicked();

    void onInterstitialAdHidden();
}
