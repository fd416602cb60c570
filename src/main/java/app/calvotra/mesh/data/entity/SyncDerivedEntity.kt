package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The state derived from all reports of one (kind, targetId): the latest value, and whether
 * reporters disagree. estado and lastSeq are the sort keys SyncDao's conflict list orders by.
 */
@Entity(tableName = "sync_derived", primaryKeys = ["kind", "targetId"])
data class SyncDerivedEntity(
    val kind: String,
    val targetId: String,
    @ColumnInfo(name = "value") val latestValue: String = "",
    @ColumnInfo(name = "conflictivo") val hasConflict: Boolean = false,
    val reportCount: Int = 0,
    val updatedAt: Long = 0,
    val resolvedAt: Long = 0,
    val estado: Int = 0,
    val lastSeq: Long = 0
)
