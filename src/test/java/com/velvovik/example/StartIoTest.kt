/*
 * Starts the example against a local settings server whose only provider is Start.io, then checks
 * two banners, the activity's own and a medium rectangle added beside it. Each banner must hold a
 * BannerStandard as wide in pixels as its size in dp, and its events must arrive in order. Screen
 * ads and a native ad are then checked through the same manager. Each test instance opens its own
 * server, and the server is closed after the test.
 */
package com.velvovik.example

import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.startapp.sdk.ads.banner.bannerstandard.BannerStandard
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Each Start.io format loads through the engine from the example's manager and shows. */
@RunWith(RobolectricTestRunner::class)
class StartIoTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsAndShowsWithItsEvents() {
        val activity = ExampleHarness.startLive(server, SETTINGS)

        // The medium rectangle uses the activity's manager and goes into the same parent as the
        // main banner, so it is attached to the window like the main banner.
        val mrec = CASBannerView(activity, activity.manager).also { it.size = AdSize.MEDIUM_RECTANGLE }
        (activity.banner.parent as FrameLayout).addView(mrec)
        for (banner in listOf(activity.banner, mrec)) {
            val events = ExampleHarness.showBanner(banner)
            val view = banner.getChildAt(0)
            assertTrue(view is BannerStandard)
            // Size width is in dp and the view width is in pixels, so the width is scaled by
            // density; a 320 dp banner at density 2 expects 640 px, within 1 px of rounding.
            assertEquals(banner.size.width * activity.resources.displayMetrics.density, view.width.toFloat(), 1f)
            view.performClick()
            // The events list is compared after the click, so it must already hold "clicked" as
            // its third entry.
            assertEquals(listOf("loaded", "presented StartIO", "clicked"), events)
        }

        ExampleHarness.assertScreenAdsShow(activity, "StartIO")
        ExampleHarness.assertNativeAdShows(activity, "StartIO",
            listOf("Start.io stand-in", "Native ad for tag STARTIO-TAG", "Install"))
    }

    companion object {
        /** The example's live settings with one Start.io unit for every format. */
        const val SETTINGS = """{
  "providers": [{"net": "StartIO", "label": "Main", "settings": "{\"appid\":\"STARTIO-APP\",\"id\":\"STARTIO-TAG\"}"}],
  "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0], "nEcpm": [1.2]
}"""
    }
}
