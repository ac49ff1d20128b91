package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError

/**
 * Receives the bidding signals (bidder token) collected by an adapter.
 */
interface MediationAdSignalCallback {

    fun onSignalAdSuccess(signalData: String)

    fun onSignalAdFailure(error: AdError)
}
