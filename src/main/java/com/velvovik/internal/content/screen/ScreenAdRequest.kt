/*
 * Carries one full-screen request that serves app-open, interstitial and rewarded formats alike,
 * and applyRequest adds nothing. On success, the loaded ad receives a MediationParameterMap built
 * from the request parameters, or null when there are none. onAdLoadSuccess then reports the ad.
 */
package com.velvovik.internal.content.screen

import com.velvovik.internal.content.AdRequestData
import com.velvovik.internal.content.MediationParameterMap
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationAppOpenAdRequest
import com.velvovik.mediation.core.MediationInterstitialAdRequest
import com.velvovik.mediation.core.MediationRewardedAdRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat

internal class ScreenAdRequest(format: AdFormat, casId: String) :
    AdRequestData(format, casId),
    MediationAppOpenAdRequest,
    MediationInterstitialAdRequest,
    MediationRewardedAdRequest {

    override fun applyRequest(parameters: MediationAdUnitRequest) {
    }

    override fun onSuccess(ad: MediationScreenAd) {
        ad.extras = parameters?.let { MediationParameterMap(it) }
        onAdLoadSuccess(this, ad)
    }
}
