/*
 * Starts the example in test mode without any server, with the shadowed SIM country set to "fr".
 * It then checks the initial configuration: no error, the example's CAS id, country "FR" and an
 * interstitial interval of 5.
 */
package com.velvovik.example

import android.content.Context
import android.telephony.TelephonyManager
import com.cleversolutions.ads.android.CAS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun testModeStartsFromBundledSettingsWithoutServer() {
        val app = RuntimeEnvironment.getApplication()
        // Set before start; the test expects the lowercase SIM country back upper-cased in the
        // configuration.
        shadowOf(app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager).setSimCountryIso("fr")
        val config = ExampleHarness.start().initialConfiguration!!
        assertNull(config.error)
        assertEquals(ExampleActivity.CAS_ID, config.manager.managerID)
        assertEquals("FR", config.countryCode)
        assertEquals(5, CAS.settings.interstitialInterval)
    }
}
