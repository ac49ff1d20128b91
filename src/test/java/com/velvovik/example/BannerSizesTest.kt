/*
 * Loads banners of several sizes into one activity, given either in code or through the bannerSize
 * XML attribute, checks that each first reports a load, then that a 728x90 leaderboard fails.
 */
package com.velvovik.example

import android.view.ViewGroup
import android.widget.FrameLayout
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import com.yandex.mobile.ads.banner.BannerAdView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Each size that code or the bannerSize attribute gives loads; one wider than the screen fails. */
@RunWith(RobolectricTestRunner::class)
class BannerSizesTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachSizeLoadsAndOneTheNetworkCannotServeFails() {
        val activity = ExampleHarness.startLive(server)
        val root = activity.banner.parent as FrameLayout
        // Wires the banner to a fresh listener and the activity's manager, loads it once and
        // returns the events up to the first; the banner is removed again so each size loads alone
        // in the root.
        fun show(banner: CASBannerView): List<String> {
            val listener = RecordingBannerListener()
            banner.adListener = listener
            banner.manager = activity.manager
            root.addView(banner, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            banner.loadNextAd()
            ExampleHarness.idleUntil { listener.events.isNotEmpty() }
            root.removeView(banner)
            return listener.events
        }
        val inCode = listOf(AdSize.MEDIUM_RECTANGLE, AdSize.getSmartBanner(activity), AdSize.getAdaptiveBannerInScreen(activity))
        for (size in inCode) {
            val banner = CASBannerView(activity, activity.manager).also { it.size = size }
            assertEquals(listOf("loaded"), show(banner))
            // Sizes set in code are served by the Yandex network's BannerAdView.
            assertEquals(BannerAdView::class.java, banner.getChildAt(0).javaClass)
        }
        // From XML both Standard320x50 and SmartBanner resolve to AdSize.BANNER, while in code
        // getSmartBanner is checked as a size of its own.
        val inXml = mapOf("Standard320x50" to AdSize.BANNER, "SmartBanner" to AdSize.BANNER,
            "Adaptive" to AdSize.getAdaptiveBannerInScreen(activity), "MediumRectangle300x250" to AdSize.MEDIUM_RECTANGLE)
        for ((value, size) in inXml) {
            val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.bannerSize, value).build()
            val banner = CASBannerView(activity, attrs)
            // The attribute is read in the constructor, so the size is already set before any
            // load.
            assertEquals(size, banner.size)
            assertEquals(listOf("loaded"), show(banner))
        }

        val leaderboard = CASBannerView(activity, activity.manager).also { it.size = AdSize.LEADERBOARD }
        assertEquals(listOf("failed Banner ad size 728x90 does not fit the screen"), show(leaderboard))
    }
}
