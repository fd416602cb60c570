package app.calvotra.mesh.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

// ─── SOS & Emergency Communication ─────────────────────────

/**
 * SOS Alert — สัญญาณขอความช่วยเหลือ
 */
@Entity(tableName = "sos_alerts")
data class SosAlertEntity(
    @PrimaryKey val id: String,                     // SOS ID
    val senderId: String,
    val senderName: String,                         // ชื่อเล่นผู้ส่ง
    val emergencyType: Int,                         // ประเภทเหตุฉุกเฉิน
    val urgency: Int,                               // ระดับความเร่งด่วน
    val peopleCount: Int,
    val description: String,
    val gpsLat: Double,
    val gpsLon: Double,
    val status: String = "OPEN",
    val acceptedBy: String = "",                    // ชื่อผู้ที่รับเรื่องแล้ว
    val acceptedById: String = "",                  // SystemId
    val isOutgoing: Boolean = false,                // ฉันเป็นคนส่ง?
    val createdAt: Long = 0L,
    val updatedAt: Long = 0L,
    val receivedAt: Long = 0,
)
