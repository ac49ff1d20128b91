package com.velvovik.example

import android.content.Intent
import android.os.Looper
import com.velvovik.internal.mediation.MainAdAdapter
import com.velvovik.internal.mediation.MediationContentFactory
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the example app and waits for the SDK, the way StartExample does. */
internal object ExampleHarness {

    fun start(casId: String? = null, testMode: Boolean = true): ExampleActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            .putExtra(ExampleActivity.EXTRA_TEST_MODE, testMode)
        if (casId != null) intent.putExtra(ExampleActivity.EXTRA_CAS_ID, casId)
        val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
        check(idleUntil { activity.initialConfiguration != null }) { "The SDK did not start" }
        return activity
    }

    /** Runs the main looper until [done] or [timeoutMs] passes; the SDK's own threads run freely. */
    fun idleUntil(timeoutMs: Long = 10000, done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done()) {
            if (System.currentTimeMillis() > deadline) return false
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return true
    }

    /** The SDK's start for [casId] in a new process of the app: a new main adapter that inits. */
    fun restart(casId: String): MainAdAdapter {
        val adapter = MainAdAdapter(RuntimeEnvironment.getApplication(), casId)
        MediationContentFactory.startAdapterInit(adapter, null, casId)?.buildAndInit()
        check(idleUntil { adapter.isInitialized || adapter.lastError != null }) { "The SDK did not restart" }
        return adapter
    }
}
