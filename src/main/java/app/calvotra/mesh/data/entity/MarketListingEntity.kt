package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Market listing entity.
 */
@Entity(tableName = "market_listings")
data class MarketListingEntity(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    @ColumnInfo(name = "sellerSystemId") val producerSystemId: String,
    val producerName: String,
    val productName: String,
    val productDescription: String,
    val licenseNumber: String,
    val price: String,
    val location: String,
    val category: String,
    val productionMethod: String,
    val availabilityPeriod: String,
    val deliveryAvailable: Boolean,
    val qualityCertification: String,
    val additionalLicenses: String = "",
    val photoPaths: String,
    val localPhoto1: String = "",
    @ColumnInfo(name = "timestamp") val createdAt: Long,
    val updatedAt: Long = 0L,
    val receivedAt: Long = 0L,
    val isOwnListing: Boolean = false,
    val isActive: Boolean = true,
    val signature: String = "",
    val sellerPublicKey: String = "",
    @ColumnInfo(name = "expiryTime") val validUntil: Long = 0L,  // Timestamp when listing expires
    val expiryDays: Int = 14,   // Expiry duration in days
    val legalDeclaration: Boolean = false,
    @ColumnInfo(name = "latitude") val gpsLat: Double = 0.0,
    @ColumnInfo(name = "longitude") val gpsLon: Double = 0.0,
    val deleted: Boolean = false
)
