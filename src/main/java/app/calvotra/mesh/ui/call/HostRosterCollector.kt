package app.calvotra.mesh.ui.call

import app.calvotra.mesh.call.ConferenceManager
import kotlinx.coroutines.flow.FlowCollector

/** Hoster subscribed to the live roster. No empty guard here. */
internal class HostRosterCollector(
    private val activity: CallActivity,
) : FlowCollector<List<ConferenceManager.ConfPeer>> {
    /**
     * An empty list is rendered as is, so the host sees the roster emptied rather than kept stale.
     */
    override suspend fun emit(value: List<ConferenceManager.ConfPeer>) {
        activity.renderRoster(value, isHost = true)
    }
}
