package com.velvovik.adapters.mintegral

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
import com.mbridge.msdk.MBConfiguration
import com.mbridge.msdk.MBridgeSDK
import com.mbridge.msdk.out.MBridgeSDKFactory
import com.mbridge.msdk.out.SDKInitStatusListener
import kotlin.reflect.KClass

/**
 * Adapter of the Mintegral network (id 23): starts the MBridge SDK with the settings' app id and
 * key. A unit's "<format>_unit" is its Mintegral unit id and "<format>_placement" its placement.
 * Banner, interstitial, rewarded and app open units bid in the engine's auction: the engine's bid
 * request gets a BiddingAd (a header bid through the SDK's BidManager), and the won token then
 * loads through the format's ad. Native units load in the waterfall.
 */
class MintegralAdapter : MediationAdapterBase(), MediationRtbAdapter {

    override fun getSDKVersion(): String = MBConfiguration.SDK_VERSION

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(23) ?: ""

    override fun getNetworkClass(): KClass<*> = MBridgeSDK::class

    override fun initAds(request: MediationInitAdRequest) {
        val sdk = MBridgeSDKFactory.getMBridgeSDK()
        val appKey = request.getParameter("appkey")?.toString() ?: ""
        val configuration = sdk.getMBConfigurationMap(request.getAppID(), appKey)
        sdk.init(configuration, request.contextService.application, object : SDKInitStatusListener {
            override fun onInitSuccess() = request.onSuccess()

            override fun onInitFail(errorMessage: String?) = request.onFailure(errorMessage.toAdError())
        })
    }

    override fun supportBidding(): Int = 1 or 2 or 4 or 64 or 0x400

    override fun fetchAdBid(request: BidRequest): MediationAdLoader =
        BiddingAd(request.format, request.unitId, request.placementId)

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader =
        MintegralBannerAd(request.unitId, request.placementId)

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader =
        MintegralInterstitialAd(request.unitId, request.placementId)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader =
        RewardedVideoAd(request.unitId, request.placementId)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader =
        MintegralSplashAd(request.unitId, request.placementId)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader =
        MintegralNativeAdLoader(request.unitId).also {
            if (request.bidResponse != null) it.loadBidNativeAd(request, request.placementId)
            else it.loadNativeAd(request, request.placementId)
        }
}

/** The unit's Mintegral placement id ("<format>_placement"), or null. */
private val MediationAdUnitRequest.placementId: String?
    get() = getUnitId("placement", false, false)
