// Stand-in for the Google Mobile Ads SDK class AdLoader, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.velvovik.stubs.StandInScreen;

/**
 * Loads native ads. Every load answers once, on the main thread: the ad listener hears a failure
 * with code 1 when the ad unit id is missing or empty, otherwise the native ad listener gets the ad.
 */
public final class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        if (request == null) throw new IllegalArgumentException("AdRequest cannot be null.");
        LoadAdError error = StandInGoogleAds.checkAdUnit(builder.adUnitId);
        StandInScreen.postToMain(() -> {
            AdListener adListener = builder.adListener;
            if (error != null) {
                if (adListener != null) adListener.onAdFailedToLoad(error);
                return;
            }
            NativeAd ad = new NativeAd(builder.context, builder.adUnitId, builder.options, adListener,
                    StandInGoogleAds.newResponseInfo());
            if (builder.nativeListener != null) builder.nativeListener.onNativeAdLoaded(ad);
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAdOptions options;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            if (context == null) throw new IllegalArgumentException("Context cannot be null.");
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            this.options = options;
            return this;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
