/*
 * Sets CAS.settings before starting the manager and checks their effects. Test device ids turn
 * debug mode on and cannot be changed after the start. Privacy values are stored where a fresh
 * PrivacySettings loads them. Loading mode 5 leaves interstitial auto-load off. Setters for the
 * bundled intervals keep the bundled values.
 */
package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.velvovik.internal.impl.MediationManagerImpl
import com.velvovik.internal.services.PrivacySettings
import com.velvovik.internal.services.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Test
    fun settingsTakeEffectAndBundledIntervalsLockTheSetters() {
        val settings = CAS.settings
        settings.loadingMode = 5
        settings.testDeviceIDs = setOf("A")
        settings.ccpaStatus = 1
        settings.userConsent = 2
        val manager = ExampleHarness.start().manager as MediationManagerImpl

        assertTrue(ServiceLocator.debugMode)
        assertFalse(manager.interstitialScreen.autoLoadEnabled)
        settings.testDeviceIDs = setOf("B")
        assertEquals(setOf("A"), settings.testDeviceIDs)
        val stored = PrivacySettings().apply { load(RuntimeEnvironment.getApplication()) }
        assertEquals(1, stored.ccpaStatus)
        // userConsent comes back as gdprStatus, the same stored value 2.
        assertEquals(2, stored.gdprStatus)

        settings.interstitialInterval = 30
        settings.bannerRefreshInterval = 60
        settings.trialAdFreeInterval = 10
        // The setters were ignored for these two intervals: 30 stayed 5, and 60 stayed 20.
        // trialAdFreeInterval reads back the 10 that was just set.
        assertEquals(5, settings.interstitialInterval)
        assertEquals(20, settings.bannerRefreshInterval)
        assertEquals(10, settings.trialAdFreeInterval)
    }
}
