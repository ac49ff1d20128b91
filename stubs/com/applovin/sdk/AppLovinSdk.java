// Stand-in for the AppLovin SDK class AppLovinSdk, written for this project from the adapters'
// calls; not the real SDK.
package com.applovin.sdk;

import android.content.Context;

import com.applovin.impl.sdk.j;
import com.velvovik.stubs.StandInScreen;

import java.util.HashMap;
import java.util.Map;

/** The SDK of one SDK key: starts it and holds its ad service and internal settings. */
public final class AppLovinSdk {

    public static final String VERSION = "13.0.1";

    private static final Map<String, AppLovinSdk> instances = new HashMap<>();

    private final j internal = new j();
    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    /** The SDK of the key, made on first use. */
    public static synchronized AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        if (context == null) throw new IllegalArgumentException("No context specified");
        AppLovinSdk sdk = instances.get(sdkKey);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            instances.put(sdkKey, sdk);
        }
        return sdk;
    }

    /** Starts the SDK; the listener hears of it on the main thread. */
    public void initializeSdk(final SdkInitializationListener listener) {
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (listener != null) listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }

    public j a() {
        return internal;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
