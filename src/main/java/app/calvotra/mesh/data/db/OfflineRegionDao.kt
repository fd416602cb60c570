/*
 * Room DAO for stored offline regions keyed by a string id. Upsert replaces a region with the same
 * key. getAll lists rows with is_auto set first, and each group is ordered newest first.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.OfflineRegionEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface OfflineRegionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(region: OfflineRegionEntity)

    @Query("SELECT * FROM offline_regions ORDER BY is_auto DESC, created_at DESC")
    fun getAll(): Flow<List<OfflineRegionEntity>>

    /**
     * LIMIT 1 has no ORDER BY here, so if several rows have is_auto = 1, any one of them may be
     * returned.
     */
    @Query("SELECT * FROM offline_regions WHERE is_auto = 1 LIMIT 1")
    suspend fun getAuto(): OfflineRegionEntity?

    @Query("SELECT * FROM offline_regions WHERE id = :id")
    suspend fun get(id: String): OfflineRegionEntity?

    @Query("DELETE FROM offline_regions WHERE id = :id")
    suspend fun delete(id: String)
}
