/*
 * Checks SyncRegistry's derived row per kind and target against the real database. Reports from
 * different reporters with different values must flag a conflict until resolveConflict picks a
 * value. A single reporter changing its value must only update the latest value. Two reports
 * recorded concurrently must both count toward the conflict.
 */
package app.calvotra.mesh.data.sync

import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SyncRegistryTest {
    private lateinit var db: MeshDatabase

    @Before
    fun setUp() {
        TestHost.installKeystore()
        db = MeshDatabase.getInstance(RuntimeEnvironment.getApplication())
    }

    @After
    fun tearDown() = TestHost.closeDatabase()

    @Test
    fun twoReportersThatDisagreeMakeAConflict() = runBlocking {
        val now = System.currentTimeMillis()
        SyncRegistry.recordReport(db, SyncRegistry.KIND_HAZARD_STATUS, "h-1", "alice", "Alice", now - 1000, "OPEN")
        SyncRegistry.recordReport(db, SyncRegistry.KIND_HAZARD_STATUS, "h-1", "bob", "Bob", now, "CLEARED")
        // Alice reports OPEN and Bob reports CLEARED a second later, so the derived row counts two
        // reports that disagree.
        val derived = db.syncDao().getDerived(SyncRegistry.KIND_HAZARD_STATUS, "h-1")!!
        assertTrue(derived.hasConflict)
        assertEquals(2, derived.reportCount)
        assertEquals(listOf("h-1"), db.syncDao().getConflicts().first().map { it.targetId })

        // The chosen value becomes latestValue and the conflict flag is cleared.
        SyncRegistry.resolveConflict(db, SyncRegistry.KIND_HAZARD_STATUS, "h-1", "CLEARED")
        val resolved = db.syncDao().getDerived(SyncRegistry.KIND_HAZARD_STATUS, "h-1")!!
        assertFalse(resolved.hasConflict)
        assertEquals("CLEARED", resolved.latestValue)
    }

    @Test
    fun oneReporterChangingItsMindIsNoConflict() = runBlocking {
        val now = System.currentTimeMillis()
        SyncRegistry.recordReport(db, SyncRegistry.KIND_SOS_STATE, "s-1", "alice", "Alice", now - 1000, "OPEN")
        SyncRegistry.recordReport(db, SyncRegistry.KIND_SOS_STATE, "s-1", "alice", "Alice", now, "CLOSED")
        val derived = db.syncDao().getDerived(SyncRegistry.KIND_SOS_STATE, "s-1")!!
        assertFalse(derived.hasConflict)
        // The later report from the same reporter wins, and no conflict arises from it.
        assertEquals("CLOSED", derived.latestValue)
    }

    @Test
    fun twoReportsRecordedAtOnceStillMakeAConflict() = runBlocking {
        // packets are handled each in its own coroutine: the derived row must not miss the report recorded beside it
        val now = System.currentTimeMillis()
        // Uses 200 targets, each raced on its own. Both reports of a target run together on the IO
        // dispatcher and are awaited before the next target starts, which repeats the race 200
        // times.
        val targets = (0 until 200).map { "r-$it" }
        for (t in targets) listOf("alice" to "1", "bob" to "2").map { (who, value) ->
            async(Dispatchers.IO) { SyncRegistry.recordReport(db, SyncRegistry.KIND_ROLE_STATE, t, who, who, now, value) }
        }.awaitAll()
        // Keeps only the targets whose derived row shows a conflict, so a lost report would drop
        // its target from the list.
        assertEquals(targets, targets.filter { db.syncDao().getDerived(SyncRegistry.KIND_ROLE_STATE, it)!!.hasConflict })
    }
}
