// Stand-in for the exchange SDK's app store helper, written for this project; not a real SDK.
package com.velvovik.adapters.exchange;

public final class AppStoreUtils {

    private static volatile String appStoreUrl;

    private AppStoreUtils() {
    }

    /** The app's store page, sent as app.storeurl with each bid request. */
    public static void setAppStoreUrl(String url) {
        appStoreUrl = url;
    }

    public static String getAppStoreUrl() {
        return appStoreUrl;
    }
}
