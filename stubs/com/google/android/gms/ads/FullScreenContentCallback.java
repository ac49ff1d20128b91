// Stand-in for the Google Mobile Ads SDK class FullScreenContentCallback, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/**
 * Events of a shown full-screen ad; every method does nothing by default. Show errors: 1 the ad
 * was already shown, 3 the app is not in the foreground.
 */
public abstract class FullScreenContentCallback {

    public void onAdClicked() {
    }

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
