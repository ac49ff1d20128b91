package com.velvovik.example

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velvovik.stubs.LocalServer
import com.velvovik.testsuit.CASTestActivity
import com.velvovik.testsuit.R
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The test suite screen, started by intent from the example app, tests the app's manager. */
@RunWith(RobolectricTestRunner::class)
class TestSuiteTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun pagesListTheUnitsLoadShowResizeAndHideAds() {
        val app = ExampleHarness.startLive(server)
        val suite = openSuite(app)

        // The banner page comes first. Its banner loads once shown; Load shows a new one, a size
        // from the spinner reloads it at that size.
        val units = linkedMapOf("Banner" to suite.units())
        val banner = suite.findViewById<ViewGroup>(R.id.bannerContainer).getChildAt(1) as ViewGroup
        assertTrue(ExampleHarness.idleUntil { banner.shownWidth() == 320 })
        val first = banner.getChildAt(0)
        suite.click(R.id.loadAction)
        assertTrue(ExampleHarness.idleUntil { banner.getChildAt(0) !== first && banner.shownWidth() == 320 })
        suite.awaitEvent("Banner: Shown by Yandex")
        suite.findViewById<Spinner>(R.id.bannerSize).setSelection(2)
        assertTrue(ExampleHarness.idleUntil { banner.shownWidth() == 300 })
        assertEquals(250, banner.getChildAt(0).height)
        suite.click(R.id.hideAction)
        assertEquals(View.GONE, banner.visibility)
        // With the banner hidden, the list shows the MREC units, which the manager has once that ad loaded.
        ExampleHarness.idleUntil { suite.units().isNotEmpty() }
        units["MREC"] = suite.units()

        // The interstitial page: Load, then Show shows the ad and writes its events.
        suite.openPage("Interstitial")
        units["Interstitial"] = suite.units()
        suite.click(R.id.loadAction)
        assertTrue(ExampleHarness.idleUntil { app.manager.isInterstitialReady })
        suite.click(R.id.showAction)
        suite.awaitEvent("Interstitial: Shown by Yandex")
        ExampleHarness.closeScreenAd(suite)
        suite.awaitEvent("Interstitial: Closed")

        suite.openPage("Rewarded")
        units["Rewarded"] = suite.units()
        assertEquals(View.GONE, suite.findViewById<View>(R.id.emptyMediation).visibility)
        // The unit of the settings, then the Endless and last page units the SDK appends.
        val listed = listOf("Yandex_Main", "PSVTarget_Endless", "LastPage")
        assertEquals(mapOf("Banner" to listed, "MREC" to listed, "Interstitial" to listed, "Rewarded" to listed), units)

        // An app whose settings have no rewarded floor, so no rewarded unit: the empty view.
        val noRewarded = "com.velvovik.example.norewarded"
        server.putSettings(noRewarded, File(StartExample.SERVER_SETTINGS).readText().replace("\"rEcpm\"", "\"none\""))
        val other = openSuite(ExampleHarness.start(noRewarded, testMode = false))
        other.openPage("Rewarded")
        assertEquals(emptyList<String>(), other.units())
        assertEquals(View.VISIBLE, other.findViewById<View>(R.id.emptyMediation).visibility)
    }

    private fun openSuite(app: ExampleActivity): CASTestActivity {
        app.startActivity(Intent(app, CASTestActivity::class.java))
        val intent = shadowOf(app).nextStartedActivity
        val suite = Robolectric.buildActivity(CASTestActivity::class.java, intent).setup().get()
        ExampleHarness.showWindow(suite)
        ExampleHarness.advance(100)
        return suite
    }

    private fun CASTestActivity.openPage(title: String) {
        val tabs = (findViewById<ViewGroup>(R.id.container).parent as ViewGroup).getChildAt(0) as ViewGroup
        (0 until tabs.childCount).map { tabs.getChildAt(it) as Button }.first { it.text == title }.performClick()
        ExampleHarness.advance(100)
    }

    private fun CASTestActivity.click(id: Int) {
        findViewById<View>(id).performClick()
        ExampleHarness.advance(100)
    }

    /** The network identifiers of the page's unit rows. */
    private fun CASTestActivity.units(): List<String> {
        val list = findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { (list.getChildAt(it) as TextView).text.toString().substringBefore(" (") }
    }

    /** The page's event text, last in the controls (above the banner on the banner page). */
    private fun CASTestActivity.eventText(): String {
        val banner = findViewById<ViewGroup>(R.id.bannerContainer)
        val text = if (banner.childCount > 0) banner.getChildAt(0)
        else findViewById<ViewGroup>(R.id.controlsContainer).let { it.getChildAt(it.childCount - 1) }
        return (text as TextView).text.toString()
    }

    /** Waits for the page's last event to be [expected] (the text may add the ad's readiness). */
    private fun CASTestActivity.awaitEvent(expected: String) {
        ExampleHarness.idleUntil(3000) { eventText().removeSuffix(" (ready)") == expected }
        assertEquals(expected, eventText().removeSuffix(" (ready)"))
    }

    private fun ViewGroup.shownWidth(): Int = (getChildAt(0) as? BannerAdView)?.width ?: 0
}
