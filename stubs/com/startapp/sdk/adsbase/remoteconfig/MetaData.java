// Stand-in for the Start.io SDK class MetaData, written for this project from the adapter's calls;
// not the real SDK. The one-letter method names are the SDK's own, as the adapter calls them.
package com.startapp.sdk.adsbase.remoteconfig;

/**
 * The SDK's remote configuration. It holds how many failed loads stop the SDK's own loading of
 * ads and of cached ads; the adapter zeroes these limits by reflection after each failure.
 */
public final class MetaData {
    private static final MetaData INSTANCE = new MetaData();

    private int stopAutoLoadAmount = 3;
    private int stopAutoLoadPreCacheAmount = 3;

    private MetaData() {
    }

    /** The current configuration. */
    public static MetaData C() {
        return INSTANCE;
    }

    /** The failed loads that stop the SDK's own loading of ads. */
    public int W() {
        return stopAutoLoadAmount;
    }

    /** The failed loads that stop the SDK's own loading of cached ads. */
    public int X() {
        return stopAutoLoadPreCacheAmount;
    }
}
