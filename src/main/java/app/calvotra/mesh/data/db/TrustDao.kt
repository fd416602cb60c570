package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.TrustAuditEntity
import app.calvotra.mesh.data.entity.TrustRoleEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface TrustDao {

    /**
     * IGNORE returns -1 when a role with the same key already exists, so a grant that is received
     * again never changes revokedAt.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertRole(role: TrustRoleEntity): Long

    /**
     * Returns revoked or expired grants too; use getActiveRole for authorisation.
     */
    @Query("SELECT * FROM trust_roles WHERE grantId = :grantId")
    suspend fun getRole(grantId: String): TrustRoleEntity?

    /**
     * Rol ACTIVO para un sujeto en un alcance: no revocado y con [now]
     * dentro de su ventana [validFrom, validUntil]. Si hay varios, decide
     * el más reciente.
     */
    @Query("""
        SELECT * FROM trust_roles
        WHERE subjectSystemId = :subjectId AND scope = :scope
          AND revokedAt = 0
          AND validFrom <= :now AND (validUntil = 0 OR validUntil >= :now)
        ORDER BY validFrom DESC LIMIT 1
    """)
    /**
     * Both ends of the validity window are inclusive: validFrom == now and validUntil == now both
     * count as active.
     */
    suspend fun getActiveRole(subjectId: String, scope: String, now: Long): TrustRoleEntity?

    @Query("UPDATE trust_roles SET revokedAt = :revokedAt WHERE grantId = :grantId")
    suspend fun markRevoked(grantId: String, revokedAt: Long)

    /** Revoca TODOS los roles vigentes de un sujeto. Devuelve cuántos. */
    @Query("UPDATE trust_roles SET revokedAt = :revokedAt WHERE subjectSystemId = :subjectId AND revokedAt = 0")
    suspend fun revokeAllForSubject(subjectId: String, revokedAt: Long): Int

    /**
     * Lists every grant, including revoked and expired ones.
     */
    @Query("SELECT * FROM trust_roles ORDER BY validFrom DESC")
    fun getAllRoles(): Flow<List<TrustRoleEntity>>

    /**
     * IGNORE drops an audit entry whose key already exists, so replays do not duplicate the log.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertAudit(entry: TrustAuditEntity)

    /**
     * Oldest entries first, so the log reads in chronological order.
     */
    @Query("SELECT * FROM trust_audit ORDER BY ts ASC")
    fun getAuditLog(): Flow<List<TrustAuditEntity>>
}
