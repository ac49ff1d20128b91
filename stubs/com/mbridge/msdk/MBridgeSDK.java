// Stand-in for the MBridge (Mintegral) SDK class MBridgeSDK, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk;

import android.content.Context;

import com.mbridge.msdk.out.SDKInitStatusListener;
import com.mbridge.msdk.out.StandInMBridge;

import java.util.HashMap;
import java.util.Map;

/** The SDK, started once for the app's id and key; until then its ads fail with "init error". */
public final class MBridgeSDK {

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("appId", appId == null ? "" : appId.trim());
        configuration.put("appKey", appKey == null ? "" : appKey.trim());
        return configuration;
    }

    /**
     * Starts the SDK; the listener hears on the main thread. An empty app id fails as an app that is
     * not found, an empty app key as a key that does not match the app.
     */
    public void init(Map<String, String> configuration, Context context, final SDKInitStatusListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        final String error = configuration.get("appId").isEmpty() ? "EXCEPTION_APP_NOT_FOUND"
                : configuration.get("appKey").isEmpty() ? "EXCEPTION_SIGN_ERROR" : null;
        if (error == null) StandInMBridge.onStarted();
        StandInMBridge.post(() -> {
            if (error == null) listener.onInitSuccess();
            else listener.onInitFail(error);
        });
    }
}
