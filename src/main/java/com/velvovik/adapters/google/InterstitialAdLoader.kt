/*
 * Loads one interstitial through the AdMob SDK; loadAdUI stores the screen request both callbacks
 * read, so a result arriving without it is ignored.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

class InterstitialAdLoader : InterstitialAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        InterstitialAd.load(
            request.contextService.context,
            request.unitId,
            request.buildAdRequest(request.format),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // The stored request is kept after a failure; only the next loadAdUI replaces it.
        val request = screenRequest
        if (request != null) {
            request.onFailure(error.toCASError())
        }
    }

    override fun onAdLoaded(ad: InterstitialAd) {
        // The ad is wrapped with the unit id and priced from the request floor and response info
        // before success is reported.
        val request = screenRequest ?: return
        val result = InterstitialData(ad, request.unitId)
        result.applyRequestInfo(request, ad.responseInfo)
        request.onSuccess(result)
    }
}
