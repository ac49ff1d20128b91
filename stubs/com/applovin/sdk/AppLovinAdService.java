// Stand-in for the AppLovin SDK class AppLovinAdService, written for this project from the
// adapter's calls; not the real SDK.
package com.applovin.sdk;

import com.velvovik.stubs.StandInScreen;

/** Loads the ads of legacy zones. */
public final class AppLovinAdService {

    AppLovinAdService() {
    }

    /**
     * Answers once, on the main thread: received, or failed with -7 for an empty zone id and 204
     * for a zone without ads.
     */
    public void loadNextAdForZoneId(String zoneId, final AppLovinAdLoadListener listener) {
        final int error = StandInAppLovin.checkZone(zoneId);
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (error != 0) listener.failedToReceiveAd(error);
                else listener.adReceived(new AppLovinAd() {
                });
            }
        });
    }
}
