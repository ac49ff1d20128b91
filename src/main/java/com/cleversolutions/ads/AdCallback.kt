package com.cleversolutions.ads

/**
 * Events of a full screen ad shown through [MediationManager]. Every method has an empty default,
 * so only the needed ones are overridden.
 */
interface AdCallback {
    fun onShown(ad: AdStatusHandler) {}

    fun onShowFailed(message: String?) {}

    fun onClicked() {}

    /** The user earned the reward of a rewarded ad. */
    fun onComplete() {}

    fun onClosed() {}
}
