/*
 * Detects a single-task launcher activity starting while a screen ad is displayed. In that case it
 * schedules a delayed failure report for that ad. ScreenAd.pendingJob holds at most one scheduled
 * check, and each call replaces it.
 */
package com.velvovik.internal.content.screen

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.util.Log
import com.velvovik.internal.ActivityInfoProvider
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.AdError

internal object LauncherRestartMonitor {
    /**
     * Cancels the pending check and, when a launcher activity with
     * `Single Task` launch mode starts while a screen ad is active,
     * reports the impression as failed after 3 seconds.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun checkLauncherRestart(activity: Activity) {
        // The old job is cancelled first, so early returns below leave nothing pending and
        // repeated calls never stack jobs.
        ScreenAd.pendingJob?.cancelJob()
        ScreenAd.pendingJob = null

        val ad = ScreenAd.displayedAd ?: return
        if (!ServiceLocator.isUserAcceptedPolicy()) return

        val networkInfo = ad.request.mediationUnit
        // Units labelled "Core" are never checked.
        if (networkInfo?.unitLabel == "Core") return

        val intent = activity.intent ?: return
        val categories = intent.categories ?: return
        if (!categories.contains(Intent.CATEGORY_LAUNCHER)) return

        // getActivityInfo can throw NameNotFoundException, which reaches the caller.
        if (ActivityInfoProvider.getActivityInfo(activity, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
            return
        }

        ScreenAd.pendingJob = CASHandler.post(3000) {
            // The job acts only if, after 3000 ms, the same ad is still displayed and still holds
            // a currentAd.
            if (ad != ScreenAd.displayedAd) return@post
            ad.currentAd?.let {
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    ad.getLogTag() + ": " + "Launch single task " + activity::class.java.name
                )
                ad.onAdFailedToShow(
                    it,
                    AdError(
                        13,
                        "Restart launcher activity so impression failed"
                    )
                )
            }
        }
    }
}
