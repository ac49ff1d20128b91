package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An AppLovin unit with an empty id fails in MAX, and the mapped failure reaches the app. */
@RunWith(RobolectricTestRunner::class)
class AppLovinLoadErrorTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun unitWithEmptyIdFailsToTheApp() {
        val settings = """
            {
              "applovin_app_id": "example-applovin-sdk-key",
              "providers": [ { "net": "AppLovin", "label": "Max", "settings": "{\"inter_id\":\"\"}" } ],
              "iEcpm": [2.5]
            }
        """.trimIndent()
        val activity = ExampleHarness.startLive(server, settings)
        val failures = activity.manager.recordLoadFailures()
        activity.manager.loadInterstitial()
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        // The manager's own load may fail alike at the same moment.
        assertEquals(listOf("Interstitial: Ad Unit ID is invalid or disabled."), failures.distinct())
    }
}
