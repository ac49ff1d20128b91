package com.velvovik.internal.content

import com.cleversolutions.ads.AdError

/**
 * An ad error raised by a throwable inside the SDK or an adapter while loading, rendering or
 * showing an ad. Its code is 0; the failed unit gets the long error penalty.
 */
class AdRenderException(message: String, val cause: Throwable) : AdError(0, message) {

    override fun toString(): String {
        return super.toString() + ": " + cause
    }
}
