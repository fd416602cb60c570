package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Publication de portée communauté.
 */
@Entity(tableName = "community_posts")
data class CommunityPostEntity(
    @PrimaryKey val id: String,
    @ColumnInfo(name = "senderId") val posterId: String = "",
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
    @ColumnInfo(name = "timestamp") val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
