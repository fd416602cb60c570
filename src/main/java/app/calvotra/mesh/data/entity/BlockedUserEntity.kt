package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Usuarios bloqueados.
 */
@Entity(tableName = "blocked_users")
data class BlockedUserEntity(
    @PrimaryKey val systemId: String,
    val displayName: String?, // nombre para mostrar
    val blockedAt: Long       // timestamp del bloqueo
)
