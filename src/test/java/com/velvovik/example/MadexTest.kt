/*
 * Drives the MAX example, with the Madex adapter as its custom network, through initialize, an
 * interstitial show, a rewarded show and two failing loads. Each MAX listener callback is recorded
 * as a string in max.events. Every step waits until the list reaches a set size, so each number is
 * the running total of callbacks expected by then. The final assertion fixes their order.
 */
package com.velvovik.example

import android.os.Bundle
import com.velvovik.stubs.StandInScreen
import dortanex.tech.madex.networks.applovin.MadexMediationAdapter
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The MAX-side example with Madex as the custom network: its interstitial and rewarded ads. */
@RunWith(RobolectricTestRunner::class)
class MadexTest {

    @Test
    fun madexLoadsAndShowsInsideMaxAndItsErrorsReachMax() {
        val activity = ExampleHarness.start()
        // The adapter receives its app id through this bundle.
        val max = MaxExample(activity, MadexMediationAdapter::class.java.name, Bundle().apply { putString("app_id", "madex-example-app") })
        val events = max.events
        max.initialize()
        ExampleHarness.idleUntil { events.size == 1 }

        max.loadInterstitial("madex-inter")
        ExampleHarness.idleUntil { events.size == 2 }
        max.showInterstitial("madex-inter")
        ExampleHarness.idleUntil { events.size == 3 }
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { events.size == 4 }

        max.loadRewarded("madex-reward")
        ExampleHarness.idleUntil { events.size == 5 }
        max.showRewarded("madex-reward")
        // Showing a rewarded ad yields two events, displayed and video started, so the count jumps
        // from 5 to 7. Closing it adds completed, reward and hidden, taking the count to 10.
        ExampleHarness.idleUntil { events.size == 7 }
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { events.size == 10 }

        // Marking this unit unfilled makes its load end in 204 No Fill.
        StandInScreen.UNFILLED_AD_UNITS += "madex-unfilled"
        max.loadInterstitial("madex-unfilled")
        ExampleHarness.idleUntil { events.size == 11 }
        // An empty unit id fails with -5202 Invalid Configuration rather than with a no-fill.
        max.loadRewarded("")
        ExampleHarness.idleUntil { events.size == 12 }
        assertEquals(
            listOf(
                "initialized INITIALIZED_SUCCESS",
                "interstitial loaded", "interstitial displayed", "interstitial hidden",
                "rewarded loaded", "rewarded displayed", "rewarded video started",
                "rewarded video completed", "rewarded reward", "rewarded hidden",
                "interstitial load failed 204 No Fill",
                "rewarded load failed -5202 Invalid Configuration"
            ), events
        )
    }
}
