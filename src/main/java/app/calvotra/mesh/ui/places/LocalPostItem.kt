package app.calvotra.mesh.ui.places

/**
 * One local post as LocalPostListActivity lists it, whatever its kind: help requests add their
 * priority, events their RSVPs, date and place.
 */
data class LocalPostItem(
    val id: Long,
    val poster: String,
    val title: String,
    val content: String,
    val createdAt: Long,
    val validUntil: Long,
    val gpsLat: Double,
    val gpsLon: Double,
    val priority: Int = 0,
    val rsvpCount: Int = 0,
    val rsvpList: String = "",
    val eventDate: Long = 0L,
    val eventLocation: String = "",
)
