/*
 * Starts the example with a single bid unit that has an empty endpoint and checks its error, then
 * builds Yandex and Vungle bid sources by hand, sends their requests to the local server and
 * checks the OpenRTB bodies it captured. Each source's endpoint keeps the network's host, while
 * the request itself goes to the server's URL.
 */
package com.velvovik.example

import com.velvovik.internal.bidding.OpenRtbRequest
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.mediation.NetworkAdController
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.internal.mediation.WaterfallBuilder
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.AdFormat
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.concurrent.thread

/**
 * A bid source without an endpoint fails without a request; the Vungle and Yandex sources write
 * their OpenRTB requests on the same path as YsoNetwork's, for the hosts that the engine names.
 */
@RunWith(RobolectricTestRunner::class)
class BidSourcesTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun sourceWithoutEndpointFailsAndVungleAndYandexSourcesWriteTheirRequests() {
        val settings = bidSettings(JSONObject().put("inter_rtb", "yso-unset").put("endpoint", ""))
        val activity = ExampleHarness.startLive(server, settings)
        val data = activity.manager as MediationManagerImpl
        // Re-reads the single bidding interstitial unit on each call; single() fails the test if
        // there are none or several.
        val unit = { data.getData(AdFormat.INTERSTITIAL, true)!!.single() as NetworkAdController }
        assertTrue(ExampleHarness.idleUntil { unit().error != null })
        // Error code 10 with its message; this unit sends nothing to the server, which is why
        // bidRequests holds just the two below.
        assertEquals("10 Endpoint not set", unit().error!!.let { "${it.code} ${it.message}" })

        val yandex = sendBidRequest(15, "Yandex", JSONObject().put("inter_rtb", "R-M-DEMO-7").put("sspid", "ssp-1"))
        assertEquals("https://mobile.yandexadexchange.net/openbidding?ssp-id=ssp-1", yandex.endpoint)
        val vungle = sendBidRequest(1, "Vungle", JSONObject().put("inter_rtb", "vungle-inter")
            .put("EndPointID", "ep-1").put("AccountID", "account-1"))
        assertEquals("https://rtb.ads.vungle.com/bid/t/ep-1", vungle.endpoint)

        // Destructured in send order: Yandex first, then Vungle.
        val (yandexBody, vungleBody) = server.bidRequests
        val yandexImp = imp(yandexBody)
        assertEquals("R-M-DEMO-7", yandexImp.getString("tagid"))
        // The floor of 0.29 goes out in whole cents as it is, not a cent lower.
        assertEquals(0.29, yandexImp.getDouble("bidfloor"), 0.0)
        // Yandex marks the interstitial with ad_type and instl 1 and sends no video object, unlike
        // Vungle below.
        assertEquals("interstitial", yandexImp.getJSONObject("ext").getString("ad_type"))
        assertEquals(1, yandexImp.getInt("instl"))
        assertFalse(yandexImp.has("video"))
        // The signal set on the source, token-15, travels in user.data.
        assertEquals("token-15", yandexBody.getJSONObject("user").getJSONArray("data").getJSONObject(0)
            .getJSONArray("segment").getJSONObject(0).getString("signal"))

        val vungleImp = imp(vungleBody)
        assertEquals("Vungle", vungleImp.getString("displaymanager"))
        assertEquals("token-1", vungleImp.getJSONObject("ext").getJSONObject("vungle").getString("bid_token"))
        assertEquals("video/mp4", vungleImp.getJSONObject("video").getJSONArray("mimes").getString(0))
        assertEquals("account-1", vungleBody.getJSONObject("app").getJSONObject("publisher").getString("id"))
        // Vungle's user object carries ext and nothing else.
        assertEquals(listOf("ext"), vungleBody.getJSONObject("user").keys().asSequence().toList())
    }

    /** Builds the network's bid source for an interstitial unit and sends its request to the local server. */
    private fun sendBidRequest(networkId: Int, net: String, unitSettings: JSONObject): OpenRtbRequest {
        val info = MediationNetworkInfo(net, "Bid", unitSettings.toString(), 0)
        // The unit is built with floor 0.29, the value checked as bidfloor above.
        val request = WaterfallBuilder.createUnit(AdFormat.INTERSTITIAL, info, 0.29, ExampleActivity.LIVE_CAS_ID)
        // The adapter is looked up by network id and name; the !! fails the test if no bid source
        // comes back.
        val source = NetworkHelper.createBidSource(request, info, ServiceLocator.adapters.getAdapter(networkId, net))!!
        source.signalData = "token-$networkId"
        source.auctionId = "auction-$networkId"
        // The server answers 204, no bid, but still records the body.
        server.answerBids(unitSettings.getString("inter_rtb"), 204)
        // The blocking request runs on a worker thread and join waits for it, so the body is
        // recorded before the source is returned.
        thread { source.requestBid(server.bidUrl) }.join()
        return source
    }
}
