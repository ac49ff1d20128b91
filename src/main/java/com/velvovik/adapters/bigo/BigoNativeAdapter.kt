/*
 * Loads Bigo native ads through the shared Bigo base. loadAd builds a native request for this
 * unit, attaching the mediation bid response when one is present, and makes the base class the
 * load listener. The base class later wraps each loaded ad here and reports it through the native
 * success callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.sdk.AdFormat
import sg.bigo.ads.api.NativeAd
import sg.bigo.ads.api.NativeAdLoader
import sg.bigo.ads.api.NativeAdRequest

internal class BigoNativeAdapter(placementId: String) :
    BigoAdBase<BigoNativeAdContent, NativeAd>(placementId) {

    fun wrapNativeAd(ad: NativeAd): BigoNativeAdContent {
        val wrapper = BigoNativeAdContent(ad, unitId)
        // The wrapper is registered as the listener for the ad's interaction events.
        ad.setAdInteractionListener(wrapper)
        return wrapper
    }

    override fun wrapAd(ad: NativeAd) = wrapNativeAd(ad)

    fun notifyNativeReady(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        request.forNativeAd().onSuccess(ad)
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: BigoNativeAdContent) {
        notifyNativeReady(request, ad)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)
        // Set after super.loadAd, which copies the request's format, so the native format
        // overrides it.
        adFormat = AdFormat.NATIVE
        val builder = NativeAdRequest.Builder().withSlotId(unitId)
        val bid = request.bidResponse
        if (!bid.isNullOrEmpty()) {
            builder.withBid(request.bidResponse)
        }

        NativeAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getMediationExt(request))
            .build()
            .loadAd(builder.build())
    }

}
