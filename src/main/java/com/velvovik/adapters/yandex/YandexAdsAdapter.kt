package com.velvovik.adapters.yandex

import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.yandex.mobile.ads.common.MobileAds
import kotlin.reflect.KClass

/**
 * Adapter of the Yandex Mobile Ads network (id 15): starts the SDK and hands the engine the loader
 * of each format. Ad-view slots may also be filled by a native ad, and every format can bid with
 * the Yandex bidder token.
 */
class YandexAdsAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = MobileAds.getLibraryVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(15) ?: ""

    override fun getNetworkClass(): KClass<*> = MobileAds::class

    override fun initAds(request: MediationInitAdRequest) {
        MobileAds.initialize(request.contextService.context) {
            request.onSuccess()
        }
    }

    override fun supportBidding(): Int = 1 or 2 or 4 or 8 or 64 or 0x200 or 0x400

    override fun collectSignals(request: MediationAdSignalRequest) {
        YandexBidderTokenRequester(request).requestToken()
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = YandexBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = YandexInterstitialLoader()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = YandexRewardedAdLoader()

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = YandexAppOpenAdLoader()

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = YandexNativeAdLoader()
}
