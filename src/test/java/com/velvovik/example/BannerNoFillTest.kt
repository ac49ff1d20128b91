/*
 * Starts the example with default settings after marking the Yandex unit R-M-DEMO-1 unfilled, then
 * loads the banner once and checks the first listener event.
 */
package com.velvovik.example

import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A banner that no network fills hears the networks' No Fill, not the last page's missing format. */
@RunWith(RobolectricTestRunner::class)
class BannerNoFillTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun unfilledBannerReportsNoFill() {
        // Marked before the start, so the very first banner load already finds no fill.
        StandInScreen.UNFILLED_AD_UNITS.add("R-M-DEMO-1")
        val banner = ExampleHarness.startLive(server).banner
        val listener = RecordingBannerListener()
        banner.adListener = listener
        banner.loadNextAd()
        assertTrue(ExampleHarness.idleUntil { listener.events.isNotEmpty() })
        // Only the first event is checked; later ones may follow.
        assertEquals("failed No Fill", listener.events.first())
    }
}
