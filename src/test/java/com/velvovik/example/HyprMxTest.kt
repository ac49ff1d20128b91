package com.velvovik.example

import com.hyprmx.android.sdk.banner.HyprMXBannerView
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** HyprMX's banner, interstitial and rewarded ads load through the engine and show. */
@RunWith(RobolectricTestRunner::class)
class HyprMxTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsAndShowsWithItsEvents() {
        val activity = ExampleHarness.startLive(server, HYPRMX_SETTINGS)

        assertEquals(listOf("loaded", "presented HyprMX 0.8 0", "clicked"), loadAndClickBanner(activity.banner))
        assertTrue(activity.banner.getChildAt(0) is HyprMXBannerView)

        // HyprMX reports no clicks of its full-screen ads.
        assertEquals(listOf("shown", "paid HyprMX 2.5", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false, click = false))
        assertEquals(listOf("shown", "paid HyprMX 4.0", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true, click = false))
    }
}

/** Settings of the example's live id with one HyprMX unit of each format. */
internal val HYPRMX_SETTINGS = """
    {
      "providers": [
        {
          "net": "HyprMX",
          "label": "Main",
          "settings": "{\"appid\":\"HYPR-DISTRIBUTOR\",\"banner_id\":\"hyprmx-banner\",\"inter_id\":\"hyprmx-inter\",\"reward_id\":\"hyprmx-reward\"}"
        }
      ],
      "bEcpm": [0.8],
      "iEcpm": [2.5],
      "rEcpm": [4.0]
    }
""".trimIndent()
