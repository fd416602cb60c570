/*
 * Room row for the missing_tasks table, a task tied by personId to a person.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only id and personId lack defaults; personId, workerId and creditTs use columns person_id,
 * worker_id and credit_ts, and no foreign key is declared.
 */
@Entity(tableName = "missing_tasks")
data class MissingTaskEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "person_id") val personId: String,
    val coordinatorId: String = "",
    val coordinatorName: String = "",
    val title: String = "",
    val areaDesc: String = "",
    val centerLat: Double = 0.0,
    val centerLon: Double = 0.0,
    val radiusM: Int = 0,
    val status: Int = 0,
    val updatedAt: Long = 0L,
    @ColumnInfo(name = "worker_id") val workerId: String = "",
    @ColumnInfo(name = "credit_ts") val creditTs: Long = 0,
)
