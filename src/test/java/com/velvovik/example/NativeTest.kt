package com.velvovik.example

import com.velvovik.stubs.LocalServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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
        val events = ArrayList<String>()
        val view = ExampleHarness.showNativeAd(activity, events, count = 2)
        assertEquals("Yandex Ads stand-in", view.headlineView!!.text.toString())
        assertEquals("Native ad for unit R-M-DEMO-6", view.bodyView!!.text.toString())
        assertEquals("Open", view.callToActionView!!.text.toString())
        assertNotNull(view.iconView!!.drawable)
        assertEquals(1, view.mediaView!!.childCount)

        // The click goes through the call-to-action view.
        view.callToActionView!!.performClick()
        ExampleHarness.idleUntil { events.size == 2 }
        assertEquals(listOf("impression Yandex", "clicked"), events)
    }
}
