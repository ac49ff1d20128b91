/*
 * Helpers used by the adapter classes. applyWatermark passes an optional "google_watermark"
 * request parameter to an SDK handler as JSON extra info. toAdError turns SDK error messages into
 * AdError values. Exact message matches are checked first, then substring checks, and any other
 * message falls back to AdError(0, message).
 */
package com.velvovik.adapters.mintegral

import android.util.Log

import com.velvovik.mediation.core.MediationAdUnitRequest
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.BaseExtraInterfaceForHandler

import org.json.JSONException
import org.json.JSONObject

internal fun MediationAdUnitRequest.applyWatermark(handler: BaseExtraInterfaceForHandler) {
    try {
        // When the parameter is absent, the handler gets no extra info.
        val watermark = getParameter("google_watermark")
        if (watermark != null) {
            handler.setExtraInfo(JSONObject().put("watermark", watermark.toString()))
        }
    } catch (e: JSONException) {
        // A JSON failure is logged only in debug mode, and loading continues without the
        // watermark.
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "CAS.AI", "$logTag: Failed to apply watermark")
        }
    }
}

/**
 * Both toAdError functions would compile to the same static JVM signature in this file class, so
 * the extension gets a separate JVM name.
 */
@JvmName("messageToAdError")
internal fun String?.toAdError(): AdError = toAdError(this)

internal fun toAdError(message: String?): AdError {
    // A missing message is treated as no fill.
    if (message == null) return AdError.NO_FILL
    return when (message) {
        "EXCEPTION_UNIT_NOT_FOUND" -> AdError(10, "Can not find the unitID in dashboard")
        "EXCEPTION_UNIT_BIDDING_TYPE_ERROR" -> AdError(
            10,
            "Bidding type is error，recreate a new unitID for bid"
        )
        "EXCEPTION_FILTER_BY_PLACEMENTID_INCONSISTENT" -> AdError(
            10,
            "PlacementId is incorrect"
        )
        "EXCEPTION_IV_RECALLNET_INVALIDATE" -> AdError.NOT_INITIALIZED
        "EXCEPTION_APP_NOT_FOUND" -> AdError(10, "Can not find the appId")
        "EXCEPTION_RETURN_EMPTY" -> AdError.NO_FILL
        "EXCEPTION_UNIT_ADTYPE_ERROR" -> AdError(10, "The adtype of the unitID is wrong")
        "EXCEPTION_SIGN_ERROR" -> AdError(10, "AppID and appKey do not match correctly")
        "EXCEPTION_UNIT_NOT_FOUND_IN_APP" -> AdError(
            10,
            "Can not find the unitID of the appID"
        )
        "init error" -> AdError.NOT_INITIALIZED
        "has no bid" -> AdError.NO_FILL
        else -> when {
            // These are substring tests, so a longer message such as "load no ad: timeout" still
            // maps to NO_FILL.
            message.contains("no ads available can show") -> AdError.NO_FILL
            message.contains("no ads available") -> AdError.NO_FILL
            message.contains("no server ads available") -> AdError.NO_FILL
            message.contains("no ads source") -> AdError.NO_FILL
            message.contains("load no ad") -> AdError.NO_FILL
            // Matches any message containing this text, for example one with extra details after
            // it.
            message.contains("Network error,I/O exception") -> AdError.NO_CONNECTION
            // This check needs the whole message to match, ignoring case. "Network Exception" maps
            // here, but "network exception occurred" falls through to the generic error.
            message.equals("network exception", ignoreCase = true) -> AdError.NO_CONNECTION
            else -> AdError(0, message)
        }
    }
}
