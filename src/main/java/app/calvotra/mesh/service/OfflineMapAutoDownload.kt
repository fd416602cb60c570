/*
 * Requests a fresh location and passes its coordinates, which are null when no fix is returned, to
 * the offline map auto-download check, logging any failure.
 */
package app.calvotra.mesh.service

import android.util.Log
import app.calvotra.mesh.data.OfflineMapManager
import app.calvotra.mesh.location.FreshLocationProvider

suspend fun autoDownloadOfflineMaps(service: MeshService) {
    try {
        val loc = FreshLocationProvider.requestFresh(service)
        OfflineMapManager.maybeAutoDownload(service, loc?.latitude, loc?.longitude)
    } catch (e: Exception) {
        Log.w("MeshService", "Auto offline map error: ${e.message}")
    }
}
