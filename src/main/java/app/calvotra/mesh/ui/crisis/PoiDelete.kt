/*
 * Deletes a crisis POI from the activity's database, passing only its id to the DAO.
 */
package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CrisisPoiEntity

/** Removes a POI by its id. */
internal suspend fun deletePoi(
    activity: CrisisMapActivity,
    poi: CrisisPoiEntity,
) {
    MeshDatabase.getInstance(activity).crisisPoiDao().delete(poi.id)
}
