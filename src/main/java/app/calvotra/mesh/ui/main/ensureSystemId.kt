/*
 * Creates a system ID only when none is stored yet. The ID is derived from a new CryptoManager on
 * the IO dispatcher, then saved, the first-launch flag is set, and the ID is logged.
 */
package app.calvotra.mesh.ui.main

import android.util.Log
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ensureSystemId(settings: MenuRepository, activity: MainActivity) {
    val existing = settings.getSystemIdSync()
    if (!existing.isNullOrBlank()) return
    val crypto = CryptoManager(activity)
    val systemId = withContext(Dispatchers.IO) {
        systemIdOf(crypto)
    }
    settings.setSystemId(systemId)
    settings.setFirstLaunchDone()
    Log.i("Calvotra/Init", "System ID generated: $systemId")
}
