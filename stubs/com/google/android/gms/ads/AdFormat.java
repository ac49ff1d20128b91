// Stand-in for the Google Mobile Ads SDK enum AdFormat, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

/** The formats that query info can be generated for. */
public enum AdFormat {
    BANNER,
    INTERSTITIAL,
    REWARDED,
    NATIVE,
    APP_OPEN_AD
}
