package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * radiusKm defaults to 30 km; validUntil is stored alongside ttlHours, so nothing here keeps the
 * two consistent. An empty signature or key string marks a missing value.
 */
@Entity(tableName = "bulletins")
data class BulletinEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val posterSystemId: String,      // ID del usuario que publicó
    val posterName: String,
    val category: String,
    val title: String,
    val content: String,
    val gpsLat: Double,              // Posición del emisor
    val gpsLon: Double,
    val radiusKm: Int = 30,         // Radio de visibilidad en km
    @ColumnInfo(name = "timestamp") val createdAt: Long,
    @ColumnInfo(name = "expiryTime") val validUntil: Long,
    val ttlHours: Int,               // Vigencia en horas
    val signature: String = "",      // Firma del emisor
    val posterPublicKey: String = "",// Clave pública del emisor
    val isActive: Boolean = true
)
