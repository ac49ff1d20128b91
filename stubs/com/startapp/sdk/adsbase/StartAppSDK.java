// Stand-in for the Start.io SDK class StartAppSDK, written for this project from the adapter's
// calls; not the real SDK.
package com.startapp.sdk.adsbase;

import android.content.Context;

/** Starts the SDK for an app id and names its version. */
public final class StartAppSDK {
    static volatile String appId;

    private StartAppSDK() {
    }

    /** Starts the SDK at once; an empty app id is refused. */
    public static void init(Context context, String appId) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        if (appId == null || appId.trim().isEmpty()) throw new IllegalArgumentException("App ID is empty");
        StartAppSDK.appId = appId;
    }

    public static String getVersion() {
        return "5.1.0";
    }
}
