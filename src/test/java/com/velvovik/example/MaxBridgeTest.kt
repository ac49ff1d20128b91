/*
 * Runs the MAX example with CASBridgeMediationAdapter against an SDK started live on a local
 * server. It walks MAX through interstitial, rewarded, banner and native ads, then one unfilled
 * load. Each step waits for the event list to reach a running total, so the waits encode how many
 * callbacks each action yields. The last assertion fixes their order. The strings passed as ad
 * units, "1.0" and "0.5", are what MAX hands the bridge.
 */
package com.velvovik.example

import android.os.Bundle
import android.view.ViewGroup
import android.widget.TextView
import com.applovin.mediation.adapters.CASBridgeMediationAdapter
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The MAX-side example: MAX loads and shows this SDK's ads (Yandex units) as a custom network. */
@RunWith(RobolectricTestRunner::class)
class MaxBridgeTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun maxLoadsAndShowsTheSdksAdsThroughTheBridge() {
        val activity = ExampleHarness.startLive(server)
        val max = MaxExample(activity, CASBridgeMediationAdapter::class.java.name, Bundle())
        val events = max.events
        max.initialize()
        // No wait follows initialize, because the wait for two events covers both the initialized
        // and the loaded callbacks.
        max.loadInterstitial("1.0")
        ExampleHarness.idleUntil { events.size == 2 }
        max.showInterstitial("1.0")
        ExampleHarness.idleUntil { events.size == 3 }
        // The click and the close happen back to back, and the wait for 5 covers the clicked and
        // hidden events together.
        ExampleHarness.clickScreenAd(activity)
        ExampleHarness.closeScreenAd(activity)
        ExampleHarness.idleUntil { events.size == 5 }

        max.loadRewarded("1.0")
        ExampleHarness.idleUntil { events.size == 6 }
        max.showRewarded("1.0")
        ExampleHarness.idleUntil { events.size == 7 }
        ExampleHarness.closeScreenAd(activity)
        // The rewarded close yields reward and hidden, two events, so the count goes from 7 to 9.
        ExampleHarness.idleUntil { events.size == 9 }

        max.loadBanner("0.5")
        ExampleHarness.idleUntil { events.size == 10 }
        // The MAX banner view goes into the same parent as the activity's banner. The wait after
        // adding it expects the displayed event.
        val root = activity.banner.parent as ViewGroup
        root.addView(max.adView)
        ExampleHarness.idleUntil { events.size == 11 }
        max.adView!!.performClick()
        ExampleHarness.idleUntil { events.size == 12 }

        max.loadNative("0.5")
        ExampleHarness.idleUntil { events.size == 13 }
        // As in this SDK's own native view when its MAX unit is filled by this bridge: the MAX view
        // holds the container of the asset views, inside the SDK's native view.
        val nativeView = CASNativeView(activity)
        // The first child is taken as the asset container and detached. An Android view can have
        // only one parent, and the MAX view will hold the container.
        val container = nativeView.getChildAt(0) as ViewGroup
        nativeView.removeView(container)
        val callToAction = TextView(activity).also { container.addView(it) }
        // Registering the text view as the call to action lets the later click on it count as the
        // native click.
        nativeView.callToActionView = callToAction
        root.addView(nativeView)
        val maxView = MaxNativeAdView(MaxNativeAdViewBinder.Builder(container).build(), activity)
        nativeView.addView(maxView)
        max.showNative(maxView)
        ExampleHarness.idleUntil { events.size == 14 }
        callToAction.performClick()
        ExampleHarness.idleUntil { events.size == 15 }

        // Marking R-M-DEMO-3 unfilled is enough to make the next "1.0" interstitial load fail with
        // 204 No Fill.
        StandInScreen.UNFILLED_AD_UNITS += "R-M-DEMO-3"
        max.loadInterstitial("1.0")
        ExampleHarness.idleUntil { events.size == 16 }
        assertEquals(
            listOf(
                "initialized INITIALIZED_SUCCESS",
                "interstitial loaded", "interstitial displayed", "interstitial clicked", "interstitial hidden",
                "rewarded loaded", "rewarded displayed", "rewarded reward", "rewarded hidden",
                "banner loaded", "banner displayed", "banner clicked",
                "native loaded", "native displayed", "native clicked",
                "interstitial load failed 204 No Fill"
            ), events
        )
    }
}
