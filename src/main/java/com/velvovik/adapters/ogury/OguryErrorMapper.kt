/*
 * Converts an Ogury error code into a mediation AdError, and several codes share one result: 2002
 * and 3002 both become NO_CONNECTION, while any unlisted code becomes AdError(0) carrying Ogury's
 * message.
 */
package com.velvovik.adapters.ogury

import com.cleversolutions.ads.AdError
import com.ogury.core.OguryError

// Maps Ogury error codes to mediation AdError codes.
internal fun OguryError.toAdError(): AdError {
    return when (code) {
        1000,
        2100 -> AdError(10, message)
        2201 -> AdError.NO_FILL
        2000,
        2001,
        3000 -> AdError(7, message)
        2002,
        3002 -> AdError.NO_CONNECTION
        3200 -> AdError.EXPIRED
        3201 -> AdError.NOT_READY
        // These two results are built without Ogury's message.
        3202 -> AdError(13)
        3203 -> AdError(12)
        else -> AdError(0, message)
    }
}
