/*
 * Starts the example app on a local server with the interstitial unit's id cut from its settings,
 * then checks the error that the load failure reports.
 */
package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A unit with an empty id fails in the network, and the failure reaches the app. */
@RunWith(RobolectricTestRunner::class)
class AdLoadFailureTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun unitWithEmptyIdFailsToTheApp() {
        // Removing that id string leaves the unit with an empty id, and every other setting stays
        // as in the file.
        val settings = File(StartExample.SERVER_SETTINGS).readText().replace("R-M-DEMO-3", "")
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        val failures = ExampleHarness.failInterstitial(manager)
        assertEquals(listOf("Interstitial: Ad unit id is empty"), failures)
        assertFalse(manager.isInterstitialReady)
    }
}
