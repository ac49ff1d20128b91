/*
 * Starts the example with one Bigo unit per format and shows each in turn on the same activity:
 * the built-in banner and an added MREC, interstitial and rewarded through the harness, a separate
 * app-open ad, then a native ad. Each paid or presented value matches the format's eCPM entry,
 * such as 0.8 for banners and 1.5 for the app-open ad.
 */
package com.velvovik.example

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Bigo's banner, MREC, interstitial, rewarded, splash (app open) and native ads load through the engine and show. */
@RunWith(RobolectricTestRunner::class)
class BigoTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsAndShowsWithItsEvents() {
        val activity = ExampleHarness.startLive(server, SETTINGS)

        // The MREC sits beside the default banner in the same parent, so both load from the one
        // manager.
        val mrec = CASBannerView(activity, activity.manager).also { it.size = AdSize.MEDIUM_RECTANGLE }
        (activity.banner.parent as FrameLayout).addView(mrec, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for ((banner, size) in listOf(activity.banner to "320x50 bigo-banner", mrec to "300x250 bigo-mrec")) {
            assertEquals(listOf("loaded", "presented Bigo 0.8 0", "clicked"), loadAndClickBanner(banner))
            // The creative is a TextView inside the banner's FrameLayout child; its line break
            // becomes a space before comparing with the size and slot id.
            val creative = (banner.getChildAt(0) as FrameLayout).getChildAt(0) as TextView
            assertEquals("Bigo stand-in banner $size", creative.text.toString().replace('\n', ' '))
        }

        ExampleHarness.assertScreenAdsShow(activity, "Bigo")

        // Built from the live id rather than the manager and loaded with no callback; the test
        // polls isLoaded instead.
        val appOpen = CASAppOpen(activity, ExampleActivity.LIVE_CAS_ID)
        appOpen.load(null)
        assertTrue(ExampleHarness.idleUntil { appOpen.isLoaded })
        val splash = RecordingCallback()
        appOpen.show(activity, splash)
        ExampleHarness.idleUntil { splash.events.size == 2 }
        ExampleHarness.clickScreenAd(activity)
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { splash.events.size == 4 }
        assertEquals(listOf("shown", "paid Bigo 1.5", "clicked", "closed"), splash.events)

        ExampleHarness.assertNativeAdShows(activity, "Bigo", listOf("Bigo stand-in", "Native ad for slot bigo-native", "Install"))
    }

    /**
     * banner_idmrec gives the MREC its own slot, bigo-mrec, which its creative text names.
     */
    private companion object {
        /** The example's live settings with one Bigo unit per format. */
        const val SETTINGS = """{
  "providers": [{"net": "Bigo", "label": "Main", "settings": "{\"appid\":\"bigo-app\",\"banner_id\":\"bigo-banner\",\"banner_idmrec\":\"bigo-mrec\",\"inter_id\":\"bigo-inter\",\"reward_id\":\"bigo-reward\",\"appopen_id\":\"bigo-splash\",\"native_id\":\"bigo-native\"}"}],
  "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0], "oEcpm": [1.5], "nEcpm": [1.2], "banner_refresh": 0
}"""
    }
}
