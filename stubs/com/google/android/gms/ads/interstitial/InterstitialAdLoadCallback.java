// Stand-in for the Google Mobile Ads SDK class InterstitialAdLoadCallback, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class InterstitialAdLoadCallback extends AdLoadCallback<InterstitialAd> {
}
