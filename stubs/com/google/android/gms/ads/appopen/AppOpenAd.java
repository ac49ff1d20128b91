// Stand-in for the Google Mobile Ads SDK class AppOpenAd, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInGoogleAds;

/**
 * An app open ad. {@link #load} answers on the main thread: failed with code 1 when the ad unit id
 * is missing or empty, otherwise loaded. {@link #show} covers the activity with a plain view (see
 * {@link StandInGoogleAds.FullScreenAd}).
 */
public final class AppOpenAd extends StandInGoogleAds.FullScreenAd {

    private AppOpenAd(String adUnitId) {
        super("app open ad", adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request,
                            AppOpenAdLoadCallback callback) {
        StandInGoogleAds.load(context, adUnitId, request, callback, AppOpenAd::new);
    }

    public void show(Activity activity) {
        showOnce(activity);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
