package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InterstitialTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun interstitialLoadsShowsAndReportsItsEvents() {
        val activity = ExampleHarness.startLive(server)
        val manager = activity.manager
        assertTrue(ExampleHarness.loadScreenAd(manager, rewarded = false))

        val callback = RecordingCallback()
        manager.showInterstitial(activity, callback)
        ExampleHarness.idleUntil { callback.events.size == 2 }
        ExampleHarness.clickScreenAd(activity)
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { callback.events.size == 4 }
        assertEquals(listOf("shown", "paid Yandex 2.5", "clicked", "closed"), callback.events)
    }
}
