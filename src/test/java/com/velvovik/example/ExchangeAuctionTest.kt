package com.velvovik.example

import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.android.CAS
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

/** An exchange bid that a waterfall ad outprices hears of its loss; a bid in euros fails; no bid is a no-fill. */
@RunWith(RobolectricTestRunner::class)
class ExchangeAuctionTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun outpricedBidGetsLossNoticeOtherCurrencyFailsAndNoBidIsNoFill() {
        // The rewarded unit's failure stays its own, without a second interstitial auction.
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = false
        val settings = bidSettings(
            JSONObject().put("net", "CASExchange").put("inter_rtb", "ex-inter").put("reward_rtb", "ex-euro")
                .put("banner_rtb", "ex-nobid").put("endpoint", server.bidUrl),
            JSONObject().put("net", "Yandex").put("floor", 2.5).put("inter_id", "R-M-DEMO-3")
        )
        server.answerCurrency("ex-euro", "EUR")
        server.answerBids("ex-nobid", 204)
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        val data = manager as MediationManagerImpl
        fun errors(format: AdFormat) = data.getData(format, true)!!
            .map { (it as NetworkAdController).error?.let { error -> "${error.code} ${error.message}" } }
        assertTrue(ExampleHarness.idleUntil {
            manager.isInterstitialReady && server.notices.isNotEmpty()
                    && errors(AdFormat.REWARDED).all { it != null } && errors(AdFormat.BANNER).all { it != null }
        })

        // The Yandex ad at 2.50 beats the bid of 1.00, which hears of its loss and the winner's price.
        assertEquals(listOf("loss?reason=103&price=2.5"), server.notices)
        assertEquals(listOf("0 Invalid Bid currency: EUR"), errors(AdFormat.REWARDED))
        assertEquals(listOf("${AdError.NO_FILL.code} ${AdError.NO_FILL.message}"), errors(AdFormat.BANNER))
    }
}
