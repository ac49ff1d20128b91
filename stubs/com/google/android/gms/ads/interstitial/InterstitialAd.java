// Stand-in for the Google Mobile Ads SDK class InterstitialAd, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInGoogleAds;

/**
 * An interstitial ad. {@link #load} answers on the main thread: failed with code 1 when the ad unit
 * id is missing or empty, otherwise loaded. {@link #show} covers the activity with a plain view
 * (see {@link StandInGoogleAds.FullScreenAd}).
 */
public final class InterstitialAd extends StandInGoogleAds.FullScreenAd {

    private InterstitialAd(String adUnitId) {
        super("interstitial ad", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            InterstitialAdLoadCallback callback) {
        StandInGoogleAds.load(context, adUnitId, request, callback, InterstitialAd::new);
    }

    public void show(Activity activity) {
        showOnce(activity);
    }
}
