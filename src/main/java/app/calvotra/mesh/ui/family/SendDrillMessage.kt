/*
 * Sends a fixed test chat message to the given peer through the activity's mesh service, records
 * the drill outcome and refreshes the results.
 */
package app.calvotra.mesh.ui.family

import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.PeerEntity

// Drill: Testnachricht an einen verifizierten Peer
internal class SendDrillMessage(private val peer: PeerEntity?, private val activity: FamilyPlanActivity) {
    fun run() {
        // With no verified peer, nothing is sent or recorded.
        if (peer == null) {
            Toast.makeText(activity, R.string.fp_drill_no_peer, Toast.LENGTH_LONG).show()
            return
        }
        activity.meshService?.sendChatMessage(peer.systemId, activity.getString(R.string.fp_drill_message_text))
        // Recorded as passed only when a mesh service is bound; the ?. call skips sending when it
        // is not.
        activity.drillResult("message", activity.meshService != null)
        Toast.makeText(activity, R.string.fp_drill_sent, Toast.LENGTH_SHORT).show()
        activity.refreshDrillResults()
    }
}
