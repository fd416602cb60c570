package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A medicine listing. Listed in MeshDatabase; nothing reads it yet, so it holds only its key. */
@Entity(tableName = "med_listings")
data class MedListingEntity(
    @PrimaryKey val listingId: String
)
