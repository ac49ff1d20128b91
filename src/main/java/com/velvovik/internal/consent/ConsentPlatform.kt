/*
 * Base for the consent dialog platforms. The manager fills in the public fields and posts the
 * instance as a Runnable; run() calls load() first and show() once loaded is true. Each entry
 * point checks that the manager still holds this instance, so a replaced or dismissed platform
 * stops acting. finish() chooses between retrying, waiting for another Activity and ending the
 * flow through scheduleDismiss. fallbackToSimple swaps in a SimpleGdprPlatform with the same
 * settings.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.util.Log
import com.velvovik.internal.content.screen.ScreenAd
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS

internal abstract class ConsentPlatform() : Runnable {

    @JvmField var automatic: Boolean = false
    @JvmField var geography: Int = 1
    @JvmField var privacyPolicyUrl: String? = null
    @JvmField var reopenOnResume: Boolean = true
    @JvmField var uiContext: Activity? = null
    @JvmField var dismissListener: ConsentFlow.OnDismissListener? = null
    @JvmField var forceTesting = false

    /**
     * Remaining no-internet retries, consumed by finish(11).
     */
    @JvmField var retryCount = 0

    /**
     * Set by subclasses once loading completes, so that run() then shows instead of loading again.
     */
    @JvmField var loaded = false

    override fun run() {
        if (ServiceLocator.consentFlowManager.platform != this) {
            return
        }
        if (loaded) {
            show()
        } else {
            load()
        }
    }

    /**
     * A failing simple platform ends the flow with status 10. Any other platform sets consentMode
     * to 1, so later showFlow calls skip UMP, and copies its settings to a new SimpleGdprPlatform
     * that becomes current before run() is called. loaded is not copied, so the new platform
     * starts with load().
     */
    fun fallbackToSimple() {
        val manager = ServiceLocator.consentFlowManager
        if (manager.platform == this) {
            if (this is SimpleGdprPlatform) {
                manager.scheduleDismiss(10, dismissListener)
            } else {
                manager.consentMode = 1
                if (CAS.settings.debugMode) {
                    Log.println(Log.DEBUG, "ADS.SDK", "Consent Flow: Create Simple GDPR platform")
                }
                val platform = SimpleGdprPlatform().apply {
                    dismissListener = this@ConsentPlatform.dismissListener
                    uiContext = this@ConsentPlatform.uiContext
                    privacyPolicyUrl = this@ConsentPlatform.privacyPolicyUrl
                    reopenOnResume = this@ConsentPlatform.reopenOnResume
                    automatic = this@ConsentPlatform.automatic
                    forceTesting = this@ConsentPlatform.forceTesting
                    geography = this@ConsentPlatform.geography
                    retryCount = this@ConsentPlatform.retryCount
                }
                manager.platform = platform
                platform.run()
            }
        }
    }

    abstract fun load()
    abstract fun show()

    /**
     * Reopens only for an Activity other than the stored one.
     */
    fun onActivityResumed(activity: Activity) {
        if (reopenOnResume && activity != uiContext) {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG,
                    "ADS.SDK",
                    ServiceLocator.consentFlowManager.logTag + ": Open new dialog on Activity resumed"
                )
            }
            uiContext = activity
            run()
        }
    }

    /**
     * Uses uiContext, or else the context service's current Activity. A missing, windowless or
     * destroyed Activity, or a visible fullscreen ad, calls finish(12) and returns null.
     */
    fun resolveActivity(): Activity? {
        val activity = uiContext
            ?: ServiceLocator.contextService.getActivityOrNull()
        if (activity == null) {
            Log.println(Log.ERROR, "ADS.SDK", "Consent Flow: Activity is null")
            finish(12)
            return null
        }
        if (activity.window == null) {
            Log.println(
                Log.ERROR,
                "ADS.SDK",
                "Consent Flow: Activity with null windows is passed in."
            )
            finish(12)
            return null
        }
        if (activity.isDestroyed) {
            Log.println(Log.ERROR, "ADS.SDK", "Consent Flow: Activity is destroyed")
            finish(12)
            return null
        }
        if (ScreenAd.displayedAd != null) {
            Log.println(Log.WARN, "ADS.SDK", "Consent Flow: Fullscreen Ad is visible")
            finish(12)
            return null
        }
        // Saved so that later retries reuse the same Activity.
        uiContext = activity
        return activity
    }

    open fun finish(flowStatus: Int) {
        val manager = ServiceLocator.consentFlowManager
        if (manager.platform == this) {
            when (flowStatus) {
                // no internet connection: retry later while attempts remain
                11 -> {
                    // With retryCount 3, failures leave 2, 1 and 0 and post the platform again
                    // each time. The fourth 11 falls through to dismissal.
                    if (retryCount > 0) {
                        retryCount--
                        CASHandler.main(1000, this)
                        return
                    }
                }
                // no UI context: wait for the next resumed Activity
                12 -> {
                    // Keeps the flow and platform alive and drops the Activity, so
                    // onActivityResumed can try again.
                    if (reopenOnResume) {
                        uiContext = null
                        return
                    }
                }
            }

            // References are cleared after dismissal, so this instance no longer holds an Activity
            // or listener.
            manager.scheduleDismiss(flowStatus, dismissListener)
            uiContext = null
            dismissListener = null
        }
    }
}
