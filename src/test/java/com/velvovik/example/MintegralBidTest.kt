package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.mbridge.msdk.out.StandInMBridge
import com.velvovik.internal.bidding.BidUnit
import com.velvovik.internal.impl.MediationManagerImpl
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
 * A Mintegral bid that a waterfall ad outprices is kept for its five minutes and then gets its loss
 * notice; a Mintegral unit with an empty id fails to the app with the SDK's error.
 */
@RunWith(RobolectricTestRunner::class)
class MintegralBidTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun outpricedBidGetsLossNoticeWhenItExpiresAndEmptyUnitFails() {
        CAS.settings.loadingMode = 5
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = false
        val settings = bidSettings(
            JSONObject().put("net", "Mintegral").put("appid", "MTG-APP").put("appkey", "MTG-KEY")
                .put("inter_unit", "mtg-inter").put("reward_unit", ""),
            JSONObject().put("net", "Yandex").put("floor", 2.5).put("inter_id", "R-M-DEMO-3")
        )
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        val failures = manager.recordLoadFailures()

        // The Yandex ad at 2.50 beats the bid of 1.00, which is kept without a notice.
        assertEquals(listOf("shown", "paid Yandex 2.5", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false, click = false))
        val bid = (manager as MediationManagerImpl).getData(AdFormat.INTERSTITIAL, true)!!.single() as BidUnit
        assertTrue(bid.isAdCached())
        assertEquals(emptyList<String>(), StandInMBridge.NOTICES)

        // Five minutes on, the next auction finds the bid expired: it hears of its loss and bids anew.
        bid.expiryTime = System.currentTimeMillis() - 1
        manager.loadInterstitial()
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady && bid.isAdCached() })
        assertEquals(listOf("loss mtg-inter 102"), StandInMBridge.NOTICES)

        manager.loadRewardedAd()
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        assertEquals(listOf("Rewarded: Can not find the unitID in dashboard"), failures)
    }
}
