package com.velvovik.example

import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Exchange bids win the banner, interstitial and rewarded auctions, render their markup and show;
 * the exchange hears each win and, from the rendered ad, each impression.
 */
@RunWith(RobolectricTestRunner::class)
class ExchangeTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun exchangeBidsWinRenderTheirMarkupAndShowWithNotices() {
        val unit = JSONObject().put("net", "CASExchange").put("banner_rtb", "ex-banner").put("inter_rtb", "ex-inter")
            .put("reward_rtb", "ex-reward").put("endpoint", server.bidUrl)
        val activity = ExampleHarness.startLive(server, bidSettings(unit))
        val manager = activity.manager
        // Every format's bid wins at start (the bid of 1.00 clears at 0.80), and the banner's impression is billed.
        assertTrue(ExampleHarness.idleUntil {
            manager.isInterstitialReady && manager.isRewardedAdReady && server.notices.size == 4
        })
        assertEquals(listOf("bill?price=0.8", "win?price=0.8", "win?price=0.8", "win?price=0.8"), server.notices.sorted())
        assertEquals(setOf("ex-banner", "ex-inter", "ex-reward"), server.bidRequests.map { imp(it).getString("tagid") }.toSet())
        val shown = (activity.banner.getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertEquals("Bid ad for ex-banner", shown.text)

        // The banner reports its impression as its view is handed over, before the banner view's load.
        assertEquals(listOf("presented CASExchange 1.0 1", "loaded", "clicked"), loadAndClickBanner(activity.banner))
        assertEquals(listOf("shown", "paid CASExchange 1.0", "clicked", "closed"),
            ExampleHarness.showScreenAd(activity, rewarded = false))
        assertEquals(listOf("shown", "paid CASExchange 1.0", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true, click = false))
        assertTrue(ExampleHarness.idleUntil { server.notices.count { it == "bill?price=0.8" } == 4 })
        assertTrue(server.notices.all { it == "win?price=0.8" || it == "bill?price=0.8" })
    }
}
