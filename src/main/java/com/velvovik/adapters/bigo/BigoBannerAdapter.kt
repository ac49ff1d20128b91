/*
 * Loads Bigo banner ads for a mediation unit. loadAd builds a request for the unit's slot and
 * sends it through a BannerAdLoader that reports back to this adapter. The wrapAd and
 * notifySuccess overrides wrap a loaded BannerAd and pass it to the request's banner callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationBannerAdRequest
import sg.bigo.ads.api.AdSize
import sg.bigo.ads.api.BannerAd
import sg.bigo.ads.api.BannerAdLoader
import sg.bigo.ads.api.BannerAdRequest

internal class BigoBannerAdapter(placementId: String) :
    BigoAdBase<BigoBannerAd, BannerAd>(placementId) {

    override fun wrapAd(ad: BannerAd): BigoBannerAd {
        return BigoBannerAd(ad, unitId)
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: BigoBannerAd) {
        request.forBannerAd().onSuccess(ad)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        // Only a banner request whose adSizeId is 2 asks for MEDIUM_RECTANGLE. Any other request,
        // including a non-banner one, asks for BANNER.
        val adRequest = BannerAdRequest.Builder()
            .withSlotId(unitId)
            .withAdSizes(
                if (
                    request is MediationBannerAdRequest &&
                    request.adSizeId == 2
                ) AdSize.MEDIUM_RECTANGLE
                else AdSize.BANNER
            )

        // A null or empty bid response leaves the request without a bid.
        request.bidResponse?.let {
            if (it.isNotEmpty()) adRequest.withBid(request.bidResponse)
        }

        BannerAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getMediationExt(request))
            .build()
            .loadAd(adRequest.build())
    }
}
