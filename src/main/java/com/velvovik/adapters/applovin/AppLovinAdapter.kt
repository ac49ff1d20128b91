/*
 * Starts the AppLovin SDK with the request's app id and keeps that instance in MaxAdRegistry
 * before initialization begins. Success is reported only from AppLovin's initialization callback,
 * after an attempt to change internal settings. Each load request picks a loader by format.
 * Interstitial and rewarded units use the legacy zone classes when their id came from the "zoneID"
 * key, and MAX otherwise.
 */
package com.velvovik.adapters.applovin

import android.util.Log
import com.applovin.mediation.MaxAdFormat
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkSettings
import com.velvovik.adapters.applovin.AppLovinUtils.disableMediationDebugger
import com.velvovik.adapters.applovin.core.AppLovinBannerAd
import com.velvovik.adapters.applovin.core.AppLovinNativeAdLoader
import com.velvovik.adapters.applovin.core.MaxAdRegistry
import com.velvovik.adapters.applovin.core.MaxScreenAd
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass

/**
 * Adapter of the AppLovin network (id 5): starts the AppLovin SDK with the settings'
 * applovin_app_id and loads the units through MAX, or through the legacy zone ads for units that
 * give a zoneID. Units of other networks marked mediation=max are served by MAX from then on.
 */
class AppLovinAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = AppLovinSdk.VERSION

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(5) ?: ""

    override fun getNetworkClass(): KClass<*> = AppLovinSdk::class

    override fun initAds(request: MediationInitAdRequest) {
        val context = request.contextService.context
        val sdk = AppLovinSdk.getInstance(request.getAppID(), AppLovinSdkSettings(context), context)
        // Assigned before initializeSdk, so the registry already holds this instance when the
        // completion callback runs.
        MaxAdRegistry.sdk = sdk
        sdk.initializeSdk {
            // A failure here is only logged as a warning, so the adapter still reports success
            // afterwards.
            try {
                AppLovinUtils.disableInternalFlag()
                sdk.disableMediationDebugger()
            } catch (e: Throwable) {
                Log.println(Log.WARN, "CAS.AI", "$logTag: Internal settings not changed: $e")
            }
            // Called only from AppLovin's completion callback, so the engine sees the adapter as
            // ready only after AppLovin finishes initializing.
            request.onSuccess()
        }
    }

    override fun connectToOwnMediation(info: MediationInfo) {
        // Only logs, and only in debug mode; this method changes no state.
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: ${info.identifier} is served by MAX mediation")
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = AppLovinBannerAd(request.unitId)

    /**
     * For example, a unit whose resolved id equals its "zoneID" value gets AppLovinScreenAd, while
     * any other unit gets a MAX interstitial.
     */
    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        if (request.isZone()) AppLovinScreenAd(request.unitId) else MaxScreenAd(request.unitId, MaxAdFormat.INTERSTITIAL)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        if (request.isZone()) AppLovinRewardedAd(request.unitId) else MaxScreenAd(request.unitId, MaxAdFormat.REWARDED)

    /**
     * App open ads have no zone check, so every unit goes through MAX.
     */
    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader =
        MaxScreenAd(request.unitId, MaxAdFormat.APP_OPEN)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = AppLovinNativeAdLoader(request.unitId)

    /** The unit id was resolved from the unit's legacy "zoneID" key. */
    private fun MediationAdUnitRequest.isZone() = getUnitId("zoneID", false, false) == unitId
}
