/*
 * Loads Bigo interstitial ads. loadAd sends an InterstitialAdRequest for the unit's slot through
 * an InterstitialAdLoader that reports back to this adapter. The wrapAd and notifySuccess
 * overrides wrap the loaded ad and pass it to the request's screen-ad callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.InterstitialAd
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest

internal class BigoInterstitialAdapter(placementId: String) :
    BigoAdBase<BigoInterstitialAd, InterstitialAd>(placementId) {

    override fun wrapAd(ad: InterstitialAd): BigoInterstitialAd? {
        return BigoInterstitialAd(ad, unitId)
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: BigoInterstitialAd) {
        request.forScreenAd().onSuccess(ad)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val adRequest = InterstitialAdRequest.Builder()
            .withSlotId(unitId)

        // The bid is attached only when the response is non-null and non-empty.
        request.bidResponse?.let {
            if (it.isNotEmpty()) adRequest.withBid(request.bidResponse)
        }

        InterstitialAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getMediationExt(request))
            .build()
            .loadAd(adRequest.build())
    }
}
