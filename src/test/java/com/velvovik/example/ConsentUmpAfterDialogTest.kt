package com.velvovik.example

import android.widget.Button
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An answer given in the UMP form replaces one given earlier in the built-in dialog; the app's own value stays. */
@RunWith(RobolectricTestRunner::class)
class ConsentUmpAfterDialogTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun umpAnswerReplacesTheDialogAnswer() {
        val first = ConsentHarness.launch(server, ExampleActivity.LIVE_CAS_ID, "\"consentPlatform\": 1, \"privacy\": \"gdpr\"").get()
        val dialog = ConsentHarness.awaitDialog(null)
        dialog.findViewById<Button>(R.id.cas_consent_accept).performClick()
        assertTrue(ExampleHarness.idleUntil { first.initialConfiguration != null })
        assertEquals(1, CAS.settings.userConsent)

        // Later the app starts with UMP (its app ID in the manifest, in Germany): "Do not consent".
        ConsentHarness.useUmp()
        val second = ConsentHarness.launch(server, "com.velvovik.example.ump", "\"consentPlatform\": 2, \"privacy\": \"gdpr\"").get()
        val form = ConsentHarness.awaitDialog(dialog)
        ConsentHarness.answerForm(form, "Do not consent")
        assertTrue(ExampleHarness.idleUntil { second.initialConfiguration != null })
        assertEquals(listOf(3), second.consentStatuses)
        val privacy = ServiceLocator.privacySettings
        assertEquals(listOf(false, 1, 0), listOf(privacy.hasConsentGDPR(""), privacy.restrictionLevel, CAS.settings.userConsent))

        // A value the app sets counts over the form's answers, also over one given later.
        CAS.settings.userConsent = 2
        second.showConsentFlow()
        ConsentHarness.answerForm(ConsentHarness.awaitDialog(form), "Consent")
        assertTrue(ExampleHarness.idleUntil { second.consentStatuses.size == 2 })
        assertEquals(listOf(false, 1, 2), listOf(privacy.hasConsentGDPR(""), privacy.restrictionLevel, CAS.settings.userConsent))
    }
}
