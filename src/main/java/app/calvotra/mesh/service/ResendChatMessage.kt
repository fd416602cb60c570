/*
 * Prepares a retry of a chat message. It re-encrypts the content for the recipient's stored key,
 * resets the message status to SENDING and counts the resend.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.util.TrafficPrioritizer
import kotlin.jvm.internal.Ref

internal suspend fun MeshService.resendChatMessage(db: MeshDatabase, to: String, peerPublicKey: Ref.ObjectRef<ByteArray>, encrypted: Ref.ObjectRef<CryptoManager.EncryptedPayload>, content: String, messageId: String) {
        val toPeer = db.peerDao().getPeer(to)
        if (toPeer != null && toPeer.publicKey.isNotEmpty()) {
            peerPublicKey.element = toPeer.publicKey
            encrypted.element = cryptoManager.encrypt(content.toByteArray(Charsets.UTF_8), toPeer.publicKey)
        }
        // This runs even when no key was found, so the message is marked SENDING whether or not
        // encryption happened.
        db.messageDao().updateStatus(messageId, MessageStatus.SENDING)
        TrafficPrioritizer.Monitor.resent.incrementAndGet()
    }
