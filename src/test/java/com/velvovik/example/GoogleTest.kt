/*
 * Drives the AdMob network through every format of one live manager, whose settings a local server
 * serves. The interstitial and rewarded ads show with their paid revenue, the app open unit
 * reports as DSPExchange, the banner renders an AdManagerAdView and a native ad binds to a
 * CASNativeView. The steps share one activity and run in order, so each step starts only after the
 * earlier ads have closed or finished. The test then checks the bidding signals for source 0 and
 * the loading of a won bid's markup. Last, a second manager whose interstitial unit id is empty
 * gets the network's failure.
 */
package com.velvovik.example

import android.util.Base64
import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.google.android.gms.ads.StandInGoogleAds
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.velvovik.mediation.api.MediationAdFactory
import com.velvovik.mediation.api.MediationAdSignalCallback
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.AdFormat
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Google network (AdMob, id 0): each format loads through the engine and shows, with its events
 * reaching the app; the app open unit is an Ad Manager unit, reported as DSPExchange.
 */
@RunWith(RobolectricTestRunner::class)
class GoogleTest {
    /**
     * A fresh local server per test serves the settings.
     */
    private val server = LocalServer.start()

    /**
     * JUnit runs this even when an assertion fails, so the server is always closed.
     */
    @After
    fun stop() = server.close()

    /** Settings that list only AdMob units; [interUnit] for interstitial, an Ad Manager unit for app open. */
    private fun settings(interUnit: String) = """{"inter_delay": 10, "banner_refresh": 30, "Location": "DE",
        "providers": [{"net": "AdMob", "label": "Main", "settings": "{\"banner_id\":\"$UNIT/1\",\"inter_id\":\"$interUnit\",\"reward_id\":\"$UNIT/3\",\"appopen_id\":\"/6499/example/app-open\",\"native_id\":\"$UNIT/5\"}"}],
        "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0], "oEcpm": [1.5], "nEcpm": [1.2]}"""

    @Test
    fun eachFormatLoadsAndShowsThroughTheEngine() {
        // The interstitial unit is "$UNIT/2", the unit that the pay call below targets.
        val activity = ExampleHarness.startLive(server, settings("$UNIT/2"))
        val manager = activity.manager

        // The interstitial unit's impressions pay 3100 micros, precisely: the app is paid that eCPM, as a bid.
        StandInGoogleAds.pay("$UNIT/2", 3, 3100)
        val paid = RecordingCallback()
        // 3100 micros per impression is 0.0031 per ad, or 3.1 per thousand, so the paid event
        // reports 3.1 instead of the iEcpm floor of 2.5.
        assertEquals(listOf("shown", "paid AdMob 3.1", "clicked", "closed"), ExampleHarness.showScreenAd(activity, false, callback = paid))
        assertEquals(1, paid.priceAccuracy)
        // No value for the rewarded unit: its floor.
        assertEquals(listOf("shown", "paid AdMob 4.0", "complete", "closed"),
            ExampleHarness.showScreenAd(activity, rewarded = true, click = false))

        // The app open id is an Ad Manager path, paid at its oEcpm of 1.5.
        assertEquals(listOf("shown", "paid DSPExchange 1.5", "closed"), ExampleHarness.showAppOpenAd(activity))

        val banner = activity.banner
        val bannerEvents = RecordingBannerListener()
        // The listener is attached before loadNextAd, so the load event is recorded.
        banner.adListener = bannerEvents
        banner.loadNextAd()
        ExampleHarness.idleUntil { bannerEvents.events.isNotEmpty() }
        val bannerView = banner.getChildAt(0)
        // The network's view is the banner container's first child.
        assertTrue(bannerView is AdManagerAdView)
        assertEquals(320, bannerView.width)
        bannerView.performClick()
        assertEquals(listOf("loaded", "clicked"), bannerEvents.events)

        val ads = ArrayList<NativeAdContent>()
        val nativeEvents = ArrayList<String>()
        // Loaded content goes to ads, and failures and clicks go to nativeEvents, so the final
        // list shows the order of impression and click.
        val loader = CASNativeLoader(activity, ExampleActivity.LIVE_CAS_ID, object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContent) {
                ads += nativeAd
            }

            override fun onNativeAdFailedToLoad(error: AdError) {
                nativeEvents += "failed $error"
            }

            override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContent) {
                nativeEvents += "clicked"
            }
        })
        var impression: AdContent? = null
        // The impression's AdContent is kept so that its revenue can be checked.
        loader.setOnImpressionListener {
            impression = it
            nativeEvents += "impression ${it.sourceName}"
        }
        loader.load()
        assertTrue(ExampleHarness.idleUntil { ads.isNotEmpty() })
        val nativeView = CASNativeView(activity)
        nativeView.setAdTemplateSize(AdSize.MEDIUM_RECTANGLE)
        (banner.parent as ViewGroup).addView(nativeView)
        // The view is attached next to the banner before binding, and the impression is awaited
        // after binding.
        nativeView.setNativeAd(ads[0])
        ExampleHarness.idleUntil { nativeEvents.isNotEmpty() }
        assertEquals("Native ad for unit $UNIT/5", nativeView.bodyView!!.text.toString())
        assertEquals(1, nativeView.mediaView!!.childCount)
        nativeView.callToActionView!!.performClick()
        assertEquals(listOf("impression AdMob", "clicked"), nativeEvents)
        // An nEcpm of 1.2 per thousand makes one impression worth 1.2 / 1000 = 0.0012.
        assertEquals(1.2 / 1000, impression!!.revenue, 1e-9)

        // Signals for bidding: the query info of the request.
        var signals: String? = null
        // Either outcome sets signals, so the wait below ends on a failure too.
        val signalCallback = object : MediationAdSignalCallback {
            override fun onSignalAdSuccess(signalData: String) {
                signals = signalData
            }

            override fun onSignalAdFailure(error: AdError) {
                signals = "failed $error"
            }
        }
        // Source id 0 is the Google network.
        MediationAdFactory.buildLoadRequest(AdFormat.REWARDED).setSourceId(0).buildAndCollectSignals(signalCallback)
        assertTrue(ExampleHarness.idleUntil { signals != null })
        // The signal is Base64 without line wraps, and it decodes to the request's query JSON.
        val query = JSONObject(String(Base64.decode(signals, Base64.NO_WRAP)))
        assertEquals("rewarded", query.getString("format"))
        assertEquals(activity.packageName, query.getString("package"))

        // Loaded the way the engine loads a won bid's content, the bid's markup reaches the request.
        val bidLoads = RecordingAdLoads()
        // Source 0, the interstitial unit and a bid's markup, loaded as the engine loads a won
        // bid.
        bidLoads.loadInterstitial(0, "$UNIT/2", "won-bid-markup", activity)
        ExampleHarness.idleUntil { bidLoads.events.isNotEmpty() }
        assertEquals(listOf("loaded"), bidLoads.events)
        // The shown screen's text ends with the markup, which proves that the markup reached the
        // request.
        assertTrue(bidLoads.showScreen(activity).endsWith("bid won-bid-markup"))
        // Closing the ad leaves the activity free for the next manager.
        ExampleHarness.closeScreenAd(activity)

        // An app whose AdMob interstitial unit has an empty id: the network's failure reaches it.
        val emptyUnitApp = "com.velvovik.example.empty"
        // The same server stores settings with an empty interstitial id under a second manager id.
        server.putSettings(emptyUnitApp, settings(""))
        var started = false
        // The manager is interstitial only and uses live ads, and started flips once its
        // initialization completes.
        val other = CAS.buildManager().withManagerId(emptyUnitApp).withTestAdMode(false)
            .withAdTypes(AdType.Interstitial).withCompletionListener { started = true }.initialize(activity)
        assertTrue(ExampleHarness.idleUntil { started })
        // The recorder is attached before the load, so the first failure is caught.
        val failures = other.recordLoadFailures()
        other.loadInterstitial()
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        // Its own load, and any automatic one, fail alike.
        assertEquals(setOf("Interstitial: Invalid request: the ad unit ID is empty."), failures.toSet())
        assertFalse(other.isInterstitialReady)
    }
}

/**
 * Per-format units are "$UNIT/n": 1 banner, 2 interstitial, 3 rewarded, 5 native.
 */
private const val UNIT = "ca-app-pub-0000000000000000"
