package com.velvovik.adapters.hyprmx

import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.hyprmx.android.sdk.core.HyprMX
import kotlin.reflect.KClass

/**
 * Adapter of the HyprMX network (id 16): initializes HyprMX with the distributor id of the
 * settings. Banners load through their own view; interstitial and rewarded ads through the HyprMX
 * placement named by the unit id.
 */
class HyprMXAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = HyprMX.getVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(16) ?: ""

    override fun getNetworkClass(): KClass<*> = HyprMX::class

    override fun initAds(request: MediationInitAdRequest) {
        HyprMX.initialize(request.contextService.context, request.getAppID()) { success ->
            if (success) request.onSuccess() else request.onFailure(AdError.NOT_INITIALIZED)
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = HyprMxBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        HyprMxScreenAd(HyprMX.getPlacement(request.unitId), request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        HyprMxScreenAd(HyprMX.getPlacement(request.unitId), request)
}
