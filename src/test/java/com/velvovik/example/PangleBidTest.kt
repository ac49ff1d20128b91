package com.velvovik.example

import com.bytedance.sdk.openadsdk.api.StandInPangle
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Pangle bids on the client: its units take part in the auction with the price their ads report. */
@RunWith(RobolectricTestRunner::class)
class PangleBidTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun pangleBidsItsAdsPriceAndHearsTheWin() {
        StandInPangle.BID_PRICES["pangle-inter"] = 3.0
        StandInPangle.BID_PRICES["pangle-reward"] = 0.5
        val pangle = JSONObject().put("net", "Pangle").put("appid", "pangle-app")
            .put("inter_rtb", "pangle-inter").put("reward_rtb", "pangle-reward")
        val yso = JSONObject().put("inter_rtb", "yso-inter").put("reward_rtb", "yso-reward").put("endpoint", server.bidUrl)
        val activity = ExampleHarness.startLive(server, bidSettings(pangle, yso))
        val manager = activity.manager
        assertTrue(ExampleHarness.idleUntil {
            manager.isInterstitialReady && manager.isRewardedAdReady && server.notices.size == 2
        })
        // The interstitial's Pangle ad (3.0) beats the Yso bid (1.0) and is told it won at 1.0; the
        // rewarded Yso bid beats Pangle's 0.5, whose ad stays cached for the next auction.
        assertEquals(listOf("win pangle-inter 1.0"), StandInPangle.BID_NOTICES)
        assertEquals(listOf("loss?reason=102&price=3", "win?price=0.5"), server.notices.sorted())

        assertEquals(listOf("shown", "paid Pangle 3.0", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))
    }
}
