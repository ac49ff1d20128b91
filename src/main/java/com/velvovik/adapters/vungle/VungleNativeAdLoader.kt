/*
 * The loader keeps its request only from loadAd until the first load callback. It then clears the
 * request, so any later load callback is ignored. On success the NativeAd's listener moves to
 * VungleNativeAdContent, and the loader's own event callbacks stay empty.
 */
package com.velvovik.adapters.vungle

import com.velvovik.mediation.core.MediationAdLoaderWork
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationNativeAdRequest
import com.vungle.ads.BaseAd
import com.vungle.ads.BaseAdListener
import com.vungle.ads.NativeAd
import com.vungle.ads.VungleError

/**
 * Loads a native ad of the request's placement. Once loaded, the ad is wrapped in
 * VungleNativeAdContent, which then hears its impressions and clicks.
 */
internal class VungleNativeAdLoader : MediationAdLoaderWork, BaseAdListener {
    private var request: MediationNativeAdRequest? = null

    override fun loadAd(request: MediationAdUnitRequest) {
        // The request is stored so that the asynchronous load callbacks can answer it.
        this.request = request.forNativeAd()
        NativeAd(request.contextService.context, request.unitId).apply {
            setAdListener(this@VungleNativeAdLoader)
            load(request.bidResponse)
        }
    }

    override fun onAdLoaded(baseAd: BaseAd) {
        // Reading and then clearing the request means a repeated onAdLoaded returns early instead
        // of reporting success twice.
        val request = request ?: return
        this.request = null
        // The cast holds because this listener is set only on the NativeAd built in loadAd.
        val ad = baseAd as NativeAd
        val content = VungleNativeAdContent(ad, request.unitId)
        content.creativeId = ad.creativeId
        // The listener swap comes before onSuccess, so impressions and clicks from then on reach
        // the content.
        ad.setAdListener(content)
        request.onSuccess(content)
    }

    override fun onAdFailedToLoad(baseAd: BaseAd, adError: VungleError) {
        // A failure after a success finds no request and does nothing. Clearing it afterwards has
        // the same effect for later callbacks.
        request?.onFailure(adError.toAdError())
        request = null
    }

    /** Events after the load reach the content, not the loader. */
    override fun onAdStart(baseAd: BaseAd) {
    }

    override fun onAdImpression(baseAd: BaseAd) {
    }

    override fun onAdClicked(baseAd: BaseAd) {
    }

    override fun onAdLeftApplication(baseAd: BaseAd) {
    }

    override fun onAdEnd(baseAd: BaseAd) {
    }

    override fun onAdFailedToPlay(baseAd: BaseAd, adError: VungleError) {
    }
}
