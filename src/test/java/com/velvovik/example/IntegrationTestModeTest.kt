/*
 * With the same inserted OpenTestSuit key but test ad mode on, the integration dialog still opens
 * after 2 s, and its mode line reports test ads.
 */
package com.velvovik.example

import android.view.ViewGroup
import android.widget.TextView
import com.velvovik.sdk.android.R
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Server settings whose OpenTestSuit is "cas" open the integration page in test ad mode too. */
@RunWith(RobolectricTestRunner::class)
class IntegrationTestModeTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun integrationPageOpensInTestAdMode() {
        val settings = File(StartExample.SERVER_SETTINGS).readText().replaceFirst("{", "{\"OpenTestSuit\": \"cas\",")
        ExampleHarness.startLive(server, settings, testMode = true)
        ExampleHarness.advance(2000)
        val content = ShadowDialog.getLatestDialog()!!.findViewById<ViewGroup>(R.id.cas_ip_content)
        // Child 1 is the mode line, which follows the CAS ID line.
        assertEquals("Ad mode: Test ads", (content.getChildAt(1) as TextView).text.toString())
    }
}
