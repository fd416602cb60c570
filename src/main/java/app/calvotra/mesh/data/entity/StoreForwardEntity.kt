package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A packet kept for a recipient that is not reachable now (store and forward). Packets with
 * fragments wait for their recipient; packets without fragments (feedback) are re-injected.
 */
@Entity(tableName = "store_forward")
data class StoreForwardEntity(
    @PrimaryKey val id: String,
    val recipientId: String,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val payload: ByteArray,
    val timestamp: Long,
    val expiresAt: Long,
    val delivered: Boolean = false,
    val fragmentsJson: String? = null
)
