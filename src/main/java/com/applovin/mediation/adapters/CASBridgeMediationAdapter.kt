/*
 * Lets MAX load and show this SDK's ads through one adapter object per ad. Each load gives the
 * format's bridge MAX's listener, then builds a MaxLoadCallback with this adapter, records it
 * among the registry's pending loaders under the MAX ad unit id, and starts the load. A show reads
 * the public wrapper and activeAd fields, which nothing here sets except onDestroy clearing them.
 * Initialization only records MAX's AppLovinSdk in the shared registry the first time.
 */
package com.applovin.mediation.adapters

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAppOpenAdapter
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAppOpenAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.velvovik.adapters.applovin.core.MaxAdRegistry
import com.velvovik.adapters.applovin.core.MaxLoadCallback
import com.velvovik.adapters.applovin.wrapper.AdapterBridgeBase
import com.velvovik.adapters.applovin.wrapper.AppLovinAppOpenBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinBannerBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinInterstitialBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinNativeBridge
import com.velvovik.adapters.applovin.wrapper.AppLovinRewardedBridge
import com.velvovik.mediation.core.MediationAd
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

/**
 * This SDK as a custom network of AppLovin MAX, which creates it by this class name. Each load
 * runs a load of the SDK for the format (see MaxLoadCallback: the floor is the third-party placement
 * id) and reports to MAX's listener through the format's bridge; a show shows the loaded ad.
 */
class CASBridgeMediationAdapter(private val sdk: AppLovinSdk) : MediationAdapterBase(sdk),
    MaxInterstitialAdapter, MaxRewardedAdapter, MaxAppOpenAdapter, MaxAdViewAdapter, MaxNativeAdAdapter {

    /** The ad this adapter loaded for MAX. */
    var activeAd: MediationAd? = null

    /** The bridge that reports the loaded ad's events to MAX. */
    var wrapper: AdapterBridgeBase? = null

    /**
     * Both versions report the CAS SDK version; the adapter has no version of its own here.
     */
    override fun getSdkVersion(): String = CAS.getSDKVersion()

    override fun getAdapterVersion(): String = CAS.getSDKVersion()

    /** The app starts the SDK itself; MAX's AppLovin SDK is the one the SDK's MAX ads use. */
    override fun initialize(
        parameters: MaxAdapterInitializationParameters,
        activity: Activity?,
        listener: MaxAdapter.OnCompletionListener
    ) {
        // Only the first adapter's AppLovinSdk is kept; later adapters with another instance leave
        // it in place.
        if (MaxAdRegistry.sdk == null) MaxAdRegistry.sdk = sdk
        // Success is reported at once, in the same call, with a null message, and nothing is
        // started here.
        listener.onCompletion(MaxAdapter.InitializationStatus.INITIALIZED_SUCCESS, null)
    }

    /**
     * After this, a show without a new load goes through the fresh-bridge path with a null ad.
     */
    override fun onDestroy() {
        activeAd?.destroy()
        activeAd = null
        wrapper = null
    }

    private fun load(
        bridge: AdapterBridgeBase,
        parameters: MaxAdapterResponseParameters,
        format: MaxAdFormat,
        activity: Activity,
        listener: MaxAdapterListener
    ) {
        // The listener is set before the load starts, so the bridge can report every load event to
        // MAX.
        bridge.setAdapterListener(listener)
        val callback = MaxLoadCallback(this, bridge, parameters)
        // Keyed by the MAX ad unit id, so a second load under the same unit replaces the earlier
        // pending callback; the callback is recorded before loadAd runs, so the entry already
        // exists during the load.
        MaxAdRegistry.getPendingLoaders()[parameters.adUnitId] = callback
        callback.loadAd(parameters, format, activity)
    }

    /** Shows the loaded ad; without one, a bridge made for [listener] reports the failure. */
    private fun show(activity: Activity?, newBridge: () -> AdapterBridgeBase, listener: MaxAdapterListener) {
        // A stored bridge keeps the listener given at load time; the listener passed to show is
        // used only for a newly built bridge.
        val bridge = wrapper ?: newBridge().also { it.setAdapterListener(listener) }
        bridge.showAd(activity, activeAd)
    }

    /**
     * Each format pairs its bridge class with its MAX format; the show methods pass a constructor
     * reference, so a bridge is built only when none is stored, and they ignore the show
     * parameters.
     */
    override fun loadInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity, listener: MaxInterstitialAdapterListener
    ) = load(AppLovinInterstitialBridge(), parameters, MaxAdFormat.INTERSTITIAL, activity, listener)

    override fun showInterstitialAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxInterstitialAdapterListener
    ) = show(activity, ::AppLovinInterstitialBridge, listener)

    override fun loadRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity, listener: MaxRewardedAdapterListener
    ) = load(AppLovinRewardedBridge(), parameters, MaxAdFormat.REWARDED, activity, listener)

    override fun showRewardedAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxRewardedAdapterListener
    ) = show(activity, ::AppLovinRewardedBridge, listener)

    override fun loadAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity, listener: MaxAppOpenAdapterListener
    ) = load(AppLovinAppOpenBridge(), parameters, MaxAdFormat.APP_OPEN, activity, listener)

    override fun showAppOpenAd(
        parameters: MaxAdapterResponseParameters, activity: Activity?, listener: MaxAppOpenAdapterListener
    ) = show(activity, ::AppLovinAppOpenBridge, listener)

    /**
     * Covers every MAX view format through one bridge type.
     */
    override fun loadAdViewAd(
        parameters: MaxAdapterResponseParameters, format: MaxAdFormat, activity: Activity,
        listener: MaxAdViewAdapterListener
    ) {
        // MREC maps to the SDK's MREC format and any other view format to BANNER; for example
        // LEADERBOARD gives AdFormat.BANNER, while MaxAdFormat.LEADERBOARD still goes on to the
        // load.
        val casFormat = if (format == MaxAdFormat.MREC) AdFormat.MREC else AdFormat.BANNER
        load(AppLovinBannerBridge(casFormat), parameters, format, activity, listener)
    }

    /**
     * Native ads take the same load path with their own bridge; MAX's adapter interface has no
     * native show method.
     */
    override fun loadNativeAd(
        parameters: MaxAdapterResponseParameters, activity: Activity, listener: MaxNativeAdAdapterListener
    ) = load(AppLovinNativeBridge(), parameters, MaxAdFormat.NATIVE, activity, listener)
}
