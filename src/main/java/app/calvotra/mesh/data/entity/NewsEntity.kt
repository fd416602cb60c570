/*
 * Defines the Room row stored in the "news" table: a post with poster identity, a location with a
 * radius, a time window, signature fields and an active flag.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key on insert. The createdAt and validUntil values are stored in
 * the "timestamp" and "expires_at" columns.
 */
@Entity(tableName = "news")
data class NewsEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val posterSystemId: String,
    val posterName: String,
    val title: String,          // "What?"
    val content: String,
    val gpsLat: Double,         // "Where?" (latitude)
    val gpsLon: Double,         // "Where?" (longitude)
    val radiusKm: Int = 30,
    @ColumnInfo(name = "timestamp") val createdAt: Long,        // "When?" (start)
    @ColumnInfo(name = "expires_at") val validUntil: Long,       // "When?" (end)
    val ttlHours: Int,
    val signature: String = "",
    val posterPublicKey: String = "",
    val isActive: Boolean = true
)
