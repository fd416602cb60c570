package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import app.calvotra.mesh.data.db.ChatApprovalConverter

/**
 * Entidad de un nodo peer en la mesh local.
 */
@Entity(tableName = "peers")
data class PeerEntity(
    @PrimaryKey val systemId: String,
    val displayName: String?,
    val customName: String? = null,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val publicKey: ByteArray,
    @ColumnInfo(name = "verified") val isVerified: Boolean = false,
    val isAnonymous: Boolean = false,
    val hopCount: Int = 0,
    val rssi: Int? = null,
    val lastSeen: Long = 0,
    val isOnline: Boolean = false,

    // Datos de ubicación
    val gpsLat: Double? = null,
    val gpsLon: Double? = null,

    // Avatar
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val avatarHash: ByteArray? = null,

    // Visibilidad
    val visibilityFlags: Int = 0,

    // Aprobación de chat
    @field:TypeConverters(ChatApprovalConverter::class) val chatApproved: Boolean = false,

    // Conexión recibida
    val connectionType: String = "LAN",

    // Vitales y Machine info de este nodo
    val deviceModel: String = "unknown",
    val androidVersion: String = "unknown",
    val appVersion: String = "unknown",
    val batteryPct: Int = -1,

    // Teléfono
    val phoneNumber: String? = null,

    // Estado de presencia
    val userStatus: Int = 0,
    val customStatusText: String = "",      // Texto libre personalizado

    val adminRole: String? = null,
    val signalHidden: Boolean = false,
) {
    // La identidad del peer depende solo de systemId
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PeerEntity) return false
        // Two entries with the same systemId are equal even when name, key, signal or lastSeen
        // differ, so sets and map keys keep one entry per peer. This override also replaces the
        // data-class equality, which would compare the ByteArray fields by reference.
        return systemId == other.systemId
    }

    /**
     * Hashes only systemId, matching equals, so equal peers always land in the same hash bucket.
     */
    override fun hashCode(): Int = systemId.hashCode()
}
