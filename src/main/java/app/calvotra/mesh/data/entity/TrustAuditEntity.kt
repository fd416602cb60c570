package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/** One entry of the trust audit log: who granted or revoked which role to whom. */
@Entity(tableName = "trust_audit")
data class TrustAuditEntity(
    @PrimaryKey val auditId: String,
    val action: String,
    val actorId: String,
    val subjectId: String,
    val role: Int = 0,
    val scope: String = "*",
    val grantId: String = "",
    @ColumnInfo(name = "ts") val timestamp: Long = 0,
    val details: String = ""
)
