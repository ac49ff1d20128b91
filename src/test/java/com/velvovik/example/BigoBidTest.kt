package com.velvovik.example

import com.velvovik.internal.bidding.BidUnit
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.mediation.NetworkAdController
import com.velvovik.sdk.AdFormat
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.bigo.ads.api.StandInBigo

/**
 * Bigo's client-side bids in the auction against YsoNetwork's: a win is loaded and Bigo hears the
 * clearing price; a lost bid stays cached until it expires and Bigo hears of the loss; a slot that
 * does not bid, and a unit with an empty id, fail.
 */
@RunWith(RobolectricTestRunner::class)
class BigoBidTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun bigoBidsWinAndLoseWithTheirNoticesAndUnitsThatCannotLoadFail() {
        StandInBigo.BID_PRICES["bigo-inter-bid"] = 3.0
        StandInBigo.BID_PRICES["bigo-reward-bid"] = 0.5
        val settings = bidSettings(
            JSONObject().put("net", "Bigo").put("appid", "bigo-app").put("inter_rtb", "bigo-inter-bid")
                .put("reward_rtb", "bigo-reward-bid").put("banner_rtb", "bigo-banner-bid"),
            JSONObject().put("inter_rtb", "yso-inter").put("reward_rtb", "yso-reward").put("endpoint", server.bidUrl),
            JSONObject().put("net", "Bigo").put("appid", "bigo-app").put("banner_id", "")
        )
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager as MediationManagerImpl
        fun units(format: AdFormat, bidding: Boolean) = manager.getData(format, bidding)!!.map { it as NetworkAdController }
        val banner = RecordingBannerListener()
        activity.banner.adListener = banner
        assertTrue(ExampleHarness.idleUntil {
            manager.isInterstitialReady && manager.isRewardedAdReady && banner.events.isNotEmpty()
                    && "loss?reason=102&price=3" in server.notices
        })

        // Bigo's 3.00 beats Yso's 1.00: Bigo hears of its win at Yso's price, Yso of its loss.
        assertEquals(listOf("win bigo-inter-bid 1.0 YsoNetwork"), StandInBigo.NOTICES.toList())
        assertEquals(listOf("shown", "paid Bigo 3.0", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))

        // Bigo's 0.50 loses to Yso's rewarded bid and stays cached; once it expires, the next
        // auction drops it and Bigo hears of the loss.
        val lost = units(AdFormat.REWARDED, true).first { it.networkInfo.net == "Bigo" } as BidUnit
        assertTrue(lost.isAdCached())
        lost.expiryTime = 1L
        assertEquals(listOf("shown", "paid YsoNetwork 1.0", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true, click = false))
        fun losses() = StandInBigo.NOTICES.filter { it.startsWith("loss") }
        ExampleHarness.idleUntil { losses().isNotEmpty() }
        assertEquals(listOf("loss bigo-reward-bid 0.0  101"), losses())

        // The banner slot bids no price, and the banner's waterfall unit has no slot id.
        fun errors(bidding: Boolean) = units(AdFormat.BANNER, bidding).map { "${it.error?.code} ${it.error?.message}" }
        assertEquals(listOf("10 Not bidding placement"), errors(bidding = true))
        assertEquals("10 Slot id is empty", errors(bidding = false)[0])
        assertEquals(listOf("failed Not bidding placement"), banner.events)
    }
}
