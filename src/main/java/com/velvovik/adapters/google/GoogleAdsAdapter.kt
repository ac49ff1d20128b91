/*
 * Connects the engine to the Google Mobile Ads SDK. initAds starts the SDK and reports success.
 * collectSignals maps the engine format to the SDK's AdFormat and asks QueryInfo for a bidding
 * token. Each loadAd returns a new loader, which makes the actual SDK request when it later
 * receives the request in loadAdUI.
 */
package com.velvovik.adapters.google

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
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.AdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.query.QueryInfo
import com.google.android.gms.ads.query.QueryInfoGenerationCallback
import kotlin.reflect.KClass

/**
 * Adapter of the Google Mobile Ads network (id 0): starts the SDK and hands the engine the loader
 * of each format. Ad-view slots may also be filled by a native ad, and every format can bid with
 * the query info of the SDK. Ad Manager units (starting with "/") are reported as source 30.
 */
class GoogleAdsAdapter : MediationAdapterBase() {

    /**
     * MobileAds returns a VersionInfo, which is turned into text with its toString.
     */
    override fun getSDKVersion(): String = MobileAds.getVersion().toString()

    /**
     * The version is an empty string when no built-in adapter version is known for network 0.
     */
    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(0) ?: ""

    override fun getNetworkClass(): KClass<*> = MobileAds::class

    /**
     * The initialization status passed to the listener is not read, so success is reported
     * whenever the SDK calls back.
     */
    override fun initAds(request: MediationInitAdRequest) {
        MobileAds.initialize(request.contextService.context) {
            request.onSuccess()
        }
    }

    /**
     * These are bit flags ORed together: 1+2+4+8 = 0xF, plus 0x40, 0x200 and 0x400, which gives
     * 0x64F.
     */
    override fun supportBidding(): Int = 1 or 2 or 4 or 8 or 64 or 0x200 or 0x400

    override fun collectSignals(request: MediationAdSignalRequest) {
        // Interstitial, rewarded, app open and native map one to one. Every other engine format,
        // banner included, asks for a banner token.
        val format = when (request.format) {
            AdFormat.INTERSTITIAL -> com.google.android.gms.ads.AdFormat.INTERSTITIAL
            AdFormat.REWARDED -> com.google.android.gms.ads.AdFormat.REWARDED
            AdFormat.APP_OPEN -> com.google.android.gms.ads.AdFormat.APP_OPEN_AD
            AdFormat.NATIVE -> com.google.android.gms.ads.AdFormat.NATIVE
            else -> com.google.android.gms.ads.AdFormat.BANNER
        }
        // The ad request is built with forceQueryInfo = true. On success only the query string
        // goes back as the signal. On failure the SDK's message becomes an error with code 0.
        QueryInfo.generate(
            request.contextService.context,
            format,
            request.buildAdRequest(request.format, forceQueryInfo = true),
            object : QueryInfoGenerationCallback() {
                override fun onSuccess(queryInfo: QueryInfo) {
                    request.onSuccess(queryInfo.query)
                }

                override fun onFailure(error: String) {
                    request.onFailure(AdError(0, error))
                }
            }
        )
    }

    /**
     * Each loadAd ignores its request and returns a fresh loader, so no loader state is shared
     * between loads.
     */
    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = BannerAdLoader()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = InterstitialAdLoader()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = RewardedAdLoader()

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader = AppOpenAdLoader()

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = NativeAdLoader()
}
