package com.velvovik.sdk.base

import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.FirebaseAnalyticsHandler
import com.velvovik.internal.mediation.NetworkHelper

/**
 * Forwards SDK events to the app's analytics (Firebase Analytics by default, found by
 * reflection) while `CAS.settings.analyticsCollectionEnabled` is on.
 */
object CASAnalytics {

    /** Receives the events; the default one logs to Firebase Analytics. */
    interface Handler {
        fun log(eventName: String, content: Bundle)
    }

    /** Event name of the cross-promotion ads. */
    const val eventNameForCrossPromo = "cas_cross_promo"

    /** Where events go; null until the first event, then Firebase Analytics. */
    @Volatile
    private var handler: Handler? = null

    /**
     * Logs an event of an ad source; the event gets the source's network name under "network".
     */
    @JvmStatic
    fun logAdSource(sourceId: Int, eventName: String, params: Bundle) {
        if (!params.containsKey("network")) {
            params.putString("network", NetworkHelper.getNetworkSdkName(sourceId))
        }
        log(eventName, params)
    }

    /** Logs an event on the SDK's worker thread; nothing is sent while collection is off. */
    private fun log(eventName: String, content: Bundle) {
        if (!CAS.settings.analyticsCollectionEnabled) return
        CASHandler.post {
            val target = handler ?: FirebaseAnalyticsHandler().also { handler = it }
            try {
                target.log(eventName, content)
            } catch (e: ClassNotFoundException) {
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "CAS.AI", "Analytics service: Firebase Analytics not found")
                }
            } catch (t: Throwable) {
                Log.println(Log.WARN, "CAS.AI", "Analytics service: Log event $eventName failed: $t")
            }
        }
    }
}
