/*
 * Shows a built-in consent dialog. load() only marks the platform loaded, and show() first decides
 * from the stored privacy settings whether the dialog is needed at all, ending the flow with a
 * status when it is not. When it is needed, a non-cancelable ConsentDialog is built from the SDK
 * layout and populateDialog fills in its text, buttons and benefit rows. onClick turns Accept into
 * status 1 and Decline into 2, and errors while building the dialog end the flow with status 10.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.ErrorLogger
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R

internal class SimpleGdprPlatform() : ConsentPlatform(), View.OnClickListener {

    @Suppress("SENSELESS_COMPARISON")
    override fun onClick(v: View?) {
        val id = v?.id
        val flowStatus = when (id) {
            R.id.cas_consent_accept -> 1
            R.id.cas_consent_decline -> 2
            else -> return
        }
        v?.isEnabled = false
        dismissDialog()
        super.finish(flowStatus)
    }

    /**
     * The dialog currently shown, or null; dismissDialog always resets it.
     */
    @JvmField
    var dialog: Dialog? = null

    override fun load() {
        loaded = true
        show()
    }

    override fun show() {
        // Any earlier dialog is removed first, so reopening on a resumed Activity does not stack
        // dialogs.
        dismissDialog()

        val settings = ServiceLocator.privacySettings
        // 0 means the dialog must be shown, any other value is the final flow status
        val flowStatus = if (settings.gppSection == 1) {
            5
        } else if (automatic) {
            0
        } else {
            // Worked case: with no IABTCF_PurposeConsents key, standard ccpa and cachedFlowStatus
            // 0, the result is 0 and the dialog appears. With forceTesting off and a non-ccpa
            // standard for which isAppliesGDPR() is false, the result is 4 and the flow ends
            // without UI.
            val preferences = ConsentHelper.getPreferences()
            when {
                preferences.contains("IABTCF_PurposeConsents") -> 3
                forceTesting || settings.privacyStandard == null -> {
                    Log.println(
                        Log.WARN,
                        "ADS.SDK",
                        "Consent Flow: Debugging geography $geography"
                    )
                    // In debug geography 1 the cached status decides; any other geography is
                    // treated as not required.
                    if (geography == 1) {
                        settings.cachedFlowStatus
                    } else 4
                }
                settings.isAppliesGDPR() || settings.privacyStandard == "ccpa" -> {
                    settings.cachedFlowStatus
                }
                else -> 4
            }
        }
        if (flowStatus != 0) {
            dismissDialog()
            super.finish(flowStatus)
            return
        }

        try {
            // When this returns null, resolveActivity has already finished the flow with 12.
            val activity = resolveActivity() ?: return
            // The dialog is a ConsentDialog built from the SDK layout.
            val dialog: Dialog = run {
                ConsentDialog(activity).also {
                    // Not cancelable, so the back key cannot close the dialog without a choice.
                    it.setCancelable(false)
                    it.setContentView(R.layout.cas_consent_layout)
                    @Suppress("SENSELESS_COMPARISON")
                    if (it.behavior == null) {
                        it.ensureContent()
                    }
                    it.behavior.fitToContents = false
                    @Suppress("SENSELESS_COMPARISON")
                    if (it.behavior == null) {
                        it.ensureContent()
                    }
                    it.behavior.setState(DialogContentController.STATE_EXPANDED)
                }
            }
            populateDialog(dialog, activity)
            dialog.show()
            this.dialog = dialog
        } catch (t: Throwable) {
            ErrorLogger.log(
                t,
                StringBuilder("\n"),
                StringBuilder("Consent Flow: Create GDPR dialog failed"),
                Log.ERROR,
                "ADS.SDK"
            )

            dismissDialog()
            super.finish(10)
        }
    }

    /**
     * IllegalArgumentException is swallowed and other throwables are logged as warnings. Either
     * way the field is cleared, so repeated calls do nothing.
     */
    fun dismissDialog() {
        try {
            dialog?.dismiss()
        } catch (ignored: IllegalArgumentException) {
        } catch (t: Throwable) {
            Log.println(
                Log.WARN,
                "ADS.SDK",
                ServiceLocator.consentFlowManager.logTag + ": Dismiss dialog failed: " + t
            )
        }
        dialog = null
    }

    /**
     * The body combines the app label with an HTML privacy link, using privacyPolicyUrl unless it
     * is null or empty, and LinkMovementMethod makes the link tappable. Under ccpa, the decline
     * label and the third benefit row switch to sale or sharing wording.
     */
    fun populateDialog(dialog: Dialog, activity: Activity) {
        val bodyText = dialog.findViewById<TextView>(R.id.cas_consent_body)
        if (bodyText != null) {
            val message = StringBuilder()
            message.append(activity.packageManager.getApplicationLabel(activity.applicationInfo))
            message.append(" personalizes your advertising experience by showing you ads that our partners believe ")
            message.append("are more relevant and useful to you. Refer to our <a href=\"")
            val url = privacyPolicyUrl
            message.append(if (url.isNullOrEmpty()) "https://sdk-vendor.example/privacy-policy-3/" else url)
            message.append("\">Privacy Policy</a> for details.")
            bodyText.text = Html.fromHtml(message.toString(), 32)
            bodyText.movementMethod = LinkMovementMethod.getInstance()
        }
        val accept = dialog.findViewById<Button>(R.id.cas_consent_accept)
        accept.setOnClickListener(this)
        accept.backgroundTintList = null

        val decline = dialog.findViewById<TextView>(R.id.cas_consent_decline)
        decline?.setOnClickListener(this)
        if (ServiceLocator.privacySettings.privacyStandard == "ccpa") {
            decline?.text = decline.resources.getText(R.string.cas_consent_do_not_sell)
        }

        val agrees = dialog.findViewById<LinearLayout>(R.id.cas_consent_agrees)
        if (agrees != null) {
            agrees.addView(
                createBenefitView(activity, "You would like a personalized ad experience", R.drawable.cas_megaphone)
            )
            agrees.addView(
                createBenefitView(activity, "You help to keep our content free for everyone", R.drawable.cas_heart)
            )
            if (ServiceLocator.privacySettings.privacyStandard == "ccpa") {
                agrees.addView(
                    createBenefitView(activity, "You authorize the sale or sharing of device information", R.drawable.cas_file)
                )
            } else {
                agrees.addView(
                    createBenefitView(activity, "You authorize the store or access to device information", R.drawable.cas_file)
                )
            }
        }
    }

    /**
     * Every finish call routed through this override, such as those from resolveActivity, closes
     * the dialog and is reported as 12. This class's own paths call super.finish directly to keep
     * their status.
     */
    override fun finish(flowStatus: Int) {
        dismissDialog()
        super.finish(12)
    }

    companion object BenefitFactory {
        @JvmStatic
        fun createBenefitView(activity: Activity, text: String, drawableId: Int): TextView {
            val item = TextView(activity)
            item.text = text
            item.setTextColor(0xFF000000.toInt())

            // Converts 5 dp to pixels with rounding; for example, density 2.75 gives 14.25, which
            // is stored as 14.
            val f = 5 * activity.resources.displayMetrics.density + 0.5f
            item.compoundDrawablePadding = f.toInt()
            item.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableId, 0, 0, 0)
            return item
        }
    }
}
