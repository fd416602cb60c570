/*
 * Encrypts edited text as UTF-8 for one peer and passes the result out through a Ref holder.
 */
package app.calvotra.mesh.service

import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import kotlin.jvm.internal.Ref

internal suspend fun MeshService.encryptChatEdit(db: MeshDatabase, to: String, encryptedPayload: Ref.ObjectRef<CryptoManager.EncryptedPayload>, text: String) {
            val peer = db.peerDao().getPeer(to)
            // If the peer is unknown or has an empty key, the holder keeps whatever value it
            // already had.
            if (peer != null && peer.publicKey.isNotEmpty()) {
                encryptedPayload.element = cryptoManager.encrypt(text.toByteArray(Charsets.UTF_8), peer.publicKey)
            }
        }
