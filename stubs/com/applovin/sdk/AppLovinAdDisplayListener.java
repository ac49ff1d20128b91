// Stand-in for the AppLovin SDK interface AppLovinAdDisplayListener, written for this project from the adapter's
// calls; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
