/*
 * Writes an offline region through the activity's region DAO as given, without setting updatedAt
 * as saveRegionWithTimestamp does.
 */
package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.OfflineRegionEntity

/** Persists a region (new or replace). */
internal suspend fun saveRegion(
    activity: CrisisMapActivity,
    region: OfflineRegionEntity,
) {
    MeshDatabase.getInstance(activity).offlineRegionDao().upsert(region)
}
