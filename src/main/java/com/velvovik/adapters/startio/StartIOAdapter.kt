package com.velvovik.adapters.startio

import com.cleversolutions.ads.AdSize
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import kotlin.reflect.KClass

/**
 * Adapter of the Start.io network (id 7), an agent-style adapter: starts the SDK with the
 * settings' app id and gives the engine a banner agent (banner and MREC), an interstitial or
 * rewarded agent, and the native loader. The agents take the unit id (ad tag) from the request.
 */
class StartIOAdapter : MediationAdapter() {

    override fun getSDKVersion(): String = StartAppSDK.getVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(7) ?: ""

    override fun getNetworkClass(): KClass<*> = StartAppSDK::class

    override fun initAds(request: MediationInitAdRequest) {
        StartAppSDK.init(request.contextService.context, request.getAppID())
        request.onSuccess()
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent = StartAppBannerAgent("")

    override fun initInterstitial(info: MediationInfo): MediationAgent =
        StartAppFullscreenAgent(StartAppAd.AdMode.AUTOMATIC, "")

    override fun initRewarded(info: MediationInfo): MediationAgent =
        StartAppFullscreenAgent(StartAppAd.AdMode.REWARDED_VIDEO, "")

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = StartAppNativeLoader()
}
