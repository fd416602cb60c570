package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * POI de crise.
 */
@Entity(tableName = "crisis_pois")
data class CrisisPoiEntity(
    @PrimaryKey val id: String,
    val name: String,
    val category: String,
    val status: String,
    val latitude: Double,
    val longitude: Double,
    val notes: String = "",
    val source: String = "COMMUNITY",
    val reportedBy: String = "",
    @ColumnInfo(name = "timestamp") val createdAt: Long = 0L,
    @ColumnInfo(name = "cloudSyncedAt") val updatedAt: Long = 0L
)
