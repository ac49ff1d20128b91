/*
 * Starts the example with a Yandex unit handed to MAX, one MAX unit per format and a zone
 * interstitial unit below them, then shows each format in turn on one activity and one manager.
 * The MAX side is primed through the REVENUE and FILLED_BY maps and the UNFILLED_AD_UNITS set, so
 * each show's recorded events reveal which unit served it. Order matters: the interstitial is
 * shown twice, the second time after its MAX unit stops filling.
 */
package com.velvovik.example

import android.view.ViewGroup
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.StandInAppLovin
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The AppLovin network through the engine: its units load through MAX (revenue from the MAX ad),
 * a zone unit through the legacy ads, and a Yandex unit marked mediation=max is left to MAX.
 */
@RunWith(RobolectricTestRunner::class)
class AppLovinTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun appLovinFormatsLoadThroughMaxAndShow() {
        // Revenue per MAX unit id; the callbacks record it a thousand times over, so 0.003 for
        // max-inter becomes "paid AppLovin 3.0" and 0.0042 becomes 4.2.
        StandInAppLovin.REVENUE += mapOf("max-inter" to 0.003, "max-reward" to 0.0042, "max-appopen" to 0.0018, "max-native" to 0.0013)
        // Names the adapter that filled max-reward, which is why the rewarded paid event reads
        // Mintegral rather than AppLovin.
        StandInAppLovin.FILLED_BY["max-reward"] = "com.applovin.mediation.adapters.MintegralMediationAdapter"
        val activity = ExampleHarness.startLive(server, SETTINGS)
        val manager = activity.manager

        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
        val interstitial = RecordingCallback()
        manager.showInterstitial(activity, interstitial)
        // Waits for shown and paid only, so the MAX unit is marked unfilled while the first ad is
        // still on screen, before the click and close.
        ExampleHarness.idleUntil { interstitial.events.size == 2 }
        // The MAX unit has no more ads: the next interstitial comes from the zone unit below it.
        StandInScreen.UNFILLED_AD_UNITS += "max-inter"
        ExampleHarness.clickScreenAd(activity)
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { interstitial.events.size == 4 }
        assertEquals(listOf("shown", "paid AppLovin 3.0", "clicked", "closed"), interstitial.events)

        // This interstitial comes from the zone unit, whose paid value 1.5 is its iEcpm entry
        // rather than a MAX revenue.
        assertEquals(listOf("shown", "paid AppLovin 1.5", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false, click = false))
        assertEquals(listOf("shown", "paid Mintegral 4.2", "complete", "closed"),
            ExampleHarness.showScreenAd(activity, rewarded = true, click = false))

        assertEquals(listOf("shown", "paid AppLovin 1.8", "closed"), ExampleHarness.showAppOpenAd(activity))

        val banner = activity.banner
        val bannerEvents = RecordingBannerListener()
        banner.adListener = bannerEvents
        banner.loadNextAd()
        ExampleHarness.idleUntil { bannerEvents.events.isNotEmpty() }
        val shown = banner.getChildAt(0)
        // max-banner is the only banner unit with a nonzero bEcpm, and its view is a MaxAdView.
        assertTrue(shown is MaxAdView)
        shown.performClick()
        ExampleHarness.idleUntil { bannerEvents.events.size == 2 }
        assertEquals(listOf("loaded", "clicked"), bannerEvents.events)

        val ads = ArrayList<NativeAdContent>()
        val nativeEvents = ArrayList<String>()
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
        // Impression revenue arrives as MAX reported it, 0.0013, not scaled like the paid events.
        loader.setOnImpressionListener { nativeEvents += "impression ${it.sourceName} ${it.revenue}" }
        loader.load(1)
        assertTrue(ExampleHarness.idleUntil { ads.size == 1 })
        val view = CASNativeView(activity)
        view.setAdTemplateSize(AdSize.MEDIUM_RECTANGLE)
        (banner.parent as ViewGroup).addView(view)
        view.setNativeAd(ads[0])
        // The first native event is the impression, which binding the ad to the view triggers.
        ExampleHarness.idleUntil { nativeEvents.isNotEmpty() }
        assertEquals("AppLovin MAX stand-in native ad", view.headlineView!!.text.toString())
        view.callToActionView!!.performClick()
        ExampleHarness.idleUntil { nativeEvents.size == 2 }
        assertEquals(listOf("impression AppLovin 0.0013", "clicked"), nativeEvents)
    }

    /**
     * The eCPM arrays are positional, one entry per provider, with 0 where that provider has no
     * unit for the format; so interstitials rank Yandex 5.0, Max 2.5 and the zone unit 1.5, and
     * every other format uses the Max provider only.
     */
    private companion object {
        /**
         * A Yandex interstitial unit handed to MAX (mediation=max), the AppLovin units of every
         * format, and an AppLovin zone unit for interstitials under them.
         */
        val SETTINGS = """
            {
              "inter_delay": 0,
              "applovin_app_id": "example-applovin-sdk-key",
              "providers": [
                { "net": "Yandex", "label": "Main", "settings": "{\"inter_id\":\"R-M-DEMO-3\",\"mediation\":\"max\"}" },
                { "net": "AppLovin", "label": "Max", "settings": "{\"banner_id\":\"max-banner\",\"inter_id\":\"max-inter\",\"reward_id\":\"max-reward\",\"appopen_id\":\"max-appopen\",\"native_id\":\"max-native\"}" },
                { "net": "AppLovin", "label": "Zone", "settings": "{\"inter_zoneID\":\"zone-inter\"}" }
              ],
              "bEcpm": [0, 0.8, 0],
              "iEcpm": [5.0, 2.5, 1.5],
              "rEcpm": [0, 4.0, 0],
              "oEcpm": [0, 1.5, 0],
              "nEcpm": [0, 1.2, 0]
            }
        """.trimIndent()
    }
}
