package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A news id already received. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "seen_news_ids")
data class SeenNewsIdEntity(
    @PrimaryKey val newsId: String
)
