/*
 * Marks the Yandex interstitial unit unfilled and gives the manager the app's own last page
 * content, so the interstitial that becomes ready serves that content. Robolectric only records
 * the started page activity, so the test builds it from that intent. It checks the headline, the
 * body and the call to action's view intent. It then cancels and destroys the page, after which
 * the callback holds four events.
 */
package com.velvovik.example

import android.content.Intent
import android.widget.TextView
import com.cleversolutions.ads.LastPageAdContent
import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.lastpagead.LastPageAdActivity
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** With the networks unfilled, the interstitial shows the app's own last page content. */
@RunWith(RobolectricTestRunner::class)
class LastPageTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun houseAdShowsTheAppsContentAndOpensItsDestination() {
        // The unit is marked unfilled before start, so no Yandex load of R-M-DEMO-3 fills.
        StandInScreen.UNFILLED_AD_UNITS.add("R-M-DEMO-3")
        CAS.settings.loadingMode = 5
        val activity = ExampleHarness.startLive(server)
        val manager = activity.manager
        // The content must be set before loadInterstitial for the load to use it.
        manager.lastPageAdContent = LastPageAdContent("Our game", "Play it now", "https://game.example/play", null, null)
        manager.loadInterstitial()
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })

        val callback = RecordingCallback()
        manager.showInterstitial(activity, callback)
        ExampleHarness.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        // Building from the recorded intent runs the page through its setup.
        val page = Robolectric.buildActivity(LastPageAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
        assertEquals("Our game", page.get().findViewById<TextView>(R.id.cas_native_headline).text.toString())
        assertEquals("Play it now", page.get().findViewById<TextView>(R.id.cas_native_body).text.toString())

        // The call to action starts a view intent for the destination URL.
        page.get().findViewById<TextView>(R.id.cas_native_cta).performClick()
        val opened = shadowOf(page.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://game.example/play", opened.dataString)

        page.get().findViewById<TextView>(R.id.cas_native_cancel).performClick()
        // Taking the page through destroy delivers the closed event, which completes the four
        // events.
        page.pause().stop().destroy()
        ExampleHarness.idleUntil { callback.events.size == 4 }
        // The house ad is paid 0.0 and sourced as LastPage.
        assertEquals(listOf("shown", "paid LastPage 0.0", "clicked", "closed"), callback.events)
    }
}
