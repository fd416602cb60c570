package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/** One signed report about the state of a (kind, targetId), as received. */
@Entity(tableName = "sync_reports", indices = [Index(value = ["kind", "targetId"])])
data class SyncReportEntity(
    @PrimaryKey @ColumnInfo(name = "reportId") val id: String,
    val kind: String,
    val targetId: String,
    val reporterId: String,
    val reporterName: String = "",
    val timestamp: Long = 0,
    val value: String = "",
    val signature: String = "",
    val receivedAt: Long = 0
)
