/*
 * Starts a live manager on HyprMX settings whose rewarded unit id is blanked, and loads an
 * interstitial. Advancing the main looper by the ad lifetime lets the loaded ad expire, which
 * arrives as a load failure. A rewarded load on the blank unit then fails with No Fill, and the
 * assertion checks that both failures arrive in that order.
 */
package com.velvovik.example

import android.os.Looper
import com.cleversolutions.ads.android.CAS
import com.hyprmx.android.sdk.placement.Placement
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A loaded HyprMX ad that expires is no longer ready; a unit with an empty id fails. */
@RunWith(RobolectricTestRunner::class)
class HyprMxExpiryTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun expiredAdIsDroppedAndEmptyUnitIdFails() {
        CAS.settings.loadingMode = 5
        // This keeps the rewarded failure its own, with no interstitial attempted in its place.
        CAS.settings.allowInterstitialAdsWhenVideoCostAreLower = false
        val activity = ExampleHarness.startLive(server, HYPRMX_SETTINGS.replace("hyprmx-reward", ""))
        val manager = activity.manager
        val failures = manager.recordLoadFailures()
        manager.loadInterstitial()
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
        // Robolectric's clock moves exactly the ad lifetime, past the moment the ad was loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placement.AD_LIFETIME_MS))
        ExampleHarness.idleUntil { failures.size == 1 }
        assertFalse(manager.isInterstitialReady)

        manager.loadRewardedAd()
        ExampleHarness.idleUntil { failures.size == 2 }
        assertEquals(listOf("Interstitial: Ad has expired", "Rewarded: No Fill"), failures)
        assertFalse(manager.isRewardedAdReady)
    }
}
