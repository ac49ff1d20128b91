/*
 * Marks the rewarded unit R-M-DEMO-4 unfilled and turns auto-load off. Loading a rewarded ad still
 * makes the manager report rewarded as ready. Showing it plays the Yandex ad at 2.5, and the
 * callback still hears complete before closed.
 */
package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A rewarded unit with no fill: the interstitial takes its place, and its dismiss rewards. */
@RunWith(RobolectricTestRunner::class)
class RewardedFallbackTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun interstitialIsShownInPlaceOfAnUnfilledRewardedAd() {
        StandInScreen.UNFILLED_AD_UNITS.add("R-M-DEMO-4")
        // Loading mode 5 turns auto-load off, as SettingsTest shows, so only the explicit load
        // below runs.
        CAS.settings.loadingMode = 5
        val activity = ExampleHarness.startLive(server)
        val manager = activity.manager
        manager.loadRewardedAd()
        assertTrue(ExampleHarness.idleUntil { manager.isRewardedAdReady })

        val callback = RecordingCallback()
        manager.showRewardedAd(activity, callback)
        ExampleHarness.idleUntil { callback.events.size == 2 }
        ExampleHarness.closeScreenAd(activity)
        // Closing yields complete and closed together, taking the count from 2 to 4.
        ExampleHarness.idleUntil { callback.events.size == 4 }
        assertEquals(listOf("shown", "paid Yandex 2.5", "complete", "closed"), callback.events)
    }
}
