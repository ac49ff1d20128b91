package com.velvovik.example

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.cleversolutions.ads.AdError
import com.unity3d.services.banners.BannerView
import com.velvovik.mediation.api.MediationAdCallback
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdLoadCallback
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.mediation.core.MediationAd
import com.velvovik.mediation.core.MediationAdLoader
import com.velvovik.mediation.core.MediationAdUnitRequest
import com.velvovik.mediation.core.MediationScreenAd
import com.velvovik.sdk.AdFormat
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The example's live id with one Unity unit per format: each loads through the engine and shows. */
@RunWith(RobolectricTestRunner::class)
class UnityAdsTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun bannerInterstitialAndRewardedLoadAndShowWithTheirEvents() {
        val activity = ExampleHarness.startLive(server, unitySettings)

        assertEquals(listOf("loaded", "presented Unity", "clicked"), ExampleHarness.showBanner(activity.banner, click = true))
        assertTrue(activity.banner.getChildAt(0) is BannerView)

        assertEquals(listOf("shown", "paid Unity 2.5", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))
        assertEquals(listOf("shown", "paid Unity 4.0", "clicked", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true))

        // A bidder asks for Unity's token. Loaded the way the engine loads a won bid's content, a
        // unit with an empty id fails to the engine, and a bid's markup reaches Unity's load.
        val signals = ArrayList<String>()
        val signalCallback = object : MediationAdSignalCallback {
            override fun onSignalAdSuccess(signalData: String) { signals += signalData }
            override fun onSignalAdFailure(error: AdError) { signals += "failed ${error.message}" }
        }
        MediationAdFactory.buildLoadRequest(AdFormat.INTERSTITIAL).setSourceId(4).buildAndCollectSignals(signalCallback)
        ExampleHarness.idleUntil { signals.isNotEmpty() }
        assertTrue(signals.single().matches(Regex("[A-Za-z0-9+/=]{20,}")))

        val loads = RecordingAdLoads()
        loads.loadInterstitial(4, "", null, activity)
        loads.loadInterstitial(4, "Interstitial_Android", "won-bid-markup", activity)
        ExampleHarness.idleUntil { loads.events.size == 2 }
        assertEquals(listOf("failed 10 Placement id is empty", "loaded"), loads.events)
        assertTrue(loads.showScreen(activity).endsWith("bid won-bid-markup"))
    }

    /** Live settings with one Unity unit for the banner, interstitial and rewarded formats. */
    private val unitySettings = """
            {"inter_delay": 10, "banner_refresh": 30, "Location": "DE",
             "providers": [{"net": "Unity", "label": "Main", "settings":
               "{\"GameID\":\"5512345\",\"banner_PlacementID\":\"Banner_Android\",\"inter_PlacementID\":\"Interstitial_Android\",\"reward_PlacementID\":\"Rewarded_Android\"}"}],
             "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0]}
        """.trimIndent()
}

/**
 * Loads interstitials of one network the way the engine loads a won bid's content
 * (MediationAdFactory), writing down each result; shows the last ad loaded.
 */
internal class RecordingAdLoads : MediationAdLoadCallback, MediationAdCallback {
    val events = ArrayList<String>()
    private var ad: MediationAd? = null

    fun loadInterstitial(sourceId: Int, unitId: String, bid: String?, activity: Activity) {
        MediationAdFactory.buildLoadRequest(AdFormat.INTERSTITIAL).setSourceId(sourceId).setUnitId(unitId)
            .setBidResponse(bid).buildAndLoadAd(activity, this)
    }

    /** Shows the loaded ad and gives the text of the full-screen view it covers the activity with. */
    fun showScreen(activity: Activity): String {
        (ad as MediationScreenAd).showScreen(activity, this)
        val decor = activity.window.decorView
        ExampleHarness.idleUntil { decor.findViewWithTag<ViewGroup>(StandInScreen.SCREEN_AD_TAG) != null }
        return (decor.findViewWithTag<ViewGroup>(StandInScreen.SCREEN_AD_TAG).getChildAt(0) as TextView).text.toString()
    }

    override fun onAdLoadBegin(request: MediationAdUnitRequest, loader: MediationAdLoader?) = Unit
    override fun onAdLoadFailure(request: MediationAdUnitRequest, error: AdError) { events += "failed ${error.code} ${error.message}" }
    override fun onAdLoadSuccess(request: MediationAdUnitRequest, ad: MediationAd) {
        this.ad = ad
        events += "loaded"
    }

    override fun getLogTag() = "Test"
    override fun onAdShowed(ad: MediationAd) = Unit
    override fun onAdImpression(ad: MediationAd) = Unit
    override fun onAdClicked(ad: MediationAd) = Unit
    override fun onAdFailedToShow(ad: MediationAd, error: AdError) { events += "failed to show ${error.message}" }
    override fun onAdDismissed(ad: MediationAd) = Unit
    override fun onUserEarnedReward(ad: MediationAd) = Unit
}
