// Stand-in for the MBridge (Mintegral) SDK class MBConfiguration, written for this project from the
// adapter's calls; not the real SDK.
package com.mbridge.msdk;

/** The SDK's version. */
public final class MBConfiguration {
    public static final String SDK_VERSION = "MAL_16.8.61";

    private MBConfiguration() {
    }
}
