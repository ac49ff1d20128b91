/*
 * Helpers shared by the Bigo adapters. One builds the ext JSON string passed to each Bigo loader,
 * and the other turns Bigo error codes into CAS AdError values.
 */
package com.velvovik.adapters.bigo

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import org.json.JSONStringer

/**
 * Module-wide cache of the generated ext JSON, built on the first call that has no mediation_ext
 * parameter and reused afterward.
 */
private var cachedMediationExt = ""

internal fun getMediationExt(request: MediationAdUnitRequest): String {
    val mediation = request.getParameter("mediation_ext")
    // A mediation_ext request parameter always wins and is never cached.
    if (mediation != null) return mediation.toString()
    if (cachedMediationExt.isEmpty()) {
        val stringer = JSONStringer()
        stringer.`object`().apply {
            key("mediationName").value("cas")
            key("mediationVersion").value(CAS.getSDKVersion())
            key("adapterVersion").value("0.4.0-beta8")
        }.endObject()
        cachedMediationExt = stringer.toString()
    }
    return cachedMediationExt
}

// Maps Bigo error codes to CAS errors
internal fun toCasError(error: sg.bigo.ads.api.AdError): AdError {
    // Listed codes map to fixed CAS errors. Any other code becomes AdError with code 0, keeping
    // the Bigo message.
    when (error.code) {
        1001,
        1002,
        1007,
        1013,
        1014,
        1015,
        1016,
        1019,
        1100
        -> return AdError(10, error.message)

        1004
        -> return AdError.NO_FILL

        1003,
        1011,
        1025
        -> return AdError.NO_CONNECTION

        2000
        -> return AdError.EXPIRED

        1017
        -> return AdError.REACHED_CAP

        else -> return AdError(0, error.message)
    }
}
