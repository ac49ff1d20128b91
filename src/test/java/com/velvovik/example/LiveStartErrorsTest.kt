/*
 * Checks that start failures reach the initial configuration, and that a later restart recovers.
 * An id the local server does not know yields "Not registered ID". A closed server yields
 * "Connection failed". A fresh server that serves settings for that id lets a restart succeed.
 */
package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveStartErrorsTest {

    @Test
    fun unregisteredIdAndStoppedServerReachTheListener() {
        val server = LocalServer.start()
        // The config URL is set before the start so that this start asks this server for its
        // settings.
        System.setProperty("com.velvovik.configUrl", server.configUrl)
        val unknown = ExampleHarness.start("com.velvovik.unknown", testMode = false).initialConfiguration!!
        assertEquals("Not registered ID", unknown.error)

        // Closing the server before the second start makes the settings fetch fail, and that
        // surfaces as "Connection failed".
        server.close()
        val offline = ExampleHarness.start("com.velvovik.offline", testMode = false).initialConfiguration!!
        assertEquals("Connection failed", offline.error)

        LocalServer.start().use { back ->
            back.putSettings("com.velvovik.offline", "{}")
            // The new server has its own URL, so the property is pointed at it again before the
            // restart.
            System.setProperty("com.velvovik.configUrl", back.configUrl)
            val adapter = ExampleHarness.restart("com.velvovik.offline")
            assertNull(adapter.lastError)
            // Exactly one settings request reached the new server, and it came from the restart.
            assertEquals(1, back.settingsRequests)
        }
    }
}
