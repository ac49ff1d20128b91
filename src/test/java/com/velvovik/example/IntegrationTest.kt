/*
 * Reads the example's server settings file, inserts an OpenTestSuit key of "cas" and starts a live
 * app. After 2 s the integration dialog is open over the activity. The test checks the status
 * views and each content line in order, then closes the dialog.
 */
package com.velvovik.example

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Settings whose remote value OpenTestSuit is "cas" open the integration page after init. */
@RunWith(RobolectricTestRunner::class)
class IntegrationTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun integrationPageOpensOverTheAppWithItsChecks() {
        // replaceFirst puts the key first in the top-level object, and its trailing comma needs at
        // least one field after it.
        val settings = File(StartExample.SERVER_SETTINGS).readText().replaceFirst("{", "{\"OpenTestSuit\": \"cas\",")
        val app = ExampleHarness.startLive(server, settings)
        // Two seconds of simulated time let the page open after initialization.
        ExampleHarness.advance(2000)
        val page = ShadowDialog.getLatestDialog()!!
        // The dialog's themed context wraps the app activity itself.
        assertEquals(app, (page.context as ContextThemeWrapper).baseContext)
        assertEquals("CAS SDK 4.0.0-beta8: integrated", page.findViewById<TextView>(R.id.cas_ip_check_integrated).text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.cas_ip_nice_job).visibility)
        assertEquals(View.GONE, page.findViewById<View>(R.id.cas_ip_displaying_test_ad).visibility)
        val content = page.findViewById<ViewGroup>(R.id.cas_ip_content)
        // Every content child is cast to TextView, so a non-text row fails the test.
        val lines = (0 until content.childCount).map { (content.getChildAt(it) as TextView).text.toString() }
        assertEquals(
            listOf(
                "CAS ID: com.velvovik.example", "Ad mode: Live ads", "Networks:",
                "  Yandex: adapter 0.4.0-beta8, initialized", "Interstitial: ready", "Rewarded: ready"
            ), lines
        )

        // The close button must dismiss the dialog.
        page.findViewById<View>(R.id.cas_ip_close).performClick()
        assertFalse(page.isShowing)
    }
}
