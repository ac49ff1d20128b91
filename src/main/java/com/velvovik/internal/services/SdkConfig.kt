package com.velvovik.internal.services

import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.TenjinAnalytics

/**
 * SDK flags and revenue settings from the server configuration
 * (MainAdAdapter.applyRemoteConfig), and the Tenjin link.
 *
 * [flags] bits: 2 forward ad impressions to Tenjin, 4 alone means "not set by the server yet",
 * 8 test mode, 0x200 report revenue after the commission ([revenueMultiplier]).
 */
internal class SdkConfig {

    @Volatile
    var flags = 4

    /** Share of the revenue left after the commission, 1 = no commission. */
    @Volatile
    var revenueMultiplier = 1f

    /** Present when the Tenjin SDK is in the app. */
    @Volatile
    var analytics: TenjinAnalytics? = createTenjin()

    /** Whether ad impressions go to Tenjin: the SDK is present and the server gave a key or bit 2. */
    val isTenjinEnabled: Boolean
        get() {
            val tenjin = analytics ?: return false
            return tenjin.apiKey != null || (flags != 4 && (flags and 2) == 2)
        }

    /** Applies the values just set: drops a stale Tenjin instance when its key changed. */
    fun refresh() {
        val tenjin = analytics ?: createTenjin()?.also { analytics = it }
        if (tenjin != null && tenjin.sdkInstance != null && tenjin.apiKey != null && lastKey != tenjin.apiKey) {
            // Linked to another key before: the next impression links again with the new one.
            tenjin.sdkInstance = null
            tenjin.impressionMethod = null
        }
        lastKey = tenjin?.apiKey
        if (CAS.settings.debugMode) {
            Log.println(
                Log.DEBUG, "CAS.AI",
                "Analytics service: flags $flags, revenue multiplier $revenueMultiplier, Tenjin " +
                        if (isTenjinEnabled) "enabled" else "disabled"
            )
        }
    }

    @Volatile
    private var lastKey: String? = null

    private fun createTenjin(): TenjinAnalytics? {
        return try {
            Class.forName("com.tenjin.android.TenjinSDK")
            TenjinAnalytics()
        } catch (t: Throwable) {
            null
        }
    }
}
