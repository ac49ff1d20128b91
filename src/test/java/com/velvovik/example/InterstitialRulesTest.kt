/*
 * Cuts inter_delay from 10 to 5 seconds, then shows and closes one interstitial. A show 300 ms
 * later is refused because the interval has not passed, yet the ad becomes ready again. Restarting
 * the interval drops readiness until idling restores it, and disabling the type clears readiness.
 */
package com.velvovik.example

import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.android.CAS
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** The interval between interstitials (5 s here) and disabling. */
@RunWith(RobolectricTestRunner::class)
class InterstitialRulesTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun intervalRefusesTheNextShowUntilItPassesAndDisablingDestroysTheAd() {
        // This needs the exact text "inter_delay": 10 in the file, or the delay stays unchanged.
        val settings = File(StartExample.SERVER_SETTINGS).readText().replace("\"inter_delay\": 10", "\"inter_delay\": 5")
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        ExampleHarness.loadScreenAd(manager, rewarded = false)
        val shown = RecordingCallback()
        manager.showInterstitial(activity, shown)
        ExampleHarness.idleUntil { shown.events.isNotEmpty() }
        ExampleHarness.closeScreenAd(activity)
        // 300 ms is far short of the 5 s interval.
        ExampleHarness.advance(300)

        val refused = RecordingCallback()
        manager.showInterstitial(activity, refused)
        ExampleHarness.idleUntil { refused.events.isNotEmpty() }
        assertEquals(listOf("failed Interval between Ads has not yet passed"), refused.events)

        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
        // Readiness drops at once on the restart and returns only after idling.
        CAS.settings.restartInterstitialInterval()
        assertFalse(manager.isInterstitialReady)
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })

        manager.setEnabled(AdType.Interstitial, false)
        assertFalse(manager.isInterstitialReady)
    }
}
