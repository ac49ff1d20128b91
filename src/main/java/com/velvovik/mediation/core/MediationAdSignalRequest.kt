package com.velvovik.mediation.core

import com.velvovik.sdk.AdFormat

/**
 * A request to collect the bidding signals (bidder token) of a network.
 */
interface MediationAdSignalRequest : MediationAdRequest {

    val format: AdFormat

    fun onSuccess(signals: String)
}
