// Stand-in for the Start.io SDK class StartAppNativeAd, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.ads.nativead;

import android.content.Context;

import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.startapp.sdk.adsbase.model.AdPreferences;

import java.util.ArrayList;

/** Loads native ads with its preferences (see {@link Ad}); a load gives one ad. */
public class StartAppNativeAd extends Ad {
    private NativeAdPreferences preferences = new NativeAdPreferences();
    private ArrayList<NativeAdDetails> nativeAds;

    public StartAppNativeAd(Context context) {
        super(context);
    }

    public NativeAdPreferences getPreferences() {
        return preferences;
    }

    public void setPreferences(NativeAdPreferences preferences) {
        this.preferences = preferences;
    }

    public void loadAd(AdEventListener listener) {
        nativeAds = null;
        load(preferences, listener);
    }

    @Override
    protected void onLoaded(AdPreferences loaded) {
        nativeAds = new ArrayList<>();
        nativeAds.add(new NativeAdDetails(loaded.getAdTag(), preferences.getPrimaryImageSize(),
                preferences.getSecondaryImageSize()));
    }

    /** The loaded ads, or null before a load answered. */
    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
