package com.velvovik.example

import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.ogury.ad.OguryBannerAdView
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Ogury's banner, MREC, interstitial and rewarded ads load through the engine and show. */
@RunWith(RobolectricTestRunner::class)
class OguryTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsAndShowsWithItsEvents() {
        val activity = ExampleHarness.startLive(server, OGURY_SETTINGS)

        val root = activity.banner.parent as FrameLayout
        val mrec = CASBannerView(activity, activity.manager).also { it.size = AdSize.MEDIUM_RECTANGLE }
        root.addView(mrec, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        for ((banner, size) in listOf(activity.banner to "320x50", mrec to "300x250")) {
            assertEquals(listOf("loaded", "presented Ogury 0.8 0", "clicked"), loadAndClickBanner(banner))
            val shown = banner.getChildAt(0) as OguryBannerAdView
            assertTrue((shown.getChildAt(0) as TextView).text.startsWith("Ogury stand-in banner $size"))
        }

        assertEquals(listOf("shown", "paid Ogury 2.5", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))
        assertEquals(listOf("shown", "paid Ogury 4.0", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true, click = false))
    }
}

/** Settings of the example's live id with one Ogury unit of each format. */
internal val OGURY_SETTINGS = """
    {
      "providers": [
        {
          "net": "Ogury",
          "label": "Main",
          "settings": "{\"appid\":\"OGY-DEMO-KEY\",\"banner_id\":\"ogury-banner\",\"banner_idMREC\":\"ogury-mrec\",\"inter_id\":\"ogury-inter\",\"reward_id\":\"ogury-reward\"}"
        }
      ],
      "bEcpm": [0.8],
      "iEcpm": [2.5],
      "rEcpm": [4.0]
    }
""".trimIndent()

// The banner flow below is shared by the network tests.

/** Loads [banner] and clicks the network's view it shows: what its listener heard, prices included. */
internal fun loadAndClickBanner(banner: CASBannerView) =
    ExampleHarness.showBanner(banner, click = true) { "${it.network} ${it.cpm} ${it.priceAccuracy}" }
