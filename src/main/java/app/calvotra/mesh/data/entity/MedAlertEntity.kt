/*
 * Describes a medical alert as a Room row in med_alerts, keyed by the alertId column.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Kotlin names differ from stored columns: id is alertId, isOutgoing is isMine, createdAt is
 * timestamp; status defaults to OPEN.
 */
@Entity(tableName = "med_alerts")
data class MedAlertEntity(
    @PrimaryKey @ColumnInfo(name = "alertId") val id: String,
    val senderId: String,
    val senderName: String,
    val injuryType: Int,
    val peopleCount: Int,
    val consciousness: Int,
    val firstAiderPresent: Boolean,
    val helpNeeded: String,
    val conditionNote: String,
    val medNote: String = "",
    val gpsLat: Double,
    val gpsLon: Double,
    @ColumnInfo(name = "isMine") val isOutgoing: Boolean = false,
    @ColumnInfo(name = "timestamp") val createdAt: Long = 0L,
    val status: String = "OPEN",
)
