/*
 * Holds the application, a base context and the current Activity, the last only weakly. After
 * register, its lifecycle callbacks count started activities to move the session between
 * foreground and background. They also mark a return from the background: the first start after
 * all activities stopped sets a pending flag, which the next resume consumes to offer a
 * return-to-app ad. getContextOrNull prefers a live Activity, then the application, then the base
 * context.
 */
package com.velvovik.internal.services

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.content.screen.LauncherRestartMonitor
import com.velvovik.mediation.ContextService
import java.lang.ref.WeakReference

/**
 * The SDK's [ContextService]: the application and the current Activity, held weakly. Once
 * registered (ServiceLocator.attachContext) it follows the app's activities through
 * ActivityLifecycleCallbacks: the resumed Activity becomes the current one, the session is active
 * while an Activity is started, and a return from the background may show a return-to-app ad.
 */
internal class ContextServiceImpl(
    private val app: Application?,
    private val baseContext: Context?,
    activity: Activity?
) : ContextService, Application.ActivityLifecycleCallbacks {

    /**
     * Volatile, so other threads reading getActivityOrNull see the latest Activity that the
     * callbacks set.
     */
    @Volatile
    private var activityRef: WeakReference<Activity>? = activity?.let { WeakReference(it) }

    private var registered = false
    /**
     * Activities started and not yet stopped; zero means the app is in the background.
     */
    private var startedCount = 0
    /**
     * wasInBackground is set when the count falls to zero. returnPending is set by the next first
     * start, and the following resume consumes it.
     */
    private var wasInBackground = false
    private var returnPending = false

    override fun getApplication(): Application {
        return app ?: throw IllegalStateException("Application not found: the SDK has not been initialized")
    }

    fun getApplicationOrNull(): Application? = app

    override fun getContext(): Context {
        return getContextOrNull()
            ?: throw IllegalStateException("Context not found: the SDK has not been initialized")
    }

    override fun getContextOrNull(): Context? {
        return getActivityOrNull() ?: app ?: baseContext
    }

    override fun getActivity(): Activity {
        return getActivityOrNull() ?: throw ActivityNotFoundException("No resumed Activity")
    }

    override fun getActivityOrNull(): Activity? {
        val activity = activityRef?.get() ?: return null
        // A finishing or destroyed Activity counts as none, even while its reference is still
        // alive.
        return if (activity.isFinishing || activity.isDestroyed) null else activity
    }

    fun setActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    /** Starts following the app's activities; only once per instance. */
    fun register() {
        // Without an Application no callbacks are registered, so nothing is tracked.
        val application = app ?: return
        // The check and the set happen under one lock, so concurrent calls register the callbacks
        // only once.
        synchronized(this) {
            if (registered) return
            registered = true
        }
        // Built from an Activity: the app is in the foreground. The Activity's own start may
        // already have passed, so a stop with nothing counted also means background.
        if (activityRef?.get() != null) ServiceLocator.session.onForeground()
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // This only fills an empty reference; a newly created Activity becomes current once it
        // resumes.
        if (activityRef?.get() == null) activityRef = WeakReference(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        // For example, A starts (1), B starts (2), then A stops (1): the app stays in the
        // foreground.
        startedCount++
        if (startedCount == 1) {
            ServiceLocator.session.onForeground()
            // The very first start is not a return, because wasInBackground begins false.
            if (wasInBackground) {
                wasInBackground = false
                returnPending = true
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        activityRef = WeakReference(activity)
        // Each step is caught separately, so one failure neither skips the others nor the return
        // ad.
        try {
            ServiceLocator.consentFlowManager.platform?.onActivityResumed(activity)
        } catch (t: Throwable) {
            logError(t, "Consent Flow on Activity resumed")
        }
        try {
            LauncherRestartMonitor.checkLauncherRestart(activity)
        } catch (t: Throwable) {
            logError(t, "Check launcher restart")
        }
        // Expired waiting ads are dropped before any return ad is chosen.
        ServiceLocator.expirationTracker.checkExpired()
        if (returnPending) {
            returnPending = false
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "CAS.AI", "Return to app Ad: ${activity.javaClass.simpleName} returned from background")
            }
            ServiceLocator.autoShow.onAppReturned(activity)
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard keeps the count at zero when an Activity started before register stops.
        if (startedCount > 0) startedCount--
        if (startedCount == 0) {
            wasInBackground = true
            // A return that was started but never resumed is dropped.
            returnPending = false
            ServiceLocator.session.onBackground()
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        // The reference is cleared only when the destroyed Activity is the current one.
        if (activityRef?.get() === activity) activityRef = null
    }

    private fun logError(t: Throwable, message: String) {
        ErrorLogger.log(t, StringBuilder("\n"), StringBuilder("Service: ").append(message), Log.ERROR, "CAS.AI")
    }
}
