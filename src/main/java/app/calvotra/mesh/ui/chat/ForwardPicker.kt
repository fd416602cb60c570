package app.calvotra.mesh.ui.chat

import android.app.AlertDialog
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.PeerEntity

/**
 * Peer választó dialógus az üzenet továbbításához.
 * Megjeleníti a betöltött peerek listáját és meghívja a forwardMessage metódust
 * a kiválasztott cél számára.
 */
internal class ForwardPicker(
    private val activity: ChatActivity,
    private val peers: List<PeerEntity>,
    private val message: MessageEntity
) {
    fun show() {
        // The label falls back from customName to displayName to systemId; items keep the order of
        // peers, so which indexes peers directly.
        val items = peers.map { it.customName ?: it.displayName ?: it.systemId }
            .toTypedArray()
        AlertDialog.Builder(activity, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.chat_forward_to)
            .setItems(items) { _, which -> activity.forwardMessage(message, peers[which]) }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
