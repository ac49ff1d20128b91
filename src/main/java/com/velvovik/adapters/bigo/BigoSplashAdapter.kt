/*
 * Loads Bigo splash ads for a unit. The slot, the app's logo and name, a bid when present and the
 * shared ext string go to a SplashAdLoader that reports back to this adapter. Loaded ads are
 * wrapped as BigoSplashAd and delivered through the screen-ad callback.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import sg.bigo.ads.api.SplashAd
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest

internal class BigoSplashAdapter(placementId: String) :
    BigoAdBase<BigoSplashAd, SplashAd>(placementId) {

    override fun wrapAd(ad: SplashAd): BigoSplashAd {
        return BigoSplashAd(ad, unitId)
    }

    override fun notifySuccess(request: MediationAdUnitRequest, ad: BigoSplashAd) {
        request.forScreenAd().onSuccess(ad)
    }

    override fun loadAd(request: MediationAdUnitRequest) {
        super.loadAd(request)

        // The app logo falls back to the app icon when the logo resource id is 0.
        val adRequest = SplashAdRequest.Builder()
            .withSlotId(unitId)
            .withAppLogo(request.contextService.context.applicationInfo.run { if (logo != 0) logo else icon })
            .withAppName(request.targeting.appName)

        request.bidResponse?.let {
            if (it.isNotEmpty()) adRequest.withBid(request.bidResponse)
        }

        SplashAdLoader.Builder()
            .withAdLoadListener(this)
            .withExt(getMediationExt(request))
            .build()
            .loadAd(adRequest.build())
    }
}
