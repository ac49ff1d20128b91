/*
 * Starts the SDK live with the example's server settings, with the native unit id R-M-DEMO-6
 * blanked. It checks that a CASNativeLoader for the live id reports code 10, "Ad unit id is
 * empty", to its callback. Only failures are recorded; a loaded ad is ignored.
 */
package com.velvovik.example

import com.cleversolutions.ads.AdError
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class NativeFailureTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun nativeUnitWithEmptyIdFailsToTheCallback() {
        // Replacing the id with an empty string blanks every occurrence of it in the settings
        // text.
        val settings = File(StartExample.SERVER_SETTINGS).readText().replace("R-M-DEMO-6", "")
        val activity = ExampleHarness.startLive(server, settings)
        val failures = ArrayList<String>()
        CASNativeLoader(activity, ExampleActivity.LIVE_CAS_ID, object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContent) = Unit

            override fun onNativeAdFailedToLoad(error: AdError) {
                failures += "${error.code}: ${error.message}"
            }
        }).load()
        // The load completes asynchronously, so the test idles until the callback has recorded
        // something.
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        assertEquals(listOf("10: Ad unit id is empty"), failures)
    }
}
