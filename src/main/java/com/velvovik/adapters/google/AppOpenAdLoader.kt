/*
 * Loads one app open ad through the AdMob SDK and reports to the screen request saved by loadAdUI,
 * which therefore must run before either callback.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

class AppOpenAdLoader : AppOpenAd.AppOpenAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        AppOpenAd.load(
            request.contextService.context,
            request.unitId,
            request.buildAdRequest(request.format),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        val request = screenRequest
        if (request != null) {
            request.onFailure(error.toCASError())
        }
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        // With no stored request the ad is dropped; otherwise it is wrapped, priced from the
        // request floor and reported as success.
        val request = screenRequest ?: return
        val result = AppOpenData(ad, request.unitId)
        result.applyRequestInfo(request, ad.responseInfo)
        request.onSuccess(result)
    }
}
