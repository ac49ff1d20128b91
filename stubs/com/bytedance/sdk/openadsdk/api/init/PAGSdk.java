// Stand-in for the Pangle (PAG) SDK class PAGSdk, written for this project from the adapter's
// calls; not the real SDK.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;

import com.bytedance.sdk.openadsdk.api.StandInPangle;
import com.velvovik.stubs.StandInScreen;

/** Starts the SDK for the app's id and names its version. */
public final class PAGSdk {

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    private PAGSdk() {
    }

    /**
     * Starts the SDK; the callback hears on the main thread that it started, or that it failed with
     * code 40000 when the app id is empty.
     */
    public static void init(Context context, PAGConfig config, final PAGInitCallback callback) {
        final boolean idMissing = config.appId == null || config.appId.trim().isEmpty();
        if (!idMissing) StandInPangle.context = context.getApplicationContext();
        StandInScreen.postToMain(() -> {
            if (idMissing) callback.fail(40000, "App id is empty");
            else callback.success();
        });
    }

    public static String getSDKVersion() {
        return "6.2.0.7";
    }
}
