package com.velvovik.example

import android.widget.TextView
import com.mbridge.msdk.out.MBBannerView
import com.mbridge.msdk.out.StandInMBridge
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Mintegral's banner, interstitial, rewarded and app open units win their auctions with header bids
 * (BiddingAd), load the won token and show; its native unit loads in the waterfall and shows.
 */
@RunWith(RobolectricTestRunner::class)
class MintegralTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsThroughTheEngineAndShows() {
        val activity = ExampleHarness.startLive(server, MINTEGRAL_SETTINGS)

        assertEquals(listOf("loaded", "presented Mintegral 1.0 1", "clicked"), loadAndClickBanner(activity.banner))
        val banner = (activity.banner.getChildAt(0) as MBBannerView).getChildAt(0) as TextView
        assertEquals("Mintegral stand-in banner 320x50\nmtg-banner", banner.text)
        assertEquals(listOf("shown", "paid Mintegral 1.0", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))
        assertEquals(listOf("shown", "paid Mintegral 1.0", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true, click = false))

        assertEquals(listOf("shown", "paid Mintegral 1.0", "clicked", "closed"), ExampleHarness.showAppOpenAd(activity, click = true))

        ExampleHarness.assertNativeAdShows(activity, "Mintegral",
            listOf("Mintegral stand-in", "Native ad for unit mtg-native", "Install"))

        // Each won bid's notice reached the SDK; no bid lost.
        assertEquals(setOf("win mtg-banner 1.0", "win mtg-inter 1.0", "win mtg-reward 1.0", "win mtg-open 1.0"),
            StandInMBridge.NOTICES.toSet())
    }
}

/** Settings of the example's live id with one Mintegral unit of each format. */
internal val MINTEGRAL_SETTINGS = """
    {
      "providers": [
        {
          "net": "Mintegral",
          "label": "Main",
          "settings": "{\"appid\":\"MTG-APP\",\"appkey\":\"MTG-KEY\",\"banner_unit\":\"mtg-banner\",\"banner_placement\":\"mtg-place\",\"inter_unit\":\"mtg-inter\",\"reward_unit\":\"mtg-reward\",\"appopen_unit\":\"mtg-open\",\"native_unit\":\"mtg-native\"}"
        }
      ],
      "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0], "oEcpm": [1.5], "nEcpm": [1.2], "banner_refresh": 0
    }
""".trimIndent()
