package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// ─── Skill Pin ─────────────────────────────────────────────

/**
 * Skill Pin — "ปักหมุดทักษะ"
 * ข้อมูลทักษะที่ผู้ใช้โพสต์เอง
 */
@Entity(tableName = "local_skills")
data class SkillEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val posterSystemId: String,      // SystemId ที่โพสต์
    val posterName: String,          // ชื่อผู้โพสต์
    val category: String,            // หมวดหมู่ทักษะ
    val title: String,
    val content: String,             // รายละเอียด / ความสามารถ / ราคา / วิธีติดต่อ
    val gpsLat: Double,
    val gpsLon: Double,
    val radiusKm: Int = 30,          // รัศมี (กม.)
    val createdAt: Long,
    @ColumnInfo(name = "expiresAt") val validUntil: Long,             // เวลาหมดอายุ
    val ttlHours: Int,
    val signature: String = "",       // ลายเซ็นของผู้โพสต์
    val posterPublicKey: String = "",
    val isActive: Boolean = true,
)
