// Stand-in for the Ogury SDK class Ogury, written for this project from the adapter's calls; not
// the real SDK.
package com.ogury.sdk;

import android.content.Context;

import com.ogury.core.OguryError;
import com.velvovik.stubs.StandInScreen;

/** Starts the SDK for the app's asset key and names its version. */
public final class Ogury {

    private Ogury() {
    }

    /**
     * Starts the SDK; the listener hears on the main thread that it started, or that it failed with
     * code 1000 when the asset key is empty.
     */
    public static void start(Context context, String assetKey, final OguryOnStartListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        final boolean keyMissing = assetKey == null || assetKey.trim().isEmpty();
        StandInScreen.postToMain(() -> {
            if (keyMissing) listener.onFailed(new OguryError(1000, "Asset key is empty"));
            else listener.onStarted();
        });
    }

    public static String getSdkVersion() {
        return "6.1.0";
    }
}
