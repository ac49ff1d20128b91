package com.velvovik.mediation.core

/**
 * The initialization request handed to [MediationAdapterBase.initAds]. The adapter answers
 * once with [onSuccess] or [onFailure].
 */
interface MediationInitAdRequest : MediationAdRequest {

    /** The mediation units of the network in the remote configuration. */
    val configurations: Iterable<MediationParameters>

    /** The network application id, or empty. */
    fun getAppID(): String

    fun onSuccess()
}
