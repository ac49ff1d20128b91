package com.velvovik.internal.services

import android.app.Activity
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.screen.ScreenAd
import java.lang.ref.WeakReference

/**
 * Return-to-app ads: the screen ads that enabled auto show (ScreenAd.setAutoShow) wait in
 * [renderers]; when the user brings the app back from the background, the first of them with a
 * loaded ad is shown.
 */
internal class AppReturnAds {

    /** Guards [renderers]. */
    val lock = Any()
    val renderers = ArrayDeque<WeakReference<ScreenAd>>()

    /** Set by skipNextAppReturnAds: the next return shows nothing and clears the flag. */
    @Volatile
    var skipNext = false

    /** No return ad before this time (ms); a dismissed fullscreen ad sets it 10 s ahead. */
    @Volatile
    var wakeUpTime = 0L

    /** Called on the main thread when an Activity resumes after the app was in the background. */
    fun onAppReturned(activity: Activity) {
        val hasRenderer = synchronized(lock) {
            renderers.any { it.get() != null }
        }
        if (!hasRenderer) return
        if (skipNext) {
            skipNext = false
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Return to app Ad: Skipped once")
            }
            return
        }
        if (System.currentTimeMillis() < wakeUpTime || ScreenAd.displayedAd != null) return
        val ready = synchronized(lock) {
            renderers.firstNotNullOfOrNull { ref -> ref.get()?.takeIf { it.currentAd != null } }
        }
        if (ready == null) {
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Return to app Ad: No loaded ad to show")
            }
            return
        }
        try {
            // The ad shown by itself reports to the app-return callback (enableAppReturnAds).
            ready.callback = ready.secondaryCallback
            ready.show(activity)
        } catch (t: Throwable) {
            ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("Return to app Ad: Show"), Log.ERROR, "CAS.AI")
        }
    }
}
