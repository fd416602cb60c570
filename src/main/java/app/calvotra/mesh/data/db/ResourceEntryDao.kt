package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.ResourceEntryEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO de las entries del tablón de recursos.
 *
 * No expone un DELETE masivo: el borrado físico es solo por id.
 */
@Dao
interface ResourceEntryDao {

    /**
     * REPLACE overwrites a newer status with an older one; updateStatusIfNewer protects against
     * that.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: ResourceEntryEntity)

    @Query("SELECT * FROM resource_entries WHERE id = :id")
    suspend fun get(id: String): ResourceEntryEntity?

    /** El tablón muestra TODAS las entries (incluidas consumidas). */
    @Query("SELECT * FROM resource_entries ORDER BY createdAt DESC")
    fun getAll(): Flow<List<ResourceEntryEntity>>

    /**
     * Aplica un cambio de estado solo si es más NUEVO que el registrado
     * (last-writer-wins por updatedAt).
     */
    @Query(
        "UPDATE resource_entries SET status = :status, acceptedBy = :acceptedBy, " +
        "updatedAt = :updatedAt WHERE id = :id AND updatedAt < :updatedAt"
    )
    /**
     * The strict < ignores an update whose updatedAt equals the stored one, so replays of the same
     * change are no-ops. Example: stored 100, incoming 100, nothing changes.
     */
    suspend fun updateStatusIfNewer(id: String, status: Int, acceptedBy: String, updatedAt: Long)

    /**
     * Contador de entries disponibles (status 0) recibidas desde [ts] de un TERCERO.
     * Las recibidas en el mismo tramo de 3 s cuentan como 1.
     */
    @Query(
        "SELECT COUNT(DISTINCT receivedAt / 3) " +
        "FROM resource_entries WHERE status = 0 AND posterSystemId != :myId AND receivedAt >= :ts"
    )
    /**
     * receivedAt / 3 is integer division, so 9, 10 and 11 fall in bucket 3 and count once, while
     * 12 counts separately. This assumes receivedAt is in seconds.
     */
    suspend fun countSince(ts: Long, myId: String): Int

    @Query("DELETE FROM resource_entries WHERE id = :id")
    suspend fun delete(id: String)
}
