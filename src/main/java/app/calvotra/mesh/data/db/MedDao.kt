/*
 * Room access to med_alerts, keyed by alertId, and med_points, keyed by pointId; both are upserted
 * with REPLACE and listed newest first. The count queries find rows from others in two ways:
 * alerts by their isMine flag, and points by comparing senderId with the caller's id.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.MedAlertEntity
import app.calvotra.mesh.data.entity.MedPointEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MedDao {

    // ── Alerts ────────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAlert(alert: MedAlertEntity): Long

    @Query("SELECT * FROM med_alerts ORDER BY timestamp DESC")
    fun getAllAlerts(): Flow<List<MedAlertEntity>>

    /**
     * alertId is a string key, not the numeric row id that insertAlert returns.
     */
    @Query("SELECT * FROM med_alerts WHERE alertId = :id LIMIT 1")
    suspend fun getAlert(id: String): MedAlertEntity?

    // ── Points ────────────────────────────────────────────────────────────────

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertPoint(point: MedPointEntity)

    @Query("SELECT * FROM med_points ORDER BY timestamp DESC")
    fun getAllPoints(): Flow<List<MedPointEntity>>

    /**
     * Looks up a point by its string pointId; returns null if there is none.
     */
    @Query("SELECT * FROM med_points WHERE pointId = :id LIMIT 1")
    suspend fun getPoint(id: String): MedPointEntity?

    @Query("SELECT COUNT(*) FROM med_alerts WHERE status = 'OPEN' AND isMine = 0")
    suspend fun countIncomingAlerts(): Int

    /** Foreign med-alerts received since :ts. */
    @Query("SELECT COUNT(*) FROM med_alerts WHERE isMine = 0 AND timestamp > :ts")
    suspend fun countIncomingAlertsSince(ts: Long): Int

    /** Foreign med-points received since :ts (not owned by :myId). */
    @Query("SELECT COUNT(*) FROM med_points WHERE timestamp > :ts AND senderId != :myId")
    suspend fun countPointsSince(ts: Long, myId: String): Int
}
