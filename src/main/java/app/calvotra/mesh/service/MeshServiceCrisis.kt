/*
 * Extension functions on MeshService that send, receive and notify crisis messages: SOS, safety
 * check-ins, hazards, resources and medical alerts and points. Senders build a body from the
 * stored entity and send it to each verified peer from verifiedPeerIds; handlers upsert the body
 * into its table, call moduleEvent, then run a notification object that calls one of the
 * show*Notification functions here. notifyModule is the single path to the modules channel, keyed
 * by tag and id so an item's notifications replace each other. startCrisisWork must be called for
 * the minute-by-minute overdue check-in scan to run.
 */
package app.calvotra.mesh.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.util.Log
import androidx.annotation.StringRes
import androidx.core.app.NotificationCompat
import app.calvotra.mesh.CalvotraApp
import app.calvotra.mesh.R
import app.calvotra.mesh.audio.SoundManager
import app.calvotra.mesh.data.entity.HazardReportEntity
import app.calvotra.mesh.data.entity.MedAlertEntity
import app.calvotra.mesh.data.entity.MedPointEntity
import app.calvotra.mesh.data.entity.ResourceEntryEntity
import app.calvotra.mesh.data.entity.SafetyStatusEntity
import app.calvotra.mesh.data.entity.SosAlertEntity
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.proto.HazardUpdateBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.ResourceUpdateBody
import app.calvotra.mesh.proto.SafetyCheckBody
import app.calvotra.mesh.proto.SosAlertBody
import app.calvotra.mesh.proto.SosResponseBody
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/*
 * The crisis messages of MeshService: SOS alerts and answers, safety check-ins (and overdue ones),
 * hazards, resources, medical alerts and points. Each one received is stored in its table, counted
 * on its module's badge, announced with MODULE_EVENT_RECEIVED and shown as a module notification.
 * Broadcasts go to the verified peers, as the other broadcast pieces (BroadcastMedPoint, …) do.
 */

private const val TAG = "MeshService"

/** How often received check-ins are looked at for a missed next check-in. */
private const val OVERDUE_CHECK_INTERVAL_MS = 60_000L

/** ResourceUpdateBody.kind of a need (the other kind is an offer). */
private const val RESOURCE_KIND_NEED = 0

/** Work of the crisis parts that runs with the service: the offline map near here, the overdue check-ins. */
fun MeshService.startCrisisWork() {
    // The offline map download runs once per call, in its own coroutine next to the overdue loop.
    scope.launch { autoDownloadOfflineMaps(this@startCrisisWork) }
    scope.launch {
        while (isActive) {
            // The check runs before the first delay, so one happens right at start and then about
            // every minute until the scope is cancelled.
            checkOverdueSafetyCheckins()
            delay(OVERDUE_CHECK_INTERVAL_MS)
        }
    }
}

/**
 * The ids are the verified peers' systemId values, the form sendMeshMessage is given here.
 */
internal suspend fun MeshService.verifiedPeerIds(): List<String> = verifiedPeers(db).map { it.systemId }

/** Counts one event on [moduleKey]'s badge and tells the modules screen. */
internal fun MeshService.moduleEvent(moduleKey: String) {
    // Records one badge event for the module and wakes the modules screen through an app-only
    // broadcast.
    ModuleBadgeTracker.record(this, moduleKey)
    sendBroadcast(Intent(MeshService.ACTION_MODULE_EVENT_RECEIVED).setPackage(packageName))
}

/**
 * tag groups notifications by kind and id picks the item within that kind; PRIORITY_HIGH unless
 * the caller raises it.
 */
internal fun MeshService.notifyModule(tag: String, id: String, title: String, text: String,
                                      priority: Int = NotificationCompat.PRIORITY_HIGH, subText: String = "") {
    // Without a launch intent the notification is shown with no tap action.
    val launch = packageManager.getLaunchIntentForPackage(packageName)
    // The request code from (tag + id).hashCode() keeps one PendingIntent per item;
    // FLAG_UPDATE_CURRENT refreshes an existing one, FLAG_IMMUTABLE locks it against changes.
    val pi = launch?.let { PendingIntent.getActivity(this, (tag + id).hashCode(), it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }
    val notification = NotificationCompat.Builder(this, CalvotraApp.modulesChannelId(this))
        .setSmallIcon(R.drawable.ic_notification)
        .setContentTitle(title)
        .setContentText(text)
        .setPriority(priority)
        .setAutoCancel(true)
        .apply { if (subText.isNotEmpty()) setSubText(subText) }
        .apply { if (pi != null) setContentIntent(pi) }
        .build()
    // The pair of tag and id.hashCode() is the notification's key, so a second update of the same
    // hazard replaces the first instead of adding one.
    getSystemService(NotificationManager::class.java).notify(tag, id.hashCode(), notification)
    // SOS and the most urgent (help needed, medical) sound as alerts, the rest as module events
    if (tag == "sos" || priority == NotificationCompat.PRIORITY_MAX) SoundManager.playAlertSound(this) else SoundManager.playModuleSound(this)
}

/**
 * Fills the shared "from" format with the sender's name and the given text.
 */
private fun MeshService.from(name: String, @StringRes text: Int) = getString(R.string.crisis_notif_from_fmt, name, getString(text))

// ── SOS ───────────────────────────────────────────────────────────────────

/** Sends [alert] (stored already by the screen) to the verified peers. */
suspend fun MeshService.sendSosAlert(alert: SosAlertEntity) {
    // The body mirrors the stored alert field by field, so every verified peer gets the same id
    // and the status stays local.
    val body = SosAlertBody.newBuilder()
        .setSosId(alert.id)
        .setSenderId(alert.senderId)
        .setSenderName(alert.senderName)
        .setEmergencyType(alert.emergencyType)
        .setUrgency(alert.urgency)
        .setPeopleCount(alert.peopleCount)
        .setDescription(alert.description)
        .setGpsLat(alert.gpsLat)
        .setGpsLon(alert.gpsLon)
        .setCreatedAt(alert.createdAt)
        .build()
    // The alert goes only to peers verified at this moment; none verified means nothing is sent.
    for (peerId in verifiedPeerIds()) sendMeshMessage(peerId, MessageType.SOS_ALERT, body)
    Log.i(TAG, "SOS_ALERT sent: ${alert.id}")
}

/** Tells [senderId] that this device takes on its SOS [alertId]. */
fun MeshService.sendSosAccept(alertId: String, senderId: String) {
    // Only the alert's sender is told, on the service scope.
    scope.launch { sendMeshMessage(senderId, MessageType.SOS_RESPONSE, sosResponse(alertId, "accept")) }
}

/** Closes this device's SOS [alertId] at the peers it went to and at its helper. */
fun MeshService.sendSosClose(alertId: String) {
    scope.launch {
        val body = sosResponse(alertId, "close")
        // An unknown alert or one with nobody accepted gives "", which the filter then drops.
        val helper = db.sosAlertDao().getAlert(alertId)?.acceptedById.orEmpty()
        // distinct stops a helper who is also a verified peer from getting two copies.
        for (peerId in (verifiedPeerIds() + helper).filter { it.isNotEmpty() }.distinct()) {
            sendMeshMessage(peerId, MessageType.SOS_RESPONSE, body)
        }
    }
}

/**
 * This device is the responder, with an empty name when none is set.
 */
private suspend fun MeshService.sosResponse(alertId: String, action: String): SosResponseBody =
    SosResponseBody.newBuilder()
        .setSosId(alertId)
        .setResponderId(myId)
        .setResponderName(displayName(settings) ?: "")
        .setAction(action)
        .setTimestamp(System.currentTimeMillis())
        .build()

suspend fun MeshService.handleSosAlert(msg: MeshMessage) {
    val body = msg.sosAlert
    val now = System.currentTimeMillis()
    // A received alert is always written as OPEN and not outgoing, with updatedAt and receivedAt
    // as receipt time; the same id received again overwrites the row.
    db.sosAlertDao().upsert(
        SosAlertEntity(
            id = body.sosId, senderId = body.senderId, senderName = body.senderName,
            emergencyType = body.emergencyType, urgency = body.urgency, peopleCount = body.peopleCount,
            description = body.description, gpsLat = body.gpsLat, gpsLon = body.gpsLon,
            status = "OPEN", isOutgoing = false, createdAt = body.createdAt, updatedAt = now, receivedAt = now
        )
    )
    moduleEvent("sos")
    SosAlertNotification(this, body).run()
}

/** An answer to an SOS: a helper accepted ours, or the sender closed theirs (its row is updated). */
suspend fun MeshService.handleSosResponse(msg: MeshMessage) {
    val body = msg.sosResponse
    val dao = db.sosAlertDao()
    // An answer for an alert not stored here is dropped.
    val alert = dao.getAlert(body.sosId) ?: return
    val now = System.currentTimeMillis()
    when (body.action) {
        "accept" -> {
            // The responder's name and id are stored as the one who accepted, and this device is
            // told by badge and notification.
            dao.updateStatus(alert.id, "ACCEPTED", body.responderName, body.responderId, now)
            moduleEvent("sos")
            SosResponseNotification(this, body).run()
        }
        "close" -> {
            // only its sender closes an alert
            if (alert.senderId != msg.senderId) return
            // Closing keeps the earlier helper fields and shows no notification; the broadcast
            // only refreshes the screens, with no badge count.
            dao.updateStatus(alert.id, "CLOSED", alert.acceptedBy, alert.acceptedById, now)
            sendBroadcast(Intent(MeshService.ACTION_MODULE_EVENT_RECEIVED).setPackage(packageName))
        }
    }
}

fun MeshService.showSosNotification(sosId: String, name: String, type: Int, urgency: Int) {
    // Urgency 2 and above goes out at PRIORITY_MAX; the "sos" tag makes notifyModule play the
    // alert sound at either priority.
    notifyModule("sos", sosId, getString(R.string.sos_notif_title), from(name, R.string.sos_notif_body),
        if (urgency >= 2) NotificationCompat.PRIORITY_MAX else NotificationCompat.PRIORITY_HIGH)
}

fun MeshService.showSosAcceptedNotification(sosId: String, name: String, responderId: String) {
    // With no name the first 16 characters of the responder id are shown.
    notifyModule("sos", sosId, getString(R.string.sos_notif_accepted_title),
        from(name.ifEmpty { responderId.take(16) }, R.string.sos_notif_accepted_body))
}

// ── Safety check-ins ──────────────────────────────────────────────────────

/**
 * Sends this device's safety [state] to [recipients] (null: the verified peers) and keeps it as
 * this device's own status row.
 */
fun MeshService.sendSafetyCheck(state: Int, note: String, nextCheckinAt: Long, lat: Double, lon: Double, recipients: Set<String>?) {
    scope.launch {
        // updatedAt is in milliseconds and receivedAt in seconds (now / 1000), the same split the
        // handler below uses.
        val now = System.currentTimeMillis()
        val name = displayName(settings) ?: ""
        val body = SafetyCheckBody.newBuilder()
            .setState(state)
            .setNote(note)
            .setNextCheckinAt(nextCheckinAt)
            .setGpsLat(lat)
            .setGpsLon(lon)
            .setSenderName(name)
            .setTimestamp(now)
            .build()
        // Kept as this device's own row under myId, which the overdue scan skips.
        db.safetyStatusDao().upsert(
            SafetyStatusEntity(
                peerId = myId, senderName = name, state = state, note = note, nextCheckinAt = nextCheckinAt,
                gpsLat = lat, gpsLon = lon, updatedAt = now, posterSystemId = myId, receivedAt = now / 1000
            )
        )
        // null sends to the verified peers; an empty set sends to no one, but the own row is still
        // written.
        for (peerId in recipients ?: verifiedPeerIds()) sendMeshMessage(peerId, MessageType.SAFETY_CHECK, body)
    }
}

suspend fun MeshService.handleSafetyCheck(msg: MeshMessage) {
    val body = msg.safetyCheck
    // updatedAt is the sender's timestamp, receivedAt is local seconds; a new check-in for a peer
    // replaces its old row.
    db.safetyStatusDao().upsert(
        SafetyStatusEntity(
            peerId = msg.senderId, senderName = body.senderName, state = body.state, note = body.note,
            nextCheckinAt = body.nextCheckinAt, gpsLat = body.gpsLat, gpsLon = body.gpsLon,
            updatedAt = body.timestamp, posterSystemId = msg.senderId, receivedAt = System.currentTimeMillis() / 1000
        )
    )
    moduleEvent("safety")
    SafetyCheckNotification(body, this, msg).run()
}

/** Peers whose announced next check-in has passed without a new one: notified once each. */
suspend fun MeshService.checkOverdueSafetyCheckins() {
    val dao = db.safetyStatusDao()
    val now = System.currentTimeMillis()
    for (status in dao.getAll().first()) {
        // Skipped: this device's own row, rows already warned, rows with no next check-in (0 or
        // less) and those not yet due. Example: nextCheckinAt 10:00 and now 10:01 notifies once.
        if (status.peerId == myId || status.warned || status.nextCheckinAt <= 0L || status.nextCheckinAt > now) continue
        OverdueSafetyCheckinNotification(this, status)()
        // Writing warned = true keeps the next scans from notifying again for this row.
        dao.upsert(status.copy(warned = true))
    }
}

fun MeshService.showSafetyCheckinNotification(peerId: String, name: String, state: Int) {
    // State 1 and any other code not listed fall to the none label.
    val label = when (state) {
        0 -> R.string.safety_state_safe
        2 -> R.string.safety_state_en_route
        3 -> R.string.safety_state_available
        4 -> R.string.safety_state_no_comms
        else -> R.string.safety_state_none
    }
    // The check-in title comes from the drill string, with the state label in the text.
    notifyModule("safety", peerId, getString(R.string.fp_drill_checkin), from(name.ifEmpty { peerId.take(16) }, label))
}

fun MeshService.showSafetyNeedHelpNotification(peerId: String, name: String) {
    // PRIORITY_MAX makes notifyModule play the alert sound instead of the module sound.
    notifyModule("safety", peerId, getString(R.string.safety_notif_need_help), name.ifEmpty { peerId.take(16) },
        NotificationCompat.PRIORITY_MAX)
}

fun MeshService.showSafetyOverdueNotification(peerId: String, name: String) {
    // Same "safety" tag and peer id as the check-in notice, so the overdue notice replaces that
    // peer's last check-in notification.
    notifyModule("safety", peerId, getString(R.string.safety_notif_overdue),
        from(name.ifEmpty { peerId.take(16) }, R.string.safety_notif_overdue_body))
}

// ── Hazards ───────────────────────────────────────────────────────────────

/** Sends a new or changed (confirmed, refuted, withdrawn) hazard report to the verified peers. */
suspend fun MeshService.broadcastHazardUpdate(report: HazardReportEntity) {
    // The whole report goes out, confirmations and validity included, so receivers replace their
    // row rather than merge it.
    val body = HazardUpdateBody.newBuilder()
        .setHazardId(report.id)
        .setReporterId(report.reporterId)
        .setReporterName(report.reporterName)
        .setHazardType(report.hazardType)
        .setDescription(report.description)
        .setGpsLat(report.gpsLat)
        .setGpsLon(report.gpsLon)
        .setObservedAt(report.observedAt)
        .setVerifyStatus(report.verifyStatus)
        .setConfirmCount(report.confirmCount)
        .setConfirmerIds(report.confirmerIds)
        .setValidUntil(report.validUntil)
        .setUpdatedAt(report.updatedAt)
        .build()
    for (peerId in verifiedPeerIds()) sendMeshMessage(peerId, MessageType.HAZARD_UPDATE, body)
}

suspend fun MeshService.handleHazardUpdate(msg: MeshMessage) {
    // Every field comes from the body, so a later update of the hazard overwrites the row with its
    // confirm state.
    val body = msg.hazardUpdate
    db.hazardReportDao().upsert(
        HazardReportEntity(
            id = body.hazardId, reporterId = body.reporterId, reporterName = body.reporterName,
            hazardType = body.hazardType, description = body.description, gpsLat = body.gpsLat, gpsLon = body.gpsLon,
            observedAt = body.observedAt, verifyStatus = body.verifyStatus, confirmCount = body.confirmCount,
            confirmerIds = body.confirmerIds, validUntil = body.validUntil, updatedAt = body.updatedAt
        )
    )
    // The badge counted is the "crisis" module's, while notifications use the "hazard" tag.
    moduleEvent("crisis")
    HazardUpdateNotification(this, body)()
}

fun MeshService.showHazardNotification(hazardId: String, reporterName: String, type: Int) {
    // The reporter's name is the text; one notification per hazard id.
    notifyModule("hazard", hazardId, getString(R.string.haz_notif_title), reporterName)
}

// ── Resources ─────────────────────────────────────────────────────────────

/** Sends a new resource entry, or its new status (accepted, done, withdrawn), to the verified peers. */
suspend fun MeshService.broadcastResourceUpdate(entry: ResourceEntryEntity) {
    // verified travels as 1 or 0 because the body field is an int.
    val body = ResourceUpdateBody.newBuilder()
        .setEntryId(entry.id)
        .setCreatorId(entry.creatorId)
        .setCreatorName(entry.creatorName)
        .setKind(entry.kind)
        .setCategory(entry.category)
        .setItem(entry.item)
        .setQuantity(entry.quantity)
        .setLocation(entry.location)
        .setGpsLat(entry.gpsLat)
        .setGpsLon(entry.gpsLon)
        .setNeededBy(entry.neededBy)
        .setStatus(entry.status)
        .setAcceptedBy(entry.acceptedBy)
        .setVerified(if (entry.verified) 1 else 0)
        .setUpdatedAt(entry.updatedAt)
        .build()
    for (peerId in verifiedPeerIds()) sendMeshMessage(peerId, MessageType.RESOURCE_UPDATE, body)
}

/** A resource entry: a new one is stored whole, a known one takes only a newer status. */
suspend fun MeshService.handleResourceUpdate(msg: MeshMessage) {
    val body = msg.resourceUpdate
    val dao = db.resourceEntryDao()
    // Read before writing, both to choose the branch and to compare the helper for the notice
    // below.
    val existing = dao.get(body.entryId)
    if (existing == null) {
        dao.upsert(
            ResourceEntryEntity(
                id = body.entryId, creatorId = body.creatorId, creatorName = body.creatorName, kind = body.kind,
                category = body.category, item = body.item, quantity = body.quantity, location = body.location,
                gpsLat = body.gpsLat, gpsLon = body.gpsLon, neededBy = body.neededBy, status = body.status,
                acceptedBy = body.acceptedBy, verified = body.verified != 0, createdAt = body.updatedAt,
                updatedAt = body.updatedAt, receivedAt = System.currentTimeMillis() / 1000
            )
        )
    } else {
        // A known entry takes only status and helper, and the DAO call is given updatedAt to
        // decide which is newer.
        dao.updateStatusIfNewer(body.entryId, body.status, body.acceptedBy, body.updatedAt)
    }
    moduleEvent("resources")
    // Only a need seen for the first time and made by another device counts as new.
    val isNewNeed = existing == null && body.kind == RESOURCE_KIND_NEED && body.creatorId != myId
    // True when this device's own entry gets a helper different from the stored one; for a first
    // receipt existing is null, so any non-empty helper counts.
    val acceptedMyEntry = body.creatorId == myId && body.acceptedBy.isNotEmpty() && existing?.acceptedBy != body.acceptedBy
    ResourceUpdateNotification(isNewNeed, this, body, acceptedMyEntry).run()
}

fun MeshService.showResourceNotification(entryId: String, @StringRes title: Int, name: String) {
    // The title resource is chosen by the caller.
    notifyModule("resource", entryId, getString(title), name)
}

// ── Medical alerts and points ─────────────────────────────────────────────

suspend fun MeshService.handleMedAlert(msg: MeshMessage) {
    val body = msg.medAlert
    // Stored as an incoming alert, then counted under "health".
    db.medDao().insertAlert(
        MedAlertEntity(
            id = body.medId, senderId = body.senderId, senderName = body.senderName, injuryType = body.injuryType,
            peopleCount = body.peopleCount, consciousness = body.consciousness,
            firstAiderPresent = body.firstAiderPresent, helpNeeded = body.helpNeeded,
            conditionNote = body.conditionNote, medNote = body.medNote, gpsLat = body.gpsLat, gpsLon = body.gpsLon,
            isOutgoing = false, createdAt = body.createdAt
        )
    )
    moduleEvent("health")
    // PRIORITY_MAX makes this a notification with the alert sound.
    notifyModule("med_alert", body.medId, getString(R.string.med_alert_notif_title), body.senderName,
        NotificationCompat.PRIORITY_MAX)
}

suspend fun MeshService.handleMedPointUpdate(msg: MeshMessage) {
    val body = msg.medPointUpdate
    val dao = db.medDao()
    // The earlier row is read before the upsert so the notification can tell a new point from a
    // changed one.
    val existing = dao.getPoint(body.pointId)
    dao.upsertPoint(
        MedPointEntity(
            id = body.pointId, creatorId = body.creatorId, creatorName = body.creatorName, kind = body.kind,
            name = body.name, description = body.description, gpsLat = body.gpsLat, gpsLon = body.gpsLon,
            updatedAt = body.updatedAt
        )
    )
    moduleEvent("health")
    MedPointUpdateNotification(this, body, existing)()
}

fun MeshService.showMedPointNotification(pointId: String, name: String, isNew: Boolean) {
    // One notification per point id, with a new or updated title chosen by the caller's flag.
    notifyModule("med_point", pointId,
        getString(if (isNew) R.string.notif_med_point_new_title else R.string.notif_med_point_update_title), name)
}
