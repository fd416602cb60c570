package app.calvotra.mesh.data.entity

/**
 * POI de crise.
 */
data class CrisisPoiEntity(
    val id: String,
    val name: String,
    val category: String,
    val status: String,
    val latitude: Double,
    val longitude: Double,
    val notes: String = "",
    val source: String = "COMMUNITY",
    val reportedBy: String = "",
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
