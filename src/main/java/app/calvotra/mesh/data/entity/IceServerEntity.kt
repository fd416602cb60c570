package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A STUN/TURN server for calls. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "ice_servers")
data class IceServerEntity(
    @PrimaryKey val url: String
)
