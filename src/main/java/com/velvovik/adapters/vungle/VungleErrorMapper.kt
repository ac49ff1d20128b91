/*
 * Translates a Vungle error into the mediation AdError by its numeric code: grouped codes share
 * one result, and any unlisted code becomes code 0 carrying the Vungle message.
 */
package com.velvovik.adapters.vungle

import com.cleversolutions.ads.AdError
import com.vungle.ads.VungleError

internal fun VungleError.toAdError(): AdError {
    return when (code) {
        2, 201, 207, 222, 500, 10003, 10013, 10019, 10028, 10034, 10035
        -> AdError(10, errorMessage)
        6 -> AdError.NOT_INITIALIZED
        304, 307 -> AdError.EXPIRED
        10001 -> AdError.NO_FILL
        10011, 10020, 10024, 10033, 10038 ->
            AdError(9, errorMessage)
        10015 -> AdError(12)
        else -> AdError(0, errorMessage)
    }
}
