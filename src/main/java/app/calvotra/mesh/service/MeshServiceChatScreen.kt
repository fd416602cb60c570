package app.calvotra.mesh.service

import android.content.Context
import android.util.Log
import app.calvotra.mesh.proto.GroupJoinBody
import app.calvotra.mesh.proto.GroupJoinRespBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.VerifyConfirmBody
import com.google.protobuf.ByteString
import kotlinx.coroutines.launch

/*
 * Members the chat screen (ui/chat) and the file sending (FileSendJob) call on MeshService that it
 * does not have yet. The companion helpers act on the running service; with no service running
 * they log and do nothing (the screen's own database changes stand).
 */

private const val TAG = "MeshService"

private fun running(what: String): MeshService? =
    MeshService.running ?: null.also { Log.w(TAG, "$what: service not running") }

/** Accepts [peerId]'s verification request: marks it verified here and confirms to it. */
fun MeshService.Companion.verifyApprove(context: Context, peerId: String) {
    val service = running("verifyApprove") ?: return
    service.scope.launch {
        service.db.peerDao().markVerified(peerId)
        service.sendVerifyConfirm(peerId, approved = true)
    }
}

/** Refuses [peerId]'s verification request. */
fun MeshService.Companion.verifyReject(context: Context, peerId: String) {
    val service = running("verifyReject") ?: return
    service.scope.launch { service.sendVerifyConfirm(peerId, approved = false) }
}

private suspend fun MeshService.sendVerifyConfirm(peerId: String, approved: Boolean) {
    sendMeshMessage(
        peerId, MessageType.VERIFY_CONFIRM,
        VerifyConfirmBody.newBuilder().setPeerId(myId).setPeerName(displayName(settings) ?: "")
            .setPublicKey(ByteString.copyFrom(cryptoManager.publicKey)).setApproved(approved)
            .setTimestamp(System.currentTimeMillis()).build()
    )
}

/** Hands the local block list (as routing ids) to the internet relay, which drops their packets. */
fun MeshService.Companion.syncBlockList(context: Context) {
    val service = running("syncBlockList") ?: return
    service.scope.launch {
        val blocked = service.messageStore.getBlockedIds().map { service.cryptoManager.computeRoutingId(it) }
        service.internetTransport?.sendBlockList(blocked)
    }
}

/** Answers the group join request [requestId] that arrived in the chat with [chatId]. */
fun MeshService.Companion.respondGroupJoin(context: Context, requestId: String, chatId: String, approved: Boolean) {
    val service = running("respondGroupJoin") ?: return
    service.scope.launch {
        service.sendMeshMessage(
            chatId, MessageType.GROUP_JOIN_RESP,
            GroupJoinRespBody.newBuilder().setRequestId(requestId).setApproved(approved)
                .setResponderId(service.myId).setTimestamp(System.currentTimeMillis()).build()
        )
    }
}

/** Accepts the group invite [requestId] that arrived in the chat with [chatId]: asks to join. */
fun MeshService.Companion.acceptGroupInvite(context: Context, requestId: String, chatId: String) {
    val service = running("acceptGroupInvite") ?: return
    service.scope.launch {
        service.sendMeshMessage(
            chatId, MessageType.GROUP_JOIN,
            GroupJoinBody.newBuilder().setRequestId(requestId).setRequesterId(service.myId)
                .setRequesterName(displayName(service.settings) ?: "")
                .setRequesterPublicKey(ByteString.copyFrom(service.cryptoManager.publicKey))
                .setTimestamp(System.currentTimeMillis()).build()
        )
    }
}

/**
 * The members of group chat [chatId]. Groups keep no member list yet, so these are the senders
 * seen in the group's messages.
 */
suspend fun MeshService.groupMembers(chatId: String): Collection<String> =
    db.messageDao().getChatMessagesSync(chatId).map { it.senderId }.distinct()
