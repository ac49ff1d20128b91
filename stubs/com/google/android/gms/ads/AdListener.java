// Stand-in for the Google Mobile Ads SDK class AdListener, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** Events of a banner view or of a native ad loader; every method does nothing by default. */
public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
