// Stand-in for the Madex SDK class Madex, written for this project from the adapter's calls; not
// the real SDK.
package dortanex.tech.madex;

import android.app.Activity;
import android.util.Log;

import com.velvovik.stubs.StandInScreen;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.unfiled.AdException;

/**
 * The Madex SDK: it starts for an app id, then loads and shows one ad of each type (1
 * interstitial, 3 rewarded) at a time. Every answer comes on the main thread, to the listener of
 * the type set at that moment. A load fails when the SDK is not started (1), the placement id is
 * empty (7) or the placement has no ad (4, see {@link StandInScreen#UNFILLED_AD_UNITS}). A loaded
 * ad shows once on the plain view of {@link StandInScreen#show}: shown (and a rewarded video
 * started); closing it counts as watching it to the end (video completed, user rewarded), then
 * closed. Madex reports no clicks.
 */
public final class Madex {
    private static final int INTERSTITIAL = 1;
    private static final int REWARDED = 3;

    private static String appId;
    private static boolean debug;
    private static Boolean userConsent;
    private static final Map<String, String> customParams = new HashMap<>();
    private static InterstitialListener interstitialListener;
    private static RewardedListener rewardedListener;
    /** The placement of the loaded ad of each type. */
    private static final Map<Integer, String> loaded = new HashMap<>();
    private static final Set<Integer> loading = new HashSet<>();

    private Madex() {
    }

    public static String getSdkVersion() {
        return "2.3.0";
    }

    public static synchronized boolean isInitialized(String appId) {
        return appId != null && appId.equals(Madex.appId);
    }

    public static synchronized boolean isInitialized() {
        return appId != null;
    }

    /** Logs the SDK's work. */
    public static void enableDebug(boolean enabled) {
        debug = enabled;
    }

    /** Parameters the real SDK sends with its requests; this stand-in only logs them. */
    public static synchronized void setCustomParams(String key, String value) {
        customParams.put(key, value);
        log("custom parameters " + customParams);
    }

    /** The user's consent the real SDK sends with its requests; this stand-in only logs it. */
    public static synchronized void setUserConsent(boolean consent) {
        userConsent = consent;
        log("user consent " + userConsent);
    }

    public static void initialize(final String appId, final InitializationListener listener) {
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (appId == null || appId.trim().isEmpty()) {
                    listener.onInitializeFailed(new AdException(6, "App id is empty"));
                    return;
                }
                synchronized (Madex.class) {
                    Madex.appId = appId;
                }
                log("initialized for " + appId);
                listener.onInitializeSuccess();
            }
        });
    }

    public static synchronized boolean isAdLoaded(int type, String placementId) {
        return placementId != null && placementId.equals(loaded.get(type));
    }

    /** False while an ad of the type loads. */
    public static synchronized boolean canLoadAd(int type, String placementId) {
        return !loading.contains(type);
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void setRewardedListener(RewardedListener listener) {
        rewardedListener = listener;
    }

    public static void loadAd(Activity activity, final int type, final String placementId) {
        final AdException error;
        synchronized (Madex.class) {
            if (appId == null) error = new AdException(1, "Madex is not initialized");
            else if (placementId == null || placementId.trim().isEmpty()) error = new AdException(7, "Placement id is empty");
            else if (StandInScreen.UNFILLED_AD_UNITS.contains(placementId)) error = new AdException(4, "No ad for placement " + placementId);
            else error = null;
            loading.add(type);
        }
        final AdEvents events = events(type, placementId);
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                synchronized (Madex.class) {
                    loading.remove(type);
                    if (error == null) loaded.put(type, placementId);
                }
                log((error == null ? "loaded " : "load failed " + error.getMessage() + ": ") + events.payload);
                if (error == null) events.loaded();
                else events.loadFailed(error);
            }
        });
    }

    public static void showAd(Activity activity, int type, String placementId) {
        final AdEvents events = events(type, placementId);
        boolean ready;
        synchronized (Madex.class) {
            ready = isAdLoaded(type, placementId);
            if (ready) loaded.remove(type);
        }
        if (ready) {
            StandInScreen.show(activity, "Madex stand-in ad\n" + events.payload, events);
        } else {
            StandInScreen.postToMain(new Runnable() {
                @Override
                public void run() {
                    events.onFailedToShow("No loaded ad");
                }
            });
        }
    }

    public static synchronized void destroyAd(int type) {
        loaded.remove(type);
    }

    private static void log(String message) {
        if (debug) Log.d("Madex", message);
    }

    private static AdEvents events(int type, String placementId) {
        AdPayload payload = new AdPayload(type, placementId);
        return type == REWARDED ? new RewardedEvents(payload) : new InterstitialEvents(payload);
    }

    /** What an ad of one type reports to that type's listener. */
    private abstract static class AdEvents implements StandInScreen.Events {
        final AdPayload payload;

        AdEvents(AdPayload payload) {
            this.payload = payload;
        }

        abstract void loaded();

        abstract void loadFailed(AdException error);

        @Override
        public void onClicked() {
            log("clicked " + payload);
        }
    }

    private static final class InterstitialEvents extends AdEvents {
        InterstitialEvents(AdPayload payload) {
            super(payload);
        }

        @Override
        void loaded() {
            InterstitialListener listener = interstitialListener;
            if (listener != null) listener.onInterstitialLoaded(payload);
        }

        @Override
        void loadFailed(AdException error) {
            InterstitialListener listener = interstitialListener;
            if (listener != null) listener.onInterstitialLoadFail(payload, error);
        }

        @Override
        public void onFailedToShow(String message) {
            InterstitialListener listener = interstitialListener;
            if (listener != null) listener.onInterstitialShowFailed(payload, new AdException(5, message));
        }

        @Override
        public void onShown() {
            InterstitialListener listener = interstitialListener;
            if (listener != null) listener.onInterstitialShown(payload);
        }

        @Override
        public void onClosed() {
            InterstitialListener listener = interstitialListener;
            if (listener != null) listener.onInterstitialClosed(payload);
        }
    }

    private static final class RewardedEvents extends AdEvents {
        RewardedEvents(AdPayload payload) {
            super(payload);
        }

        @Override
        void loaded() {
            RewardedListener listener = rewardedListener;
            if (listener != null) listener.onRewardedLoaded(payload);
        }

        @Override
        void loadFailed(AdException error) {
            RewardedListener listener = rewardedListener;
            if (listener != null) listener.onRewardedLoadFail(payload, error);
        }

        @Override
        public void onFailedToShow(String message) {
            RewardedListener listener = rewardedListener;
            if (listener != null) listener.onRewardedShowFailed(payload, new AdException(5, message));
        }

        @Override
        public void onShown() {
            RewardedListener listener = rewardedListener;
            if (listener == null) return;
            listener.onRewardedShown(payload);
            listener.onRewardedVideoStarted(payload);
        }

        @Override
        public void onClosed() {
            RewardedListener listener = rewardedListener;
            if (listener == null) return;
            listener.onRewardedVideoCompleted(payload);
            listener.onUserRewarded(payload);
            listener.onRewardedClosed(payload);
        }
    }
}
