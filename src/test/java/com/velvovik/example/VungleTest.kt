/*
 * Starts the example with a Vungle unit for each of banner, interstitial, rewarded and native, and
 * checks that each one shows with its events. It then builds a bid unit straight from network
 * info, outside the manager: createUnit, then createBidSource, then collectSignals, then writeImp.
 * The test checks that the impression carries the token that the adapter gave.
 */
package com.velvovik.example

import com.cleversolutions.ads.AdError
import com.velvovik.internal.bidding.source.VungleBidSource
import com.velvovik.internal.mediation.MediationNetworkInfo
import com.velvovik.internal.mediation.NetworkHelper
import com.velvovik.internal.mediation.WaterfallBuilder
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.sdk.AdFormat
import com.velvovik.stubs.LocalServer
import com.vungle.ads.VungleBannerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.json.JSONObject
import org.json.JSONStringer
import org.robolectric.RobolectricTestRunner

/**
 * Each Vungle format loads through the engine from the example's manager and shows; a bid request
 * carries the adapter's bidding token.
 */
@RunWith(RobolectricTestRunner::class)
class VungleTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsAndShowsWithItsEvents() {
        val activity = ExampleHarness.startLive(server, SETTINGS)

        val banner = ExampleHarness.showBanner(activity.banner)
        val bannerView = activity.banner.getChildAt(0)
        assertTrue(bannerView is VungleBannerView)
        bannerView.performClick()
        assertEquals(listOf("loaded", "presented Vungle", "clicked"), banner)

        ExampleHarness.assertScreenAdsShow(activity, "Vungle")
        val native = ExampleHarness.assertNativeAdShows(activity, "Vungle",
            listOf("Vungle stand-in", "Native ad for placement NATIVE-1", "Install"))
        // The native ad's media view must hold exactly one child view.
        assertEquals(1, native.mediaView!!.childCount)

        // A bid for a unit with an rtb key: VungleBidSource's OpenRTB impression carries the
        // token that the adapter answers the signals request with (inspected, not sent).
        val info = MediationNetworkInfo(1, "Vungle", "Bid", """{"ApplicationID":"VUNGLE-APP","inter_rtb":"INTER-1"}""")
        val unit = WaterfallBuilder.createUnit(AdFormat.INTERSTITIAL, info, 1.0, ExampleActivity.LIVE_CAS_ID)
        val source = NetworkHelper.createBidSource(unit, info, unit.adapter!!) as VungleBidSource
        // Nothing waits after this call, so the test expects the success callback before
        // collectSignals returns. Its token goes into signalData, which writeImp reads next.
        unit.collectSignals(unit.adapter!!, object : MediationAdSignalCallback {
            override fun onSignalAdSuccess(signalData: String) {
                source.signalData = signalData
            }

            // A failure leaves signalData empty, and the isNotEmpty check below then fails.
            override fun onSignalAdFailure(error: AdError) = Unit
        })
        // writeImp writes fields into an open JSONStringer object. The object is closed and parsed
        // again so its nested ext.vungle.bid_token can be read.
        val imp = JSONObject(JSONStringer().`object`().also { source.writeImp(it) }.endObject().toString())
        assertTrue(source.signalData.isNotEmpty())
        assertEquals(source.signalData, imp.getJSONObject("ext").getJSONObject("vungle").getString("bid_token"))
        // Only the endpoint's prefix is checked; no request is sent.
        assertTrue(source.endpoint.startsWith("https://rtb.ads.vungle.com/"))
    }

    /**
     * VungleLoadFailureTest reuses these settings with "INTER-1" blanked out, so the interstitial
     * placement id must stay that exact text.
     */
    companion object {
        /** The example's live settings with one Vungle unit per format. */
        const val SETTINGS = """{
  "providers": [{"net": "Vungle", "label": "Main", "settings": "{\"ApplicationID\":\"VUNGLE-APP\",\"banner_PlacementID\":\"BANNER-1\",\"inter_PlacementID\":\"INTER-1\",\"reward_PlacementID\":\"REWARD-1\",\"native_PlacementID\":\"NATIVE-1\"}"}],
  "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0], "nEcpm": [1.2]
}"""
    }
}
