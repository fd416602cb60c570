package app.calvotra.mesh.data.entity

/**
 * Unlike alerts, updatedAt has no default, so every point needs an explicit timestamp.
 */
data class MedPointEntity(
    val id: String,
    val creatorId: String,
    val creatorName: String,
    val kind: Int,
    val name: String,
    val description: String,
    val gpsLat: Double,
    val gpsLon: Double,
    val updatedAt: Long
)
