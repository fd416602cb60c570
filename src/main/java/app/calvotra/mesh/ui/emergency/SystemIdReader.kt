/*
 * Reads systemId from a new CryptoManager, returning an empty string if that throws.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.crypto.CryptoManager

class SystemIdReader(private val activity: EmergencyNetworkActivity) {

    suspend fun read(): String = try { CryptoManager(activity).systemId } catch (e: Exception) { "" }
}
