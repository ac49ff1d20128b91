package com.velvovik.adapters.ogury

import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.ogury.core.OguryError
import com.ogury.sdk.Ogury
import com.ogury.sdk.OguryOnStartListener
import kotlin.reflect.KClass

/**
 * Adapter of the Ogury network (id 20): starts Ogury with the asset key of the settings and hands
 * the engine the banner, interstitial and rewarded loaders. Each loader passes a server bid
 * response of the request to the Ogury load.
 */
class OguryAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = Ogury.getSdkVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(20) ?: ""

    override fun getNetworkClass(): KClass<*> = Ogury::class

    override fun initAds(request: MediationInitAdRequest) {
        Ogury.start(request.contextService.context, request.getAppID(), object : OguryOnStartListener {
            override fun onStarted() {
                request.onSuccess()
            }

            override fun onFailed(error: OguryError) {
                request.onFailure(error.toAdError())
            }
        })
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = OguryBannerAdapter(request)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = OguryInterstitialAdapter(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = OguryRewardedAdapter(request)
}
