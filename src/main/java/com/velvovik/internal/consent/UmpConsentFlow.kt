/*
 * Drives the Google UMP consent flow for the consent platform base class. load() requests a
 * consent info update, adding debug settings when testing is forced or test device ids exist, and
 * success marks the flow loaded and calls show(). show() ends early with a status code when no
 * form is needed or available. Otherwise it shows a cached form or loads one. Dismissals and every
 * UMP failure end in finish() with a code or in fallbackToSimple(). isLoading and consentForm are
 * the state shared across these callbacks.
 */
package com.velvovik.internal.consent

import android.content.Context
import android.util.Log
import com.velvovik.internal.services.ServiceLocator
import com.cleversolutions.ads.android.CAS
import com.google.android.ump.ConsentDebugSettings
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

internal class UmpConsentFlow(context: Context) : ConsentPlatform(),
    UserMessagingPlatform.OnConsentFormLoadSuccessListener,
    UserMessagingPlatform.OnConsentFormLoadFailureListener,
    ConsentInformation.OnConsentInfoUpdateFailureListener,
    ConsentInformation.OnConsentInfoUpdateSuccessListener,
    ConsentForm.OnConsentFormDismissedListener {

    /**
     * Fetched once from the constructor's context; all status checks read this same instance.
     */
    private val consentInformation = UserMessagingPlatform.getConsentInformation(context)
    /**
     * Set only while an info update request is pending; both update callbacks clear it so load()
     * can run again.
     */
    private var isLoading = false
    /**
     * Holds a loaded form that could not be shown because no activity was available; it is cleared
     * before showing, so a form is shown at most once.
     */
    private var consentForm: ConsentForm? = null

    override fun onConsentFormDismissed(error: FormError?) {
        // With consent obtained, a dismiss error is only logged; without consent, no error means
        // finish(4) and an error goes through the shared error mapping.
        if (consentInformation.consentStatus == ConsentInformation.ConsentStatus.OBTAINED) {
            error?.also {
                Log.println(
                    Log.ERROR, "CAS.AI",
                    ServiceLocator.consentFlowManager.logTag + ": Dismissed with error: " + it.message
                )
            }
            // Turning automatic off makes a later show() with OBTAINED status finish with 3
            // instead of reopening the form.
            this.automatic = false
            finish(3)
        } else if (error == null) {
            finish(4)
        } else {
            handleFormError(error)
        }
    }

    override fun onConsentFormLoadFailure(error: FormError) {
        handleFormError(error)
    }

    override fun onConsentFormLoadSuccess(form: ConsentForm) {
        // Stored first so that, if no activity resolves, the next show() can present it without
        // loading again.
        consentForm = form
        val activity = resolveActivity()
        if (activity != null) {
            consentForm = null
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.DEBUG, "CAS.AI",
                    ServiceLocator.consentFlowManager.logTag + ": Show Google UMP form"
                )
            }
            form.show(activity, this)
        }
    }

    override fun onConsentInfoUpdateFailure(error: FormError) {
        isLoading = false
        handleFormError(error)
    }

    override fun onConsentInfoUpdateSuccess() {
        if (CAS.settings.debugMode) {
            Log.println(
                Log.VERBOSE, "CAS.AI",
                ServiceLocator.consentFlowManager.logTag + ": Update Consent info success"
            )
        }
        isLoading = false
        // Marks the platform as loaded before moving straight on to the show decision.
        this.loaded = true
        show()
    }

    override fun load() {
        if (isLoading) return
        // Without an activity, load returns silently and leaves isLoading false, so a later call
        // can retry.
        val activity = resolveActivity() ?: return

        if (CAS.settings.debugMode) {
            Log.println(
                Log.VERBOSE, "CAS.AI",
                ServiceLocator.consentFlowManager.logTag + ": Request Consent info update"
            )
        }
        val builder = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(ServiceLocator.privacySettings.taggedAudience == 1)
        val testDeviceIDs = CAS.settings.testDeviceIDs
        // Debug settings are attached only when testing is forced or test ids exist; otherwise the
        // request carries none.
        if (forceTesting || testDeviceIDs.isNotEmpty()) {
            val builderDebug = ConsentDebugSettings.Builder(activity)
            builderDebug.setDebugGeography(geography)
            builderDebug.setForceTesting(forceTesting)
            for (id in testDeviceIDs) {
                builderDebug.addTestDeviceHashedId(id)
            }
            builder.setConsentDebugSettings(builderDebug.build())
        }

        // Set before the request so re-entrant load() calls return at the guard until a callback
        // clears it.
        isLoading = true
        consentInformation.requestConsentInfoUpdate(activity, builder.build(), this, this)
    }

    override fun show() {
        val status = consentInformation.consentStatus
        // The checks run in order. NOT_REQUIRED wins even when no form is available, giving 4
        // rather than 5, and with automatic true an OBTAINED status falls through to showing the
        // form again.
        when {
            status == ConsentInformation.ConsentStatus.NOT_REQUIRED -> {
                finish(4)
                return
            }
            !consentInformation.isConsentFormAvailable -> {
                finish(5)
                return
            }
            !automatic && status == ConsentInformation.ConsentStatus.OBTAINED -> {
                finish(3)
                return
            }
        }

        val form = consentForm
        if (form != null) {
            val activity = resolveActivity()
            if (activity != null) {
                consentForm = null
                if (CAS.settings.debugMode) {
                    Log.println(
                        Log.DEBUG, "CAS.AI",
                        ServiceLocator.consentFlowManager.logTag + ": Show Google UMP form"
                    )
                }
                form.show(activity, this)
            }
        } else {
            if (CAS.settings.debugMode) {
                Log.println(
                    Log.VERBOSE, "CAS.AI",
                    ServiceLocator.consentFlowManager.logTag + ": Load Consent form"
                )
            }
            // Loads with the service locator's context rather than an activity; the result arrives
            // in onConsentFormLoadSuccess or onConsentFormLoadFailure.
            UserMessagingPlatform.loadConsentForm(ServiceLocator.contextService.context, this, this)
        }
    }

    fun handleFormError(error: FormError) {
        Log.println(
            Log.ERROR, "CAS.AI",
            ServiceLocator.consentFlowManager.logTag + ": " + error.message + " | Code " + error.errorCode
        )
        // Map UMP error codes to flow statuses; some server/setup errors fall back instead
        finish(when (error.errorCode) {
            // The return inside the when exits handleFormError, so fallback cases never reach
            // finish(); for example, code 1 with "Invalid response from server..." falls back,
            // while any other code 1 message gives 10.
            1 -> {
                if (error.message.startsWith("Invalid response from server")) {
                    fallbackToSimple()
                    return
                } else 10
            }
            2 -> 11
            // For code 3, only the exact "Activity is destroyed." message maps to 12, a "Publisher
            // misconfiguration: " prefix falls back, and anything else maps to 10.
            3 -> {
                if (error.message == "Activity is destroyed.") {
                    12
                } else if (error.message.startsWith("Publisher misconfiguration: ")) {
                    fallbackToSimple()
                    return
                } else 10
            }
            4 -> 11
            else -> 10
        })
    }
}
