// Stand-in for the Chartboost SDK class Chartboost, written for this project from the adapter's calls; not the
// real SDK.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.ads.StandInAds;
import com.chartboost.sdk.callbacks.StartCallback;
import com.chartboost.sdk.events.StartError;

/** Starts the SDK session that every ad needs. */
public final class Chartboost {

    private Chartboost() {
    }

    public static String getSDKVersion() {
        return "9.8.0";
    }

    public static boolean isSdkStarted() {
        return StandInAds.isStarted();
    }

    /**
     * Starts the session for the app's id and signature; the callback hears on the main thread:
     * no error, or INVALID_CREDENTIALS when either is empty.
     */
    public static void startWithAppId(Context context, String appId, String appSignature, final StartCallback callback) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        final StartError error = appId == null || appId.trim().isEmpty() || appSignature == null || appSignature.trim().isEmpty()
                ? new StartError(StartError.Code.INVALID_CREDENTIALS, new IllegalArgumentException("App id or signature is empty"))
                : null;
        if (error == null) StandInAds.start(context);
        StandInAds.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onStartCompleted(error);
            }
        });
    }
}
