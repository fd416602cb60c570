package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A received file chunk. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "chunks")
data class ChunkEntity(
    @PrimaryKey val chunkId: String
)
