package com.velvovik.adapters.chartboost

import com.chartboost.sdk.Chartboost
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import kotlin.reflect.KClass

/**
 * Adapter of the Chartboost network (id 3): starts the SDK with the settings' app id and signature
 * and hands the engine the loader of each format. A server bid of a unit is cached as is.
 */
class ChartboostAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = Chartboost.getSDKVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(3) ?: ""

    override fun getNetworkClass(): KClass<*> = Chartboost::class

    override fun initAds(request: MediationInitAdRequest) {
        val signature = request.getParameter("signature")?.toString() ?: ""
        Chartboost.startWithAppId(request.contextService.context, request.getAppID(), signature) { error ->
            if (error == null) request.onSuccess() else request.onFailure(AdError(10, error.toString()))
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = ChartboostBannerAd(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = ChartboostFullscreenAd(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = ChartboostFullscreenAd(request)
}
