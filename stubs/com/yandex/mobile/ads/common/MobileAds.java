// Stand-in for the Yandex Mobile Ads SDK class MobileAds, written for this project from the
// adapter's calls; not the real SDK.
package com.yandex.mobile.ads.common;

import android.content.Context;

/** Starts the SDK and names its version. */
public final class MobileAds {

    private MobileAds() {
    }

    /** Starts the SDK; the listener hears of it on the main thread. */
    public static void initialize(Context context, final InitializationListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        if (listener != null) {
            StandInNetwork.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationCompleted();
                }
            });
        }
    }

    public static String getLibraryVersion() {
        return "7.8.0";
    }
}
