package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A Vungle unit with an empty placement id fails in the network, and the failure reaches the app. */
@RunWith(RobolectricTestRunner::class)
class VungleLoadFailureTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun unitWithEmptyPlacementIdFailsToTheApp() {
        val activity = ExampleHarness.startLive(server, VungleTest.SETTINGS.replace("INTER-1", ""))
        assertEquals(listOf("Interstitial: Placement id is empty"), ExampleHarness.failInterstitial(activity.manager))
        assertFalse(activity.manager.isInterstitialReady)
    }
}
