package app.calvotra.mesh.data.entity

/**
 * A revokedAt or expiresAt of 0 is the default for a grant built without one; scope defaults to
 * "*".
 */
data class TrustRoleEntity(
    val grantId: String,
    val subjectId: String,
    val subjectName: String = "",                  //    display name of the subject
    val role: Int,
    val scope: String = "*",                       //    "*" by default
    val grantedBy: String,
    val grantedByName: String = "",                //    granter display name
    val issuedAt: Long,
    val expiresAt: Long = 0,
    val revokedAt: Long = 0,
    val signature: String = "",
    val signerPubKey: String = ""
)
