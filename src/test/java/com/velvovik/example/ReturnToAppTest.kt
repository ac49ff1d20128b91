/*
 * Enables return-to-app ads with a recording callback and checks three cycles of leaving and
 * returning. First, the loaded interstitial shows on return. Next, a skip request suppresses only
 * the next return. Last, disabling stops return ads entirely. Event counts are running totals
 * across all three cycles.
 */
package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ReturnToAppTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun loadedInterstitialIsShownOnReturnSkippedOnceAndStoppedWhenDisabled() {
        // No interval between interstitials; a return right after a closed ad waits 10 s anyway.
        val settings = File(StartExample.SERVER_SETTINGS).readText().replace("\"inter_delay\": 10", "\"inter_delay\": 0")
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        val returned = RecordingCallback()
        manager.enableAppReturnAds(returned)
        assertTrue(ExampleHarness.loadScreenAd(manager, rewarded = false))

        ExampleHarness.leaveAndReturn()
        // Returning yields shown and paid, two events; the close adds closed as the third.
        ExampleHarness.idleUntil { returned.events.size == 2 }
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { returned.events.size == 3 }
        assertEquals(listOf("shown", "paid Yandex 2.5", "closed"), returned.events)

        // A real sleep of 10,000 ms passes the wait after the closed ad, and then the test idles
        // until the next interstitial has loaded.
        Thread.sleep(10000)
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
        manager.skipNextAppReturnAds()
        ExampleHarness.leaveAndReturn()
        // Idling 500 ms gives a return time to show something; the count stays at 3, so the skip
        // consumed this return.
        ExampleHarness.advance(500)
        assertEquals(3, returned.events.size)
        // The skip covered only one return. This one shows, bringing the count to 5, and to 6
        // after the close.
        ExampleHarness.leaveAndReturn()
        ExampleHarness.idleUntil { returned.events.size == 5 }
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { returned.events.size == 6 }
        assertEquals(6, returned.events.size)

        Thread.sleep(10000)
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
        // After disabling, a return with a ready interstitial adds nothing, and the count stays at
        // 6.
        manager.disableAppReturnAds()
        ExampleHarness.leaveAndReturn()
        ExampleHarness.advance(500)
        assertEquals(6, returned.events.size)
    }
}
