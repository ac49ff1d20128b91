package com.velvovik.mediation.core;

import com.cleversolutions.ads.AdError;
import com.velvovik.internal.content.AdInitRequest;
import com.velvovik.mediation.MediationInfo;
import com.velvovik.mediation.MediationPrivacy;

import kotlin.reflect.KClass;

/**
 * Base of every network adapter: the engine initializes the network through
 * {@link #initAds(MediationInitAdRequest)} and loads each format through the matching
 * {@code loadAd} overload.
 * <p>
 * Declared in Java so that subclasses override {@code getAdapterVersion()},
 * {@code getNetworkClass()} as functions while callers read {@code adapter.adapterVersion}.
 */
public abstract class MediationAdapterBase {

    private final AdInitRequest config = new AdInitRequest();

    /**
     * The adapter's initialization state and network parameters. Whoever creates the adapter
     * links it with {@code config.setAdapter(adapter, networkId)}.
     */
    public final AdInitRequest getConfig() {
        return config;
    }

    /** "&lt;SdkName&gt;Adapter", or the custom tag of the config. */
    public String getLogTag() {
        return config.getLogTag();
    }

    /**
     * True once the network reported a successful initialization. Adapters may also check the
     * network SDK's own state.
     */
    public boolean isInitialized() {
        return config.getInitState() == 2;
    }

    /** Version of the network SDK. */
    public abstract String getSDKVersion();

    /** Version of this adapter. */
    public abstract String getAdapterVersion();

    /** The main class of the network SDK; fails when the SDK is not in the app. */
    public abstract KClass<?> getNetworkClass();

    /**
     * Initializes the network SDK and answers once with {@code request.onSuccess()} or
     * {@code request.onFailure(error)}.
     */
    public abstract void initAds(MediationInitAdRequest request);

    public MediationAdLoader loadAd(MediationBannerAdRequest request) {
        return formatNotSupported(request);
    }

    public MediationAdLoader loadAd(MediationInterstitialAdRequest request) {
        return formatNotSupported(request);
    }

    public MediationAdLoader loadAd(MediationRewardedAdRequest request) {
        return formatNotSupported(request);
    }

    public MediationAdLoader loadAd(MediationAppOpenAdRequest request) {
        return formatNotSupported(request);
    }

    public MediationAdLoader loadAd(MediationNativeAdRequest request) {
        return formatNotSupported(request);
    }

    /**
     * Collects the network's bidding signals and answers with {@code request.onSuccess(signals)}
     * or {@code request.onFailure(error)}. Without bidding support the request fails at once.
     */
    public void collectSignals(MediationAdSignalRequest request) {
        request.onFailure(new AdError(10, "Signals collection is not supported by " + getLogTag()));
    }

    /**
     * Bidding capabilities: the format bits that can bid (1 banner, 2 interstitial, 4 rewarded,
     * 8 native, 64 app open), 0x200 when a banner slot may bid with a native ad, and 0x400 when
     * bidding is set up for this network. 0 by default.
     */
    public int supportBidding() {
        return 0;
    }

    /**
     * Whether the network's waterfall units still load when the network also bids.
     */
    public boolean isWaterfallAllowedWithBidding() {
        return true;
    }

    /**
     * The network's units are served by another mediation from now on (network id, e.g. 0
     * AdMob, 5 MAX, 14 IronSource).
     */
    public void migrateToMediation(int mediationId) {
    }

    /**
     * This adapter is a mediation and gets a unit of another network to serve itself.
     */
    public void connectToOwnMediation(MediationInfo info) {
    }

    /**
     * The user's privacy choices changed; pass them to the network SDK.
     */
    public void onUserPrivacyChanged(MediationPrivacy privacy) {
    }

    private MediationAdLoader formatNotSupported(MediationAdUnitRequest request) {
        request.onFailure(new AdError(10, "Format not implemented"));
        return null;
    }
}
