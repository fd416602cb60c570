package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Entidad de recursos publicados en la mesh.
 */
@Entity(tableName = "resource_entries")
data class ResourceEntryEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "posterSystemId") val creatorId: String,
    val creatorName: String = "",
    val kind: Int,
    val category: Int,
    val item: String,
    val quantity: String = "",
    val location: String = "",
    val gpsLat: Double = 0.0,
    val gpsLon: Double = 0.0,
    val neededBy: Long = 0L,
    val status: Int = 0,
    val acceptedBy: String = "",
    val verified: Boolean = false,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val receivedAt: Long = 0L,
)
