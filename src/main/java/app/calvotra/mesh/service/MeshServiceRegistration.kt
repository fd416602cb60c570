/*
 * Handles two handshakes between peers and one queue to the server. The issuer's
 * sendRegistrationExtensionNow and each receiver's onRegistrationExtension must agree on target,
 * sender and issuer. A relayed registration goes registerLicense, then requestRelayedRegistration,
 * which records the request in registrationRelayAsked. The helper's onRegistrationRelayRequest
 * then posts to the server, and onRegistrationRelayResponse consumes that record before applying
 * the answer. Every licence change ends with the ACTION_REGISTRATION_EXTENSION broadcast to this
 * app. Feedback gets a SENDING chat row first; when the direct send fails it is kept as a
 * store-forward item in the STORED state, and syncWebMessagesNow retries it.
 */
package app.calvotra.mesh.service

import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.StoreForwardEntity
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.proto.FeedbackBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.RegistrationExtensionBody
import app.calvotra.mesh.proto.RegistrationRelayRequestBody
import app.calvotra.mesh.proto.RegistrationRelayResponseBody
import com.google.protobuf.ByteString
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import org.json.JSONObject

/*
 * The parts of MeshService that deal with the app's server: the registration extension an
 * elevated device hands out (and revokes), the licence registration, posted or relayed through a
 * peer that has the internet (LicenseManager.applyRelayedRegistration), the feedback sent to the
 * server under its mesh id, and the sync that sends what waits for the server over the relay.
 */

private const val TAG = "MeshService"

/** A relayed registration's answer is taken only this long after the request went to that peer. */
private const val REGISTRATION_RELAY_TIMEOUT_MS = 10 * 60_000L

/** Feedback that found no way to the server is kept this long. */
private const val FEEDBACK_TTL_MS = 7 * 24 * 3_600_000L

// ── Registration extension ────────────────────────────────────────────────

/**
 * This (elevated) device extends the registration until [untilMs] (0 revokes it): here, and at
 * every peer in reach, which takes it from an elevated issuer only.
 */
internal fun MeshService.sendRegistrationExtensionNow(untilMs: Long) {
    val license = LicenseManager.getInstance(this)
    // A device without the elevated role stores nothing and sends nothing.
    if (!license.hasElevatedRole()) {
        Log.w(TAG, "Registration extension: only an elevated device issues one")
        return
    }
    val now = System.currentTimeMillis()
    // One msgId is shared by the local record and every copy sent, so all of them name the same
    // extension.
    val msgId = UUID.randomUUID().toString()
    license.setRegistrationExtension(untilMs, msgId, myId, now)
    // setPackage limits the broadcast to this app's own receivers.
    sendBroadcast(Intent(MeshService.ACTION_REGISTRATION_EXTENSION).setPackage(packageName))
    // Only peers connected at this moment get it. Each copy names its own peer as target, which
    // the receiver requires.
    for (peerId in allConnectedPeers) {
        sendMeshMessage(
            peerId, MessageType.REGISTRATION_EXTENSION,
            RegistrationExtensionBody.newBuilder().setTargetSystemId(peerId).setExtensionUntil(untilMs)
                .setIssuedBy(myId).setIssuedAt(now).setMsgId(msgId).build()
        )
    }
}

/**
 * An extension for this device: taken from a peer the server names elevated; a revocation (0)
 * only from the peer that issued the extension in force.
 */
internal fun MeshService.onRegistrationExtension(msg: MeshMessage) {
    val body = msg.registrationExtension
    // A copy addressed to another device is dropped, even when it reaches this one.
    if (body.targetSystemId != myId) return
    val license = LicenseManager.getInstance(this)
    if (body.extensionUntil > 0L) {
        // Elevation is checked on the sender, not on the body's issuedBy, and the sender is also
        // what gets stored as issuer.
        if (!license.isPeerElevated(msg.senderId)) {
            Log.w(TAG, "Registration extension from ${msg.senderId} refused: not an elevated peer")
            return
        }
        license.setRegistrationExtension(body.extensionUntil, body.msgId, msg.senderId, body.issuedAt)
    } else {
        // An extensionUntil of 0 or below lands here. It is honoured only from the peer stored as
        // issuer, so a different elevated peer cannot cancel it.
        if (license.getRegistrationExtensionIssuedBy() != msg.senderId) return
        license.setRegistrationExtension(0L)
    }
    sendBroadcast(Intent(MeshService.ACTION_REGISTRATION_EXTENSION).setPackage(packageName))
}

// ── Registration relayed through a peer ───────────────────────────────────

/**
 * The licence registration, at the start and each topology round: posted to the licence server while
 * the device has the internet (LicenseManager throttles it), else asked of a connected peer.
 */
internal fun MeshService.registerLicense() {
    // A null internetTransport counts as offline.
    if (internetTransport?.hasInternet() == true) {
        LicenseManager.getInstance(this).registerWithServer(myId, Base64.encodeToString(cryptoManager.publicKey, Base64.NO_WRAP))
    } else {
        // Only the first connected peer is asked. With none connected, nothing is sent this round.
        allConnectedPeers.firstOrNull()?.let { requestRelayedRegistration(it) }
    }
}

/** Asks [peerId] (which has the internet) to register this device with the licence server for it. */
internal fun MeshService.requestRelayedRegistration(peerId: String) {
    // This time is what onRegistrationRelayResponse checks. Asking the same peer again overwrites
    // it and restarts the 10-minute window.
    registrationRelayAsked[peerId] = System.currentTimeMillis()
    sendMeshMessage(
        peerId, MessageType.REGISTRATION_RELAY_REQUEST,
        RegistrationRelayRequestBody.newBuilder().setRequesterId(myId)
            .setAndroidId(Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID) ?: "")
            .setSystemId(myId).setAppVersion(LicenseManager.getInstance(this).getAppVersion())
            .setDeviceModel(Build.MODEL ?: "").setAndroidVersion(Build.VERSION.RELEASE ?: "")
            .setTimestamp(System.currentTimeMillis()).build()
    )
}

/** A peer without the internet asks this device to register it: the server's answer goes back to it. */
internal fun MeshService.onRegistrationRelayRequest(msg: MeshMessage) {
    val request = msg.registrationRelayRequest
    // registerForPeer blocks on the network until the answer or a failure, up to 10 s to connect
    // plus 15 s to read. A failure still goes back to the requester, with success false.
    sendMeshMessage(msg.senderId, MessageType.REGISTRATION_RELAY_RESPONSE, registerForPeer(msg.senderId, request))
}

/** The licence server's answer to the request LicenseManager.registerWithServer posts, made on [peerId]'s behalf (success false when none came). */
private fun registerForPeer(peerId: String, request: RegistrationRelayRequestBody): RegistrationRelayResponseBody {
    // requesterId is the mesh sender, not the requesterId in the request body.
    val reply = RegistrationRelayResponseBody.newBuilder().setRequesterId(peerId).setSystemId(request.systemId)
        .setTimestamp(System.currentTimeMillis())
    return try {
        val conn = URL(LicenseManager.SERVER_REGISTER_URL).openConnection() as HttpURLConnection
        conn.requestMethod = "POST"
        conn.connectTimeout = 10_000
        conn.readTimeout = 15_000
        conn.doOutput = true
        conn.setRequestProperty("Content-Type", "application/json")
        conn.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
        val body = JSONObject().apply {
            put("action", "register")
            put("android_id", request.androidId)
            put("system_id", request.systemId)
            put("app_version", request.appVersion)
            put("device_model", request.deviceModel)
            put("android_version", request.androidVersion)
            // The server gets seconds, truncated: 12,345,678 ms becomes 12,345.
            put("timestamp", request.timestamp / 1000)
        }
        conn.outputStream.use { it.write(body.toString().toByteArray()) }
        val code = conn.responseCode
        // A non-200 code ends here before the body is read, reported for example as http_503.
        if (code != 200) return reply.setSuccess(false).setError("http_$code").build()
        val json = JSONObject(conn.inputStream.bufferedReader().use { it.readText() })
        conn.disconnect()
        // A missing success field counts as a refusal; the server's error text, or "refused", goes
        // back.
        if (!json.optBoolean("success", false)) return reply.setSuccess(false).setError(json.optString("error", "refused")).build()
        val licenseDays = json.optInt("license_days", 0)
        // A license_days value from 1 to 30 sets the term: 7 gives 7 × 86,400,000 = 604,800,000
        // ms. A value of 0, 45 or an absent field falls back to SERVER_LICENSE_DURATION_MS.
        val durationMs = if (licenseDays in 1..30) licenseDays * 24L * 60 * 60 * 1000 else LicenseManager.SERVER_LICENSE_DURATION_MS
        val hashes = json.optJSONArray("peer_hashes")
        // The expiry is counted from this device's clock at the moment of the answer. Empty or
        // missing peer_hashes entries are dropped.
        reply.setSuccess(true).setToken(json.optString("token", "server_licensed"))
            .setLicenseExpiry(System.currentTimeMillis() + durationMs)
            .setElevated(json.optBoolean("elevated", false)).setRoleTag(json.optString("role_tag", ""))
            .setProfileImageUrl(json.optString("profile_image_url", "")).setMinNameLen(json.optInt("min_name_len", 3))
            .addAllPeerHashes((0 until (hashes?.length() ?: 0)).map { hashes!!.optString(it, "") }.filter { it.isNotEmpty() })
            .setRegistrationExtension(json.optLong("registration_extension", 0L))
            .build()
    } catch (e: Exception) {
        Log.w(TAG, "Relayed registration for $peerId failed: ${e.message}")
        // Any exception, network or JSON, becomes a failure reply carrying the exception's
        // message.
        reply.setSuccess(false).setError(e.message ?: "unreachable").build()
    }
}

/** The answer to this device's relayed registration: applied only when this device asked that peer for it. */
internal fun MeshService.onRegistrationRelayResponse(msg: MeshMessage) {
    val body = msg.registrationRelayResponse
    // The entry is removed before any check, so each request accepts one answer. A second answer
    // from the same peer finds no entry.
    val askedAt = registrationRelayAsked.remove(msg.senderId)
    // Example: asked at t and answered at t + 11 min gives 660,000 ms, which is over 600,000, so
    // the answer is ignored.
    if (askedAt == null || System.currentTimeMillis() - askedAt > REGISTRATION_RELAY_TIMEOUT_MS) {
        Log.w(TAG, "Registration answer from ${msg.senderId} not asked for; ignored")
        return
    }
    // A server refusal also lands here and leaves the licence unchanged. The entry is already
    // gone, so a later registerLicense asks again.
    if (!body.success || body.requesterId != myId || body.systemId != myId) {
        Log.w(TAG, "Relayed registration through ${msg.senderId} refused: ${body.error}")
        return
    }
    LicenseManager.getInstance(this).applyRelayedRegistration(
        myId, body.token, body.licenseExpiry, body.elevated, body.roleTag, body.profileImageUrl,
        body.minNameLen, body.peerHashesList.toSet(), body.registrationExtension
    )
    sendBroadcast(Intent(MeshService.ACTION_REGISTRATION_EXTENSION).setPackage(packageName))
}

// ── Feedback and the server sync ──────────────────────────────────────────

/**
 * The user's feedback (MenuFragment): a FEEDBACK message row in the server's chat, and the
 * message to the server's mesh id; with no way there now it waits for the next sync.
 */
internal suspend fun MeshService.sendFeedback(text: String, senderName: String) {
    val server = SecretManager.SERVER_SYSTEM_ID
    val msgId = UUID.randomUUID().toString()
    val now = System.currentTimeMillis()
    // The chat row is written first, in the SENDING state. Its msgId is also used for the packet
    // and for any stored item.
    db.messageDao().insert(
        MessageEntity(
            msgId = msgId, chatId = server, senderId = myId, recipientId = server, text = text, timestamp = now,
            isOutgoing = true, status = MessageStatus.SENDING, hopCount = 0, messageType = "FEEDBACK", isRead = true
        )
    )
    // The packet is serialized once, so the direct send and the kept copy carry the same bytes.
    val packet = MeshMessage.newBuilder()
        .setVersion(1).setType(MessageType.FEEDBACK)
        .setSenderId(myId).setRecipientId(server)
        .setMsgId(msgId).setTimestamp(now).setMaxHops(MAX_HOPS)
        .setSenderPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
        .setFeedback(FeedbackBody.newBuilder().setSenderName(senderName).setMessage(text).setTimestamp(now))
        .build().toByteArray()
    // A successful hand-off returns at once and leaves the row in SENDING.
    if (sendToPeer(server, packet, ensureDelivery = false)) return
    // kept without fragments: the sync hands it on again (MessageStore.getFeedbackMessages)
    messageStore.storeForward(StoreForwardEntity(id = msgId, recipientId = server, payload = packet, timestamp = now, expiresAt = now + FEEDBACK_TTL_MS))
    messageStore.updateMessageStatus(msgId, MessageStatus.STORED)
    Log.i(TAG, "Feedback $msgId kept until the server is reachable")
}

/** The sync with the server (relay poll, a confirmed web login, a new outgoing message): kept feedback goes out. */
internal suspend fun MeshService.syncWebMessagesNow() {
    // Items that still cannot be sent stay stored and keep the STORED state for the next sync. A
    // sent item is deleted and set back to SENDING, the same as a direct send.
    for (item in messageStore.getFeedbackMessages()) {
        if (sendToPeer(item.recipientId, item.payload, ensureDelivery = false)) {
            messageStore.deleteStoredMessage(item.id)
            messageStore.updateMessageStatus(item.id, MessageStatus.SENDING)
        }
    }
}
