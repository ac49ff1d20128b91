/*
 * Starts the SDK live with the Ogury settings, the interstitial id blanked and the rewarded unit
 * marked unfilled. It then loads each format and checks the failure each one reports. Finally it
 * checks that neither format became ready.
 */
package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ogury's load errors reach the app as OguryErrorMapper maps them. */
@RunWith(RobolectricTestRunner::class)
class OguryErrorTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun emptyUnitIdAndNoFillFailAsMapped() {
        // Loading mode 5 leaves interstitial auto-load off, as SettingsTest shows, so only the
        // explicit calls below load. The next setting keeps an interstitial from standing in for
        // the failed rewarded ad.
        CAS.settings.loadingMode = 5
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = false
        StandInScreen.UNFILLED_AD_UNITS.add("ogury-reward")
        val activity = ExampleHarness.startLive(server, OGURY_SETTINGS.replace("ogury-inter", ""))
        val manager = activity.manager
        val failures = manager.recordLoadFailures()
        manager.loadInterstitial()
        // The waits count failures so far, so the rewarded failure is awaited only after the
        // interstitial one has arrived.
        ExampleHarness.idleUntil { failures.size == 1 }
        manager.loadRewardedAd()
        ExampleHarness.idleUntil { failures.size == 2 }
        // Code 2100 keeps Ogury's message (invalid configuration); 2201 becomes the engine's No Fill.
        assertEquals(listOf("Interstitial: Ad unit id is empty", "Rewarded: No Fill"), failures)
        assertFalse(manager.isInterstitialReady)
        assertFalse(manager.isRewardedAdReady)
    }
}
