// Stand-in for the AppLovin SDK interface AppLovinAd, written for this project from the adapter's
// calls; not the real SDK.
package com.applovin.sdk;

/** An ad of a legacy zone. */
public interface AppLovinAd {
}
