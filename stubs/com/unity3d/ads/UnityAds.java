// Stand-in for the Unity Ads SDK class UnityAds, written for this project from the adapter's calls;
// not the real SDK.
package com.unity3d.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.velvovik.stubs.StandInScreen;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Starts the SDK, gives its bidding token, and loads and shows full-screen ads by placement id.
 * Every answer comes once, on the main thread. A placement holds the ad it loaded last until
 * that ad is shown; the shown ad covers the activity with a plain view
 * ({@link StandInScreen#show}): shown is the start of the show, a click on it a click, and its
 * close button ends a full view, reported as COMPLETED.
 */
public final class UnityAds {

    public enum UnityAdsInitializationError { INVALID_ARGUMENT }

    public enum UnityAdsLoadError { INITIALIZE_FAILED, INVALID_ARGUMENT, NO_FILL, TIMEOUT }

    public enum UnityAdsShowError {
        NOT_INITIALIZED, NOT_READY, INVALID_ARGUMENT, NO_CONNECTION, ALREADY_SHOWING, INTERNAL_ERROR, TIMEOUT
    }

    public enum UnityAdsShowCompletionState { COMPLETED }

    private static volatile String gameId;
    private static final String sessionId = UUID.randomUUID().toString();
    /** The ad each placement loaded last and has not shown yet: its markup, or "" for a waterfall ad. */
    private static final Map<String, String> loadedAds = new HashMap<>();
    private static boolean showing;

    private UnityAds() {
    }

    public static String getVersion() {
        return "4.12.0";
    }

    public static boolean isInitialized() {
        return gameId != null;
    }

    /** Starts the SDK for the game id; an empty game id fails. */
    public static void initialize(Context context, final String gameId, boolean testMode,
                                  final IUnityAdsInitializationListener listener) {
        if (context == null) throw new IllegalArgumentException("Context is null");
        if (gameId != null && !gameId.trim().isEmpty()) UnityAds.gameId = gameId;
        if (listener == null) return;
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (isInitialized()) listener.onInitializationComplete();
                else listener.onInitializationFailed(UnityAdsInitializationError.INVALID_ARGUMENT, "Game id is empty");
            }
        });
    }

    /** The token a bid request carries for this game and session. */
    public static void getToken(final IUnityAdsTokenListener listener) {
        final String game = gameId;
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsTokenReady(game == null ? null : Base64.encodeToString(
                        (game + ":" + sessionId).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
        });
    }

    /** Loads an ad for the placement: the won bid's ad when the options carry its markup. */
    public static void load(final String placementId, UnityAdsLoadOptions options, final IUnityAdsLoadListener listener) {
        UnityAdsLoadError error = null;
        String message = null;
        if (placementId == null || placementId.trim().isEmpty()) {
            error = UnityAdsLoadError.INVALID_ARGUMENT;
            message = "Placement id is empty";
        } else if (!isInitialized()) {
            error = UnityAdsLoadError.INITIALIZE_FAILED;
            message = "Unity Ads is not initialized";
        } else if (StandInScreen.UNFILLED_AD_UNITS.contains(placementId)) {
            error = UnityAdsLoadError.NO_FILL;
            message = "No fill for placement " + placementId;
        } else {
            String markup = options == null ? null : options.getAdMarkup();
            synchronized (loadedAds) {
                loadedAds.put(placementId, markup == null ? "" : markup);
            }
        }
        final UnityAdsLoadError failure = error;
        final String failureMessage = message;
        StandInScreen.postToMain(new Runnable() {
            @Override
            public void run() {
                if (failure == null) listener.onUnityAdsAdLoaded(placementId);
                else listener.onUnityAdsFailedToLoad(placementId, failure, failureMessage);
            }
        });
    }

    /** Shows the placement's loaded ad once; one ad shows at a time. */
    public static void show(Activity activity, final String placementId, UnityAdsShowOptions options,
                            final IUnityAdsShowListener listener) {
        String markup;
        synchronized (loadedAds) {
            markup = !isInitialized() || showing ? null : loadedAds.remove(placementId);
            if (markup != null) showing = true;
        }
        if (markup == null) {
            final UnityAdsShowError error = !isInitialized() ? UnityAdsShowError.NOT_INITIALIZED
                    : showing ? UnityAdsShowError.ALREADY_SHOWING : UnityAdsShowError.NOT_READY;
            StandInScreen.postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onUnityAdsShowFailure(placementId, error, "Placement " + placementId + ": " + error);
                }
            });
            return;
        }
        String title = "Unity Ads stand-in ad\n" + placementId + (markup.isEmpty() ? "" : "\nbid " + markup);
        StandInScreen.show(activity, title, new StandInScreen.Events() {
            @Override
            public void onFailedToShow(String message) {
                endShow();
                listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.INTERNAL_ERROR, message);
            }

            @Override
            public void onShown() {
                listener.onUnityAdsShowStart(placementId);
            }

            @Override
            public void onClicked() {
                listener.onUnityAdsShowClick(placementId);
            }

            @Override
            public void onClosed() {
                endShow();
                listener.onUnityAdsShowComplete(placementId, UnityAdsShowCompletionState.COMPLETED);
            }
        });
    }

    private static void endShow() {
        synchronized (loadedAds) {
            showing = false;
        }
    }
}
