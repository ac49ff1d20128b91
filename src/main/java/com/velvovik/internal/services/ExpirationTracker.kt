package com.velvovik.internal.services

import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.mediation.core.MediationAd
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Loaded ads waiting to be shown, each with its expiry time (loaders add them to [expiring]). A
 * shown ad leaves the list; an ad past its time gets its expires callback, so its loader drops it
 * and loads a new one.
 */
class ExpirationTracker {

    val expiring = ConcurrentLinkedDeque<ExpiringAd>()

    /** Called after the impression of [ad]: it is no longer waiting, then stale entries are checked. */
    fun track(ad: MediationAd) {
        expiring.removeAll { it.ad === ad }
        checkExpired()
    }

    /** Fires the expires callback of every ad past its time and removes those entries. */
    fun checkExpired() {
        val now = System.currentTimeMillis()
        val iterator = expiring.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.expiresAt > now) continue
            iterator.remove()
            val ad = item.ad
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Service: Ad of ${ad.sourceName} expired after waiting to be shown")
            }
            try {
                ad.expiresCallback?.onAdExpired(ad)
            } catch (t: Throwable) {
                ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("Service: Ad expired"), Log.ERROR, "CAS.AI")
            }
        }
    }
}
