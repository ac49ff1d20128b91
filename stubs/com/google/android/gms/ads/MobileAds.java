// Stand-in for the Google Mobile Ads SDK class MobileAds, written for this project from the adapter's calls;
// not the real SDK.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.velvovik.stubs.StandInScreen;

/** Starts the SDK and names its version. */
public final class MobileAds {

    private MobileAds() {
    }

    /** Starts the SDK; the listener hears of it on the main thread. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (context == null) throw new IllegalArgumentException("Context cannot be null.");
        if (listener != null) {
            InitializationStatus status = new InitializationStatus() {
            };
            StandInScreen.postToMain(() -> listener.onInitializationComplete(status));
        }
    }

    public static VersionInfo getVersion() {
        return new VersionInfo(23, 6, 0);
    }
}
