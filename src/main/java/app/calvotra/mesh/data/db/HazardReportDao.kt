/*
 * Room access to hazard_reports, keyed by a string id, with REPLACE upserts and a newest-first
 * Flow. Expiry is judged by comparing validUntil with a now the caller passes in, and the
 * reporter's own rows are told apart by reporterId.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.HazardReportEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface HazardReportDao {

    @Query("SELECT * FROM hazard_reports ORDER BY timestamp DESC")
    fun getAll(): Flow<List<HazardReportEntity>>

    /**
     * A report whose validUntil equals now counts as expired here and not as active in
     * countActive, so each report falls on exactly one side.
     */
    @Query("SELECT * FROM hazard_reports WHERE validUntil <= :now")
    suspend fun getExpired(now: Long): List<HazardReportEntity>

    @Query("SELECT * FROM hazard_reports WHERE id = :id LIMIT 1")
    suspend fun get(id: String): HazardReportEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(report: HazardReportEntity)

    @Query("DELETE FROM hazard_reports WHERE id = :id")
    suspend fun delete(id: String)

    /** Count of non-expired hazard reports. */
    @Query("SELECT COUNT(*) FROM hazard_reports WHERE validUntil > :now")
    suspend fun countActive(now: Long): Int

    /** Count of non-own hazard reports received since :ts. */
    @Query("SELECT COUNT(*) FROM hazard_reports WHERE timestamp > :ts AND reporterId != :myId")
    suspend fun countSince(ts: Long, myId: String): Int
}
