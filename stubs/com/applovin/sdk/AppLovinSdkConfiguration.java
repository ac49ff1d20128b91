// Stand-in for the AppLovin SDK class AppLovinSdkConfiguration, written for this project from the
// adapter's calls; not the real SDK. The adapter reads nothing of it.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
