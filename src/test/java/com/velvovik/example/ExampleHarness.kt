package com.velvovik.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdLoadCallback
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdSize
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdType
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.LoadAdCallback
import com.cleversolutions.ads.MediationManager
import com.cleversolutions.ads.android.CAS
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.sdk.screen.CASAppOpen
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Starts the example app and waits for the SDK, the way StartExample does. */
internal object ExampleHarness {

    fun start(casId: String? = null, testMode: Boolean = true): ExampleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra(ExampleActivity.EXTRA_TEST_MODE, testMode)
        if (casId != null) intent.putExtra(ExampleActivity.EXTRA_CAS_ID, casId)
        val controller = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup()
        this.controller = controller
        val activity = controller.get()
        showWindow(activity)
        check(idleUntil { activity.initialConfiguration != null }) { "The SDK did not start" }
        return activity
    }

    /** Robolectric keeps the app's window hidden; on a device it shows once the Activity resumes. */
    fun showWindow(activity: Activity) {
        val root = activity.window.decorView.parent
        root.javaClass.getMethod("dispatchAppVisibility", Boolean::class.java).invoke(root, true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private var controller: ActivityController<ExampleActivity>? = null

    /** The user leaves the app started last, and comes back to it. */
    fun leaveAndReturn() {
        controller!!.pause().stop()
        advance(100)
        controller!!.restart().resume()
    }

    /** Starts the app with its live CAS ID (in live ad mode unless [testMode]); the local server holds [settings] for it. */
    fun startLive(
        server: LocalServer,
        settings: String = File(StartExample.SERVER_SETTINGS).readText(),
        testMode: Boolean = false
    ): ExampleActivity {
        server.putSettings(ExampleActivity.LIVE_CAS_ID, settings)
        System.setProperty("com.velvovik.configUrl", server.configUrl)
        return start(ExampleActivity.LIVE_CAS_ID, testMode)
    }

    /**
     * Runs the main looper, moving the clock on in steps of 10 ms, until [done] or [timeoutMs] of
     * real time passes; the SDK's own threads run freely.
     */
    fun idleUntil(timeoutMs: Long = 30000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        return true
    }

    /** Moves the clock on, a second at a time, letting the SDK's own threads follow. */
    fun advance(millis: Long) {
        var left = millis
        while (left > 0) {
            val step = minOf(left, 1000L)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            Thread.sleep(3)
            left -= step
        }
    }

    /** Clicks the shown full-screen ad of a network stand-in. */
    fun clickScreenAd(activity: Activity) = screenView(activity, StandInScreen.SCREEN_AD_TAG).performClick()

    /** Closes the shown full-screen ad of a network stand-in. */
    fun closeScreenAd(activity: Activity) = screenView(activity, StandInScreen.SCREEN_AD_CLOSE_TAG).performClick()

    private fun screenView(activity: Activity, tag: String): View =
        activity.window.decorView.findViewWithTag(tag) ?: error("No full-screen ad is shown")

    /** The SDK's start for [casId] in a new process of the app: a new main adapter that inits. */
    fun restart(casId: String): MainAdAdapter {
        val adapter = MainAdAdapter(RuntimeEnvironment.getApplication(), casId)
        MediationContentFactory.startAdapterInit(adapter, null, casId)?.buildAndInit()
        check(idleUntil { adapter.isInitialized || adapter.lastError != null }) { "The SDK did not restart" }
        return adapter
    }

    /**
     * The app loads an interstitial or rewarded ad and waits until it is ready. In the automatic
     * loading mode the manager is loading one already and the app waits for it first: a load call
     * made just as that load ends starts a second one, whose ad takes the place of the first even
     * while the first is on screen.
     */
    fun loadScreenAd(manager: MediationManager, rewarded: Boolean): Boolean {
        val ready = { if (rewarded) manager.isRewardedAdReady else manager.isInterstitialReady }
        if (CAS.settings.loadingMode != 5) idleUntil(done = ready)
        if (rewarded) manager.loadRewardedAd() else manager.loadInterstitial()
        return idleUntil(done = ready)
    }

    /**
     * Loads an interstitial or rewarded ad through the manager, shows it, clicks it if [click] and
     * closes it: what the app heard.
     */
    fun showScreenAd(
        activity: ExampleActivity, rewarded: Boolean, click: Boolean = true, callback: RecordingCallback = RecordingCallback()
    ): List<String> {
        val manager = activity.manager
        check(loadScreenAd(manager, rewarded)) { "Not loaded" }
        if (rewarded) manager.showRewardedAd(activity, callback) else manager.showInterstitial(activity, callback)
        idleUntil { callback.events.size == 2 }
        if (click) clickScreenAd(activity)
        closeScreenAd(activity)
        idleUntil { callback.events.lastOrNull() == "closed" }
        return callback.events
    }

    /** Loads an app open ad for the live CAS ID, shows it, clicks it if [click] and closes it: what the app heard. */
    fun showAppOpenAd(activity: ExampleActivity, click: Boolean = false): List<String> {
        val appOpen = CASAppOpen(activity, ExampleActivity.LIVE_CAS_ID)
        var loaded: Boolean? = null
        appOpen.load(object : LoadAdCallback {
            override fun onAdLoaded() {
                loaded = true
            }

            override fun onAdFailedToLoad(error: AdError) {
                loaded = false
            }
        })
        check(idleUntil { loaded != null } && loaded == true && appOpen.isLoaded) { "App open ad not loaded" }
        val callback = RecordingCallback()
        appOpen.show(activity, callback)
        idleUntil { callback.events.size == 2 }
        if (click) clickScreenAd(activity)
        closeScreenAd(activity)
        idleUntil { callback.events.lastOrNull() == "closed" }
        return callback.events
    }

    /**
     * An interstitial and a rewarded ad of [network] (at the prices 2.5 and 4.0 of its settings)
     * load and show; shown, paid, click, reward and close reach the app.
     */
    fun assertScreenAdsShow(activity: ExampleActivity, network: String) {
        assertEquals(listOf("shown", "paid $network 2.5", "clicked", "closed"), showScreenAd(activity, rewarded = false))
        assertEquals(listOf("shown", "paid $network 4.0", "clicked", "complete", "closed"),
            showScreenAd(activity, rewarded = true))
    }

    /**
     * A native ad of [network] loads and shows its [texts] (headline, body, call to action) and an
     * icon; its impression and a click on the call to action reach the app.
     */
    fun assertNativeAdShows(activity: ExampleActivity, network: String, texts: List<String>): CASNativeView {
        val events = ArrayList<String>()
        val view = showNativeAd(activity, events)
        assertEquals(texts, listOf(view.headlineView, view.bodyView, view.callToActionView).map { it!!.text.toString() })
        assertNotNull(view.iconView!!.drawable)
        view.callToActionView!!.performClick()
        idleUntil { events.size == 2 }
        assertEquals(listOf("impression $network", "clicked"), events)
        return view
    }

    /** Starts a manager of [casId], whose settings the server holds, beside the example's. */
    fun startManager(server: LocalServer, casId: String, settings: String, activity: Activity): MediationManager {
        server.putSettings(casId, settings)
        var started = false
        val manager = CAS.buildManager().withManagerId(casId).withTestAdMode(false)
            .withAdTypes(AdType.Interstitial).withCompletionListener { started = true }.initialize(activity)
        check(idleUntil { started }) { "The manager of $casId did not start" }
        return manager
    }

    /**
     * Loads an interstitial that fails: what the manager's load listeners heard. The manager's own
     * load may fail alike at the same moment, so each failure counts once.
     */
    fun failInterstitial(manager: MediationManager): List<String> {
        val failures = manager.recordLoadFailures()
        manager.loadInterstitial()
        idleUntil { failures.isNotEmpty() }
        return failures.distinct()
    }

    /**
     * In the automatic loading mode an attached banner loads and shows its own ad: waits for it,
     * so the app's load comes after.
     */
    fun awaitOwnAd(banner: CASBannerView) {
        if (CAS.settings.loadingMode != 5 && idleUntil { banner.childCount > 0 }) advance(100)
    }

    /**
     * Loads the banner and waits until it is shown, then clicks its ad if [click]; the list hears
     * its events and, with its impression, what [presented] tells of it (its network).
     */
    fun showBanner(
        banner: CASBannerView, click: Boolean = false, presented: (AdStatusHandler) -> String = { it.network }
    ): List<String> {
        awaitOwnAd(banner)
        val recorder = RecordingBannerListener()
        val events = recorder.events
        banner.adListener = object : AdViewListener by recorder {
            override fun onAdViewPresented(view: CASBannerView, info: AdStatusHandler) {
                events += "presented ${presented(info)}"
            }
        }
        banner.loadNextAd()
        idleUntil { events.size == 2 }
        if (click) {
            banner.getChildAt(0).performClick()
            idleUntil { events.size == 3 }
        }
        return events
    }

    /**
     * Loads [count] native ads for the live CAS ID and binds the first into a template view on the
     * screen; [events] hears its impression and clicks.
     */
    fun showNativeAd(activity: ExampleActivity, events: MutableList<String>, count: Int = 1): CASNativeView {
        val ads = ArrayList<NativeAdContent>()
        val loader = CASNativeLoader(activity, ExampleActivity.LIVE_CAS_ID, object : NativeAdContentCallback() {
            override fun onNativeAdLoaded(nativeAd: NativeAdContent, ad: AdContent) {
                ads += nativeAd
            }

            override fun onNativeAdFailedToLoad(error: AdError) {
                events += "failed $error"
            }

            override fun onNativeAdClicked(nativeAd: NativeAdContent, ad: AdContent) {
                events += "clicked"
            }
        })
        loader.setOnImpressionListener { events += "impression ${it.sourceName}" }
        loader.load(count)
        check(idleUntil { ads.size == count }) { "Native ads not loaded: $events" }
        val view = CASNativeView(activity)
        view.setAdTemplateSize(AdSize.MEDIUM_RECTANGLE)
        (activity.banner.parent as ViewGroup).addView(view)
        view.setNativeAd(ads[0])
        idleUntil { events.isNotEmpty() }
        return view
    }
}

/** The load failures the app hears from now on, as "<type>: <message>". */
internal fun MediationManager.recordLoadFailures(): List<String> {
    val failures = ArrayList<String>()
    onAdLoadEvent.add(object : AdLoadCallback {
        override fun onAdLoaded(type: AdType) = Unit

        override fun onAdFailedToLoad(type: AdType, error: String?) {
            failures += "$type: $error"
        }
    })
    return failures
}

/** An AdViewListener that writes down what it hears. */
internal class RecordingBannerListener : AdViewListener {
    val events = ArrayList<String>()

    override fun onAdViewLoaded(view: CASBannerView) {
        events += "loaded"
    }

    override fun onAdViewFailed(view: CASBannerView, error: AdError) {
        events += "failed ${error.message}"
    }

    override fun onAdViewClicked(view: CASBannerView) {
        events += "clicked"
    }
}

/** An AdCallback that writes down what it hears. */
internal class RecordingCallback : AdPaidCallback {
    val events = ArrayList<String>()

    /** The price accuracy of the last paid impression. */
    var priceAccuracy = -1

    override fun onShown(ad: AdStatusHandler) {
        events += "shown"
    }

    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        events += "paid ${ad.network} ${ad.cpm}"
        priceAccuracy = ad.priceAccuracy
    }

    override fun onClicked() {
        events += "clicked"
    }

    override fun onComplete() {
        events += "complete"
    }

    override fun onClosed() {
        events += "closed"
    }

    override fun onShowFailed(message: String?) {
        events += "failed $message"
    }
}
