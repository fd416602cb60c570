package app.calvotra.mesh.ui.call

import app.calvotra.mesh.call.ConferenceManager
import kotlinx.coroutines.flow.FlowCollector

/** A guest/listener's roster — never clobber it with an empty list. */
internal class RemoteRosterCollector(
    private val activity: CallActivity,
) : FlowCollector<List<ConferenceManager.ConfPeer>> {
    override suspend fun emit(value: List<ConferenceManager.ConfPeer>) {
        // Empty emissions are dropped, so the last non-empty roster stays on screen.
        if (value.isNotEmpty()) activity.renderRoster(value, isHost = false)
    }
}
