// Stand-in for the Google Mobile Ads SDK class AdLoadCallback, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** Hears the result of loading a full-screen ad, once, on the main thread. */
public abstract class AdLoadCallback<AdT> {

    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
