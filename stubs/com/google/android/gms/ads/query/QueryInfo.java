// Stand-in for the Google Mobile Ads SDK class QueryInfo, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads.query;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StandInGoogleAds;
import com.velvovik.stubs.StandInScreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * The signals of a bidding request. {@link #generate} builds the query from the request: the Base64
 * (no wrap) of a JSON text {"network":"google-stand-in","format":"banner","package":"<app
 * package>","extras":{...}} plus the targeting the request names (see
 * {@link StandInGoogleAds#describe}). The result reaches the callback on the main thread.
 */
public final class QueryInfo {
    private final String query;

    private QueryInfo(String query) {
        this.query = query;
    }

    public String getQuery() {
        return query;
    }

    public static void generate(Context context, AdFormat format, AdRequest request,
                                QueryInfoGenerationCallback callback) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null.");
        StandInScreen.postToMain(() -> {
            if (format == null || request == null) {
                callback.onFailure("Query info needs an ad format and an ad request.");
                return;
            }
            try {
                JSONObject json = StandInGoogleAds.describe(request);
                json.put("network", "google-stand-in");
                json.put("format", format.name().toLowerCase(Locale.ROOT));
                json.put("package", context.getPackageName());
                callback.onSuccess(new QueryInfo(Base64.encodeToString(
                        json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)));
            } catch (JSONException e) {
                callback.onFailure("Query info could not be built: " + e);
            }
        });
    }
}
