package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A market listing id already received. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "seen_market_ids")
data class SeenMarketIdEntity(
    @PrimaryKey val listingId: String
)
