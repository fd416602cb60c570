package app.calvotra.mesh.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.calvotra.mesh.data.entity.SafetyStatusEntity
import kotlinx.coroutines.flow.Flow

/**
 * DAO de la caché de estados de safety (`safety_status`), upsert por peerId.
 */
@Dao
interface SafetyStatusDao {

    /**
     * REPLACE keeps one row per peerId; the latest status wins regardless of its timestamps.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(status: SafetyStatusEntity)

    @Query("SELECT * FROM safety_status WHERE peerId = :peerId")
    suspend fun get(peerId: String): SafetyStatusEntity?

    /** Estados ordenados por urgencia: needs_help primero, después por expiresAt. */
    @Query("SELECT * FROM safety_status ORDER BY (statusCode = 3) DESC, expiresAt DESC")
    fun getAll(): Flow<List<SafetyStatusEntity>>

    /** Peers caídos con ventana de warning aún viva, aptos para elevar una alerta. */
    @Query(
        "SELECT * FROM safety_status WHERE statusCode = 2 " +
        "AND warningUntil >= :now AND warnedAt < warningUntil"
    )
    /**
     * warnedAt < warningUntil excludes peers already alerted, because markWarned sets warnedAt
     * equal to warningUntil.
     */
    suspend fun getOverdue(now: Long): List<SafetyStatusEntity>

    /**
     * Call this after raising the alert so getOverdue stops returning this peer for the current
     * window.
     */
    @Query("UPDATE safety_status SET warnedAt = warningUntil WHERE peerId = :peerId")
    suspend fun markWarned(peerId: String)

    /**
     * Contador: cuántos contactos están en need_help.
     */
    @Query("SELECT COUNT(*) FROM safety_status WHERE statusCode = 3")
    suspend fun countNeedHelp(): Int

    /**
     * Contador del badge: peers en need_help recibidos desde [ts] de un TERCERO.
     * Los recibidos en el mismo tramo de 3 s cuentan como 1.
     */
    @Query(
        "SELECT COUNT(DISTINCT receivedAt / 3) " +
        "FROM safety_status WHERE statusCode = 3 AND posterSystemId != :myId AND receivedAt >= :ts"
    )
    /**
     * Integer division by 3 groups receivedAt values 0–2, 3–5, and so on into one count each.
     */
    suspend fun countSince(ts: Long, myId: String): Int
}
