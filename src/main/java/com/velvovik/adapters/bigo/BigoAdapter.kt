package com.velvovik.adapters.bigo

import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.bidding.BidRequest
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationRtbAdapter
import com.velvovik.sdk.AdFormat
import sg.bigo.ads.BigoAdSdk
import sg.bigo.ads.api.AdConfig
import kotlin.reflect.KClass

/**
 * Adapter of the Bigo network (id 19): starts the Bigo SDK with the app id of the settings and
 * hands the engine the loader of each format. Bidding is client-side: for a unit with an rtb key
 * the engine fetches a bid, which the same loaders answer with the price of the loaded ad.
 */
class BigoAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override fun getSDKVersion(): String = BigoAdSdk.getSDKVersionName()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(19) ?: ""

    override fun getNetworkClass(): KClass<*> = BigoAdSdk::class

    override fun initAds(request: MediationInitAdRequest) {
        val config = AdConfig.Builder().setAppId(request.getAppID()).build()
        BigoAdSdk.initialize(request.contextService.context, config) {
            request.onSuccess()
        }
    }

    override fun supportBidding(): Int = 1 or 2 or 4 or 8 or 64 or 0x400

    override fun fetchAdBid(request: BidRequest): MediationAdLoader = createLoader(request.format, request.unitId)

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = BigoBannerAdapter(request.unitId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        BigoInterstitialAdapter(request.unitId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = BigoRewardedAdapter(request.unitId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = BigoSplashAdapter(request.unitId)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = BigoNativeAdapter(request.unitId)

    private fun createLoader(format: AdFormat, unitId: String): MediationAdLoader = when (format) {
        AdFormat.INTERSTITIAL -> BigoInterstitialAdapter(unitId)
        AdFormat.REWARDED -> BigoRewardedAdapter(unitId)
        AdFormat.APP_OPEN -> BigoSplashAdapter(unitId)
        AdFormat.NATIVE -> BigoNativeAdapter(unitId)
        else -> BigoBannerAdapter(unitId)
    }
}
