package com.velvovik.example

import android.view.ViewGroup
import com.cleversolutions.ads.AdError
import com.cleversolutions.ads.AdSize
import com.velvovik.sdk.AdContent
import com.velvovik.sdk.nativead.CASNativeLoader
import com.velvovik.sdk.nativead.CASNativeView
import com.velvovik.sdk.nativead.NativeAdContent
import com.velvovik.sdk.nativead.NativeAdContentCallback
import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeTest {
    private val server = LocalServer.start()

    @After
    fun stop() = server.close()

    @Test
    fun loaderDeliversAdsBoundIntoATemplateWithImpressionAndClick() {
        val activity = ExampleHarness.startLive(server)
        val ads = ArrayList<NativeAdContent>()
        val events = ArrayList<String>()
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
        loader.load(2)
        assertTrue(ExampleHarness.idleUntil { ads.size == 2 })

        val view = CASNativeView(activity)
        view.setAdTemplateSize(AdSize.MEDIUM_RECTANGLE)
        (activity.banner.parent as ViewGroup).addView(view)
        view.setNativeAd(ads[0])
        ExampleHarness.idleUntil { events.isNotEmpty() }
        assertEquals("Yandex Ads stand-in", view.headlineView!!.text.toString())
        assertEquals("Native ad for unit R-M-DEMO-6", view.bodyView!!.text.toString())
        assertEquals("Open", view.callToActionView!!.text.toString())
        assertNotNull(view.iconView!!.drawable)
        assertEquals(1, view.mediaView!!.childCount)

        view.callToActionView!!.performClick()
        ExampleHarness.idleUntil { events.size == 2 }
        assertEquals(listOf("impression Yandex", "clicked"), events)
    }
}
