package app.calvotra.mesh.data.entity

/**
 * An id of 0 is the default, and radiusKm defaults to 30. Empty signature and posterPublicKey are
 * the defaults too.
 */
data class HelpRequestEntity(
    val id: Long = 0,
    val posterSystemId: String,
    val posterName: String,
    val title: String,
    val content: String,
    val priority: Int = 0,
    val gpsLat: Double,
    val gpsLon: Double,
    val radiusKm: Int = 30,
    val createdAt: Long,
    val validUntil: Long,
    val ttlHours: Int,
    val signature: String = "",
    val posterPublicKey: String = "",
    val isActive: Boolean = true
)
