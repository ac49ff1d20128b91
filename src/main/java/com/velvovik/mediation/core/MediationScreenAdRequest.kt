package com.velvovik.mediation.core

/**
 * Request of a full screen ad (interstitial, rewarded or app open).
 */
interface MediationScreenAdRequest : MediationAdUnitRequest {
    fun onSuccess(ad: MediationScreenAd)
}
