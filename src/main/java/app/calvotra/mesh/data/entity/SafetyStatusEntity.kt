package app.calvotra.mesh.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// ─── Safety Check-in (ไม่ใช่ SOS — สถานะปกติ + ยืนยัน "ฉันปลอดภัย") ───

/**
 * สถานะล่าสุดของแต่ละคนในเครือข่าย (1 แถวต่อ peer)
 * ไม่ใช่ประวัติเต็ม — เก็บแค่สถานะสุดท้ายที่ส่งมา
 */
@Entity(tableName = "safety_status")
data class SafetyStatusEntity(
    @PrimaryKey val peerId: String,
    val senderName: String = "",
    @ColumnInfo(name = "statusCode") val state: Int = -1,              // -1 = ยังไม่เคยเช็กอิน
    val note: String = "",
    @ColumnInfo(name = "expiresAt") val nextCheckinAt: Long = 0L,     // เวลาที่ต้องเช็กอินครั้งถัดไป
    val gpsLat: Double = 0.0,         // ตำแหน่งล่าสุดที่แนบมา (0.0/0.0 = ไม่ได้แบ่งตำแหน่ง)
    val gpsLon: Double = 0.0,
    val warned: Boolean = false,      // ถึงเวลา check-in แล้วแต่ peer ยังไม่ตอบ
    val updatedAt: Long = 0L,
    val warningUntil: Long = 0L,
    val warnedAt: Long = 0L,
    val posterSystemId: String = "",
    val receivedAt: Long = 0L,
)
