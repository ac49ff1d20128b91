/*
 * Loads Bigo rewarded video ads for a unit. loadAd sends a RewardVideoAdRequest for the slot, with
 * a bid when one is present and the shared ext string, through a loader that reports back to this
 * adapter. The loaded ad is wrapped as BigoRewardedAd and delivered through the screen-ad
 * callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.RewardVideoAd
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest

internal class BigoRewardedAdapter(placementId: String) :
    BigoAdBase<BigoRewardedAd, RewardVideoAd>(placementId) {

    override fun wrapAd(ad: RewardVideoAd): BigoRewardedAd {
        return BigoRewardedAd(ad, unitId)
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: BigoRewardedAd) {
        request.forScreenAd().onSuccess(ad)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        val adRequest = RewardVideoAdRequest.Builder()
            .withSlotId(unitId)

        request.bidResponse?.let {
            if (it.isNotEmpty()) adRequest.withBid(request.bidResponse)
        }

        RewardVideoAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getMediationExt(request))
            .build()
            .loadAd(adRequest.build())
    }

}
