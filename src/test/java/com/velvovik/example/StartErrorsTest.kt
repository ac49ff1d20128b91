/*
 * Covers three builds with no CAS ID. In test mode the manager gets the id "demo". With a
 * completion listener, the build returns a manager and reports "Not registered ID" with that same
 * manager. With neither, the build throws.
 */
package com.velvovik.example

import com.cleversolutions.ads.InitialConfiguration
import com.cleversolutions.ads.android.CAS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules of ManagerBuilderImpl for an empty CAS ID. */
@RunWith(RobolectricTestRunner::class)
class StartErrorsTest {

    @Test
    fun emptyIdIsDemoInTestModeAndRefusedOtherwise() {
        val app = RuntimeEnvironment.getApplication()
        assertEquals("demo", CAS.buildManager().withTestAdMode(true).build(app).managerID)

        var reported: InitialConfiguration? = null
        val failed = CAS.buildManager().withCompletionListener { reported = it }.build(app)
        assertEquals("Not registered ID", reported!!.error)
        assertEquals(failed, reported!!.manager)

        // With neither test mode nor a listener, the same build throws a RuntimeException.
        assertThrows(RuntimeException::class.java) { CAS.buildManager().build(app) }
    }
}
