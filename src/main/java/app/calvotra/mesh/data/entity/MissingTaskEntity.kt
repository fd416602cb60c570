package app.calvotra.mesh.data.entity

/**
 * Search area is a circle: center coordinates with radiusM in meters, so radiusM 500 covers a
 * one-kilometer-wide area.
 */
data class MissingTaskEntity(
    val id: String,
    val personId: String,
    val coordinatorId: String = "",
    val coordinatorName: String = "",
    val title: String = "",
    val areaDesc: String = "",
    val centerLat: Double = 0.0,
    val centerLon: Double = 0.0,
    val radiusM: Int = 0,
    val status: Int = 0,
    val updatedAt: Long = 0L
)
