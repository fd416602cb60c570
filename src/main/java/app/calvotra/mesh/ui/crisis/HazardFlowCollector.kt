package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.entity.HazardReportEntity

import kotlinx.coroutines.flow.FlowCollector

/** Collects the hazard flow and re-renders the hazards on every emission. */
class HazardFlowCollector(
    private val activity: CrisisMapActivity,
) : FlowCollector<List<HazardReportEntity>> {
    /**
     * Each emission is a complete list, so rendering replaces the previous hazards rather than
     * adding to them.
     */
    override suspend fun emit(value: List<HazardReportEntity>) {
        activity.renderHazards(value)
    }
}
