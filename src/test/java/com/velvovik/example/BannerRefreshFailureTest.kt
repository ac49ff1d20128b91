package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A shown banner whose refresh finds no fill keeps its ad and refreshes again (manual loading mode: no retries). */
@RunWith(RobolectricTestRunner::class)
class BannerRefreshFailureTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun failedRefreshKeepsTheAdAndRefreshesAgain() {
        CAS.settings.loadingMode = 5
        val banner = ExampleHarness.startLive(server).banner
        val listener = RecordingBannerListener()
        banner.adListener = listener
        banner.loadNextAd()
        assertTrue(ExampleHarness.idleUntil { listener.events.size == 1 })
        val shown = banner.getChildAt(0)

        StandInScreen.UNFILLED_AD_UNITS.add("R-M-DEMO-1")
        ExampleHarness.advance(30000)
        assertTrue(ExampleHarness.idleUntil { listener.events.size == 2 })
        assertSame(shown, banner.getChildAt(0))

        // The network's No Fill holds its unit back for 12 s; the refreshes go on until it fills.
        StandInScreen.UNFILLED_AD_UNITS.remove("R-M-DEMO-1")
        assertTrue(ExampleHarness.idleUntil {
            ExampleHarness.advance(30000)
            banner.getChildAt(0) !== shown
        })
        assertEquals(listOf("loaded"), listener.events.distinct())
    }
}
