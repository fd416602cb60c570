/*
 * Room access to help_requests, which expire by expiryTime. insert uses IGNORE, so Room returns -1
 * when a conflict is skipped. Active reads and expireOldHelpRequests split the rows at the same
 * now.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.HelpRequestEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HelpRequestDao {

    @Query("SELECT * FROM help_requests WHERE expiryTime > :now ORDER BY timestamp DESC")
    fun getActiveHelpRequests(now: Long): Flow<List<HelpRequestEntity>>

    @Query("SELECT * FROM help_requests WHERE id = :id")
    suspend fun getHelpRequest(id: Long): HelpRequestEntity?

    @Query("SELECT * FROM help_requests WHERE signature = :signature LIMIT 1")
    suspend fun getHelpRequestBySignature(signature: String): HelpRequestEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(request: HelpRequestEntity): Long

    @androidx.room.Delete
    suspend fun delete(request: HelpRequestEntity)

    /**
     * Deletes the rows with expiryTime at or before now, the ones that getActiveHelpRequests
     * hides, and returns the count.
     */
    @Query("DELETE FROM help_requests WHERE expiryTime <= :now")
    suspend fun expireOldHelpRequests(now: Long): Int
}
