/*
 * Looks up the recipient peer and, when it has a key, fills two Ref holders with that key and the
 * encrypted message.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import kotlin.jvm.internal.Ref

internal suspend fun MeshService.encryptChatMessage(db: MeshDatabase, to: String, peerPublicKey: Ref.ObjectRef<ByteArray>, encrypted: Ref.ObjectRef<CryptoManager.EncryptedPayload>, content: String) {
        val toPeer = db.peerDao().getPeer(to)
        // Otherwise neither holder is written, so both keep their previous values.
        if (toPeer != null && toPeer.publicKey.isNotEmpty()) {
            peerPublicKey.element = toPeer.publicKey
            encrypted.element = cryptoManager.encrypt(content.toByteArray(Charsets.UTF_8), toPeer.publicKey)
        }
    }
