// Stand-in for the AppLovin SDK interface AppLovinAdLoadListener, written for this project from the adapter's
// calls; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
