// Stand-in for the start of the exchange bidding and rendering SDK that the exchange bridges join,
// written for this project from the adapter's calls; not a real SDK. It keeps the app and the
// endpoint that bid requests go to.
package com.velvovik.adapters.exchange;

import android.content.Context;

public final class ExchangeSdk {

    private static volatile Context context;
    private static volatile String endpoint;

    private ExchangeSdk() {
    }

    public static String getVersion() {
        return "1.0.0";
    }

    /** Starts the SDK for the app with the exchange's bid endpoint (a URL). */
    public static void initialize(Context context, String endpoint) {
        ExchangeSdk.context = context.getApplicationContext();
        ExchangeSdk.endpoint = endpoint;
    }

    /** The app, or null before {@link #initialize}. */
    public static Context getContext() {
        return context;
    }

    /** The bid endpoint, or null before {@link #initialize}. */
    public static String getEndpoint() {
        return endpoint;
    }
}
