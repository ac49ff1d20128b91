/*
 * Loads the default banner through a recording listener, checks it shows a 320-wide Yandex
 * BannerAdView, clicks it and advances the clock 30 s to see a refresh load.
 */
package com.velvovik.example

import com.velvovik.stubs.LocalServer
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BannerTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun bannerLoadsShowsTheNetworkViewAndRefreshes() {
        val activity = ExampleHarness.startLive(server)
        val banner = activity.banner
        ExampleHarness.awaitOwnAd(banner)
        val listener = RecordingBannerListener()
        // The listener is set after awaitOwnAd, so its events start with this load.
        banner.adListener = listener
        banner.loadNextAd()
        ExampleHarness.idleUntil { listener.events.isNotEmpty() }
        val shown = banner.getChildAt(0)
        assertTrue(shown is BannerAdView)
        assertEquals(320, shown.width)

        shown.performClick()
        // 30 s of virtual time is enough for the banner's refresh, which adds the third event, a
        // second loaded.
        ExampleHarness.advance(30000)
        ExampleHarness.idleUntil { listener.events.size == 3 }
        assertEquals(listOf("loaded", "clicked", "loaded"), listener.events)
    }
}
