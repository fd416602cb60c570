package app.calvotra.mesh.data.entity

/**
 * Only medNote, isOutgoing and createdAt have defaults; every other field must be given. Injury
 * type and consciousness are plain Ints.
 */
data class MedAlertEntity(
    val id: String,
    val senderId: String,
    val senderName: String,
    val injuryType: Int,
    val peopleCount: Int,
    val consciousness: Int,
    val firstAiderPresent: Boolean,
    val helpNeeded: String,
    val conditionNote: String,
    val medNote: String = "",
    val gpsLat: Double,
    val gpsLon: Double,
    val isOutgoing: Boolean = false,
    val createdAt: Long = 0L
)
