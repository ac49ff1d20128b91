/*
 * VungleAds.init answers the init request from its listener, with SDK errors turned into AdError
 * by toAdError. Unlike the Unity adapter, the bidding token is read synchronously inside
 * collectSignals. Interstitial and rewarded share VungleFullscreenAd, but they are wired
 * differently: the interstitial loader gets only the request, while the rewarded loader also gets
 * a RewardedAd built here.
 */
package com.velvovik.adapters.vungle

import com.cleversolutions.ads.AdError
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.vungle.ads.InitializationListener
import com.vungle.ads.RewardedAd
import com.vungle.ads.VungleAds
import com.vungle.ads.VungleError
import kotlin.reflect.KClass

/**
 * Adapter of the Liftoff Monetize (Vungle) network (id 1): starts the SDK with the settings'
 * application id and hands the engine the loader of each format. Banner, interstitial, rewarded
 * and native can bid: the signals are the SDK's bidding token, which VungleBidSource sends.
 */
class LiftoffMonetizeAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = VungleAds.getSdkVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(1) ?: ""

    override fun getNetworkClass(): KClass<*> = VungleAds::class

    override fun initAds(request: MediationInitAdRequest) {
        VungleAds.init(request.contextService.context, request.getAppID(), object : InitializationListener {
            override fun onSuccess() = request.onSuccess()

            override fun onError(vungleError: VungleError) = request.onFailure(vungleError.toAdError())
        })
    }

    /**
     * The OR of the flags is 0x40F. That is one more bit (8) than the Unity adapter, whose mask is
     * 0x407.
     */
    override fun supportBidding(): Int = 1 or 2 or 4 or 8 or 0x400

    override fun collectSignals(request: MediationAdSignalRequest) {
        // The token is read on the calling thread. A null or empty token fails the request with
        // code 0 and "Bidding token is empty" instead of sending an empty signal.
        val token = VungleAds.getBiddingToken(request.contextService.context)
        if (token.isNullOrEmpty()) request.onFailure(AdError(0, "Bidding token is empty"))
        else request.onSuccess(token)
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = VungleBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = VungleFullscreenAd(request)

    /**
     * The RewardedAd is created here from the request's context and unitId before the loader
     * exists. Its placement is therefore fixed by the unit id at this point.
     */
    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        VungleFullscreenAd(RewardedAd(request.contextService.context, request.unitId), request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader = VungleNativeAdLoader()
}
