/*
 * Applies a loaded mediation ad to its ContentAdLoader as a Task and reports the load. The loader
 * is held weakly, so the task does nothing once the loader is collected. A new ad replaces the old
 * content and is queued to expire 10800000 ms (three hours) later. Backfill ads, marked by a
 * negative costPerMille, trigger a delayed reload, while other ads reset retryCount.
 */
package com.velvovik.internal.content

import android.util.Log
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.baseDelay
import com.velvovik.internal.services.ExpiringAd
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.internal.threads.Task
import com.velvovik.mediation.core.MediationAd
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference

internal class AdLoadedTask(
    val reference: WeakReference<ContentAdLoader>,
    val ad: MediationAd,
) : Task() {

    override fun run() {
        // Cleared before anything else, even when the loader has been collected.
        scheduled = null
        val loader = reference.get() ?: return

        loader.loading = false
        // If the same ad instance is delivered again, the content is kept and no second expiry
        // entry is added.
        if (loader.currentAd !== ad) {
            loader.clearContent(false)
            loader.currentAd = ad
            ServiceLocator.expirationTracker.expiring.addLast(ExpiringAd(ad, System.currentTimeMillis() + 10800000L))
        }

        if (ad.costPerMille < 0.0) {
            val settings = CAS.settings
            if (settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "${loader.logTag} > ${ad.sourceName}: Apply back fill ad")
            }
            // Retries stop once retryCount passes 50, so there are at most 51 reloads. The delay
            // grows linearly: a baseDelay of 10000 gives 1000, 2000, then 3000 ms.
            if (loader.autoLoadEnabled && loader.retryCount <= 50) {
                loader.retryCount++
                loader.scheduleLoad(settings.baseDelay() / 10 * loader.retryCount)
            }
        } else loader.retryCount = 0

        // Exceptions from reporting or from onAdLoaded are logged, not rethrown, so the task ends
        // normally.
        try {
            loader.reportLoadFinished(null)
            loader.onAdLoaded(ad)
        } catch (e: Throwable) {
            ErrorLogger.log(
                e, StringBuilder("\n"),
                StringBuilder().append(loader.logTag).append(": On Ad Loaded"),
                Log.ERROR, "CAS.AI"
            )
        }
    }
}
