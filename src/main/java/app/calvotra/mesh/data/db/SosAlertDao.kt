/*
 * Keeps SOS alerts in sos_alerts, keyed by id, for the alert list and the tab badges. Incoming
 * alerts are told apart from the device's own alerts by isOutgoing = 0. countActiveIncoming also
 * limits the count to live statuses, whereas countIncomingSince counts every incoming alert
 * received from ts onward, whatever its status.
 */
package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.SosAlertEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface SosAlertDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(alert: SosAlertEntity)

    @Query("SELECT * FROM sos_alerts ORDER BY createdAt DESC")
    fun getAllAlerts(): Flow<List<SosAlertEntity>>

    /**
     * Returns null for an unknown id.
     */
    @Query("SELECT * FROM sos_alerts WHERE id = :id")
    suspend fun getAlert(id: String): SosAlertEntity?

    @Query("UPDATE sos_alerts SET status = :status, acceptedBy = :acceptedBy, acceptedById = :acceptedById, updatedAt = :updatedAt WHERE id = :id")
    suspend fun updateStatus(id: String, status: String, acceptedBy: String, acceptedById: String, updatedAt: Long)

    /**
     * Contador: SOS ENTRANTES vigentes (recibidos de otros), no los propios
     * (isOutgoing=0).
     */
    @Query(
        "SELECT COUNT(*) FROM sos_alerts WHERE isOutgoing = 0 " +
        "AND status IN ('SENT','RECEIVED','ACCEPTED')"
    )
    /**
     * Status is compared as exact strings, so any value outside these three removes the alert from
     * this count.
     */
    suspend fun countActiveIncoming(): Int

    /**
     * Contador del badge del tab de sos: SOS entrantes recibidos desde [ts].
     */
    @Query("SELECT COUNT(*) FROM sos_alerts WHERE isOutgoing = 0 AND receivedAt >= :ts")
    suspend fun countIncomingSince(ts: Long): Int

    @Query("DELETE FROM sos_alerts WHERE id = :id")
    suspend fun delete(id: String)
}
