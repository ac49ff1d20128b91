package com.cleversolutions.ads

/**
 * Load results of the manager's interstitial and rewarded ads, added to
 * [MediationManager.getOnAdLoadEvent].
 */
interface AdLoadCallback {
    fun onAdLoaded(type: AdType)

    fun onAdFailedToLoad(type: AdType, error: String?)
}
