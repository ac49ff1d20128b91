package com.velvovik.adapters.ysonetwork

import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.ysocorp.ysonetwork.YsoNetwork
import kotlin.reflect.KClass

/**
 * Adapter of the Yso network (id 25). Its ads are bought through the engine's OpenRTB auction
 * (CasAiBidSource, the unit's "endpoint" parameter); the SDK gives the bid request its signal and
 * loads the won markup for banner, interstitial and rewarded ads.
 */
class YsoNetworkAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = YsoNetwork.getSdkVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(25) ?: ""

    override fun getNetworkClass(): KClass<*> = YsoNetwork::class

    override fun initAds(request: MediationInitAdRequest) {
        YsoNetwork.initialize(request.contextService.context)
        request.onSuccess()
    }

    override fun supportBidding(): Int = 1 or 2 or 4 or 0x400

    override fun collectSignals(request: MediationAdSignalRequest) {
        val signal = YsoNetwork.getSignal()
        if (signal.isNullOrEmpty()) request.onFailure(AdError.NOT_INITIALIZED)
        else request.onSuccess(signal)
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = YsoBannerAd(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = YsoInterstitialAd(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = YsoRewardedAd(request)
}
