// Stand-in for the IronSource SDK class IronSourceUtils, written for this project from the
// adapter's calls; not the real SDK.
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {

    private IronSourceUtils() {
    }

    public static String getSDKVersion() {
        return "8.4.0";
    }
}
