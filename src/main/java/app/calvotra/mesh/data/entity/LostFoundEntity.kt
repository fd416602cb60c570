package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** Локальная копия объявлений "Потеряшки" */
@Entity(tableName = "lost_found")
data class LostFoundEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val posterSystemId: String,
    val posterName: String,
    /** Тип объявления (направление). */
    val type: Int = 0,
    val category: String,
    val title: String,
    val content: String,
    val gpsLat: Double,
    val gpsLon: Double,
    val radiusKm: Int = 30,
    @ColumnInfo(name = "timestamp") val createdAt: Long,
    @ColumnInfo(name = "expiryTime") val validUntil: Long,
    val ttlHours: Int,
    val signature: String = "",
    /** Публичный ключ постера. */
    val posterPublicKey: String = "",
    val isActive: Boolean = true
)
