package com.velvovik.example

import android.content.Intent
import android.os.Looper
import com.velvovik.stubs.LocalServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.File

/**
 * Starts the example app under Robolectric and prints the SDK's log and what its listener got:
 * `mvn -B test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false`. With
 * `-Dexample.live=true` the app starts with its live CAS ID against the local configuration server,
 * which answers with [SERVER_SETTINGS].
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {

    @Test
    fun start() {
        ShadowLog.stream = System.out
        val live = System.getProperty("example.live") == "true"
        val server = if (live) LocalServer.start() else null
        try {
            val intent = Intent(RuntimeEnvironment.getApplication(), ExampleActivity::class.java)
            if (server != null) {
                server.putSettings(ExampleActivity.LIVE_CAS_ID, File(SERVER_SETTINGS).readText())
                System.setProperty("com.velvovik.configUrl", server.configUrl)
                intent.putExtra(ExampleActivity.EXTRA_CAS_ID, ExampleActivity.LIVE_CAS_ID)
                    .putExtra(ExampleActivity.EXTRA_TEST_MODE, false)
            }
            val activity = Robolectric.buildActivity(ExampleActivity::class.java, intent).setup().get()
            val deadline = System.currentTimeMillis() + 15000
            while (activity.initialConfiguration == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
            val config = activity.initialConfiguration
            println(
                if (config == null) "InitialConfiguration: none within 15 s"
                else "InitialConfiguration: error=${config.error}, manager=${config.manager.managerID}," +
                        " country=${config.countryCode}, consent required=${config.isConsentRequired}," +
                        " consent status=${config.consentFlowStatus}"
            )
        } finally {
            server?.close()
        }
    }

    companion object {
        /** The settings that the configuration server holds for the example's live CAS ID. */
        const val SERVER_SETTINGS = "example/server/settings.json"
    }
}
