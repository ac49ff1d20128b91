package com.velvovik.example

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdPaidCallback
import com.cleversolutions.ads.AdStatusHandler
import com.cleversolutions.ads.AdViewListener
import com.cleversolutions.ads.android.CASBannerView
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationContentFactory
import com.velvovik.stubs.LocalServer
import com.velvovik.stubs.StandInScreen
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

    /** Starts the app with its live CAS ID; the local server holds [settings] for it. */
    fun startLive(
        server: LocalServer,
        settings: String = File(StartExample.SERVER_SETTINGS).readText()
    ): ExampleActivity {
        server.putSettings(ExampleActivity.LIVE_CAS_ID, settings)
        System.setProperty("com.velvovik.configUrl", server.configUrl)
        return start(ExampleActivity.LIVE_CAS_ID, testMode = false)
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

    override fun onShown(ad: AdStatusHandler) {
        events += "shown"
    }

    override fun onAdRevenuePaid(ad: AdStatusHandler) {
        events += "paid ${ad.network} ${ad.cpm}"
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
