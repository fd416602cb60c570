/*
 * Room row for the missing_sightings table, one sighting per row.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * personId (column person_id) must be given, but no foreign key is declared, so Room does not
 * check that it exists; reporterId maps to sender_id and seenAt to ts.
 */
@Entity(tableName = "missing_sightings")
data class MissingSightingEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "person_id") val personId: String,
    @ColumnInfo(name = "sender_id") val reporterId: String = "",
    val reporterName: String = "",
    val note: String = "",
    val gpsLat: Double = 0.0,
    val gpsLon: Double = 0.0,
    @ColumnInfo(name = "ts") val seenAt: Long = 0L,
    val createdAt: Long = 0L
)
