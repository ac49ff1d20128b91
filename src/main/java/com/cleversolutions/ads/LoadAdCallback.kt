package com.cleversolutions.ads

/**
 * One load result of a single ad object, such as an app open ad.
 */
interface LoadAdCallback {
    fun onAdLoaded()

    fun onAdFailedToLoad(error: AdError)
}
