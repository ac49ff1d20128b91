package com.velvovik.example

import com.startapp.sdk.adsbase.remoteconfig.MetaData
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * A Start.io unit with an empty id fails in the network and the engine hears why; the failure
 * clears the SDK's auto-load limits, and the app hears that no ad filled.
 */
@RunWith(RobolectricTestRunner::class)
class StartIoLoadFailureTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun unitWithEmptyIdFailsToTheEngineAndClearsTheAutoLoadLimits() {
        val limits = MetaData.C()
        assertTrue(limits.W() > 0 && limits.X() > 0)
        val activity = ExampleHarness.startLive(server, StartIoTest.SETTINGS.replace("STARTIO-TAG", ""))
        assertEquals(listOf("Interstitial: No Fill"), ExampleHarness.failInterstitial(activity.manager))
        assertTrue(ShadowLog.getLogsForTag("CAS.AI").any {
            it.msg.startsWith("Interstitial") && it.msg.contains("StartIOAdapter: Failed: Ad tag is empty")
        })
        assertEquals(listOf(0, 0), listOf(limits.W(), limits.X()))
    }
}
