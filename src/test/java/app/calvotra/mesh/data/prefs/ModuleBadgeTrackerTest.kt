/*
 * Checks that ModuleBadgeTracker counts recorded events per module name and reports zero for a
 * module with none. It also checks that markSeen resets only the module it names, leaving the one
 * tasks event counted.
 */
package app.calvotra.mesh.data.prefs

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ModuleBadgeTrackerTest {
    @Test
    fun countsEventsPerModuleUntilSeen() {
        val ctx = RuntimeEnvironment.getApplication()
        ModuleBadgeTracker.record(ctx, "sos")
        ModuleBadgeTracker.record(ctx, "sos")
        ModuleBadgeTracker.record(ctx, "tasks")
        assertEquals(2, ModuleBadgeTracker.countFor(ctx, "sos"))
        assertEquals(0, ModuleBadgeTracker.countFor(ctx, "health"))

        ModuleBadgeTracker.markSeen(ctx, "sos")
        assertEquals(0, ModuleBadgeTracker.countFor(ctx, "sos"))
        assertEquals(1, ModuleBadgeTracker.countFor(ctx, "tasks"))
    }
}
