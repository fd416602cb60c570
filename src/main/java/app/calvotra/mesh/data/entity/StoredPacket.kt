package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A relayed packet kept for later delivery. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "stored_packets")
data class StoredPacket(
    @PrimaryKey val packetId: String
)
