package com.cleversolutions.ads

/**
 * An [AdCallback] that also hears of the revenue of each impression.
 */
interface AdPaidCallback : AdCallback {
    fun onAdRevenuePaid(ad: AdStatusHandler)
}
