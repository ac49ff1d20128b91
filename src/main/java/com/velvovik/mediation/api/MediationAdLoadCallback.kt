package com.velvovik.mediation.api

import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError

/**
 * Receives the result of one ad request.
 */
interface MediationAdLoadCallback {

    /**
     * The adapter accepted the request; [loader] is the object it returned, or null when it
     * returned none.
     */
    fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?)

    fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError)

    fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd)
}
