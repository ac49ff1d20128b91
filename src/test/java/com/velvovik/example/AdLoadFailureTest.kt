package com.velvovik.example

import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdType
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/** A unit with an empty id fails in the network, and the failure reaches the app. */
@RunWith(RobolectricTestRunner::class)
class AdLoadFailureTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun unitWithEmptyIdFailsToTheApp() {
        val settings = File(StartExample.SERVER_SETTINGS).readText().replace("R-M-DEMO-3", "")
        val activity = ExampleHarness.startLive(server, settings)
        val manager = activity.manager
        val failures = ArrayList<String>()
        manager.onAdLoadEvent.add(object : AdLoadCallback {
            override fun onAdLoaded(type: AdType) = Unit

            override fun onAdFailedToLoad(type: AdType, error: String?) {
                failures += "$type: $error"
            }
        })
        manager.loadInterstitial()
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        assertEquals(listOf("Interstitial: Ad unit id is empty"), failures)
        assertFalse(manager.isInterstitialReady)
    }
}
