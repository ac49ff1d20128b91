/*
 * Starts the SDK with the live id against a local server that serves the example's settings file.
 * It checks that the fetched settings took effect, were cached to a file and were timestamped in
 * preferences. It then checks that a restart reuses the cache until the timestamp is over ten
 * minutes old. The server counts settings requests, and the count shows whether a restart fetched.
 */
package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.CoreHelpers
import com.velvovik.internal.services.SdkPreferences
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class LiveStartTest {
    private val server = LocalServer.start()
    private val app = RuntimeEnvironment.getApplication()
    private val id = ExampleActivity.LIVE_CAS_ID

    @Before
    fun pointTheSdkAtTheServer() {
        server.putSettings(id, File(StartExample.SERVER_SETTINGS).readText())
        System.setProperty("com.velvovik.configUrl", server.configUrl)
    }

    @After
    fun stop() = server.close()

    @Test
    fun liveIdFetchesSettingsCachesThemAndRefetchesWhenExpired() {
        val config = ExampleHarness.start(id, testMode = false).initialConfiguration!!
        assertNull(config.error)
        assertEquals("DE", config.countryCode)
        assertEquals(10, CAS.settings.interstitialInterval)
        // One request so far, because the first start had nothing cached and had to fetch.
        assertEquals(1, server.settingsRequests)
        val suffix = CoreHelpers.settingsSuffix(id)
        assertTrue(CoreHelpers.settingsCacheFile(app, suffix).exists())
        val prefs = SdkPreferences.getPreferences(app)
        assertTrue(prefs.getLong("adsremotelasttime$suffix", 0L) > 0L)

        assertTrue(ExampleHarness.restart(id).isInitialized)
        // Still one request: the timestamp is fresh, so the restart reads the cached settings
        // instead of fetching.
        assertEquals(1, server.settingsRequests)

        // Backdating the timestamp by 11 × 60,000 = 660,000 ms makes the cache stale. The next
        // restart therefore fetches again, and the count becomes 2.
        prefs.edit().putLong("adsremotelasttime$suffix", System.currentTimeMillis() - 11 * 60_000L).commit()
        assertTrue(ExampleHarness.restart(id).isInitialized)
        assertEquals(2, server.settingsRequests)
    }
}
