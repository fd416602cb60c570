package app.calvotra.mesh.service

import android.content.Intent
import android.util.Log
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.proto.ChatMessageBody
import app.calvotra.mesh.proto.GroupCreateBody
import app.calvotra.mesh.proto.GroupInviteBody
import app.calvotra.mesh.proto.GroupJoinBody
import app.calvotra.mesh.proto.GroupJoinRespBody
import app.calvotra.mesh.proto.GroupLeaveBody
import app.calvotra.mesh.proto.GroupType
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.ui.groups.GroupJoinState
import com.google.protobuf.ByteString
import java.util.UUID
import kotlin.jvm.internal.Ref

/*
 * Groups: announcing a created group, joining (open groups at once, closed ones when the owner
 * approves), invites, leaving (or the owner removing a member) and deleting, and group chat
 * messages. A group message goes to each member on its own, encrypted to that member's key, with
 * the group id as its chat id; the members are the owner and the ones the owner accepted (kept by
 * group id in the "calvotra_group_members" preferences).
 */

private const val TAG = "MeshService"
private const val MEMBERS_PREFS = "calvotra_group_members"
private const val DAY_MS = 24 * 3_600_000L
/** A group with no activity for this long is deleted; its chat gets warnings 3 days and 1 day before. */
private const val GROUP_INACTIVE_LIMIT_MS = 30 * DAY_MS

private fun MeshService.storedMembers(groupId: String): Set<String> =
    SecurePrefs.get(this, MEMBERS_PREFS).getStringSet(groupId, null)?.toSet() ?: emptySet()

private fun MeshService.saveMembers(groupId: String, members: Set<String>) {
    SecurePrefs.get(this, MEMBERS_PREFS).edit().putStringSet(groupId, members.toMutableSet()).apply()
}

/** The members of group chat [chatId]: its owner and the members accepted into it. */
suspend fun MeshService.groupMembers(chatId: String): Collection<String> {
    val owner = db.groupDao().getGroup(chatId)?.ownerId
    return (listOfNotNull(owner) + storedMembers(chatId)).distinct()
}

/** Keeps [members] as [group]'s members and its member count (they and the owner). */
private suspend fun MeshService.setMembers(group: GroupEntity, members: Set<String>) {
    saveMembers(group.groupId, members)
    db.groupDao().updateMemberCount(group.groupId, (members + group.ownerId).size)
}

private suspend fun MeshService.addMembers(group: GroupEntity, ids: Collection<String>) =
    setMembers(group, storedMembers(group.groupId) + ids)

private suspend fun MeshService.removeMember(group: GroupEntity, id: String) =
    setMembers(group, storedMembers(group.groupId) - id)

private fun MeshService.groupsChanged() {
    sendBroadcast(Intent(MeshService.ACTION_GROUPS_CHANGED).setPackage(packageName))
}

/** Keeps a group request or answer as a system message in the one-to-one chat with [peerId]. */
private suspend fun MeshService.saveGroupNotice(msgId: String, peerId: String, groupId: String, type: String, text: String) {
    messageStore.saveMessage(
        MessageEntity(
            msgId = msgId, chatId = peerId, senderId = peerId, recipientId = myId, text = text,
            timestamp = System.currentTimeMillis(), isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0,
            isSystemMessage = true, messageType = type, groupId = groupId
        )
    )
    broadcastChatMessageReceived(peerId, msgId)
}

// ── Start intents ─────────────────────────────────────────────────────────

internal suspend fun MeshService.handleGroupIntent(intent: Intent) {
    when (intent.action) {
        MeshService.ACTION_GROUP_ANNOUNCE -> announceGroup(intent.getStringExtra("group_id") ?: return)
        MeshService.ACTION_GROUP_JOIN -> {
            val group = db.groupDao().getGroup(intent.getStringExtra("group_id") ?: return) ?: return
            if (group.ownerId != myId) sendJoin(group.ownerId, group.groupId)
        }
        MeshService.ACTION_GROUP_JOIN_RESPOND -> {
            val requestId = intent.getStringExtra("request_id") ?: return
            val chatId = intent.getStringExtra("chat_id") ?: return
            val request = db.messageDao().getAllMessagesInChat(chatId).firstOrNull { it.messageType == "GROUP_JOIN_REQUEST:$requestId" }
            val group = request?.groupId?.let { db.groupDao().getGroup(it) } ?: run {
                Log.w(TAG, "Join request $requestId: no group")
                return
            }
            answerJoin(group, chatId, requestId, intent.getBooleanExtra("approved", false))
        }
        // the invite's id is the group's: the inviter gets the join
        MeshService.ACTION_GROUP_INVITE_ACCEPT ->
            sendJoin(intent.getStringExtra("chat_id") ?: return, intent.getStringExtra("request_id") ?: return)
        MeshService.ACTION_GROUP_INVITE -> {
            val group = db.groupDao().getGroup(intent.getStringExtra("group_id") ?: return) ?: return
            sendMeshMessage(
                intent.getStringExtra("peer_id") ?: return, MessageType.GROUP_INVITE,
                GroupInviteBody.newBuilder().setGroupId(group.groupId).setGroupName(group.name)
                    .setGroupTypeValue(group.groupType).setInviterId(myId).setInviterName(displayName(settings) ?: "")
                    .setTopic(group.topic).setDescription(group.description).build()
            )
        }
        MeshService.ACTION_GROUP_LEAVE -> leaveGroup(intent.getStringExtra("group_id") ?: return, intent.getStringExtra("member_id") ?: myId)
    }
}

/** Tells the peers in reach about group [groupId] (GROUP_CREATE), so they can list and join it. */
private suspend fun MeshService.announceGroup(groupId: String) {
    val group = db.groupDao().getGroup(groupId) ?: return
    val body = GroupCreateBody.newBuilder()
        .setGroupId(group.groupId).setGroupName(group.name).setGroupTypeValue(group.groupType)
        .setCreatorId(group.ownerId).setCreatorName(group.ownerName ?: "")
        .addAllInitialMembers(groupMembers(groupId)).setDescription(group.description).setTopic(group.topic)
        .setCreatedAt(group.createdAt).build()
    for (peerId in allConnectedPeers) sendMeshMessage(peerId, MessageType.GROUP_CREATE, body)
}

private suspend fun MeshService.sendJoin(to: String, groupId: String) {
    sendMeshMessage(
        to, MessageType.GROUP_JOIN,
        GroupJoinBody.newBuilder().setRequestId(UUID.randomUUID().toString()).setGroupId(groupId)
            .setRequesterId(myId).setRequesterName(displayName(settings) ?: "")
            .setRequesterPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
            .setTimestamp(System.currentTimeMillis()).build()
    )
}

/** The owner's answer to [requesterId]; an accepted member is also made known to the other members. */
private suspend fun MeshService.answerJoin(group: GroupEntity, requesterId: String, requestId: String, approved: Boolean) {
    if (approved) {
        val others = groupMembers(group.groupId).filter { it != myId && it != requesterId }
        addMembers(group, listOf(requesterId))
        val requester = messageStore.getPeer(requesterId)
        val name = requester?.displayName ?: ""
        val key = requester?.publicKey ?: ByteArray(0)
        for (member in others) {
            sendMeshMessage(
                member, MessageType.GROUP_JOIN,
                GroupJoinBody.newBuilder().setRequestId(requestId).setGroupId(group.groupId).setRequesterId(requesterId)
                    .setRequesterName(name).setRequesterPublicKey(ByteString.copyFrom(key))
                    .setTimestamp(System.currentTimeMillis()).build()
            )
        }
    }
    sendMeshMessage(
        requesterId, MessageType.GROUP_JOIN_RESP,
        GroupJoinRespBody.newBuilder().setRequestId(requestId).setGroupId(group.groupId).setApproved(approved)
            .setGroupName(group.name).setGroupTypeValue(group.groupType).setResponderId(myId)
            .setTopic(group.topic).setDescription(group.description)
            .addAllMembers(if (approved) groupMembers(group.groupId) else emptyList())
            .setTimestamp(System.currentTimeMillis()).build()
    )
    groupsChanged()
}

// ── Received ──────────────────────────────────────────────────────────────

/** A group announced by a peer: listed (not joined) unless it is known already. */
internal suspend fun MeshService.onGroupCreate(msg: MeshMessage) {
    val body = msg.groupCreate
    if (db.groupDao().getGroup(body.groupId) != null) return
    val group = GroupEntity(
        groupId = body.groupId, name = body.groupName, ownerId = body.creatorId.ifEmpty { msg.senderId },
        ownerName = body.creatorName.ifEmpty { null }, description = body.description,
        createdAt = body.createdAt, memberCount = maxOf(1, body.initialMembersCount), isJoined = false,
        lastActivity = body.createdAt.takeIf { it > 0 } ?: System.currentTimeMillis(),
        groupType = body.groupTypeValue, topic = body.topic
    )
    db.groupDao().insert(group)
    saveMembers(group.groupId, body.initialMembersList.toSet())
    groupsChanged()
}

/** An invite: the group is listed and the invite waits in the chat with the inviter ("GROUP_INVITE:<group id>"). */
internal suspend fun MeshService.onGroupInvite(msg: MeshMessage) {
    val body = msg.groupInvite
    if (db.groupDao().getGroup(body.groupId) == null) {
        db.groupDao().insert(
            GroupEntity(
                groupId = body.groupId, name = body.groupName, ownerId = msg.senderId,
                ownerName = body.inviterName.ifEmpty { null }, description = body.description,
                createdAt = msg.timestamp, isJoined = false, lastActivity = System.currentTimeMillis(),
                groupType = body.groupTypeValue, topic = body.topic
            )
        )
    }
    saveGroupNotice(msg.msgId, msg.senderId, body.groupId, "GROUP_INVITE:${body.groupId}", getString(R.string.group_invite_received_text))
    groupsChanged()
}

/**
 * A join: at the owner, an open group takes the requester at once and a closed one keeps the request
 * in the chat with the requester ("GROUP_JOIN_REQUEST:<request id>") until the user answers; from the
 * owner, it names a member it accepted.
 */
internal suspend fun MeshService.onGroupJoin(msg: MeshMessage) {
    val body = msg.groupJoin
    val group = db.groupDao().getGroup(body.groupId) ?: return
    if (group.ownerId != myId) {
        if (msg.senderId == group.ownerId && body.requesterId != myId) {
            // the owner vouches for the new member's key, so members that never met it can write to it
            val key = body.requesterPublicKey.toByteArray()
            if (messageStore.getPeer(body.requesterId) == null && key.isNotEmpty()) {
                messageStore.upsertPeer(PeerEntity(systemId = body.requesterId, displayName = body.requesterName.ifEmpty { null }, publicKey = key))
            }
            addMembers(group, listOf(body.requesterId))
            groupsChanged()
        }
        return
    }
    if (body.requesterId != msg.senderId) return
    if (group.groupType == GroupType.CLOSED.number) {
        saveGroupNotice(msg.msgId, msg.senderId, group.groupId, "GROUP_JOIN_REQUEST:${body.requestId}", getString(R.string.group_join_request_text))
    } else {
        answerJoin(group, msg.senderId, body.requestId, approved = true)
    }
}

/** The owner's answer to this device's join: the group is joined (with its members) or stays out. */
internal suspend fun MeshService.onGroupJoinResp(msg: MeshMessage) {
    val body = msg.groupJoinResp
    val known = db.groupDao().getGroup(body.groupId)
    if (known != null && known.ownerId != msg.senderId) return
    GroupJoinState.clear(this, body.groupId)
    if (body.approved) {
        val group = (known ?: GroupEntity(
            groupId = body.groupId, name = body.groupName, ownerId = msg.senderId, ownerName = null,
            description = body.description, createdAt = body.timestamp, groupType = body.groupTypeValue, topic = body.topic
        )).copy(isJoined = true, lastActivity = System.currentTimeMillis())
        db.groupDao().upsert(group)
        addMembers(group, body.membersList)
    } else if (known != null) {
        db.groupDao().setJoined(known.groupId, false)
    }
    val text = getString(if (body.approved) R.string.group_join_approved_text else R.string.group_join_denied_text)
    saveGroupNotice(msg.msgId, msg.senderId, body.groupId, "GROUP_JOIN_RESP:${if (body.approved) "approved" else "denied"}", text)
    groupsChanged()
}

/** This device left [groupId] (the joined flag is cleared already), or its owner removes [memberId]: the members, that one too, are told. */
private suspend fun MeshService.leaveGroup(groupId: String, memberId: String) {
    val group = db.groupDao().getGroup(groupId) ?: return
    val body = GroupLeaveBody.newBuilder().setGroupId(groupId).setMemberId(memberId).setTimestamp(System.currentTimeMillis()).build()
    for (member in groupMembers(groupId)) if (member != myId) sendMeshMessage(member, MessageType.GROUP_LEAVE, body)
    if (memberId != myId) {
        removeMember(group, memberId)
        groupsChanged()
    }
}

/** A member left by itself, or the owner removed one (this device: the group is no longer joined). */
internal suspend fun MeshService.onGroupLeave(msg: MeshMessage) {
    val body = msg.groupLeave
    val group = db.groupDao().getGroup(body.groupId) ?: return
    val member = body.memberId.ifEmpty { msg.senderId }
    if (member != msg.senderId && msg.senderId != group.ownerId) return
    if (member == myId) db.groupDao().setJoined(group.groupId, false)
    else removeMember(group, member)
    groupsChanged()
}

/** Only the owner deletes a group. */
internal suspend fun MeshService.onGroupDelete(msg: MeshMessage) {
    val group = db.groupDao().getGroup(msg.groupDelete.groupId) ?: return
    if (group.ownerId != msg.senderId) return
    db.groupDao().deleteById(group.groupId)
    saveMembers(group.groupId, emptySet())
    groupsChanged()
}

// ── Group chat ────────────────────────────────────────────────────────────

/** Stores (unless stored already) and sends message [msgId] to each member of [groupId] whose key is known. */
internal suspend fun MeshService.sendGroupChat(msgId: String, groupId: String, text: String) {
    val group = LoadGroupForChatMessage(db, groupId)() ?: run {
        Log.w(TAG, "Group message $msgId: no group $groupId")
        return
    }
    val now = System.currentTimeMillis()
    if (db.messageDao().getMessage(msgId) == null) {
        messageStore.saveMessage(
            MessageEntity(
                msgId = msgId, chatId = groupId, senderId = myId, recipientId = groupId, text = text, timestamp = now,
                isOutgoing = true, status = MessageStatus.SENDING, hopCount = 0, groupId = groupId, messageType = "TEXT", isRead = true
            )
        )
    }
    db.groupDao().updateActivity(group.groupId, now)
    var onLink = false
    for (member in groupMembers(groupId).filter { it != myId }) {
        val key = Ref.ObjectRef<ByteArray>()
        val sealed = Ref.ObjectRef<CryptoManager.EncryptedPayload>()
        encryptChatMessage(db, member, key, sealed, text)
        val payload = sealed.element ?: continue
        val body = ChatMessageBody.newBuilder().setChatId(groupId).setTimestamp(now)
            .setSenderPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
            .setNonce(ByteString.copyFrom(payload.nonce)).setCiphertext(ByteString.copyFrom(payload.ciphertext))
            .setTag(ByteString.copyFrom(payload.tag)).build()
        // each copy has an id of its own: relays and store and forward tell packets apart by it
        if (sendMeshMessage(member, MessageType.CHAT_MESSAGE, body, UUID.randomUUID().toString())) onLink = true
    }
    if (onLink) messageStore.updateMessageDelivered(msgId, System.currentTimeMillis()) else messageStore.updateMessageStatus(msgId, MessageStatus.STORED)
}

/** A chat message whose chat id names a group: kept in that group's chat if this device and its sender are in it. */
internal suspend fun MeshService.onGroupChatMessage(msg: MeshMessage) {
    val body = msg.chatMessage
    val group = LoadGroupForChatMessage(db, body.chatId)()
    if (group == null || !group.isJoined || msg.senderId !in groupMembers(group.groupId)) {
        Log.i(TAG, "Group message ${msg.msgId} for ${body.chatId}: not a member")
        return
    }
    val plain = decryptChatBody(msg) ?: return
    messageStore.saveMessage(
        MessageEntity(
            msgId = msg.msgId, chatId = group.groupId, senderId = msg.senderId, recipientId = group.groupId,
            text = plain.toString(Charsets.UTF_8), timestamp = body.timestamp.takeIf { it > 0 } ?: msg.timestamp,
            isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = msg.hopCount, groupId = group.groupId, messageType = "TEXT"
        )
    )
    db.groupDao().updateActivity(group.groupId, System.currentTimeMillis())
    broadcastChatMessageReceived(group.groupId, msg.msgId)
}

/**
 * Inactive groups: a warning in the chat 3 days and again 1 day before the limit, then the group is
 * deleted (groups whose activity policy is NONE are exempt, as the queries say).
 */
internal suspend fun MeshService.checkGroupActivity() {
    val now = System.currentTimeMillis()
    val groups = db.groupDao()
    for (group in groups.getExpiringGroups(now - GROUP_INACTIVE_LIMIT_MS + 3 * DAY_MS, now - GROUP_INACTIVE_LIMIT_MS + DAY_MS)) {
        if (!group.warningSent1d) {
            insertGroupWarning(group, getString(R.string.group_warning_3d), now, db.messageDao())
            groups.markGroupWarned1d(group.groupId)
        } else {
            insertGroupWarning(group, getString(R.string.group_warning_1d), now, db.messageDao())
            groups.markGroupWarned3d(group.groupId)
        }
    }
    if (groups.deleteInactiveGroups(now - GROUP_INACTIVE_LIMIT_MS) > 0) groupsChanged()
}
