/*
 * Encrypts a fixed plaintext as a relay payload, decrypts the result and reports whether the bytes
 * match; any exception counts as failure.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.crypto.CryptoManager

class CryptoSelfTest(private val activity: EmergencyNetworkActivity) {

    suspend fun check(): Boolean = try {
        val cm = CryptoManager(activity)
        val pt = "calvotra-test".toByteArray()
        val dec = cm.decryptRelayPayload(cm.encryptRelayPayload(pt))
        dec.contentEquals(pt)
    } catch (e: Exception) { false }
}
