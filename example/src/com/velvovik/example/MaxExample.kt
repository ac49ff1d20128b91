/*
 * Drives a custom MAX network adapter as MAX would, so its behaviour can be watched from an app.
 * Each load builds a fresh adapter by reflection and replaces the one in use. Every show goes to
 * whichever adapter the latest load built, so a show must follow the load of the same format.
 * Every call passes a parameters object whose server bundle is the one given at construction, and
 * this class is the listener for all four formats. Each callback appends a line to events, and
 * loaded banner views and native ads are kept for the app to place.
 */
package com.velvovik.example

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdViewAdapter
import com.applovin.mediation.adapter.MaxAdapter
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.MaxInterstitialAdapter
import com.applovin.mediation.adapter.MaxNativeAdAdapter
import com.applovin.mediation.adapter.MaxRewardedAdapter
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxNativeAdAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings

/**
 * AppLovin MAX's part for a custom network, as MAX does it in a host app: it creates the network's
 * adapter by class name (a new one for each ad), initializes it with the network's server
 * parameters, and loads and shows ads through the adapter; its listeners write down what the
 * adapter reports ([events]). The MAX waterfall gives the network's placement id of each ad.
 */
class MaxExample(private val activity: Activity, private val adapterClassName: String, private val serverParameters: Bundle) :
    MaxInterstitialAdapterListener, MaxRewardedAdapterListener, MaxAdViewAdapterListener, MaxNativeAdAdapterListener {

    /**
     * The one AppLovinSdk instance that every adapter built here receives in its constructor.
     */
    private val sdk = AppLovinSdk.getInstance("max-example-sdk-key", AppLovinSdkSettings(activity), activity)
    /**
     * Built once at construction, and that instance is the one initialize() acts on; each load
     * then swaps in a new instance, so initialization and later ads run on different adapter
     * objects.
     */
    private var adapter = newAdapter()
    /**
     * Lines in the order the adapter reported them, each also logged by record.
     */
    val events = ArrayList<String>()
    /**
     * Set by each banner load that succeeds and not cleared when a later load fails, so it may
     * hold an earlier banner's view.
     */
    var adView: View? = null
        private set
    var nativeAd: MaxNativeAd? = null
        private set

    /**
     * The named class needs a public constructor taking AppLovinSdk and must implement MaxAdapter;
     * otherwise reflection throws, or the cast fails with ClassCastException.
     */
    private fun newAdapter() =
        Class.forName(adapterClassName).getConstructor(AppLovinSdk::class.java).newInstance(sdk) as MaxAdapter

    private fun record(event: String) {
        Log.i("MaxExample", event)
        events += event
    }

    /**
     * One object serves as both initialization and response parameters; the ad unit id is fixed,
     * so every load shares it, and the CAS bridge keys its pending loaders by that id. Consent is
     * always reported as given, custom and local extras are empty, and placement is null only
     * during initialize.
     */
    private fun parameters(placement: String?) = object : MaxAdapterResponseParameters, MaxAdapterInitializationParameters {
        override fun getAdUnitId(): String = "max-example-unit"
        override fun getServerParameters(): Bundle = this@MaxExample.serverParameters
        override fun getCustomParameters(): Bundle = Bundle()
        override fun getLocalExtraParameters(): Map<String, Any> = emptyMap()
        override fun hasUserConsent(): Boolean = true
        override fun getThirdPartyAdPlacementId(): String? = placement
    }

    /**
     * The message is appended only when non-null; the CAS bridge answers with INITIALIZED_SUCCESS
     * and a null message, giving "initialized INITIALIZED_SUCCESS".
     */
    fun initialize() = adapter.initialize(parameters(null), activity) { status, message ->
        record("initialized $status" + if (message != null) " $message" else "")
    }

    fun loadInterstitial(placement: String) {
        // A new adapter per load, so state from an earlier ad stays with the old instance.
        adapter = newAdapter()
        (adapter as MaxInterstitialAdapter).loadInterstitialAd(parameters(placement), activity, this)
    }

    /**
     * The cast assumes the latest load's adapter also implements the interstitial interface; the
     * placement is passed again because the show takes its own parameters.
     */
    fun showInterstitial(placement: String) =
        (adapter as MaxInterstitialAdapter).showInterstitialAd(parameters(placement), activity, this)

    fun loadRewarded(placement: String) {
        adapter = newAdapter()
        (adapter as MaxRewardedAdapter).loadRewardedAd(parameters(placement), activity, this)
    }

    /**
     * Goes to the adapter from the latest load, whatever format that load was.
     */
    fun showRewarded(placement: String) = (adapter as MaxRewardedAdapter).showRewardedAd(parameters(placement), activity, this)

    fun loadBanner(placement: String) {
        // Always asks for the BANNER format; the CAS bridge maps any non-MREC view format to its
        // own banner format.
        adapter = newAdapter()
        (adapter as MaxAdViewAdapter).loadAdViewAd(parameters(placement), MaxAdFormat.BANNER, activity, this)
    }

    fun loadNative(placement: String) {
        adapter = newAdapter()
        (adapter as MaxNativeAdAdapter).loadNativeAd(parameters(placement), activity, this)
    }

    /** The native ad was placed in [view]; the ad registers the view for its impression and clicks. */
    fun showNative(view: MaxNativeAdView) = nativeAd?.prepareForInteraction(arrayListOf(view.mainView), view)

    /**
     * Each callback only records the event; extraInfo bundles are ignored.
     */
    override fun onInterstitialAdLoaded(extraInfo: Bundle?) = record("interstitial loaded")
    override fun onInterstitialAdLoadFailed(error: MaxAdapterError) = record("interstitial load failed $error")
    override fun onInterstitialAdDisplayed(extraInfo: Bundle?) = record("interstitial displayed")
    override fun onInterstitialAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) = record("interstitial display failed $error")
    override fun onInterstitialAdClicked() = record("interstitial clicked")
    override fun onInterstitialAdHidden() = record("interstitial hidden")

    override fun onRewardedAdLoaded(extraInfo: Bundle?) = record("rewarded loaded")
    override fun onRewardedAdLoadFailed(error: MaxAdapterError) = record("rewarded load failed $error")
    override fun onRewardedAdDisplayed(extraInfo: Bundle?) = record("rewarded displayed")
    override fun onRewardedAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) = record("rewarded display failed $error")
    override fun onRewardedAdClicked() = record("rewarded clicked")
    override fun onRewardedAdVideoStarted() = record("rewarded video started")
    override fun onRewardedAdVideoCompleted() = record("rewarded video completed")
    /**
     * Only the fact of the reward is recorded, not its label or amount.
     */
    override fun onUserRewarded(reward: MaxReward) = record("rewarded reward")
    override fun onRewardedAdHidden() = record("rewarded hidden")

    /**
     * The parameter shadows the property, so this.adView is needed to store the view the app will
     * add to its layout.
     */
    override fun onAdViewAdLoaded(adView: View, extraInfo: Bundle?) {
        this.adView = adView
        record("banner loaded")
    }

    override fun onAdViewAdLoadFailed(error: MaxAdapterError) = record("banner load failed $error")
    override fun onAdViewAdDisplayed() = record("banner displayed")
    override fun onAdViewAdDisplayFailed(error: MaxAdapterError, extraInfo: Bundle?) = record("banner display failed $error")
    override fun onAdViewAdClicked() = record("banner clicked")

    override fun onNativeAdLoaded(ad: MaxNativeAd, extraInfo: Bundle?) {
        // Stored so showNative can register the app's view with this ad.
        nativeAd = ad
        record("native loaded")
    }

    override fun onNativeAdLoadFailed(error: MaxAdapterError) = record("native load failed $error")
    override fun onNativeAdDisplayed(extraInfo: Bundle?) = record("native displayed")
    override fun onNativeAdClicked() = record("native clicked")
}
