/*
 * Applies a status change to a crisis POI using one shared timestamp: first the local row is
 * updated through the DAO, then a POI_STATUS report is recorded through SyncRegistry for the mesh
 * layer.
 */
package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CrisisPoiEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.sync.SyncRegistry

/**
 * POI státusz-frissítés.
 *
 * Helyi azonnali írás, plusz report-sor a mesh-rétegbe (POI_STATUS).
 */
suspend fun CrisisMapActivity.recordStatusUpdate(poi: CrisisPoiEntity, statusIndex: Int) {
    val db = MeshDatabase.getInstance(this)

    val now = System.currentTimeMillis()
    // statusIndex must be a valid index into statusKeys, or this throws before anything is
    // written.
    val statusKey = statusKeys[statusIndex]

    // 1) Helyi DB frissítés
    db.crisisPoiDao().updateStatus(poi.id, statusKey, now)

    // 2) Mesh-réteg POI_STATUS report
    val menuRepo = MenuRepository(this)
    // Falls back to "local" when no system id is stored.
    val stationId = menuRepo.getSystemIdSync() ?: "local"
    SyncRegistry.recordReport(
        db        = db,
        kind      = "POI_STATUS",
        targetId  = poi.id,
        reporterId = stationId,
        reporterName = "",
        timestamp = now,
        value     = statusKey,
    )
}
