// Stand-in for the AppLovin SDK interface AppLovinAdClickListener, written for this project from the adapter's
// calls; not the real SDK.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
