package app.calvotra.mesh.service

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder

/**
 * The mesh engine. Its companion's helpers reach the running service by start intents.
 */
class MeshService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        /** Asks the service to send the changed own status to the peers. */
        fun broadcastStatusChange(context: Context) {
            context.startService(
                Intent(context, MeshService::class.java).setAction("app.calvotra.mesh.BROADCAST_STATUS_CHANGE")
            )
        }

        /** Asks the service to send the stored system message [msgId] ([type], e.g. a chat permission answer) to [peerId]. */
        fun sendSystemMessage(context: Context, msgId: String, peerId: String, type: String) {
            context.startService(
                Intent(context, MeshService::class.java).setAction("app.calvotra.mesh.SEND_SYSTEM_MESSAGE")
                    .putExtra("msg_id", msgId)
                    .putExtra("peer_id", peerId)
                    .putExtra("type", type)
            )
        }
    }
}
