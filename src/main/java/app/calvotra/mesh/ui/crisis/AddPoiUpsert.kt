/*
 * Writes a crisis POI through the POI DAO of the activity's database instance.
 */
package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CrisisPoiEntity

/** Persists a POI. */
internal suspend fun savePoi(
    activity: CrisisMapActivity,
    poi: CrisisPoiEntity,
) {
    MeshDatabase.getInstance(activity).crisisPoiDao().upsert(poi)
}
