/*
 * Copies a stored medical alert into a MedAlertBody and sends it as MED_ALERT to each peer that
 * the database marks as verified. It logs either the success or the first error.
 */
package app.calvotra.mesh.service

import android.util.Log

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MedAlertEntity
import app.calvotra.mesh.proto.MedAlertBody
import app.calvotra.mesh.proto.MessageType

// Сериализует и рассылает MED_ALERT всем проверенным пирам
suspend fun MeshService.sendMedAlert(alert: MedAlertEntity) {
    try {
        // The message is built once and the same instance is passed to every send.
        val proto = MedAlertBody.newBuilder()
            .setMedId(alert.id)
            .setSenderId(alert.senderId)
            .setSenderName(alert.senderName)
            .setInjuryType(alert.injuryType)
            .setPeopleCount(alert.peopleCount)
            .setConsciousness(alert.consciousness)
            .setFirstAiderPresent(alert.firstAiderPresent)
            .setHelpNeeded(alert.helpNeeded)
            .setConditionNote(alert.conditionNote)
            .setMedNote(alert.medNote)
            .setGpsLat(alert.gpsLat)
            .setGpsLon(alert.gpsLon)
            .setCreatedAt(alert.createdAt)
            .build()

        val db = MeshDatabase.getInstance(this)
        // An exception from one send ends the loop, so later peers receive nothing and the success
        // log is skipped.
        db.peerDao().getAllPeersSync()
            .filter { it.isVerified }
            .forEach { peer ->
                sendMeshMessage(peer.systemId, MessageType.MED_ALERT, proto)
            }

        Log.i("MeshService", "MED_ALERT sent: ${alert.id}")
    } catch (e: Exception) {
        Log.e("MeshService", "sendMedAlert error: ${e.message}")
    }
}
