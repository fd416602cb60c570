/*
 * Forwards each peer presence value, including null, to the activity to update the chat subtitle.
 */
package app.calvotra.mesh.ui.chat

import app.calvotra.mesh.data.entity.PeerEntity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Flow collector for peer presence updates.
 */
class PresenceCollector(private val activity: ChatActivity) : FlowCollector<PeerEntity?> {
    override suspend fun emit(value: PeerEntity?) {
        activity.updatePresenceSubtitle(value)
    }
}
