package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Yerel olarak indirilmiş harita bölgesinin metadatası.
 *
 * ### Tablo
 * `offline_regions`
 */
@Entity(tableName = "offline_regions")
data class OfflineRegionEntity(

    @PrimaryKey
    val id: String,

    val name: String = "",

    /** Bounds — hangi bölgenin indirildiğini biliyoruz */
    val minLat: Double = 0.0,
    val maxLat: Double = 0.0,
    val minLon: Double = 0.0,
    val maxLon: Double = 0.0,

    /** İndirilen zoom aralığı */
    val minZoom: Int = 10,
    val maxZoom: Int = 15,

    /** Bölgedeki tile sayısı */
    val tileCount: Int = 0,

    @ColumnInfo(name = "is_auto") val auto: Boolean = false,

    @ColumnInfo(name = "created_at") val createdAt: Long = 0L,
    val updatedAt: Long = 0L
)
