/*
 * Room access to lost_found, which expires by expiryTime. insert uses IGNORE, so Room returns -1
 * when a conflict is skipped. Active reads and expireOldLostFound split the rows at the same now.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.LostFoundEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface LostFoundDao {

    @Query("SELECT * FROM lost_found WHERE expiryTime > :now ORDER BY timestamp DESC")
    fun getActiveLostFound(now: Long): Flow<List<LostFoundEntity>>

    @Query("SELECT * FROM lost_found WHERE id = :id")
    suspend fun getLostFound(id: Long): LostFoundEntity?

    @Query("SELECT * FROM lost_found WHERE signature = :signature LIMIT 1")
    suspend fun getLostFoundBySignature(signature: String): LostFoundEntity?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(item: LostFoundEntity): Long

    @androidx.room.Delete
    suspend fun delete(item: LostFoundEntity)

    /**
     * Deletes the rows with expiryTime at or before now, the ones that getActiveLostFound hides,
     * and returns the count.
     */
    @Query("DELETE FROM lost_found WHERE expiryTime <= :now")
    suspend fun expireOldLostFound(now: Long): Int
}
