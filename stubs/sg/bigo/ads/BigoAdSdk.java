// Stand-in for the Bigo Ads SDK class BigoAdSdk, written for this project from the adapter's calls;
// not the real SDK.
package sg.bigo.ads;

import android.content.Context;

import com.velvovik.stubs.StandInScreen;

import sg.bigo.ads.api.AdConfig;
import sg.bigo.ads.api.StandInBigo;

/** Starts the SDK for the app's Bigo app id and names its version. */
public final class BigoAdSdk {

    public interface InitListener {
        void onInitialized();
    }

    private BigoAdSdk() {
    }

    /**
     * Starts the SDK; the listener hears on the main thread that it is initialized. An empty app id
     * is refused at once.
     */
    public static void initialize(Context context, AdConfig config, final InitListener listener) {
        String appId = config.getAppId();
        if (appId == null || appId.trim().isEmpty()) {
            throw new IllegalArgumentException("Bigo app id is empty");
        }
        StandInBigo.start(context);
        StandInScreen.postToMain(listener::onInitialized);
    }

    public static String getSDKVersionName() {
        return "5.1.0";
    }
}
