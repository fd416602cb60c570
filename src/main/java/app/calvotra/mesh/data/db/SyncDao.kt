package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.SyncDerivedEntity
import app.calvotra.mesh.data.entity.SyncReportEntity
import kotlinx.coroutines.flow.Flow

/** DAO de reportes de sync y su estado derivado. */
@Dao
interface SyncDao {

    /** Idempotente por id: un reporte re-recibido no se inserta de nuevo. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertReport(report: SyncReportEntity): Long

    /** Reportes de un (kind, targetId). */
    @Query("SELECT * FROM sync_reports WHERE kind = :kind AND targetId = :targetId")
    suspend fun getReports(kind: String, targetId: String): List<SyncReportEntity>

    /**
     * REPLACE keeps at most one derived row per key, assuming the key covers kind and targetId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsertDerived(derived: SyncDerivedEntity)

    /**
     * LIMIT 1 makes the result deterministic even if duplicates exist.
     */
    @Query("SELECT * FROM sync_derived WHERE kind = :kind AND targetId = :targetId LIMIT 1")
    suspend fun getDerived(kind: String, targetId: String): SyncDerivedEntity?

    /** Conflictivos primero. */
    @Query("SELECT * FROM sync_derived ORDER BY conflictivo DESC, estado ASC, lastSeq DESC")
    fun getConflicts(): Flow<List<SyncDerivedEntity>>

    /** Total de reportes recibidos. */
    @Query("SELECT COUNT(*) FROM sync_reports")
    fun getReportCount(): Flow<Int>

    /** Nº de reportes de un [kind]. */
    @Query("SELECT COUNT(*) FROM sync_reports WHERE kind = :kind")
    suspend fun getReportCountByKind(kind: String): Int

    /** Cuenta los reportes que un autor emitió desde [since]. */
    @Query("SELECT COUNT(*) FROM sync_reports WHERE reporterId = :reporterId AND receivedAt >= :since")
    suspend fun countReportsByReporterSince(reporterId: String, since: Long): Int
}
