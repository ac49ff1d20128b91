// Stand-in for the Vungle (Liftoff Monetize) SDK class VungleAds, written for this project from the
// adapter's calls; not the real SDK.
package com.vungle.ads;

import android.content.Context;
import android.util.Base64;

import com.velvovik.stubs.StandInScreen;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Starts the SDK for an app id, names its version and gives the bidding token. */
public final class VungleAds {
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static volatile String appId;

    private VungleAds() {
    }

    /** Starts the SDK; the listener hears on the main thread. An empty app id fails. */
    public static void init(Context context, final String appId, final InitializationListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        final boolean valid = appId != null && !appId.trim().isEmpty();
        if (valid) VungleAds.appId = appId;
        StandInScreen.postToMain(() -> {
            if (valid) listener.onSuccess();
            else listener.onError(new VungleError(VungleError.INVALID_REQUEST, "App id is empty"));
        });
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static String getSdkVersion() {
        return "7.4.3";
    }

    /**
     * The token that a bid request to the Vungle exchange carries: the app and this device, as
     * base64 JSON. Null while the SDK is not started.
     */
    public static String getBiddingToken(Context context) {
        String id = appId;
        if (id == null) return null;
        try {
            String json = new JSONObject().put("app_id", id).put("device_id", DEVICE_ID)
                    .put("sdk", getSdkVersion()).put("time", System.currentTimeMillis()).toString();
            return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        } catch (JSONException e) {
            return null;
        }
    }
}
