package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room table "events". The primary key id defaults to 0 so Room assigns the next id on insert; any
 * other value is stored as given and replaces a row with that id only when the DAO uses a REPLACE
 * conflict strategy.
 */
@Entity(tableName = "events")
data class EventEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,

    /** systemId of the user who created this event. */
    val posterSystemId: String,

    /** Display name of the poster. */
    val posterName: String,

    /** Event category tag. */
    val category: String,

    val title: String,

    /** Full description plain text. */
    val content: String,

    /** Event date as Unix timestamp (ms). */
    @ColumnInfo(name = "eventTime") val eventDate: Long,

    /** Human-readable location name, e.g. "Main Square, City Centre". */
    val eventLocation: String,

    /** Approximate location used for radius filtering. */
    val gpsLat: Double,
    val gpsLon: Double,

    /** Default 30 km. */
    val radiusKm: Int = 30,

    /** TTL — set at creation time. */
    val createdAt: Long,
    @ColumnInfo(name = "expiryTime") val validUntil: Long,
    val ttlHours: Int,

    /** RSVP tracking. */
    val rsvpCount: Int = 0,

    /** Comma-separated list of systemIds who RSVP'd. */
    val rsvpList: String = "",

    /** Signature of the poster and the poster's public key. */
    val signature: String = "",
    val posterPublicKey: String = "",

    /** Whether this event is still active. */
    val isActive: Boolean = true
)
