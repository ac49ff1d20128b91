/*
 * Loads interstitials and keeps a minimum gap after each dismissal by making the next load wait
 * longer.
 */
package com.velvovik.internal.content.screen

import android.content.Context
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.AdFormat
import com.cleversolutions.ads.android.CAS

internal class InterstitialContentLoader(context: Context?, casId: String) : ScreenAd(
    context, casId, AdFormat.INTERSTITIAL
) {

    /**
     * A negative value falls back to CAS.settings.interstitialInterval, and 0 turns off the gap.
     */
    var customInterval = -1

    override fun dismissAd() {
        // The timestamp is stored before super.dismissAd so that the gap is counted from this
        // dismissal.
        intervalStartTime.set(System.currentTimeMillis())
        super.dismissAd()
    }

    override fun getLoadDelay(): Int {
        val baseDelay = ServiceLocator.getBaseLoadDelay()
        val waitInterval = customInterval.takeIf { it >= 0 }
                ?: CAS.settings.interstitialInterval

        if (waitInterval > 0) {
            // Example: a 30-second interval and a dismissal 10 s ago give diff = 20000, and the
            // larger of that and baseDelay is returned.
            val diff = intervalStartTime.get() + waitInterval * 1000L - System.currentTimeMillis()
            if (diff > 0) return maxOf(baseDelay, diff.toInt())
        }
        return baseDelay
    }
}
