// Plumbing shared by the stand-in for the Start.io SDK, written for this project; the real SDK has
// no class of this name and the adapter never calls it. It holds the load checks that the ad,
// banner and native classes in different packages share, so the SDK-named classes keep only the
// members the adapter calls.
package com.startapp.sdk.adsbase;

import com.startapp.sdk.adsbase.model.AdPreferences;
import com.velvovik.stubs.StandInScreen;

public final class StandInNetwork {

    private StandInNetwork() {
    }

    /**
     * Null when an ad can be loaded with the preferences, otherwise the error message: the SDK is
     * not started, the ad tag is empty, or the tag has no ad ({@link StandInScreen#UNFILLED_AD_UNITS}).
     */
    public static String loadError(AdPreferences preferences) {
        if (StartAppSDK.appId == null) return "SDK is not initialized";
        String tag = preferences == null ? null : preferences.getAdTag();
        if (tag == null || tag.trim().isEmpty()) return "Ad tag is empty";
        if (StandInScreen.UNFILLED_AD_UNITS.contains(tag)) return "No ad for tag " + tag + ": Empty Response";
        return null;
    }
}
