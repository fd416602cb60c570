/*
 * Room row for one help request in table help_requests, holding its location, radius, timing,
 * signature fields and an active flag.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room generate the key on insert; createdAt and validUntil are stored in the
 * columns timestamp and expiryTime.
 */
@Entity(tableName = "help_requests")
data class HelpRequestEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val posterSystemId: String,
    val posterName: String,
    val title: String,
    val content: String,
    val priority: Int = 0,
    val gpsLat: Double,
    val gpsLon: Double,
    val radiusKm: Int = 30,
    @ColumnInfo(name = "timestamp") val createdAt: Long,
    @ColumnInfo(name = "expiryTime") val validUntil: Long,
    val ttlHours: Int,
    val signature: String = "",
    val posterPublicKey: String = "",
    val isActive: Boolean = true
)
