/*
 * Checks where interstitial impressions go. With analytics collection on, each shown interstitial
 * is logged to Firebase Analytics as ad_impression and to Tenjin. Tenjin gets it on the instance
 * for the settings' tenjin_api_key when there is one, and otherwise on the app's own instance.
 * With collection off, neither gets anything new.
 */
package com.velvovik.example

import com.cleversolutions.ads.android.CAS
import com.google.firebase.analytics.FirebaseAnalytics
import com.tenjin.android.TenjinSDK
import com.velvovik.stubs.LocalServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AnalyticsTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun impressionsReachFirebaseAndTenjinWhileCollectionIsOn() {
        val app = RuntimeEnvironment.getApplication()
        // The example's banner logs impressions too: only the interstitial's are looked at.
        val firebase = { FirebaseAnalytics.getInstance(app).events.filter { it.value.getString("ad_format") == "Interstitial" } }
        // Both are lambdas, so each check reads the events logged up to that moment.
        val tenjin = { key: String -> TenjinSDK.getInstance(app, key).adImpressions.filter { it.getString("format") == "interstitial" } }
        CAS.settings.analyticsCollectionEnabled = true
        // No Tenjin key in the settings, which allow Tenjin (collectAnalytics bit 2): the app's instance gets it.
        TenjinSDK.getInstance(app, "app-key")
        val activity = ExampleHarness.startLive(server, settings("\"collectAnalytics\": 2"))
        showInterstitial(activity)
        assertTrue(ExampleHarness.idleUntil { firebase().size == 1 && tenjin("app-key").size == 1 })
        val (name, params) = firebase()[0]
        assertEquals("ad_impression", name)
        // Firebase gets the paid price divided by 1000, so 2.5 becomes 0.0025, while Tenjin gets
        // 2.5 as paid.
        assertEquals(
            listOf("YandexAds", "Interstitial", "R-M-DEMO-3", 0.0025),
            listOf(params.getString("network"), params.getString("ad_format"), params.getString("ad_unit_name"), params.getDouble("value"))
        )
        assertImpression(tenjin("app-key")[0])

        // A Tenjin key in the settings: the instance for that key gets it.
        server.putSettings("com.velvovik.example.tenjin", settings("\"tenjin_api_key\": \"settings-key\""))
        // A second start, under the package name the new settings were put for, with test mode
        // off.
        val keyed = ExampleHarness.start("com.velvovik.example.tenjin", testMode = false)
        showInterstitial(keyed)
        // Firebase events add up across both starts, so it now holds two.
        assertTrue(ExampleHarness.idleUntil { firebase().size == 2 && tenjin("settings-key").size == 1 })
        assertImpression(tenjin("settings-key")[0])

        // With analytics collection off, neither gets anything.
        CAS.settings.analyticsCollectionEnabled = false
        showInterstitial(keyed)
        // The condition is never true, so this idles for the full 300 and gives any late event
        // time to arrive before the counts are checked.
        ExampleHarness.idleUntil(300) { false }
        assertEquals(listOf(2, 1), listOf(firebase().size, tenjin("settings-key").size))
    }

    /**
     * Changes inter_delay from 10 to 0 and inserts the extra key right after it in the same JSON
     * object.
     */
    private fun settings(extra: String) =
        File(StartExample.SERVER_SETTINGS).readText().replace("\"inter_delay\": 10", "\"inter_delay\": 0, $extra")

    /** Loads, shows and closes an interstitial of the example's manager. */
    private fun showInterstitial(activity: ExampleActivity) = assertEquals(
        listOf("shown", "paid Yandex 2.5", "closed"), ExampleHarness.showScreenAd(activity, rewarded = false, click = false)
    )

    private fun assertImpression(json: JSONObject) = assertEquals(
        listOf("Yandex", "interstitial", "R-M-DEMO-3", 2.5),
        listOf(json.getString("network_name"), json.getString("format"), json.getString("ad_unit_id"), json.getDouble("revenue"))
    )
}
