/*
 * Checks LicenseManager's trial. The first initializeIfNeeded starts a trial with full access. An
 * install time moved 73 hours back makes the state EXPIRED and blocks local connections, and a
 * second initializeIfNeeded leaves the expired trial as it is.
 */
package app.calvotra.mesh.license

import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.SecurePrefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LicenseManagerTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestHost.installKeystore()
        // Drops the cached LicenseManager instance, so getInstance builds a new one for this test.
        TestHost.clearSingleton(LicenseManager::class.java)
    }

    @Test
    fun trialRunsFromTheFirstStartAndEndsAfter72Hours() {
        // the app's start (CalvotraApp) has begun the trial
        val license = LicenseManager.getInstance(context)
        license.initializeIfNeeded()
        assertEquals(LicenseManager.LicenseState.TRIAL_ACTIVE, license.getState())
        assertTrue(license.isFullAccess)

        // the install time the trial counts from, as stored on first start, 73 hours back
        SecurePrefs.get(context, "calvotra_license").edit()
            .putLong("install_time", System.currentTimeMillis() - 73 * 3_600_000L).apply()
        // 73 × 3,600,000 ms is 262,800,000 ms, one hour past the 72 hours of the trial, so the
        // same instance now reports EXPIRED.
        assertEquals(LicenseManager.LicenseState.EXPIRED, license.getState())
        assertFalse(license.isLocalConnectionsAllowed)

        // a second start does not restart the trial
        license.initializeIfNeeded()
        // initializeIfNeeded must leave the stored install time alone once it exists.
        assertEquals(LicenseManager.LicenseState.EXPIRED, license.getState())
    }
}
