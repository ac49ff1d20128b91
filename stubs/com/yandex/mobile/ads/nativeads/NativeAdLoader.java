// Stand-in for the Yandex Mobile Ads SDK class NativeAdLoader, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.nativeads;

import android.content.Context;
import android.graphics.Color;

import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.AdType;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.StandInNetwork;

/**
 * Loads native ads. Every load answers once, on the main thread, to the listener set at that
 * moment: failed with code 2 when the ad unit id is missing or empty, otherwise loaded with an
 * image ad (no video): title, body naming the ad unit, call to action, domain, "Ad" label,
 * rating 4.5, review count, a 96x96 icon, a 600x300 image and feedback; no price, warning or
 * favicon.
 */
public final class NativeAdLoader {
    private NativeAdLoadListener listener;

    public NativeAdLoader(Context context) {
        if (context == null) throw new IllegalArgumentException("context is null");
    }

    public void setNativeAdLoadListener(NativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequestConfiguration configuration) {
        final AdRequestError error = configuration == null
                ? StandInNetwork.invalidRequest("Native ad request configuration is null")
                : StandInNetwork.checkAdUnit(configuration.adUnitId);
        final NativeAd ad = error != null ? null : createAd(configuration);
        StandInNetwork.postToMain(new Runnable() {
            @Override
            public void run() {
                NativeAdLoadListener current = listener;
                if (current == null) return;
                if (error != null) current.onAdFailedToLoad(error);
                else current.onAdLoaded(ad);
            }
        });
    }

    private static NativeAd createAd(NativeAdRequestConfiguration configuration) {
        boolean loadImages = configuration.shouldLoadImagesAutomatically;
        NativeAdAssets assets = new NativeAdAssets(
                "Yandex Ads stand-in",
                "Native ad for unit " + configuration.adUnitId,
                "Open",
                "example.com",
                "Ad",
                null,
                null,
                "128",
                4.5f,
                new NativeAdImage(96, 96, Color.rgb(255, 204, 0), loadImages),
                null,
                new NativeAdImage(600, 300, Color.rgb(64, 96, 160), loadImages),
                null,
                true
        );
        ImpressionData impression = StandInNetwork.impressionData(AdType.NATIVE,
                configuration.adUnitId, configuration.biddingData);
        return new NativeAd(assets, impression);
    }
}
