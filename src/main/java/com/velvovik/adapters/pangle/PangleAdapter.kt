package com.velvovik.adapters.pangle

import com.bytedance.sdk.openadsdk.api.init.PAGConfig
import com.bytedance.sdk.openadsdk.api.init.PAGSdk
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import kotlin.reflect.KClass

/**
 * Adapter of the Pangle network (id 24): starts the PAG SDK with the settings' app id and hands the
 * engine the [PangleBidAdLoader] of each format. Pangle bids on the client: a unit listed by its
 * "<format>_rtb" id takes part in the auction through [fetchAdBid], with the price its loaded ad
 * reports, and hears the auction's win or loss.
 */
class PangleAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override fun getSDKVersion(): String = PAGSdk.getSDKVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(24) ?: ""

    override fun getNetworkClass(): KClass<*> = PAGSdk::class

    override fun initAds(request: MediationInitAdRequest) {
        val config = PAGConfig.Builder().appId(request.getAppID()).build()
        PAGSdk.init(request.contextService.context, config, object : PAGSdk.PAGInitCallback {
            override fun success() = request.onSuccess()

            override fun fail(code: Int, message: String?) = request.onFailure(PangleAdapterUtils.toAdError(code, message))
        })
    }

    override fun supportBidding(): Int = 1 or 2 or 4 or 8 or 64 or 0x400

    /** The bid is the ad itself, loaded by the format's loader; see PangleBidAdLoader. */
    override fun fetchAdBid(request: BidRequest): MediationAdLoader = createLoader(request)

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = createLoader(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = createLoader(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = createLoader(request)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = createLoader(request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = createLoader(request)

    private fun createLoader(request: MediationAdUnitRequest): PangleBidAdLoader = when (request.format) {
        AdFormat.INTERSTITIAL, AdFormat.REWARDED, AdFormat.APP_OPEN -> PangleScreenLoader(request.unitId)
        AdFormat.NATIVE -> PangleNativeLoader(request.unitId)
        else -> PangleBannerLoader(request.unitId)
    }
}
