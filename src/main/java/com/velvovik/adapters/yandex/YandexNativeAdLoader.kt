/*
 * Loads one native ad at a time for a mediation request and turns it into YandexNativeAdContent.
 * loadAdUI builds the SDK request from the unit id, the shared request parameters, any bidding
 * data and the global targeting options, then starts the reused loader. The first load callback
 * clears the pending request and detaches the listener. A loaded ad can still be rejected for a
 * banner request whose height cannot fit its media.
 */
package com.velvovik.adapters.yandex

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration

class YandexNativeAdLoader : MediationAdLoaderUI, NativeAdLoadListener {

    private var nativeLoader: NativeAdLoader? = null

    private var request: MediationNativeAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        this.request = request.forNativeAd()
        val configuration = NativeAdRequestConfiguration.Builder(request.unitId).apply {
            setShouldLoadImagesAutomatically(true)
            setParameters(YandexRequestUtils.toParameters(request))
            request.bidResponse?.also { setBiddingData(it) }

            val targeting = CAS.targetingOptions
            // Age is sent only when positive. Gender code 1 maps to male and 2 to female, and any
            // other value sends no gender.
            if (targeting.age > 0) setAge(targeting.age.toString())
            if (targeting.gender == 1) setGender("male")
            else if (targeting.gender == 2) setGender("female")
            targeting.location?.also { setLocation(it) }
            // An empty keyword list is skipped rather than sent as empty context tags.
            targeting.keywords?.also { if (it.isNotEmpty()) setContextTags(it.toList()) }
        }.build()

        val loader = nativeLoader ?: NativeAdLoader(request.contextService.context).also {
            nativeLoader = it
        }
        loader.setNativeAdLoadListener(this)
        loader.loadAd(configuration)
    }

    override fun onAdLoaded(nativeAd: NativeAd) {
        val request = request ?: return
        this.request = null
        nativeLoader?.setNativeAdLoadListener(null)

        val content = YandexNativeAdContent(nativeAd, request.contextService.context)
        // Media content that needs more height than the banner offers cannot be shown
        if (request is MediationBannerAdRequest
            && content.mediaContentHeightRequired > request.adSize.height) {
            // For example, media with an aspect ratio of 1.0 needs 300, so a banner 250 high fails
            // here. The event listener is never attached to rejected content.
            request.onFailure(AdError(0, "An ad has been loaded that does not meet the requirements for display"))
            return
        }
        nativeAd.setNativeAdEventListener(content)
        // The reported price is taken from the request's floor value.
        content.setCostPerMille(request.floor)
        content.setRevenuePrecision(2)
        request.onSuccess(content)
    }

    override fun onAdFailedToLoad(error: AdRequestError) {
        request?.onFailure(YandexRequestUtils.toAdError(error))
        request = null
        nativeLoader?.setNativeAdLoadListener(null)
    }

    /** True while a load request is waiting for its result. */
    fun isLoading(): Boolean = request != null

}
