/*
 * Acts on the user's approve or deny choice for a group join request or group invite message. The
 * text after the first colon of the message type becomes the request id sent to MeshService, and a
 * toast confirms the outcome. The message is then marked read, even for other types; an exception
 * skips that step and is only logged.
 */
package app.calvotra.mesh.ui.chat

import android.util.Log
import android.widget.Toast
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.service.MeshService

/**
 * Answer a group join request or group invite (approve/deny) from the chat bubble.
 */
internal suspend fun answerGroupRequest(
    msg: MessageEntity,
    activity: ChatActivity,
    approved: Boolean
) {
    try {
        val type = msg.messageType ?: ""
        // For "GROUP_INVITE:abc" this gives "abc"; without a colon it is empty.
        val requestId = type.substringAfter(':', "")
        when {
            type.startsWith("GROUP_JOIN_REQUEST:") -> {
                MeshService.respondGroupJoin(activity, requestId, msg.chatId, approved)
                Toast.makeText(
                    activity,
                    if (approved) R.string.groups_answer_approved else R.string.groups_answer_denied,
                    Toast.LENGTH_SHORT
                ).show()
            }
            type.startsWith("GROUP_INVITE:") -> {
                if (approved) {
                    MeshService.acceptGroupInvite(activity, requestId, msg.chatId)
                    Toast.makeText(activity, R.string.groups_invite_accepted, Toast.LENGTH_SHORT).show()
                } else {
                    // A declined invite makes no MeshService call; only the toast is shown.
                    Toast.makeText(activity, R.string.groups_answer_denied, Toast.LENGTH_SHORT).show()
                }
            }
        }
        activity.database.messageDao().markMessageRead(msg.msgId)
    } catch (e: Exception) {
        Log.e("Calvotra/Chat", "Group request answer hiba: ${e.message}")
    }
}
