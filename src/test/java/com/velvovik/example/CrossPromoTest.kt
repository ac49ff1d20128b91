package com.velvovik.example

import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.cleversolutions.ads.android.CAS
import com.velvovik.adapters.promo.CrossPromoAdapter
import com.velvovik.adapters.promo.CrossPromoManager
import com.velvovik.adapters.promo.R
import com.velvovik.adapters.promo.views.InterstitialAdActivity
import com.velvovik.adapters.promo.views.PromoBannerView
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import javax.imageio.ImageIO

/**
 * The cross-promotion network (id 13): campaigns from the network's settings, their creatives
 * downloaded from the local server, shown in the banner and the interstitial activity.
 */
@RunWith(RobolectricTestRunner::class)
class CrossPromoTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun bannerInterstitialAndRewardedShowCampaignsWhoseCountersSurviveARestart() {
        CAS.settings.loadingMode = 5
        // "any" serves the banner and the interstitial; the rewarded unit names Alpha, which may
        // show one rewarded ad.
        val providers = """{"net": "PSVTarget", "label": "any"}, {"net": "PSVTarget", "label": "com.promo.alpha"}"""
        val floors = """"bEcpm": [0.5, 0], "iEcpm": [1.0, 0], "rEcpm": [0, 3.0]"""
        val activity = ExampleHarness.startLive(server, promoSettings(server, providers, floors))
        val manager = activity.manager

        val banner = activity.banner
        val bannerEvents = RecordingBannerListener()
        banner.adListener = bannerEvents
        banner.loadNextAd()
        assertTrue(ExampleHarness.idleUntil { bannerEvents.events.isNotEmpty() })
        val bannerView = banner.getChildAt(0) as PromoBannerView
        assertEquals("Alpha Quest", bannerView.findViewById<TextView>(R.id.cas_promo_app_name).text.toString())
        assertNotNull(bannerView.findViewById<ImageView>(R.id.cas_promo_app_icon).drawable)
        assertNotNull(bannerView.findViewById<ImageView>(R.id.cas_promo_bg).drawable)
        assertEquals(2, server.fileRequests)
        bannerView.performClick()
        assertEquals("https://alpha.example/banner", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(listOf("loaded", "clicked"), bannerEvents.events)

        manager.loadInterstitial()
        assertTrue(ExampleHarness.idleUntil { manager.isInterstitialReady })
        val interstitial = RecordingCallback()
        manager.showInterstitial(activity, interstitial)
        val screen = openPromoScreen(activity)
        // The banner's impression put Alpha last: "any" now finds Beta first.
        assertEquals("Beta Racing", screen.shownName())
        screen.get().findViewById<TextView>(R.id.cas_promo_install).performClick()
        assertEquals("https://beta.example/inter", shadowOf(screen.get()).nextStartedActivity.dataString)
        closePromoScreen(screen, 5)
        ExampleHarness.idleUntil { interstitial.events.size == 4 }
        assertEquals(listOf("shown", "paid PSVTarget 0.0", "clicked", "closed"), interstitial.events)
        // Beta's video and promo image, and its icon once shown.
        assertEquals(5, server.fileRequests)

        manager.loadRewardedAd()
        assertTrue(ExampleHarness.idleUntil { manager.isRewardedAdReady })
        val rewarded = RecordingCallback()
        manager.showRewardedAd(activity, rewarded)
        closePromoScreen(openPromoScreen(activity), 60)
        ExampleHarness.idleUntil { rewarded.events.size == 4 }
        assertEquals(listOf("shown", "paid PSVTarget 3.0", "complete", "closed"), rewarded.events)

        // A new process: the campaign cache is read back from disk, and Alpha's used-up rewarded
        // show stays used up although the settings give it one.
        CrossPromoManager.cache.apps = ArrayList()
        CrossPromoAdapter().initAds(ServiceLocator.adapters.getAdapter(13, null).config)
        val failures = manager.recordLoadFailures()
        manager.loadRewardedAd()
        ExampleHarness.idleUntil { failures.isNotEmpty() }
        assertEquals(listOf("Rewarded: Reached cap for user"), failures)
    }
}

/**
 * Settings of the example's live id with [providers] and their [floors], and the campaigns of the
 * cross-promotion network: Alpha, Beta, Gamma (whose app a test may install) and Delta, each with
 * an icon, a promo image and a video that [server] holds.
 */
internal fun promoSettings(server: LocalServer, providers: String, floors: String): String {
    val image = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", it) }.toByteArray()
    val campaigns = listOf("alpha" to "Alpha Quest", "beta" to "Beta Racing", "gamma" to "Gamma Farm", "delta" to "Delta Blocks").joinToString { (name, title) ->
        """{"alias": "com.promo.$name", "title": "$title", "counters": [5, 5, 0],
            "bannerId": "${server.putFile("$name.png", image)}", "interstitialId": "${server.putFile("$name-promo.png", image)}",
            "rewardedId": "${server.putFile("$name.mp4", "video of $name".toByteArray())}",
            "network": "https://$name.example/banner", "appId": "https://$name.example/inter", "placement": "https://$name.example/rewarded"}"""
    }
    return """{"inter_delay": 0, "banner_refresh": 30, "Location": "DE", "providers": [$providers], $floors,
        "config": [{"id": 13, "apps": [$campaigns]}]}"""
}

/** The cross-promo activity that a show started from [activity]. */
internal fun openPromoScreen(activity: Activity): ActivityController<InterstitialAdActivity> {
    ExampleHarness.idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
    return Robolectric.buildActivity(InterstitialAdActivity::class.java, shadowOf(activity).nextStartedActivity).setup()
}

internal fun ActivityController<InterstitialAdActivity>.shownName() =
    get().findViewById<TextView>(R.id.cas_promo_app_name).text.toString()

/** Waits out the countdown of [seconds] and closes the ad with its close button. */
internal fun closePromoScreen(screen: ActivityController<InterstitialAdActivity>, seconds: Long) {
    ExampleHarness.advance(seconds * 1000)
    screen.get().findViewById<TextView>(R.id.cas_promo_close).performClick()
    screen.pause().stop().destroy()
}
