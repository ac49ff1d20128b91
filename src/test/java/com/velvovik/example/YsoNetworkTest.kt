package com.velvovik.example

import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import com.ysocorp.ysonetwork.YsoNetwork
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The YsoNetwork bid wins each format's auction, loads from its markup, shows and is billed. */
@RunWith(RobolectricTestRunner::class)
class YsoNetworkTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun ysoBidWinsLoadsFromItsMarkupAndIsBilledOnImpression() {
        val unit = JSONObject().put("banner_rtb", "yso-banner").put("inter_rtb", "yso-inter")
            .put("reward_rtb", "yso-reward").put("endpoint", server.bidUrl)
        val activity = ExampleHarness.startLive(server, bidSettings(unit))
        val manager = activity.manager
        // Every format loads at start: each wins its auction, and the banner's impression is billed.
        assertTrue(ExampleHarness.idleUntil {
            manager.isInterstitialReady && manager.isRewardedAdReady && server.notices.size == 4
        })
        assertEquals(listOf("bill?price=0.8", "win?price=0.8", "win?price=0.8", "win?price=0.8"), server.notices.sorted())
        assertEquals("Bid ad for yso-banner", (activity.banner.getChildAt(0) as TextView).text)
        val requests = server.bidRequests
        assertEquals(setOf("yso-banner", "yso-inter", "yso-reward"), requests.map { imp(it).getString("tagid") }.toSet())
        val segment = requests[0].getJSONObject("user").getJSONArray("data").getJSONObject(0)
            .getJSONArray("segment").getJSONObject(0)
        assertEquals(YsoNetwork.getSignal(), segment.getString("signal"))

        val interstitial = RecordingCallback()
        manager.showInterstitial(activity, interstitial)
        ExampleHarness.idleUntil { interstitial.events.size == 2 }
        assertEquals("Bid ad for yso-inter", screenText(activity))
        ExampleHarness.clickScreenAd(activity)
        ExampleHarness.closeScreenAd(activity)
        // Closed, the interstitial loads again and wins a new auction.
        ExampleHarness.idleUntil { interstitial.events.size == 4 && server.notices.size == 6 }
        assertEquals(listOf("shown", "paid YsoNetwork 1.0", "clicked", "closed"), interstitial.events)
        assertEquals(2, server.notices.count { it == "bill?price=0.8" })

        val rewarded = RecordingCallback()
        manager.showRewardedAd(activity, rewarded)
        ExampleHarness.idleUntil { rewarded.events.size == 2 }
        assertEquals("Bid ad for yso-reward", screenText(activity))
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { rewarded.events.size == 4 && server.notices.size == 8 }
        assertEquals(listOf("shown", "paid YsoNetwork 1.0", "complete", "closed"), rewarded.events)
        assertEquals(List(3) { "bill?price=0.8" } + List(5) { "win?price=0.8" }, server.notices.sorted())
    }

    private fun screenText(activity: ExampleActivity): CharSequence =
        activity.window.decorView.findViewWithTag<ViewGroup>(StandInScreen.SCREEN_AD_TAG)
            .let { (it.getChildAt(0) as TextView).text }
}

internal fun imp(bidRequest: JSONObject): JSONObject = bidRequest.getJSONArray("imp").getJSONObject(0)

/**
 * Settings of the example's live id that list [units] (YsoNetwork unless "net" names another
 * network), each priced in a format at its "floor" (0.1 if not given) when it has a key of that
 * format, and not listed there otherwise. Banner refresh is off.
 */
internal fun bidSettings(vararg units: JSONObject): String {
    val providers = JSONArray()
    val floors = listOf("banner", "inter", "reward").associateWith { JSONArray() }
    for (unit in units) {
        val net = unit.remove("net") ?: "YsoNetwork"
        val floor = unit.remove("floor") ?: 0.1
        for ((field, prices) in floors) {
            prices.put(if (unit.keys().asSequence().any { it.startsWith(field + "_") }) floor else 0)
        }
        providers.put(JSONObject().put("net", net).put("label", "U${providers.length()}").put("settings", unit.toString()))
    }
    return JSONObject().put("providers", providers).put("bEcpm", floors["banner"]).put("iEcpm", floors["inter"])
        .put("rEcpm", floors["reward"]).put("banner_refresh", 0).toString()
}
