package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A bid unit that fails at once leaves the waterfall to run: interstitial loads fill from Yandex. */
@RunWith(RobolectricTestRunner::class)
class BidFailureWaterfallTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun failedBidLeavesTheWaterfallToFill() {
        CAS.settings.loadingMode = 5
        val settings = bidSettings(
            JSONObject().put("inter_rtb", "yso-inter").put("reward_rtb", "yso-reward").put("endpoint", "").put("floor", 0.3),
            JSONObject().put("net", "Yandex").put("inter_id", "R-M-DEMO-3").put("reward_id", "R-M-DEMO-4").put("floor", 0.5)
        )
        val activity = ExampleHarness.startLive(server, settings)
        // Right after each start the app loads twice; the bid fails at once, the waterfall fills.
        for (manager in listOf(activity.manager) + (1..3).map { ExampleHarness.startManager(server, "com.velvovik.example.bid$it", settings, activity) }) {
            val failures = manager.recordLoadFailures()
            manager.loadInterstitial()
            manager.loadInterstitial()
            assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady || failures.isNotEmpty() })
            assertEquals(emptyList<String>(), failures)
        }
    }
}
