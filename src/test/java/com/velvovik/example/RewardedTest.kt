/*
 * Starts the SDK live and shows a rewarded ad without a click. The callback hears shown, the
 * Yandex payment at 4.0, completion and closed, in that order.
 */
package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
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
        assertEquals(listOf("shown", "paid Yandex 4.0", "complete", "closed"),
            ExampleHarness.showScreenAd(activity, rewarded = true, click = false))
    }
}
