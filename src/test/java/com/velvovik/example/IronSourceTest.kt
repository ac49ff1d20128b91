package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.StandInLevelPlay
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * IronSource starts early for its test suite, takes over a Yandex unit marked mediation=is, and
 * its banner, interstitial and rewarded ads load through the engine and show with the revenue of
 * their impressions; its load errors reach the app as mapped.
 */
@RunWith(RobolectricTestRunner::class)
class IronSourceTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun startsForTheTestSuiteAndServesEachFormatWithItsRevenue() {
        CAS.settings.loadingMode = 5
        // The app's LevelPlay dashboard: the network instance behind each ad unit and its revenue.
        StandInLevelPlay.serve("is-banner", "Yandex", "17", "BID", 0.0009)
        StandInLevelPlay.serve("is-inter", "ironSource", "0", "RATE", 0.0024)
        StandInLevelPlay.serve("is-reward", "UnityAds", "23", "CPM", 0.0042)
        // The app opens the IronSource test suite: a manager of its id built with that extra.
        server.putSettings(ExampleActivity.LIVE_CAS_ID, SETTINGS)
        System.setProperty("com.velvovik.configUrl", server.configUrl)
        CAS.buildManager().withManagerId(ExampleActivity.LIVE_CAS_ID).withTestAdMode(false)
            .withMediationExtras("OpenTestSuit", "is").initialize(RuntimeEnvironment.getApplication())
        val activity = ExampleHarness.startLive(server, SETTINGS)
        assertTrue(ExampleHarness.idleUntil { ServiceLocator.adapters.adapters[14]?.isInitialized == true })

        // Network and precision as IronSourceAdapterUtils maps them: "Yandex" is 15, "BID" floor.
        assertEquals(listOf("loaded", "presented Yandex 0.9 1", "clicked"), loadAndClickBanner(activity.banner))
        assertTrue(activity.banner.getChildAt(0) is IronSourceBannerLayout)

        // The Yandex unit above IronSource's is handed to IronSource: it does not load itself.
        assertEquals(listOf("shown", "paid IronSource 2.4", "clicked", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false))
        assertFalse(ServiceLocator.adapters.adapters[15]!!.config.isEnabled)
        assertEquals(listOf("shown", "paid Unity 4.2", "complete", "closed"), ExampleHarness.showScreenAd(activity, rewarded = true, click = false))

        // IronSource's code 509 reaches the app mapped to No Fill.
        StandInScreen.UNFILLED_AD_UNITS.add("is-inter")
        val failures = activity.manager.recordLoadFailures()
        activity.manager.loadInterstitial()
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        assertEquals(listOf("Interstitial: No Fill"), failures)
    }

    private companion object {
        /** A Yandex interstitial unit handed to IronSource, and IronSource's own units. */
        val SETTINGS = """
            {
              "providers": [
                {
                  "net": "Yandex",
                  "label": "Main",
                  "settings": "{\"inter_id\":\"R-M-DEMO-3\",\"mediation\":\"is\"}"
                },
                {
                  "net": "IronSource",
                  "label": "Main",
                  "settings": "{\"appid\":\"IS-APP-KEY\",\"banner_id\":\"is-banner\",\"inter_id\":\"is-inter\",\"reward_id\":\"is-reward\"}"
                }
              ],
              "bEcpm": [0, 0.8],
              "iEcpm": [3.0, 2.5],
              "rEcpm": [0, 4.0]
            }
        """.trimIndent()
    }
}
