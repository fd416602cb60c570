package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A bulletin id already received. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "seen_bulletin_ids")
data class SeenBulletinIdEntity(
    @PrimaryKey val bulletinId: String
)
