/*
 * Round-trips a backup. It stores a display name, a transport mode and a verified peer, exports
 * them with a password, and wipes the database and the settings. It then checks that a wrong
 * password restores nothing and that the right one restores everything.
 */
package app.calvotra.mesh.crypto

import androidx.datastore.preferences.core.edit
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.dataStore
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BackupManagerTest {
    /**
     * A getter, so each use reads the current test's application.
     */
    private val context get() = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = TestHost.closeDatabase()

    @Test
    fun backupRestoresPeersAndSettingsIntoFreshDataAndRefusesAWrongPassword() = runBlocking {
        val settings = MenuRepository(context)
        // Starts from empty settings, so only the values set below are in the backup.
        context.dataStore.edit { it.clear() }
        settings.setDisplayName("Ann")
        settings.setTransportMode(2)
        MeshDatabase.getInstance(context).peerDao()
            .upsert(PeerEntity(systemId = "ND-PEER", displayName = "Bob", publicKey = byteArrayOf(1, 2, 3), isVerified = true))
        val options = BackupManager.BackupOptions(includeSettings = true)
        val file = File(context.cacheDir, "backup.ndbk")
        assertTrue(BackupManager(context, settings).exportVerifiedPeers("correct horse", file, options))

        // fresh app data: no database, no settings
        TestHost.closeDatabase()
        context.getDatabasePath("calvotra_mesh.db").delete()
        context.dataStore.edit { it.clear() }

        val refused = BackupManager(context, settings).importVerifiedPeers("wrong", file, options)
        assertFalse(refused.success)
        // A refused import leaves the new, empty database without the peer.
        assertNull(MeshDatabase.getInstance(context).peerDao().getPeer("ND-PEER"))

        val restored = BackupManager(context, settings).importVerifiedPeers("correct horse", file, options)
        assertTrue(restored.success)
        val peer = MeshDatabase.getInstance(context).peerDao().getPeer("ND-PEER")!!
        assertEquals("Bob", peer.displayName)
        assertTrue(peer.isVerified)
        assertArrayEquals(byteArrayOf(1, 2, 3), peer.publicKey)
        // The sync getters read the restored settings directly.
        assertEquals("Ann", settings.getDisplayNameSync())
        assertEquals(2, settings.getTransportModeSync())
    }
}
