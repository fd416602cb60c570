/*
 * Loads all crisis points of interest and keeps only those whose category equals SHELTER exactly,
 * case-sensitive.
 */
package app.calvotra.mesh.ui.emergency

import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CrisisPoiEntity

class ShelterLoader(private val activity: EmergencyNetworkActivity) {

    suspend fun load(): List<CrisisPoiEntity> =
        MeshDatabase.getInstance(activity).crisisPoiDao().getAllPoisSync()
            .filter { it.category == "SHELTER" }
}
