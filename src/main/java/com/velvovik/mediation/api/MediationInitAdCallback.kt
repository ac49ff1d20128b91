package com.velvovik.mediation.api

import com.cleversolutions.ads.AdError

/**
 * Receives the result of a network initialization.
 */
interface MediationInitAdCallback {

    fun onInitAdSuccess()

    fun onInitAdFailure(error: AdError)
}
