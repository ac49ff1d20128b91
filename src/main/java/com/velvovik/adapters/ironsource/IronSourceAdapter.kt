package com.velvovik.adapters.ironsource

import com.velvovik.adapters.ironsource.IronSourceAdapterUtils.applyAdInfo
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.mediation.MediationAdapter
import com.velvovik.mediation.MediationAgent
import com.velvovik.mediation.MediationBannerAgent
import com.velvovik.mediation.MediationInfo
import com.velvovik.mediation.core.MediationInitAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener
import com.ironsource.mediationsdk.utils.IronSourceUtils
import kotlin.reflect.KClass

/**
 * Adapter of the IronSource network (id 14): initializes IronSource with the app key of the
 * settings and loads banner, interstitial and rewarded ads through agents. The engine hands it the
 * units of other networks marked `mediation=is`, whose ads IronSource then serves in its own
 * mediation, and starts it early for its test suite (`OpenTestSuit` = "is").
 */
class IronSourceAdapter : MediationAdapter() {

    override fun getSDKVersion(): String = IronSourceUtils.getSDKVersion()

    override fun getAdapterVersion(): String = NetworkHelper.getBuiltInAdapterVersion(14) ?: ""

    override fun getNetworkClass(): KClass<*> = IronSource::class

    override fun initAds(request: MediationInitAdRequest) {
        IronSource.init(request.contextService.context, request.getAppID()) {
            request.onSuccess()
        }
    }

    override fun initBanner(info: MediationInfo, size: AdSize): MediationBannerAgent = IronSourceBannerAgent()

    override fun initInterstitial(info: MediationInfo): MediationAgent = IronSourceScreenAgent(rewarded = false)

    override fun initRewarded(info: MediationInfo): MediationAgent = IronSourceScreenAgent(rewarded = true)
}

/** The agent's IronSource ad loaded: the ad's info applied, and its impressions heard from now on. */
internal fun <T> T.onIronSourceAdLoaded(info: AdInfo) where T : MediationAgent, T : ImpressionDataListener {
    applyAdInfo(info)
    IronSource.addImpressionDataListener(this)
    onAdLoaded()
}

internal fun MediationAgent.onIronSourceLoadFailed(error: AdError) {
    onAdFailedToLoad(error.message, error.code)
}
