/*
 * Connects AppLovin MAX mediation to the Madex SDK for interstitial and rewarded ads. MAX calls
 * initialize first: it reads the app id from the server parameters, passes consent and custom
 * parameters to Madex, and starts Madex. Each load or show call then checks the activity,
 * placement and Madex state. When those checks pass, it registers a listener bridge with Madex and
 * calls Madex with the ad type and placement id. The two nested bridges turn Madex callbacks into
 * MAX listener calls, mapping Madex error codes through toMaxError. The adType field records which
 * type this instance loaded, so onDestroy frees only that type.
 */
package dortanex.tech.madex.networks.applovin;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;

import dortanex.tech.core.AdPayload;
import dortanex.tech.core.InitializationListener;
import dortanex.tech.core.InterstitialListener;
import dortanex.tech.core.RewardedListener;
import dortanex.tech.madex.Madex;
import dortanex.tech.unfiled.AdException;

/**
 * One class serves both formats. Each load or show installs a fresh bridge around the MAX listener
 * passed to that call, before calling Madex, so that call's Madex callbacks can reach its own
 * listener.
 */
public class MadexMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxRewardedAdapter {

    /**
     * Server-parameter key for the Madex app id; initialize fails when it is absent.
     */
    private static final String APP_ID = "app_id";

    /**
     * The Madex ad type this adapter loaded, or 0; MAX makes one adapter for each ad.
     */
    private int adType;

    /**
     * MAX builds the adapter with its SDK instance, which is passed to MediationAdapterBase.
     */
    public MadexMediationAdapter(final AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public String getSdkVersion() {
        // Reports the version of the bundled Madex SDK, not the adapter version.
        return Madex.getSdkVersion();
    }

    @Override
    public String getAdapterVersion() {
        return "1.4.2";
    }

    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final MaxAdapter.OnCompletionListener completionListener) {
        // The null default makes a missing key reach the check below instead of some other value.
        final String appId = parameters.getServerParameters().getString(APP_ID, null);

        if (appId == null) {
            completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, "Invalid publisher id");
            return;
        }
        // If Madex is already started with this id, success is reported at once, and consent,
        // debug and custom parameters are not applied again.
        if (Madex.isInitialized(appId)) {
            completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
            return;
        }

        // Debug output is switched on for every first initialization.
        Madex.enableDebug(true);
        // Consent goes to Madex before initialize, so it is set before startup.
        applyUserConsent(parameters);
        Bundle customParameters = parameters.getCustomParameters();
        // Every custom Bundle entry is passed on; string concatenation turns a value of any type
        // into its text form.
        for (String key : customParameters.keySet()) {
            Madex.setCustomParams(key, customParameters.get(key) + "");
        }

        // The result reaches MAX later through the listener; on failure, the message is the
        // error's JSON text.
        Madex.initialize(appId, new InitializationListener() {

            @Override
            public void onInitializeFailed(AdException error) {
                completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_FAILURE, error.toJSONString());
            }

            @Override
            public void onInitializeSuccess() {
                completionListener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null);
            }
        });
    }

    // Madex ad type 1 is interstitial
    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // May be null; that is only rejected after the Madex checks below, which therefore can
        // receive a null id.
        final String placementId = parameters.getThirdPartyAdPlacementId();
        if (activity == null) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (Madex.isAdLoaded(1, placementId)) {
            listener.onInterstitialAdLoaded();
        } else if (!Madex.canLoadAd(1, placementId)) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.AD_NOT_READY);
        } else if (!Madex.isInitialized()) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        } else if (placementId == null) {
            listener.onInterstitialAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else {
            // Consent is refreshed on each real load, because it can change after initialize.
            applyUserConsent(parameters);
            // The bridge is registered before loadAd so that load callbacks from this request
            // reach this listener.
            Madex.setInterstitialListener(new InterstitialListenerBridge(listener));
            // Set only once a load actually starts, so every early-failure path above leaves it at
            // 0 and onDestroy skips the cleanup.
            adType = 1;
            Madex.loadAd(activity, 1, placementId);
        }
    }

    // Madex ad type 3 is rewarded
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        // Same order of checks as the interstitial load, using type 3 and the rewarded listener.
        final String placementId = parameters.getThirdPartyAdPlacementId();
        if (activity == null) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (Madex.isAdLoaded(3, placementId)) {
            listener.onRewardedAdLoaded();
        } else if (!Madex.canLoadAd(3, placementId)) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.AD_NOT_READY);
        } else if (!Madex.isInitialized()) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
        } else if (placementId == null) {
            listener.onRewardedAdLoadFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else {
            applyUserConsent(parameters);
            Madex.setRewardedListener(new RewardedListenerBridge(listener));
            adType = 3;
            // Loaded or failed is reported later through the RewardedListenerBridge, not here.
            Madex.loadAd(activity, 3, placementId);
        }
    }

    @Override
    public void onDestroy() {
        // Only the type of this adapter's own ad: an ad of the other type belongs to another
        // adapter.
        if (adType != 0) Madex.destroyAd(adType);
    }

    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener) {
        // Unlike the load path, the null placement is rejected before Madex is asked about it.
        final String placementId = parameters.getThirdPartyAdPlacementId();
        if (activity == null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (placementId == null) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else if (Madex.isAdLoaded(1, placementId)) {
            // A new bridge wraps the show-time listener, which may differ from the load-time one,
            // so displayed, failed and hidden events go to it.
            Madex.setInterstitialListener(new InterstitialListenerBridge(listener));
            Madex.showAd(activity, 1, placementId);
        } else {
            // An ad that is not loaded for this placement is reported as an internal error.
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }
    }

    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener) {
        final String placementId = parameters.getThirdPartyAdPlacementId();
        if (activity == null) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.MISSING_ACTIVITY);
        } else if (placementId == null) {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.INVALID_CONFIGURATION);
        } else if (Madex.isAdLoaded(3, placementId)) {
            Madex.setRewardedListener(new RewardedListenerBridge(listener));
            Madex.showAd(activity, 3, placementId);
        } else {
            listener.onRewardedAdDisplayFailed(MaxAdapterError.INTERNAL_ERROR);
        }
    }

    /**
     * Maps Madex error codes to MAX errors; for example, code 4 gives NO_FILL, codes 6 and 7 both
     * give INVALID_CONFIGURATION, and codes not listed, such as 1 or 5, give INTERNAL_ERROR.
     */
    static MaxAdapterError toMaxError(final AdException error) {
        switch (error.getCode()) {
            case 6:
            case 7:
                return MaxAdapterError.INVALID_CONFIGURATION;
            case 2:
                return MaxAdapterError.SERVER_ERROR;
            case 8:
                return MaxAdapterError.BAD_REQUEST;
            case 4:
                return MaxAdapterError.NO_FILL;
            case 3:
                return MaxAdapterError.TIMEOUT;
            default:
                return MaxAdapterError.INTERNAL_ERROR;
        }
    }

    /**
     * A null from hasUserConsent means consent is not known, and Madex's consent setting is then
     * left unchanged.
     */
    private void applyUserConsent(final MaxAdapterParameters parameters) {
        Boolean hasUserConsent = parameters.hasUserConsent();
        if (hasUserConsent != null)
            Madex.setUserConsent(hasUserConsent);
    }

    /**
     * Static because it needs only the MAX listener; each Madex callback is forwarded one to one,
     * and the payload is ignored.
     */
    private static class InterstitialListenerBridge implements InterstitialListener {
        private final MaxInterstitialAdapterListener listener;

        private InterstitialListenerBridge(final MaxInterstitialAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onInterstitialLoaded(final AdPayload payload) {
            listener.onInterstitialAdLoaded();
        }

        @Override
        public void onInterstitialLoadFail(final AdPayload payload, final AdException error) {
            // Load errors go through toMaxError so MAX gets one of its own error values.
            listener.onInterstitialAdLoadFailed(toMaxError(error));
        }

        @Override
        public void onInterstitialShown(final AdPayload payload) {
            listener.onInterstitialAdDisplayed();
        }

        @Override
        public void onInterstitialShowFailed(final AdPayload payload, final AdException error) {
            listener.onInterstitialAdDisplayFailed(toMaxError(error));
        }

        @Override
        public void onInterstitialClosed(final AdPayload payload) {
            // Closing the interstitial is reported to MAX as the ad being hidden.
            listener.onInterstitialAdHidden();
        }
    }

    /**
     * Not static, because onUserRewarded needs getReward from the enclosing adapter.
     */
    private class RewardedListenerBridge implements RewardedListener {
        private final MaxRewardedAdapterListener listener;

        private RewardedListenerBridge(final MaxRewardedAdapterListener listener) {
            this.listener = listener;
        }

        @Override
        public void onRewardedLoaded(final AdPayload payload) {
            listener.onRewardedAdLoaded();
        }

        @Override
        public void onRewardedLoadFail(final AdPayload payload, final AdException error) {
            listener.onRewardedAdLoadFailed(toMaxError(error));
        }

        @Override
        public void onRewardedShown(final AdPayload payload) {
            listener.onRewardedAdDisplayed();
        }

        @Override
        public void onRewardedShowFailed(final AdPayload payload, final AdException error) {
            listener.onRewardedAdDisplayFailed(toMaxError(error));
        }

        @Override
        public void onRewardedVideoStarted(final AdPayload payload) {
            // Video start and completion are passed straight on for MAX's rewarded tracking.
            listener.onRewardedAdVideoStarted();
        }

        @Override
        public void onRewardedVideoCompleted(final AdPayload payload) {
            listener.onRewardedAdVideoCompleted();
        }

        @Override
        public void onUserRewarded(final AdPayload payload) {
            // The reward sent to MAX comes from the adapter's getReward, not from the Madex
            // payload.
            listener.onUserRewarded(getReward());
        }

        @Override
        public void onRewardedClosed(final AdPayload payload) {
            // Closing the rewarded ad is reported as hidden, after any reward callback Madex has
            // sent.
            listener.onRewardedAdHidden();
        }
    }
}
