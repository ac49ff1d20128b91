/*
 * Counts the seconds a banner stays on screen and reloads it once its refresh interval is reached.
 * scheduleRefresh marks the job active and posts it with a 1000 ms delay. Each run adds one to
 * elapsedSeconds. When the interval is met and the renderer is not loading, run resets the count,
 * clears the active flag and calls loadAd. cancelJob clears the flag and removes pending callbacks
 * but keeps the count, so a later scheduleRefresh resumes from it.
 */
package com.velvovik.internal.content.banner

import android.os.Handler
import android.util.Log
import com.velvovik.internal.WeakHolder
import com.velvovik.sdk.base.CASHandler
import com.velvovik.sdk.base.CASJob
import com.cleversolutions.ads.android.CAS
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

internal class BannerRefreshJob(renderer: BannerRenderer) : CASJob {

    /**
     * The renderer is held weakly, so the job does not keep it alive. Once it is gone, run marks
     * the job inactive and does nothing more.
     */
    val rendererRef = WeakHolder(WeakReference(renderer))

    /**
     * Only scheduleRefresh sets this, through getAndSet, so a second call while the job is active
     * does not post it twice.
     */
    val active = AtomicBoolean(false)
    private var jobHandler: Handler? = null

    @Volatile
    var elapsedSeconds = 0

    override fun getJobHandler(): Handler? {
        return jobHandler
    }

    override fun setJobHandler(handler: Handler) {
        jobHandler = handler
    }

    override fun isJobActive(): Boolean {
        return active.get()
    }

    override fun cancelJob() {
        // getAndSet means only the first cancel after an activation logs and removes callbacks.
        // Further calls do nothing.
        if (active.getAndSet(false)) {
            val ad = rendererRef.reference?.get()
            if (ad != null && CAS.settings.debugMode)
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${ad.logTag}: Refresh ad paused after $elapsedSeconds sec"
                )
            jobHandler?.removeCallbacks(this)
            jobHandler = null
        }
    }

    override fun run() {
        val ad = rendererRef.reference?.get()
        if (ad == null) {
            active.set(false)
            return
        }
        elapsedSeconds++
        if (!ad.loading) {
            // A negative renderer interval defers to the global setting. For example, -1 with a
            // global value of 30 gives 30, while an interval of 0 never passes the check below.
            val interval = if (ad.refreshInterval < 0)
                CAS.settings.bannerRefreshInterval
            else ad.refreshInterval
            // Example: with an interval of 30, the 30th counted run sees elapsedSeconds equal to
            // 30, so it resets the count and reloads.
            if (interval >= 1 && interval <= elapsedSeconds) {
                elapsedSeconds = 0
                active.set(false)
                if (CAS.settings.debugMode)
                    Log.println(
                        Log.VERBOSE, "CAS.AI",
                        "${ad.logTag}: Refresh ad after $interval sec"
                    )
                ad.loadAd(ad.request.format)
            }
        }
    }

    fun scheduleRefresh(ad: BannerRenderer) {
        // Without a shown ad there is nothing to refresh, so no countdown starts.
        if (ad.currentAd == null) return
        val interval = if (ad.refreshInterval < 0)
            CAS.settings.bannerRefreshInterval
        else ad.refreshInterval
        // The job posts only when the interval is at least 1, the count has not passed the
        // interval and the job was not already active. For example, a count of 12 out of 30
        // resumes with 18 runs left.
        if (interval >= 1 && interval >= elapsedSeconds
            && !active.getAndSet(true)) {
            if (CAS.settings.debugMode)
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    "${ad.logTag}: Refresh ad resumed from $elapsedSeconds sec"
                )
            CASHandler.post(1000, this)
        }
    }
}
