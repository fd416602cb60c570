/*
 * Reads and writes the peers table through Room, keyed by systemId. Most lookups come in pairs: a
 * Flow variant that re-emits whenever the table changes, and a suspend Sync variant that returns a
 * single snapshot. Presence is tracked by isOnline and lastSeen, which updateOnlineStatus sets
 * together and which the bulk offline and purge queries compare against cutoffs the caller
 * supplies. Trust state is kept in verified (0 or 1) and chatApproved (1 approved, -1 rejected),
 * and getPairedPeerIdsSync combines the two with OR.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.PeerEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PeerDao {

    /**
     * Newest activity comes first, and the Flow runs the query again whenever peers is written.
     */
    @Query("SELECT * FROM peers ORDER BY lastSeen DESC")
    fun getAllPeers(): Flow<List<PeerEntity>>

    @Query("SELECT * FROM peers ORDER BY lastSeen DESC")
    suspend fun getAllPeersSync(): List<PeerEntity>

    /**
     * Returns null when no row has this systemId.
     */
    @Query("SELECT * FROM peers WHERE systemId = :systemId")
    suspend fun getPeer(systemId: String): PeerEntity?

    @Query("SELECT * FROM peers WHERE adminRole = :role LIMIT 1")
    suspend fun getPeerByAdminRole(role: String): PeerEntity?

    /** Observa cambios de un peer */
    @Query("SELECT * FROM peers WHERE systemId = :systemId")
    fun observePeer(systemId: String): Flow<PeerEntity?>

    @Query("SELECT * FROM peers WHERE verified = 1 ORDER BY lastSeen DESC")
    fun getVerifiedPeers(): Flow<List<PeerEntity>>

    @Query("SELECT * FROM peers WHERE verified = 1")
    suspend fun getVerifiedPeersSync(): List<PeerEntity>

    @Query("SELECT * FROM peers WHERE connectionType = 'lorawan' ORDER BY lastSeen DESC")
    fun getRemotePeers(): Flow<List<PeerEntity>>

    /**
     * connectionType is matched as an exact literal, so the stored values must be spelled 'direct'
     * or 'lorawan' in exactly that case.
     */
    @Query("SELECT * FROM peers WHERE connectionType = 'direct' ORDER BY lastSeen DESC")
    fun getDirectNeighbors(): Flow<List<PeerEntity>>

    @Query("SELECT * FROM peers WHERE connectionType = 'direct'")
    suspend fun getDirectNeighborsSync(): List<PeerEntity>

    @Query("SELECT COUNT(*) FROM peers WHERE connectionType = 'direct'")
    fun getDirectNeighborCount(): Flow<Int>

    @Query("SELECT COUNT(*) FROM peers WHERE connectionType = 'direct'")
    suspend fun getDirectNeighborCountSync(): Int

    /**
     * REPLACE deletes a conflicting row and inserts the whole entity, so columns such as verified
     * or chatApproved take the entity's values rather than the stored ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(peer: PeerEntity)

    /**
     * Conflict behaviour is the same as insert, and the two methods differ only in name.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(peer: PeerEntity)

    @Query("UPDATE peers SET isOnline = :online, lastSeen = :lastSeen WHERE systemId = :systemId")
    suspend fun updateOnlineStatus(systemId: String, online: Boolean, lastSeen: Long)

    @Query("UPDATE peers SET verified = 1 WHERE systemId = :systemId")
    suspend fun markVerified(systemId: String)

    @Query("UPDATE peers SET verified = 0 WHERE systemId = :systemId")
    suspend fun unverify(systemId: String)

    @Query("DELETE FROM peers WHERE systemId = :systemId")
    suspend fun deleteBySystemId(systemId: String)

    /**
     * A peer counts as paired when either flag is set, so a rejected chat (-1) alone does not
     * qualify.
     */
    @Query("SELECT systemId FROM peers WHERE verified = 1 OR chatApproved = 1")
    suspend fun getPairedPeerIdsSync(): List<String>

    @Query("UPDATE peers SET isOnline = 0")
    suspend fun markAllPeersOffline()

    /**
     * The cutoff is strict: with before = 500, a peer last seen at 500 stays online and one last
     * seen at 499 goes offline. before must use the same unit as lastSeen.
     */
    @Query("UPDATE peers SET isOnline = 0 WHERE lastSeen < :before")
    suspend fun markStalePeersOffline(before: Long)

    // Peers con lastSeen en el futuro (lejos del "ahora") se marcan offline;
    // el timestamp se conserva tal cual.
    @Query("UPDATE peers SET isOnline = 0 WHERE lastSeen > :nowSec + 1800")
    suspend fun markInvalidTimestampsOffline(nowSec: Long)

    @Query("UPDATE peers SET rssi = :rssi WHERE systemId = :systemId")
    suspend fun updateRssi(systemId: String, rssi: Int?)

    @Query("UPDATE peers SET connectionType = :connType WHERE systemId = :systemId")
    suspend fun updateConnectionType(systemId: String, connType: String)

    /**
     * Deletes the rows outright, whereas markStalePeersOffline only clears isOnline under the same
     * condition.
     */
    @Query("DELETE FROM peers WHERE lastSeen < :before")
    suspend fun purgeOldPeers(before: Long)

    @Query("UPDATE peers SET customName = :customName WHERE systemId = :systemId")
    suspend fun updateCustomName(systemId: String, customName: String)

    @Query("UPDATE peers SET chatApproved = 1 WHERE systemId = :systemId")
    suspend fun markChatApproved(systemId: String)

    @Query("UPDATE peers SET chatApproved = -1 WHERE systemId = :systemId")
    suspend fun markChatRejected(systemId: String)

    @Query("SELECT chatApproved = 1 FROM peers WHERE systemId = :systemId")
    suspend fun isChatApproved(systemId: String): Boolean

    @Query("UPDATE peers SET adminRole = :role WHERE systemId = :systemId")
    suspend fun setAdminRole(systemId: String, role: String)

    // Migra la fila de un peer (clave de BD) de oldId a newId cuando el peer rota su
    // systemId. Solo toca la tabla peers.
    @Query("UPDATE peers SET systemId=:newId WHERE systemId=:oldId")
    suspend fun migrateSystemId(oldId: String, newId: String)
}
