/*
 * Room entity for the trust_roles table, one row per grant keyed by grantId, holding the subject,
 * an integer role, a scope, the granter, a time window, a revocation time and signature fields as
 * strings.
 */
package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Three properties use different column names: subjectId is stored as subjectSystemId, issuedAt as
 * validFrom and expiresAt as validUntil, so raw queries must use the column names.
 */
@Entity(tableName = "trust_roles")
data class TrustRoleEntity(
    @PrimaryKey val grantId: String,
    @ColumnInfo(name = "subjectSystemId") val subjectId: String,
    val subjectName: String = "",                  //    display name of the subject
    val role: Int,
    val scope: String = "*",                       //    "*" by default
    val grantedBy: String,
    val grantedByName: String = "",                //    granter display name
    @ColumnInfo(name = "validFrom") val issuedAt: Long,
    @ColumnInfo(name = "validUntil") val expiresAt: Long = 0,
    val revokedAt: Long = 0,
    val signature: String = "",
    val signerPubKey: String = ""
)
