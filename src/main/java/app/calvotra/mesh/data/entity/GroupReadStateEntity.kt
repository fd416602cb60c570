package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** How far a group chat has been read. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "group_read_state")
data class GroupReadStateEntity(
    @PrimaryKey val groupId: String
)
