/*
 * Writes a timestamped copy of an offline region to the activity's database.
 */
package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.OfflineRegionEntity

/** Stamps updatedAt and persists the region. */
internal suspend fun saveRegionWithTimestamp(
    activity: CrisisMapActivity,
    region: OfflineRegionEntity,
) {
    val dao = MeshDatabase.getInstance(activity).offlineRegionDao()
    // copy leaves the caller's object untouched, and updatedAt gets wall-clock epoch milliseconds.
    val updated = region.copy(updatedAt = System.currentTimeMillis())
    dao.upsert(updated)
}
