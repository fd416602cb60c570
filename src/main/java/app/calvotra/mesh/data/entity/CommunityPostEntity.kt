package app.calvotra.mesh.data.entity

/**
 * Publication de portée communauté.
 */
data class CommunityPostEntity(
    val id: String,
    val posterId: String = "",
    val posterName: String = "",
    val kind: String = "ANNOUNCEMENT",
    val urgency: Int = 0,
    val title: String = "",
    val content: String = "",
    val gpsLat: Double = 0.0,
    val gpsLon: Double = 0.0,
    val validUntil: Long = 0L,
    val verified: Int = 0,
    val origin: String = "LOCAL",
    val withdrawn: Int = 0,
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
