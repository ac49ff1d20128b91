package com.velvovik.example

import com.chartboost.sdk.ads.Banner
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The example's live id with one Chartboost unit per format: each loads through the engine and shows. */
@RunWith(RobolectricTestRunner::class)
class ChartboostAdsTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun bannerInterstitialAndRewardedLoadAndShowWithTheirEvents() {
        val activity = ExampleHarness.startLive(server, chartboostSettings)

        assertEquals(listOf("loaded", "presented Chartboost", "clicked"), ExampleHarness.showBanner(activity.banner, click = true))
        assertTrue(activity.banner.getChildAt(0) is Banner)

        assertEquals(listOf("shown", "paid Chartboost 2.5", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))
        assertEquals(listOf("shown", "paid Chartboost 4.0", "clicked", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true))

        // Loaded the way the engine loads a won bid's content, a unit with an empty id fails to the
        // engine, and a server bid is what Chartboost caches.
        val loads = RecordingAdLoads()
        loads.loadInterstitial(3, "", null, activity)
        loads.loadInterstitial(3, "Interstitial", "won-bid-response", activity)
        ExampleHarness.idleUntil { loads.events.size == 2 }
        assertEquals(listOf("failed 0 Location is empty", "loaded"), loads.events)
        assertTrue(loads.showScreen(activity).endsWith("bid won-bid-response"))
    }

    /** Live settings with one Chartboost unit for the banner, interstitial and rewarded formats. */
    private val chartboostSettings = """
            {"inter_delay": 10, "banner_refresh": 30, "Location": "DE",
             "providers": [{"net": "Chartboost", "label": "Main", "settings":
               "{\"appid\":\"example-app-id\",\"signature\":\"example-app-signature\",\"banner_id\":\"Default\",\"inter_id\":\"Interstitial\",\"reward_id\":\"Rewarded\"}"}],
             "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0]}
        """.trimIndent()
}
