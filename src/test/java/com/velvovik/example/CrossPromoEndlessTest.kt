package com.velvovik.example

import android.content.Context
import android.content.pm.PackageInfo
import android.net.ConnectivityManager
import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.promo.CrossPromoManager
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * With the other networks unfilled, the Endless unit that ends each waterfall shows the
 * cross-promotion campaigns in turn, skipping an app that is installed; offline a campaign whose
 * creative is not downloaded fails with the connection error.
 */
@RunWith(RobolectricTestRunner::class)
class CrossPromoEndlessTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun endlessUnitRotatesOverCampaignsSkipsInstalledAppsAndFailsOffline() {
        // Loading mode 5 is the one in which ExampleHarness does not wait for a load of the
        // manager's own, so each interstitial here loads only on the test's call.
        CAS.settings.loadingMode = 5
        StandInScreen.UNFILLED_AD_UNITS.add("R-M-PROMO-1")
        val context = RuntimeEnvironment.getApplication()
        // Installing Gamma's package makes the rotation pass over Gamma and reach Delta when
        // offline.
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = "com.promo.gamma" })
        val providers = """{"net": "Yandex", "label": "Main", "settings": "{\"inter_id\":\"R-M-PROMO-1\"}"}"""
        val activity = ExampleHarness.startLive(server, promoSettings(server, providers, """"iEcpm": [2.5]"""))
        val manager = activity.manager

        val shown = ArrayList<String>()
        repeat(2) {
            manager.loadInterstitial()
            assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
            val callback = RecordingCallback()
            manager.showInterstitial(activity, callback)
            val screen = openPromoScreen(activity)
            shown += screen.shownName()
            closePromoScreen(screen, 5)
            // The callback should hear three events (shown, paid, closed), since nothing clicks
            // the ad; the next line checks them.
            ExampleHarness.idleUntil { callback.events.size == 3 }
            assertEquals(listOf("shown", "paid PSVTarget 0.0", "closed"), callback.events)
        }
        assertEquals(listOf("Alpha Quest", "Beta Racing"), shown)

        // Offline, the next campaign in turn is Delta (Gamma's app is installed): its video can't
        // be downloaded.
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setActiveNetworkInfo(null)
        // This count is taken before the offline load; the last check finds it unchanged, so
        // Delta's video was never requested.
        val downloads = server.fileRequests
        // The listener is registered before the load, so the failure that load triggers is
        // recorded.
        val failures = manager.recordLoadFailures()
        manager.loadInterstitial()
        assertTrue(ExampleHarness.idleUntil { failures.isNotEmpty() })
        assertEquals(listOf("Interstitial: No internet connection detected"), failures)
        val apps = CrossPromoManager.cache.apps.associateBy { it.alias }
        assertEquals(2, apps["com.promo.delta"]!!.findEntry(4)!!.state)
        assertEquals(-2, apps["com.promo.gamma"]!!.findEntry(1)!!.state)
        assertEquals(downloads, server.fileRequests)
    }
}
