package com.velvovik.example

import android.preference.PreferenceManager
import android.widget.Button
import com.cleversolutions.ads.android.CAS
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentUmpTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun storedConsentUmpFormAtStartAndFallbackOnUmpError() {
        val app = RuntimeEnvironment.getApplication()
        // A consent platform of the app stored IAB purpose consents: the built-in platform asks nothing.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("IABTCF_PurposeConsents", "11111111111")
            .putString("IABTCF_VendorConsents", "0100").commit()
        val stored = ConsentHarness.launch(server, "com.velvovik.example.stored", "\"consentPlatform\": 1, \"privacy\": \"gdpr\"").get()
        assertTrue(ExampleHarness.idleUntil { stored.initialConfiguration != null })
        assertEquals(listOf(3), stored.consentStatuses)
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(listOf(1, 2), listOf(CAS.settings.getVendorConsent(2), CAS.settings.getVendorConsent(3)))

        // With its app ID in the manifest, on a device in Germany, UMP shows its form at start.
        ConsentHarness.useUmp()
        val activity = ConsentHarness.launch(server, ExampleActivity.LIVE_CAS_ID, "\"consentPlatform\": 2, \"privacy\": \"gdpr\"").get()
        val form = ConsentHarness.awaitDialog(null)
        assertNull(activity.initialConfiguration)
        ConsentHarness.answerForm(form, "Consent")
        assertTrue(ExampleHarness.idleUntil { activity.initialConfiguration != null })
        assertEquals(3, activity.initialConfiguration!!.consentFlowStatus)
        assertEquals(listOf(3), activity.consentStatuses)

        // Without the app ID, UMP fails with a publisher misconfiguration: the built-in dialog shows.
        app.applicationInfo.metaData = null
        activity.showConsentFlow()
        ConsentHarness.awaitDialog(form).findViewById<Button>(R.id.cas_consent_accept).performClick()
        assertTrue(ExampleHarness.idleUntil { activity.consentStatuses == listOf(3, 3) })
    }
}
