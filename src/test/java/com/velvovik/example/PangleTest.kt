package com.velvovik.example

import com.bytedance.sdk.openadsdk.api.banner.PAGBannerAd
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Pangle network (id 24): banner, interstitial, rewarded, app-open and native ads load through
 * the engine and show, with their events reaching the app; a unit with an empty id fails to it.
 */
@RunWith(RobolectricTestRunner::class)
class PangleTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun eachFormatLoadsAndShowsAndAnEmptyUnitFails() {
        val activity = ExampleHarness.startLive(server, settings("pangle-inter"))

        assertEquals(listOf("loaded", "presented Pangle 0.8 0", "clicked"), loadAndClickBanner(activity.banner))
        ExampleHarness.assertScreenAdsShow(activity, "Pangle")
        assertEquals(listOf("shown", "paid Pangle 1.5", "clicked", "closed"), ExampleHarness.showAppOpenAd(activity, click = true))
        ExampleHarness.assertNativeAdShows(activity, "Pangle",
            listOf("Pangle stand-in", "Native ad for placement pangle-native", "Install"))

        val other = ExampleHarness.startManager(server, "com.velvovik.example.pangle", settings(""), activity)
        assertEquals(setOf("Interstitial: Placement id is empty"), ExampleHarness.failInterstitial(other).toSet())
    }

    /** Settings that list one Pangle unit of each format, its interstitial placement [interId]. */
    private fun settings(interId: String) = """{"banner_refresh": 0, "providers": [{"net": "Pangle", "label": "Main",
        "settings": "{\"appid\":\"pangle-app\",\"banner_id\":\"pangle-banner\",\"inter_id\":\"$interId\",\"reward_id\":\"pangle-reward\",\"appopen_id\":\"pangle-open\",\"native_id\":\"pangle-native\"}"}],
        "bEcpm": [0.8], "iEcpm": [2.5], "rEcpm": [4.0], "oEcpm": [1.5], "nEcpm": [1.2]}"""
}
