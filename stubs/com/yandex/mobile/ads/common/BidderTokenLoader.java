// Stand-in for the Yandex Mobile Ads SDK class BidderTokenLoader, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;

/**
 * Builds a bidder token from the request: the Base64 (no wrap) of a JSON text
 * {"network":"yandex-stand-in","ad_type":"banner","banner_size":"inline 320x50",
 * "package":"<app package>","parameters":{...}}. "banner_size" is present only when a size was
 * set. The result reaches the listener on the main thread.
 */
public final class BidderTokenLoader {

    private BidderTokenLoader() {
    }

    public static void loadBidderToken(
            final Context context,
            final BidderTokenRequestConfiguration configuration,
            final BidderTokenLoadListener listener
    ) {
        if (listener == null) return;
        StandInNetwork.postToMain(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    listener.onBidderTokenFailedToLoad("Context is null");
                    return;
                }
                if (configuration == null) {
                    listener.onBidderTokenFailedToLoad("Bidder token request configuration is null");
                    return;
                }
                if (configuration.adType == null || configuration.adType == AdType.UNKNOWN) {
                    listener.onBidderTokenFailedToLoad("Unsupported ad type: " + configuration.adType);
                    return;
                }
                String token;
                try {
                    JSONObject json = new JSONObject();
                    json.put("network", "yandex-stand-in");
                    json.put("ad_type", configuration.adType.name().toLowerCase(Locale.ROOT));
                    if (configuration.bannerAdSize != null) {
                        json.put("banner_size", configuration.bannerAdSize.toString());
                    }
                    json.put("package", context.getPackageName());
                    JSONObject parameters = new JSONObject();
                    for (Map.Entry<String, String> entry : configuration.parameters.entrySet()) {
                        if (entry.getKey() != null) parameters.put(entry.getKey(), entry.getValue());
                    }
                    json.put("parameters", parameters);
                    token = Base64.encodeToString(
                            json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                } catch (JSONException | RuntimeException e) {
                    listener.onBidderTokenFailedToLoad("Bidder token could not be built: " + e);
                    return;
                }
                listener.onBidderTokenLoaded(token);
            }
        });
    }
}
