/*
 * Checks that the SDK's R.id.cas_native_headline maps, in the packaged app resources, to the entry
 * name cas_native_headline.
 */
package com.velvovik.sdk

import com.velvovik.sdk.android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun handWrittenIdsMatchThePackagedResources() {
        val res = RuntimeEnvironment.getApplication().resources
        assertEquals("cas_native_headline", res.getResourceEntryName(R.id.cas_native_headline))
    }
}
