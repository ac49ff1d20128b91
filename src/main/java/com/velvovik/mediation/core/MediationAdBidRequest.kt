package com.velvovik.mediation.core

/**
 * A request that expects a bid instead of a loaded ad.
 */
interface MediationAdBidRequest : MediationAdUnitRequest {
    fun onSuccess(bid: MediationAdBid)
}
