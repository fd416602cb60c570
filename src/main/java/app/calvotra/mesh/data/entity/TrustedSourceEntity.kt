package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A source whose bulletins and news are trusted. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "trusted_sources")
data class TrustedSourceEntity(
    @PrimaryKey val sourceId: String
)
