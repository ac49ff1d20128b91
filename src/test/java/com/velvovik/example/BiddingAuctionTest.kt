package com.velvovik.example

import com.cleversolutions.ads.AdError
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

/**
 * A bid that a waterfall ad outprices gets the loss notice; a bid source that answers no bid or
 * fails leaves the format to the waterfall, with its own error.
 */
@RunWith(RobolectricTestRunner::class)
class BiddingAuctionTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun outpricedBidGetsLossNoticeAndFailedBidsLeaveTheWaterfall() {
        val settings = bidSettings(
            JSONObject().put("inter_rtb", "yso-inter").put("endpoint", server.bidUrl),
            JSONObject().put("reward_rtb", "yso-nobid").put("endpoint", server.bidUrl),
            JSONObject().put("net", "Yandex").put("floor", 2.5).put("inter_id", "R-M-DEMO-3").put("reward_id", "R-M-DEMO-4"),
            JSONObject().put("banner_rtb", "yso-broken").put("endpoint", server.bidUrl)
        )
        server.answerBids("yso-nobid", 204)
        server.answerBids("yso-broken", 400)
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        val data = manager as MediationManagerImpl
        fun bidUnits(format: AdFormat) = data.getData(format, true)!!.map { it as NetworkAdController }
        fun errors(format: AdFormat) = bidUnits(format).map { "${it.error?.code} ${it.error?.message}" }
        assertTrue(ExampleHarness.idleUntil {
            manager.isInterstitialReady && manager.isRewardedAdReady && server.notices.isNotEmpty()
                    && bidUnits(AdFormat.BANNER).all { it.error != null }
        })

        // The Yandex ad at 2.50 beats the bid of 1.00, which hears of its loss and the winner's price.
        assertEquals(listOf("loss?reason=103&price=2.5"), server.notices)
        val callback = RecordingCallback()
        manager.showInterstitial(activity, callback)
        ExampleHarness.idleUntil { callback.events.size == 2 }
        assertEquals(listOf("shown", "paid Yandex 2.5"), callback.events)

        // No bid (204) is a no-fill, and the waterfall's Yandex ad fills the rewarded ad.
        assertEquals(listOf("${AdError.NO_FILL.code} ${AdError.NO_FILL.message}"), errors(AdFormat.REWARDED))
        // A bad request (400) fails its unit with error 10.
        assertEquals(listOf("10 Invalid Bid request"), errors(AdFormat.BANNER))
    }
}
