/*
 * Receives community data from peers and sends this device's own. Each handler reads its body from
 * the MeshMessage, writes it to the database, and only then raises the module event and the
 * notification. Trust grants are signed over a pipe-joined string of their fields together with
 * the action. They are sent to the subject and to the verified peers, and a copy received is
 * checked against the granter's known key and any key already stored for that grant id before it
 * is kept. Market listings and local posts are loaded from their tables, built into a message by
 * their broadcaster, and sent to every connected peer.
 */
package app.calvotra.mesh.service

import android.util.Base64
import android.util.Log
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.CommunityPostEntity
import app.calvotra.mesh.data.entity.HelpTaskEntity
import app.calvotra.mesh.data.entity.MissingPersonEntity
import app.calvotra.mesh.data.entity.MissingSightingEntity
import app.calvotra.mesh.data.entity.MissingTaskEntity
import app.calvotra.mesh.data.entity.TrustAuditEntity
import app.calvotra.mesh.data.entity.TrustRoleEntity
import app.calvotra.mesh.data.sync.SyncRegistry
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.TrustGrantBody
import app.calvotra.mesh.ui.market.MarketListingBroadcaster
import app.calvotra.mesh.ui.places.LocalPostBroadcaster
import app.calvotra.mesh.util.GpsUtils
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/*
 * The community messages of MeshService: missing persons (report, sighting, search task), community
 * posts, help tasks, trust grants, market listings and local posts. Each arrives as its body and is
 * stored in its table; the module ones also count on their module's badge, tell the modules screen
 * (MODULE_EVENT_RECEIVED) and post a notification through their *Notification piece.
 */

private const val TAG = "MeshService"

/** TrustGrantBody.action: a grant, or the revocation of one. */
private const val TRUST_ACTION_GRANT = 0
/**
 * The action is part of the signed string, so a revocation carries a signature of its own even
 * though it uses the same grant id as the grant.
 */
private const val TRUST_ACTION_REVOKE = 1

// ── Missing persons, community posts, help tasks ─────────────────────────

internal suspend fun MeshService.onMissingPersonUpdate(msg: MeshMessage) {
    val b = msg.missingPersonUpdate
    // The stored row is read first so that a later update keeps the original createdAt. Only a
    // person not yet known gets the local time; every other field is taken from the body.
    val known = db.missingDao().getPerson(b.personId)
    db.missingDao().upsertPerson(
        (known ?: MissingPersonEntity(b.personId, createdAt = System.currentTimeMillis())).copy(
            reporterId = b.reporterId, reporterName = b.reporterName, name = b.name, age = b.age,
            description = b.description, vulnerable = b.vulnerable, lastSeenAt = b.lastSeenAt, lastLat = b.lastLat,
            lastLon = b.lastLon, lastLocDesc = b.lastLocDesc, status = b.status, updatedAt = b.updatedAt
        )
    )
    moduleEvent("missing")
    MissingPersonUpdateNotification(this, b)()
}

internal suspend fun MeshService.onMissingSighting(msg: MeshMessage) {
    val b = msg.missingSighting
    // The row is rebuilt from the body on every receipt, so createdAt is this device's receive
    // time rather than anything the reporter sent.
    db.missingDao().upsertSighting(
        MissingSightingEntity(
            id = b.sightingId, personId = b.personId, reporterId = b.reporterId, reporterName = b.reporterName,
            note = b.note, gpsLat = b.gpsLat, gpsLon = b.gpsLon, seenAt = b.seenAt, createdAt = System.currentTimeMillis()
        )
    )
    moduleEvent("missing")
    // The person's name is read after the sighting is stored; a sighting of a person not yet known
    // here gets an empty name.
    MissingSightingNotification(this, b, db.missingDao().getPerson(b.personId)?.name ?: "")()
}

internal suspend fun MeshService.onMissingTask(msg: MeshMessage) {
    val b = msg.missingTask
    db.missingDao().upsertTask(
        MissingTaskEntity(
            id = b.taskId, personId = b.personId, coordinatorId = b.coordinatorId, coordinatorName = b.coordinatorName,
            title = b.title, areaDesc = b.areaDesc, centerLat = b.centerLat, centerLon = b.centerLon,
            radiusM = b.radiusM, status = b.status, updatedAt = b.updatedAt
        )
    )
    moduleEvent("missing")
    MissingTaskNotification(this, b, db.missingDao().getPerson(b.personId)?.name ?: "").run()
}

/** A post, or its withdrawal: either way the row with its id is replaced. */
internal suspend fun MeshService.onCommunityPost(msg: MeshMessage) {
    val b = msg.communityPost
    // The verified flag depends on the peer that handed over this message (msg.senderId), not on
    // posterId. It is 1 only when that peer is stored as verified, and 0 when it is unverified or
    // unknown.
    db.communityPostDao().upsert(
        CommunityPostEntity(
            id = b.postId, posterId = b.posterId, posterName = b.posterName, kind = b.kind, urgency = b.urgency,
            title = b.title, content = b.content, gpsLat = b.gpsLat, gpsLon = b.gpsLon, validUntil = b.validUntil,
            verified = if (db.peerDao().getPeer(msg.senderId)?.isVerified == true) 1 else 0, origin = "MESH",
            withdrawn = b.withdrawn, createdAt = b.createdAt, updatedAt = b.updatedAt
        )
    )
    moduleEvent("community")
    CommunityPostNotification(this, b)()
}

internal suspend fun MeshService.onHelpTaskUpdate(msg: MeshMessage) {
    val b = msg.helpTask
    // isOutgoing is recomputed on every update by comparing the creator with this device, so an
    // update arriving from another peer for this device's own task stays outgoing.
    db.helpTaskDao().upsert(
        HelpTaskEntity(
            id = b.taskId, sourceKind = b.sourceKind, sourceId = b.sourceId, creatorId = b.creatorId,
            creatorName = b.creatorName, kind = b.kind, urgency = b.urgency, title = b.title, description = b.description,
            gpsLat = b.gpsLat, gpsLon = b.gpsLon, status = b.status, acceptedById = b.acceptedById,
            acceptedByName = b.acceptedByName, requesterConfirmed = b.requesterConfirmed,
            isOutgoing = b.creatorId == myId, createdAt = b.createdAt, updatedAt = b.updatedAt
        )
    )
    moduleEvent("tasks")
    HelpTaskUpdateNotification(this, b)()
}

// ── Notifications (module channel) ───────────────────────────────────────

internal fun MeshService.showMissingPersonNotification(id: String, name: String) =
    notifyModule("missing", id, getString(R.string.notif_missing_title), name)

internal fun MeshService.showMissingSightingNotification(id: String, personName: String) =
    notifyModule("missing", id, getString(R.string.notif_missing_sighting_title), personName)

internal fun MeshService.showMissingTaskNotification(id: String, title: String, personName: String) =
    notifyModule("missing", id, getString(R.string.notif_missing_task_title), title, subText = personName)

internal fun MeshService.showCommunityPostNotification(id: String, title: String, withdrawn: Int) = notifyModule(
    "community", id, getString(if (withdrawn != 0) R.string.notif_community_withdrawn_title else R.string.notif_community_title), title
)

/** Status codes as ui/tasks/TasksActivity: 0 open, 1 accepted, 2 en route, 3 done, 4 completed, 5 cancelled. */
internal fun MeshService.showHelpTaskNotification(id: String, title: String, status: Int, creatorName: String, acceptedByName: String) {
    // Status 0 and any code not listed fall through to the open headline.
    val headline = when (status) {
        1 -> R.string.task_notif_accepted
        2 -> R.string.task_notif_en_route
        3 -> R.string.task_notif_done_pending
        4 -> R.string.task_notif_completed
        5 -> R.string.task_notif_cancelled
        else -> R.string.task_notif_open
    }
    // The subtext names the creator only for status 0; every other code, unknown ones included,
    // shows the acceptor's name.
    notifyModule("tasks", id, getString(headline), title, subText = if (status == 0) creatorName else acceptedByName)
}

// ── Trust grants ─────────────────────────────────────────────────────────

/** Grants [peerId] ([name]) [role] in [scope] until [expiresAt] (0: no expiry), signed by this device. */
fun MeshService.sendTrustGrant(peerId: String, name: String, role: Int, scope: String, expiresAt: Long) {
    // Here `scope` names the String parameter, so `this.scope` is needed to reach the service's
    // coroutine scope.
    this.scope.launch {
        val now = System.currentTimeMillis()
        // The signature fields are left unset at this point; they are filled from the signed body
        // before the row is inserted.
        val grant = TrustRoleEntity(
            grantId = UUID.randomUUID().toString(), subjectId = peerId, subjectName = name, role = role, scope = scope,
            grantedBy = myId, grantedByName = displayName(settings) ?: "", issuedAt = now, expiresAt = expiresAt
        )
        val body = trustBody(grant, TRUST_ACTION_GRANT)
        // The stored signerPubKey is what onTrustGrant later compares, as a base64 string, with
        // any copy of this grant that comes back over the mesh.
        db.trustDao().insertRole(grant.copy(signature = base64(body.signature), signerPubKey = base64(body.signerPublicKey)))
        // The audit actor is this device, and the audit row shares its timestamp with issuedAt.
        trustAudit("GRANT", grant, myId, now)
        sendTrust(body)
    }
}

fun MeshService.revokeTrustGrant(grant: TrustRoleEntity) {
    scope.launch {
        val now = System.currentTimeMillis()
        // The local row is marked revoked before the revocation is sent. The body reuses the
        // grant's own fields with action 1 and is signed with this device's key.
        db.trustDao().markRevoked(grant.grantId, now)
        trustAudit("REVOKE", grant, myId, now)
        sendTrust(trustBody(grant, TRUST_ACTION_REVOKE))
    }
}

/** Revokes every active grant of [subjectId] (the subject's device). */
fun MeshService.revokeAllTrustForSubject(subjectId: String) {
    scope.launch {
        val now = System.currentTimeMillis()
        // The roles are read before the bulk revocation, so the list holds the grants that were
        // still unrevoked at that moment; each of them is then audited and sent out as its own
        // signed revocation.
        val active = db.trustDao().getAllRoles().first().filter { it.subjectId == subjectId && it.revokedAt == 0L }
        db.trustDao().revokeAllForSubject(subjectId, now)
        for (grant in active) {
            trustAudit("REVOKE", grant, myId, now)
            sendTrust(trustBody(grant, TRUST_ACTION_REVOKE))
        }
    }
}

/**
 * A grant or revocation whose signature holds: kept with its audit row, and reported as the subject's role state. Its
 * signer must hold the key known for the named granter (this device's own, or the peer's) and, for a grant id already
 * stored, the key that signed it.
 */
internal suspend fun MeshService.onTrustGrant(msg: MeshMessage) {
    val b = msg.trustGrant
    // The signed bytes are rebuilt from the received fields, so a change to any field, including
    // the action, makes the signature check fail.
    val signed = trustSigned(b.grantId, b.subjectId, b.role, b.scope, b.grantedBy, b.issuedAt, b.expiresAt, b.action)
    // This is this device's key when it is named as the granter, and otherwise the stored key of
    // the granting peer. It is null when that peer is unknown.
    val granterKey = if (b.grantedBy == myId) cryptoManager.publicKey else messageStore.getPeer(b.grantedBy)?.publicKey
    val storedKey = db.trustDao().getRole(b.grantId)?.signerPubKey
    // A null granterKey makes `contentEquals(...) == false` evaluate to false, so an unknown
    // granter is not rejected by the first test; only the stored-key and signature tests apply to
    // it. A known granter whose key differs from signerPublicKey is rejected.
    if (granterKey?.contentEquals(b.signerPublicKey.toByteArray()) == false || (storedKey != null && storedKey != base64(b.signerPublicKey)) ||
        !cryptoManager.verifySignature(signed, b.signature.toByteArray(), b.signerPublicKey.toByteArray())) {
        Log.w(TAG, "TRUST_GRANT ${b.grantId} from ${msg.senderId}: bad signature, dropped")
        return
    }
    val now = System.currentTimeMillis()
    // subjectName comes from the local peerNames map, not from the body; a subject missing from
    // the map gets an empty name.
    val grant = TrustRoleEntity(
        grantId = b.grantId, subjectId = b.subjectId, subjectName = peerNames[b.subjectId] ?: "", role = b.role,
        scope = b.scope, grantedBy = b.grantedBy, grantedByName = b.grantedByName, issuedAt = b.issuedAt,
        expiresAt = b.expiresAt, signature = base64(b.signature), signerPubKey = base64(b.signerPublicKey)
    )
    val revoke = b.action == TRUST_ACTION_REVOKE
    // A revocation only marks the stored row, using this device's receive time; a grant inserts
    // the full row.
    if (revoke) db.trustDao().markRevoked(b.grantId, now) else db.trustDao().insertRole(grant)
    // The actor recorded is the peer that delivered the message, which can differ from grantedBy
    // when the message was passed on.
    trustAudit(if (revoke) "REVOKE" else "GRANT", grant, msg.senderId, now)
    // The reported state is "REVOKED" or the role number as text, for example role 2 is reported
    // as "2", with the base64 signature attached.
    SyncRegistry.recordReport(
        db, SyncRegistry.KIND_ROLE_STATE, b.subjectId, msg.senderId, b.grantedByName, msg.timestamp,
        if (revoke) "REVOKED" else b.role.toString(), base64(b.signature)
    )
}

/** The bytes a grant's signature covers. */
private fun trustSigned(grantId: String, subjectId: String, role: Int, scope: String, grantedBy: String, issuedAt: Long, expiresAt: Long, action: Int) =
    "$grantId|$subjectId|$role|$scope|$grantedBy|$issuedAt|$expiresAt|$action".toByteArray(Charsets.UTF_8)

/**
 * The signature and the public key are always this device's, whatever g.grantedBy names.
 */
private fun MeshService.trustBody(g: TrustRoleEntity, action: Int): TrustGrantBody =
    TrustGrantBody.newBuilder()
        .setGrantId(g.grantId).setSubjectId(g.subjectId).setRole(g.role).setScope(g.scope)
        .setGrantedBy(g.grantedBy).setGrantedByName(g.grantedByName).setIssuedAt(g.issuedAt).setExpiresAt(g.expiresAt)
        .setAction(action)
        .setSignature(ByteString.copyFrom(cryptoManager.sign(trustSigned(g.grantId, g.subjectId, g.role, g.scope, g.grantedBy, g.issuedAt, g.expiresAt, action))))
        .setSignerPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
        .build()

/** To the subject and every verified peer. */
private suspend fun MeshService.sendTrust(body: TrustGrantBody) {
    // distinct() stops a subject that is also a verified peer from receiving two copies, and the
    // loop below skips this device when it is the subject.
    val to = (verifiedPeerIds() + body.subjectId).distinct()
    for (peerId in to) if (peerId != myId) sendMeshMessage(peerId, MessageType.TRUST_GRANT, body)
}

private suspend fun MeshService.trustAudit(action: String, g: TrustRoleEntity, actorId: String, now: Long) =
    db.trustDao().insertAudit(
        TrustAuditEntity(
            auditId = UUID.randomUUID().toString(), action = action, actorId = actorId, subjectId = g.subjectId,
            role = g.role, scope = g.scope, grantId = g.grantId, timestamp = now
        )
    )

/**
 * NO_WRAP gives one line with no breaks, so the stored and the freshly encoded values compare
 * equal as plain strings.
 */
private fun base64(bytes: ByteString): String = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)

// ── Market listings and local posts ──────────────────────────────────────

/** The stored listing [listingId] (the BROADCAST_LISTING intent) to every reachable peer. */
internal suspend fun MeshService.broadcastListing(listingId: Long) {
    // A listing id that is not in the table sends nothing.
    val listing = db.marketListingDao().getListing(listingId) ?: return
    sendToConnectedPeers(MarketListingBroadcaster.createListingMessage(listing, cryptoManager, myId, cryptoManager.nextSequence()))
}

/**
 * The stored local post [postId] of [postType] (AddLocalPostActivity: 0 news, 1 help request, 2 lost &
 * found, 3 bulletin, 4 skill, 5 event; the BROADCAST_LOCAL_POST intent) to every reachable peer.
 */
internal suspend fun MeshService.broadcastLocalPost(postType: Int, postId: Long) {
    // The sequence is drawn before the lookup, even when the post is missing or the type is
    // unknown and nothing is sent.
    val seq = cryptoManager.nextSequence()
    val msg = when (postType) {
        0 -> db.newsDao().getNews(postId)?.let { LocalPostBroadcaster.createNewsMessage(it, cryptoManager, myId, seq) }
        1 -> db.helpRequestDao().getHelpRequest(postId)?.let { LocalPostBroadcaster.createHelpRequestMessage(it, cryptoManager, myId, seq) }
        2 -> db.lostFoundDao().getLostFound(postId)?.let { LocalPostBroadcaster.createLostFoundMessage(it, cryptoManager, myId, seq) }
        3 -> db.bulletinDao().getBulletin(postId)?.let { LocalPostBroadcaster.createBulletinMessage(it, cryptoManager, myId, seq) }
        4 -> db.skillDao().getSkill(postId)?.let { LocalPostBroadcaster.createSkillMessage(it, cryptoManager, myId, seq) }
        5 -> db.eventDao().getEvent(postId)?.let { LocalPostBroadcaster.createEventMessage(it, cryptoManager, myId, seq) }
        else -> null
    } ?: return
    sendToConnectedPeers(msg)
}

/** The body of a broadcaster's message (addressed to "BROADCAST") sent on to each reachable peer. */
private fun MeshService.sendToConnectedPeers(msg: MeshMessage) {
    // The broadcaster's message is unwrapped and only its body is passed to sendMeshMessage,
    // together with its type. LOCAL_EVENT and every other type fall to the else branch and send
    // msg.localEvent.
    val body: MessageLite = when (msg.type) {
        MessageType.MARKET_LISTING -> msg.marketListing
        MessageType.LOCAL_NEWS -> msg.localNews
        MessageType.HELP_REQUEST -> msg.helpRequest
        MessageType.LOST_FOUND -> msg.lostFound
        MessageType.BULLETIN -> msg.bulletin
        MessageType.SKILL -> msg.skill
        else -> msg.localEvent
    }
    // Each peer connected at this moment gets a copy; the broadcaster's msgId appears only in the
    // log line.
    for (peerId in allConnectedPeers) sendMeshMessage(peerId, msg.type, body)
    Log.i(TAG, "${msg.type} ${msg.msgId} sent")
}

internal suspend fun MeshService.onMarketListing(msg: MeshMessage) {
    // Checking and storing the listing is left entirely to the broadcaster.
    MarketListingBroadcaster.processIncomingListing(this, msg)
}

/** A local post, kept when it is in reach of this device's last known position (or there is none). */
internal suspend fun MeshService.onLocalPost(msg: MeshMessage) {
    // The pair is read as latitude first and longitude second. When there is no fix, both are
    // passed on as null.
    val here = GpsUtils.getLastKnownLocation(this)
    val lat = here?.first
    val lon = here?.second
    // LOCAL_EVENT and any other type are handled as an event.
    when (msg.type) {
        MessageType.LOCAL_NEWS -> LocalPostBroadcaster.processIncomingNews(this, msg, lat, lon)
        MessageType.HELP_REQUEST -> LocalPostBroadcaster.processIncomingHelpRequest(this, msg, lat, lon)
        MessageType.LOST_FOUND -> LocalPostBroadcaster.processIncomingLostFound(this, msg, lat, lon)
        MessageType.BULLETIN -> LocalPostBroadcaster.processIncomingBulletin(this, msg, lat, lon)
        MessageType.SKILL -> LocalPostBroadcaster.processIncomingSkill(this, msg, lat, lon)
        else -> LocalPostBroadcaster.processIncomingEvent(this, msg, lat, lon)
    }
}
