package app.calvotra.mesh.data.entity

/**
 * Each sighting belongs to one person through personId; a zero seenAt is the default, not a real
 * time.
 */
data class MissingSightingEntity(
    val id: String,
    val personId: String,
    val reporterId: String = "",
    val reporterName: String = "",
    val note: String = "",
    val gpsLat: Double = 0.0,
    val gpsLon: Double = 0.0,
    val seenAt: Long = 0L,
    val createdAt: Long = 0L
)
