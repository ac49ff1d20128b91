/*
 * Loads one rewarded ad through the AdMob SDK and reports to the screen request saved by loadAdUI;
 * callbacks arriving without that request are ignored.
 */
package com.velvovik.adapters.google

import com.velvovik.mediation.core.MediationAdLoaderUI
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedAdLoader : RewardedAdLoadCallback(), MediationAdLoaderUI {

    private var screenRequest: MediationScreenAdRequest? = null

    override fun loadAdUI(request: MediationAdUnitRequest) {
        screenRequest = request.forScreenAd()
        RewardedAd.load(
            request.contextService.context,
            request.unitId,
            request.buildAdRequest(request.format),
            this
        )
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        // Failures are mapped to CAS errors, and the stored request stays in place.
        val request = screenRequest
        if (request != null) {
            request.onFailure(error.toCASError())
        }
    }

    override fun onAdLoaded(ad: RewardedAd) {
        // The ad is wrapped with the unit id and priced from the request floor and response id
        // before success is reported.
        val request = screenRequest ?: return
        val result = RewardedData(ad, request.unitId)
        result.applyRequestInfo(request, ad.responseInfo)
        request.onSuccess(result)
    }
}
