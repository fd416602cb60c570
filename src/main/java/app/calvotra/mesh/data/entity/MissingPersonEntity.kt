/*
 * Room row for the missing_persons table, one record per reported person, keyed by a string id.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * All fields but id have defaults, so id alone builds a row; reporterId maps to column author_id
 * and createdAt to created_ts.
 */
@Entity(tableName = "missing_persons")
data class MissingPersonEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "author_id") val reporterId: String = "",
    val reporterName: String = "",
    val name: String = "",
    val age: Int = 0,
    val description: String = "",
    val vulnerable: Boolean = false,
    val lastSeenAt: Long = 0L,
    val lastLat: Double = 0.0,
    val lastLon: Double = 0.0,
    val lastLocDesc: String = "",
    val status: Int = 0,
    val photoPath: String = "",
    @ColumnInfo(name = "created_ts") val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
