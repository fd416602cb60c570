/*
 * Room access to the blocked_users table, keyed by systemId: block writes a row, unblock deletes
 * it, and readers test one id, watch the list newest first as a Flow, or read the rows or the bare
 * ids once.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.BlockedUserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface BlockedUserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun block(user: BlockedUserEntity)

    @Query("DELETE FROM blocked_users WHERE systemId = :systemId")
    suspend fun unblock(systemId: String)

    /**
     * EXISTS returns 0 or 1, so an id that is not in the table gives false, never null.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM blocked_users WHERE systemId = :systemId)")
    suspend fun isBlocked(systemId: String): Boolean

    @Query("SELECT * FROM blocked_users ORDER BY blockedAt DESC")
    fun getAllBlocked(): Flow<List<BlockedUserEntity>>

    @Query("SELECT * FROM blocked_users ORDER BY blockedAt DESC")
    suspend fun getAllBlockedSync(): List<BlockedUserEntity>

    @Query("SELECT systemId FROM blocked_users")
    suspend fun getAllBlockedIds(): List<String>
}
