package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.entity.CrisisPoiEntity

import kotlinx.coroutines.flow.FlowCollector

/** Collects the POI flow and re-renders the POIs on every emission. */
class PoiFlowCollector(
    private val activity: CrisisMapActivity,
) : FlowCollector<List<CrisisPoiEntity>> {
    /**
     * Each emission is a complete list, so rendering replaces the previous POIs rather than adding
     * to them.
     */
    override suspend fun emit(value: List<CrisisPoiEntity>) {
        activity.renderPois(value)
    }
}
