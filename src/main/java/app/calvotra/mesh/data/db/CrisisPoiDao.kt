/*
 * Room access to crisis_pois, keyed by a string id, with REPLACE upserts, a newest-first Flow, an
 * unordered one-shot read and an in-place status update.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.CrisisPoiEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface CrisisPoiDao {

    @Query("SELECT * FROM crisis_pois ORDER BY timestamp DESC")
    fun getAllPois(): Flow<List<CrisisPoiEntity>>

    @Query("SELECT * FROM crisis_pois")
    suspend fun getAllPoisSync(): List<CrisisPoiEntity>

    @Query("SELECT * FROM crisis_pois WHERE id = :id LIMIT 1")
    suspend fun getPoi(id: String): CrisisPoiEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(poi: CrisisPoiEntity)

    @Query("DELETE FROM crisis_pois WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Writes updatedAt into cloudSyncedAt, so a status change also moves that timestamp.
     */
    @Query("UPDATE crisis_pois SET status = :status, cloudSyncedAt = :updatedAt WHERE id = :id")
    suspend fun updateStatus(id: String, status: String, updatedAt: Long)
}
