/*
 * Runs at most one consent flow at a time. showAutomatically and showFlow decide whether a dialog
 * is needed, create a ConsentPlatform for the current consentMode and post it through
 * CASHandler.main. The platform stays in platform until scheduleDismiss clears it. While it is
 * set, further showFlow calls are refused with status 13. Final statuses are cached by
 * scheduleDismiss and passed to the app's dismiss listener by reportStatus.
 */
package com.velvovik.internal.consent

import android.util.Log
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.mediation.MediationConfig
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.mediation.DebugUnit
import com.velvovik.sdk.base.CASHandler
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS

internal class ConsentFlowManager : DebugUnit {

    /**
     * Non-null while a flow runs; ConsentPlatform.run does nothing unless its own instance is the
     * one stored here.
     */
    @JvmField
    var platform: ConsentPlatform? = null

    @JvmField
    var status = 0
    @JvmField
    var presented = false
    /**
     * One-shot default request that both show methods set to null, so automatic presentation
     * happens only if no flow was started earlier.
     */
    @JvmField
    var pendingFlow: ConsentFlow? = ConsentFlow()

    // 0: no consent flow, 1: simple dialog, 2: Google UMP when available
    @JvmField
    var consentMode = 2

    override val logTag: String
        get() = "Consent Flow"

    /**
     * Clears platform at once, which makes the old platform's run() a no-op, and defers caching
     * and reporting to CASHandler.post. The listener receives the value returned by
     * updateCachedConsentFlow.
     */
    fun scheduleDismiss(
        status: Int,
        listener: ConsentFlow.OnDismissListener?
    ) {
        this.platform = null
        this.presented = false
        CASHandler.post {
            this.status = ServiceLocator.privacySettings.updateCachedConsentFlow(status)
            presented = false
            reportStatus(this.status, listener)
            if (!ServiceLocator.resumePostponed()) {
                CoreHelpers.stopWork(ServiceLocator.pendingWork)
            }
        }
    }

    /**
     * Returns true only when the pending flow is handed to showFlow. In consentMode 0 it reports 5
     * if GDPR applies, else 4, and returns false.
     */
    fun showAutomatically(data: MediationConfig): Boolean {
        val presetPlatform = data.consentPlatform
        // A config value of -1 or below keeps the current consentMode.
        if (presetPlatform > -1) {
            consentMode = presetPlatform
        }

        val flow = pendingFlow ?: return false
        pendingFlow = null
        if (!flow.isEnabled()) return false

        if (consentMode == 0) {
            val listener = flow.getDismissListener()
            status = if (ServiceLocator.privacySettings.isAppliesGDPR()) 5 else 4
            reportStatus(status, listener)
            return false
        }

        if (ServiceLocator.isDeveloperDevice()) {
            flow.setForceTesting(true)
        }
        if (CAS.settings.debugMode) {
            Log.println(Log.DEBUG, "ADS.SDK", "Consent Flow: Presented automatically")
        }
        presented = true
        CASHandler.main {
            // Automatic presentation counts as a preload request, which gives the platform three
            // no-internet retries.
            showFlow(flow, automatic = false, isPreloadRequest = true)
        }
        return true
    }

    fun showFlow(
        flow: ConsentFlow,
        automatic: Boolean,
        isPreloadRequest: Boolean
    ) {
        pendingFlow = null
        if (this.platform != null) {
            // The new request's listener gets 13, and the running flow is left untouched.
            reportStatus(13, flow.getDismissListener())
            return
        }

        if (consentMode == 0) {
            scheduleDismiss(5, null)
            val listener = flow.getDismissListener()
            status = if (ServiceLocator.privacySettings.isAppliesGDPR()) 5 else 4
            reportStatus(status, listener)
            return
        }

        // Without the FLAG_CONTEXT bit, a flow that carries an Activity is handed to a posted
        // ConsentFlowTask instead of building a platform now.
        if ((ServiceLocator.initFlags and ServiceLocator.FLAG_CONTEXT) != ServiceLocator.FLAG_CONTEXT) {
            val activity = flow.getUiContext()
            if (activity != null) {
                CASHandler.post(ConsentFlowTask(activity, flow, automatic, isPreloadRequest))
                return
            }
        }

        // Status 12 is cached without a listener and reported to the flow's own listener directly.
        val context = ServiceLocator.contextService.getContextOrNull() ?: run {
            scheduleDismiss(12, null)
            reportStatus(12, flow.getDismissListener())
            return
        }
        // UMP is tried only in mode 2 when its class is found. A constructor exception, like a
        // missing class, falls through to SimpleGdprPlatform, which every other non-zero mode also
        // gets.
        val platform: ConsentPlatform = run create@{
            if (consentMode == 2) {
                if (CoreHelpers.findClass("com.google.android.ump.UserMessagingPlatform") != null) {
                    if (CAS.settings.debugMode) {
                        Log.println(
                            Log.DEBUG,
                            "ADS.SDK",
                            "Consent Flow: Create Google User Messaging platform"
                        )
                    }
                    try {
                        return@create UmpConsentFlow(context)
                    } catch (e: Exception) {
                        Log.println(Log.ERROR, "ADS.SDK", "Consent Flow: Failed: $e")
                    }
                }
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG,
                        "ADS.SDK",
                        "Consent Flow: Google User Messaging platform not included in build"
                    )
                }
            }
            if (CAS.settings.debugMode) {
                Log.println(Log.DEBUG, "ADS.SDK", "Consent Flow: Create Simple GDPR platform")
            }
            SimpleGdprPlatform()
        }

        platform.automatic = automatic
        platform.uiContext = flow.getUiContext()
        platform.dismissListener = flow.getDismissListener()
        platform.privacyPolicyUrl = flow.getPrivacyPolicyUrl()
        platform.geography = flow.getDebugGeography()
        platform.forceTesting = flow.getForceTesting()
        // Non-preload flows reopen on a resumed Activity only when they had no UI context. A flow
        // given an Activity that reaches status 12 is dismissed instead of waiting.
        if (isPreloadRequest) {
            platform.retryCount = 3
        } else {
            platform.reopenOnResume = flow.getUiContext() == null
        }

        // Stored before posting because run() compares itself against this field.
        this.platform = platform
        presented = true
        CASHandler.main(platform)
    }

    /**
     * Codes outside the listed ones, such as 10, are logged as failed internal. Listener
     * exceptions are caught so that app code cannot break the handler.
     */
    fun reportStatus(
        status: Int,
        listener: ConsentFlow.OnDismissListener?
    ) {
        if (CAS.settings.debugMode) {
            val message = StringBuilder()
            message.append(logTag)
            message.append(": ")
            message.append("Status: ")
            message.append(
                when (status) {
                    3 -> "obtained"
                    4 -> "not required"
                    5 -> "unavailable"
                    11 -> "no internet connection"
                    12 -> "failed without UI Context"
                    13 -> "failed due to another dialog already shown"
                    else -> "failed internal"
                }
            )

            Log.println(Log.DEBUG, "ADS.SDK", message.toString())
        }

        if (listener != null) {
            CASHandler.main {
                try {
                    listener.onConsentFlowDismissed(status)
                } catch (t: Throwable) {
                    ErrorLogger.log(
                        t,
                        StringBuilder("\n"),
                        StringBuilder().append("Consent Flow: On dismiss listener"),
                        Log.ERROR,
                        "ADS.SDK"
                    )
                }
            }
        }
    }
}
