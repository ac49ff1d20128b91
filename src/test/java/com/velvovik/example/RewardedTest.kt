package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RewardedTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun rewardedAdShowsAndCompletes() {
        val activity = ExampleHarness.startLive(server)
        val manager = activity.manager
        assertTrue(ExampleHarness.loadScreenAd(manager, rewarded = true))

        val callback = RecordingCallback()
        manager.showRewardedAd(activity, callback)
        ExampleHarness.idleUntil { callback.events.size == 2 }
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { callback.events.size == 4 }
        assertEquals(listOf("shown", "paid Yandex 4.0", "complete", "closed"), callback.events)
    }
}
