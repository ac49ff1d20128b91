/*
 * Holds shared helpers for the Chartboost adapters. They choose the Mediation descriptor passed to
 * each Chartboost ad and translate Chartboost cache and show errors into mediation AdError values.
 */
package com.velvovik.adapters.chartboost

import com.chartboost.sdk.Mediation
import com.chartboost.sdk.events.CacheError
import com.chartboost.sdk.events.ShowError
import com.velvovik.mediation.core.MediationAdRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS

private val defaultMediation = Mediation("CAS", CAS.getSDKVersion(), "0.4.0-beta8")

internal fun getMediation(request: MediationAdRequest): Mediation {
    // Uses the request's cas_mediation_obj parameter when it holds a Mediation; otherwise it uses
    // the default built once at load.
    return request.getParameter("cas_mediation_obj") as? Mediation ?: defaultMediation
}

internal fun CacheError.toAdError(): AdError {
    return when (code) {
        CacheError.Code.INTERNET_UNAVAILABLE,
        CacheError.Code.NETWORK_FAILURE,
        -> AdError.NO_CONNECTION
        CacheError.Code.NO_AD_FOUND -> AdError.NO_FILL
        CacheError.Code.BANNER_DISABLED -> AdError(10, "Disabled format")
        CacheError.Code.SESSION_NOT_STARTED -> AdError.NOT_INITIALIZED
        // An internal error keeps its exception message under code 0; without a message it becomes
        // code 2 with a country message.
        CacheError.Code.INTERNAL -> exception?.message?.let {
            AdError(0, it)
        } ?: AdError(2, "Current country not supported")
        else -> AdError(0, "${code.name} $exception")
    }
}

internal fun ShowError.toAdError(): AdError {
    return when (code) {
        ShowError.Code.INTERNET_UNAVAILABLE -> AdError.NO_CONNECTION
        ShowError.Code.SESSION_NOT_STARTED -> AdError.NOT_INITIALIZED
        ShowError.Code.NO_CACHED_AD -> AdError.NOT_READY
        ShowError.Code.AD_ALREADY_VISIBLE -> AdError(12)
        else -> AdError(0, "${code.name} $exception")
    }
}
