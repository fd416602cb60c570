package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cached hazard report with its reporter, location, observation time and
 * verification state.
 */
@Entity(tableName = "hazard_reports")
data class HazardReportEntity(
    @PrimaryKey val id: String,
    val reporterId: String,
    val reporterName: String = "",
    val hazardType: Int = 7,                   // hazard type code
    val description: String = "",
    val gpsLat: Double = 0.0,
    val gpsLon: Double = 0.0,
    @ColumnInfo(name = "timestamp") val observedAt: Long = 0L,
    /** Verification status code. */
    val verifyStatus: Int = 0,
    val confirmCount: Int = 0,
    /** Ids of the confirming nodes. */
    val confirmerIds: String = "",
    val validUntil: Long = 0L,
    val updatedAt: Long = 0L,
)
