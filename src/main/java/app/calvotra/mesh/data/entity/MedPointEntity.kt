/*
 * Describes a medical point as a Room row in med_points, keyed by the pointId column.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * creatorId is stored as senderId, updatedAt as timestamp.
 */
@Entity(tableName = "med_points")
data class MedPointEntity(
    @PrimaryKey @ColumnInfo(name = "pointId") val id: String,
    @ColumnInfo(name = "senderId") val creatorId: String,
    val creatorName: String,
    val kind: Int,
    val name: String,
    val description: String,
    val gpsLat: Double,
    val gpsLon: Double,
    @ColumnInfo(name = "timestamp") val updatedAt: Long
)
