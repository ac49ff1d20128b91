// Stand-in for the IronSource SDK class IronSource, written for this project from the adapter's
// calls; not the real SDK.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.sdk.InitializationListener;
import com.velvovik.stubs.StandInScreen;

/** Starts the SDK for the app key, makes and loads banners and tells of impressions. */
public final class IronSource {

    private IronSource() {
    }

    /** Starts the SDK; the listener hears on the main thread that it is done. */
    public static void init(Context context, String appKey, final InitializationListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        StandInScreen.postToMain(listener::onInitializationComplete);
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    public static void loadBanner(IronSourceBannerLayout banner, String placementName) {
        banner.load(placementName);
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.destroy();
    }

    /** The listener hears of the impression of every ad the SDK shows. */
    public static void addImpressionDataListener(ImpressionDataListener listener) {
        StandInLevelPlay.IMPRESSION_LISTENERS.addIfAbsent(listener);
    }

    public static void removeImpressionDataListener(ImpressionDataListener listener) {
        StandInLevelPlay.IMPRESSION_LISTENERS.remove(listener);
    }
}
