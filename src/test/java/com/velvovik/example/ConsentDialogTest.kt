package com.velvovik.example

import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Spanned
import android.text.style.URLSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.cleversolutions.ads.ConsentFlow
import com.cleversolutions.ads.android.CAS
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun builtInDialogAtStartOnDemandAndWithoutActivity() {
        // The server asks for the built-in dialog, where GDPR applies: it holds the start.
        val first = ConsentHarness.launch(server, ExampleActivity.LIVE_CAS_ID, "\"consentPlatform\": 1, \"privacy\": \"gdpr\"")
        val activity = first.get()
        val atStart = ConsentHarness.awaitDialog(null)
        assertNull(activity.initialConfiguration)
        val body = atStart.findViewById<TextView>(R.id.cas_consent_body).text as Spanned
        val label = activity.packageManager.getApplicationLabel(activity.applicationInfo)
        assertTrue(body.toString().startsWith("$label personalizes"))
        assertEquals(ExampleActivity.PRIVACY_POLICY_URL, body.getSpans(0, body.length, URLSpan::class.java).single().url)
        atStart.findViewById<TextView>(R.id.cas_consent_accept).performClick()
        assertTrue(ExampleHarness.idleUntil { activity.initialConfiguration != null })
        assertEquals(3, activity.initialConfiguration!!.consentFlowStatus)
        assertEquals(listOf(3), activity.consentStatuses)
        assertEquals(1, CAS.settings.userConsent)

        // On demand the dialog shows again; a second flow meanwhile gets 13; Decline stores the refusal.
        activity.showConsentFlow()
        val onDemand = ConsentHarness.awaitDialog(atStart)
        activity.showConsentFlow()
        assertTrue(ExampleHarness.idleUntil { activity.consentStatuses == listOf(3, 13) })
        onDemand.findViewById<TextView>(R.id.cas_consent_decline).performClick()
        assertTrue(ExampleHarness.idleUntil { activity.consentStatuses.size == 3 })
        assertEquals(3, activity.consentStatuses[2])
        assertEquals(2, CAS.settings.userConsent)

        // A flow whose activity is gone gets 12; one with no activity opens on the next resumed one.
        first.pause().stop().destroy()
        val statuses = ArrayList<Int>()
        ConsentFlow().apply { uiContext = activity; setDismissListener { statuses += it } }.show()
        assertTrue(ExampleHarness.idleUntil { statuses == listOf(12) })
        ConsentFlow().apply { setDismissListener { statuses += it } }.show()
        ExampleHarness.advance(500)
        assertTrue(ShadowDialog.getLatestDialog() === onDemand && statuses.size == 1)
        val next = ConsentHarness.launch(server, ExampleActivity.LIVE_CAS_ID, null).get()
        val onResume = ConsentHarness.awaitDialog(onDemand)
        assertTrue((onResume.context as ContextWrapper).baseContext === next)
        onResume.findViewById<TextView>(R.id.cas_consent_accept).performClick()
        assertTrue(ExampleHarness.idleUntil { statuses == listOf(12, 3) })

        // Where CCPA applies, the answered flow is not asked at start, and Decline reads "do not sell".
        val ccpa = ConsentHarness.launch(server, "com.velvovik.example.ccpa", "\"consentPlatform\": 1, \"privacy\": \"ccpa\"").get()
        assertTrue(ExampleHarness.idleUntil { ccpa.initialConfiguration != null })
        assertEquals(listOf(3), ccpa.consentStatuses)
        ccpa.showConsentFlow()
        val decline = ConsentHarness.awaitDialog(onResume).findViewById<TextView>(R.id.cas_consent_decline)
        assertEquals("Do not sell my personal information", decline.text.toString())
        decline.performClick()
        assertTrue(ExampleHarness.idleUntil { ccpa.consentStatuses == listOf(3, 3) })
        assertEquals(1, CAS.settings.ccpaStatus)
    }
}

/** Starts the example app for the consent tests and finds the dialogs it shows. */
internal object ConsentHarness {
    /**
     * Starts the example app for the live [casId] without waiting for the SDK; [server] holds the
     * example's settings with the [extra] keys for it (null: the ones it holds already).
     */
    fun launch(server: LocalServer, casId: String, extra: String?): ActivityController<ExampleActivity> {
        if (extra != null) {
            server.putSettings(casId, File(StartExample.SERVER_SETTINGS).readText().replaceFirst("{", "{$extra,"))
        }
        System.setProperty("com.velvovik.configUrl", server.configUrl)
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra(ExampleActivity.EXTRA_CAS_ID, casId)
            .putExtra(ExampleActivity.EXTRA_TEST_MODE, false)
        val controller = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()
        ExampleHarness.showWindow(controller.get())
        return controller
    }

    /** The dialog shown after [previous]. */
    fun awaitDialog(previous: Dialog?): Dialog {
        assertTrue(ExampleHarness.idleUntil { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing } })
        return ShadowDialog.getLatestDialog()
    }

    /** The app has its app ID in the manifest and runs on a device in Germany: UMP shows its form. */
    fun useUmp() {
        val app = RuntimeEnvironment.getApplication()
        app.applicationInfo.metaData = Bundle().apply {
            putString("com.google.android.gms.ads.APPLICATION_ID", "ca-app-pub-0000000000000000~0000000000")
        }
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setNetworkCountryIso("de")
    }

    /** Clicks the [answer] button ("Consent" or "Do not consent") of the UMP [form]. */
    fun answerForm(form: Dialog, answer: String) {
        val buttons = ArrayList<View>().also { form.window!!.decorView.findViewsWithText(it, answer, View.FIND_VIEWS_WITH_TEXT) }
        buttons.filterIsInstance<Button>().single { it.text == answer }.performClick()
    }
}
