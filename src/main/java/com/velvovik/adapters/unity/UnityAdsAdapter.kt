/*
 * Unity Ads starts once through its listener, which answers the engine's init request either way.
 * The bidding token comes back asynchronously through a callback. The loaders of all three formats
 * are built without the request and share UnityScreenAd for interstitial and rewarded.
 */
package com.velvovik.adapters.unity

import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdSignalRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.unity3d.ads.IUnityAdsInitializationListener
import com.unity3d.ads.UnityAds
import kotlin.reflect.KClass

/**
 * Adapter of the Unity Ads network (id 4): starts the SDK with the settings' game id and hands the
 * engine the loader of each format. Banner, interstitial and rewarded units can bid with Unity's
 * token.
 */
class UnityAdsAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = UnityAds.getVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(4) ?: ""

    override fun getNetworkClass(): KClass<*> = UnityAds::class

    override fun initAds(request: MediationInitAdRequest) {
        // The request's test flag is passed straight to Unity as its test mode, so the test
        // setting follows the engine's request.
        UnityAds.initialize(request.contextService.context, request.getAppID(), request.isTestRequest,
            object : IUnityAdsInitializationListener {
                override fun onInitializationComplete() = request.onSuccess()

                // Only Unity's message is kept. The error kind is dropped, and every init failure
                // is reported as AdError code 10.
                override fun onInitializationFailed(error: UnityAds.UnityAdsInitializationError?, message: String?) =
                    request.onFailure(AdError(10, message))
            })
    }

    /**
     * The OR of the flags is 0x407. A new bidding format needs its bit added here.
     */
    override fun supportBidding(): Int = 1 or 2 or 4 or 0x400

    override fun collectSignals(request: MediationAdSignalRequest) {
        // getToken answers through its callback, so the signal request is completed later, not on
        // return. A null or empty token is reported as NOT_INITIALIZED.
        UnityAds.getToken { token ->
            if (token.isNullOrEmpty()) request.onFailure(AdError.NOT_INITIALIZED)
            else request.onSuccess(token)
        }
    }

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader = UnityBannerAd()

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader = UnityScreenAd()

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader = UnityScreenAd()
}
