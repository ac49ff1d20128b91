package com.velvovik.internal.lastpagead

import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAdapterBase
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationInitAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import kotlin.reflect.KClass

/**
 * The adapter of network 31, the "last page" unit that WaterfallBuilder appends at the end of the
 * waterfall: it fills full-screen formats with the content the app set
 * (MediationManager.setLastPageAdContent). The other formats have no last page: their waterfalls
 * end with No Fill, so the networks' own errors reach the app.
 */
class LastPageAdapter : MediationAdapterBase() {

    override fun getSDKVersion(): String = CAS.getSDKVersion()

    override fun getAdapterVersion(): String = CAS.getSDKVersion()

    override fun getNetworkClass(): KClass<*> = LastPageAdHandler::class

    override fun initAds(request: MediationInitAdRequest) {
        request.onSuccess()
    }

    override fun loadAd(request: MediationInterstitialAdRequest): MediationAdLoader? = createHandler(request)

    override fun loadAd(request: MediationRewardedAdRequest): MediationAdLoader? = createHandler(request)

    override fun loadAd(request: MediationBannerAdRequest): MediationAdLoader? = noFill(request)

    override fun loadAd(request: MediationAppOpenAdRequest): MediationAdLoader? = noFill(request)

    override fun loadAd(request: MediationNativeAdRequest): MediationAdLoader? = noFill(request)

    private fun createHandler(request: MediationAdUnitRequest): MediationAdLoader? {
        val content = MediationContentFactory.lastPageContent ?: return noFill(request)
        return LastPageAdHandler(content)
    }

    private fun noFill(request: MediationAdUnitRequest): MediationAdLoader? {
        request.onFailure(AdError.NO_FILL)
        return null
    }
}
