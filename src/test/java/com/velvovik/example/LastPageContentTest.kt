/*
 * Sets last page content that has a destination, then content whose destination URL is empty. The
 * second is refused, leaves the property null instead of the older value, and logs under CAS.AI.
 */
package com.velvovik.example

import com.cleversolutions.ads.LastPageAdContent
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LastPageContentTest {

    @Test
    fun contentWithoutDestinationIsRefusedAndClearsTheOldOne() {
        val manager = ExampleHarness.start().manager
        manager.lastPageAdContent = LastPageAdContent("Old", "", "https://game.example", null, null)
        manager.lastPageAdContent = LastPageAdContent("New", "", "", null, null)
        assertNull(manager.lastPageAdContent)
        assertTrue(ShadowLog.getLogsForTag("CAS.AI").any { it.msg.contains("non-empty destination URL") })
    }
}
