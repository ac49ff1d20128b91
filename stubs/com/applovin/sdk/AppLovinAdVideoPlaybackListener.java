// Stand-in for the AppLovin SDK interface AppLovinAdVideoPlaybackListener, written for this project from the adapter's
// calls; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
