/*
 * Room row for one help task in table help_tasks, tracking its creator, location, status, acceptor
 * and requester confirmation.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The caller supplies the string id, since Room does not generate it; isOutgoing and createdAt are
 * stored in the columns isMine and timestamp.
 */
@Entity(tableName = "help_tasks")
data class HelpTaskEntity(
    @PrimaryKey val id: String,
    val sourceKind: String = "",
    val sourceId: String = "",
    val creatorId: String,
    val creatorName: String,
    val kind: Int,
    val urgency: Int,
    val title: String,
    val description: String,
    val gpsLat: Double,
    val gpsLon: Double,
    val status: Int = 0,
    val acceptedById: String = "",
    val acceptedByName: String = "",
    val requesterConfirmed: Int = 0,
    @ColumnInfo(name = "isMine") val isOutgoing: Boolean = false,
    @ColumnInfo(name = "timestamp") val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
