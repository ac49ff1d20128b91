// Stand-in for the AppLovin SDK class AppLovinSdkSettings, written for this project from the
// adapter's calls; not the real SDK. The adapter sets no setting.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdkSettings {

    public AppLovinSdkSettings(Context context) {
    }
}
