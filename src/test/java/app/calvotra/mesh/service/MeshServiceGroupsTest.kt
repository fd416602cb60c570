/*
 * Runs a MeshService and a TestPeer named Bob, met in setUp, over loopback and tests groups
 * between them. Covered are announcing a group, joining open and closed groups with the answer in
 * either direction, keeping and accepting invites, and group chat. Static MeshService calls take
 * only a context, so each is followed by deliverStartedServices(service) before Bob's side is
 * awaited. ACTION_GROUPS_CHANGED broadcasts are counted before an action and waited for to rise
 * after it, because the count covers the whole test.
 */
package app.calvotra.mesh.service

import android.content.Context
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.deliverStartedServices
import app.calvotra.mesh.TestHost.waitFor
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.proto.ChatMessageBody
import app.calvotra.mesh.proto.GroupCreateBody
import app.calvotra.mesh.proto.GroupInviteBody
import app.calvotra.mesh.proto.GroupJoinBody
import app.calvotra.mesh.proto.GroupJoinRespBody
import app.calvotra.mesh.proto.GroupType
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.ui.groups.GroupJoinState
import com.google.protobuf.ByteString
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Groups between the service and a second peer on loopback: announce, join and its answer, invites, group chat. */
@RunWith(RobolectricTestRunner::class)
class MeshServiceGroupsTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var db: MeshDatabase
    /**
     * Met in setUp, so every test starts with Bob already known to the service.
     */
    private lateinit var bob: TestPeer
    private val ports = LanPorts()

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
        db = MeshDatabase.getInstance(context)
        bob = TestPeer(context, "ND-PEER-BOB", ports) { service }
        bob.meet()
    }

    @After
    fun tearDown() {
        bob.tcp.stop()
        controller.destroy()
        TestHost.closeDatabase()
    }

    /**
     * Counts every ACTION_GROUPS_CHANGED broadcast so far; tests compare it with a snapshot taken
     * just before the action.
     */
    private fun groupsChanged() = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == MeshService.ACTION_GROUPS_CHANGED }

    /**
     * Bob asks to join groupId under requestId; the service answers or keeps the request depending
     * on the group's type.
     */
    private fun join(groupId: String, requestId: String) = bob.send(service.myId, MessageType.GROUP_JOIN, {
        setGroupJoin(GroupJoinBody.newBuilder().setRequestId(requestId).setGroupId(groupId).setRequesterId(bob.id).setRequesterName("Bob"))
    })

    /**
     * Bob opens the sealed chat body with its nonce, ciphertext and tag, and the bytes are read as
     * UTF-8.
     */
    private fun decrypt(body: ChatMessageBody) = bob.open(body.nonce, body.ciphertext, body.tag).toString(Charsets.UTF_8)

    @Test
    fun createdGroupIsAnnouncedJoinedByThePeerAndItsMessagesGoBothWays() = runBlocking {
        val groupId = "GRP_open"
        // The group is owned by this device, and no type is set here; this test names it open.
        db.groupDao().insert(GroupEntity(groupId = groupId, name = "Street", ownerId = service.myId, ownerName = "Me", lastActivity = System.currentTimeMillis()))
        MeshService.sendGroupAnnounce(context, groupId)
        deliverStartedServices(service)
        val announce = bob.next(MessageType.GROUP_CREATE).groupCreate
        assertEquals("Street", announce.groupName)
        assertEquals(service.myId, announce.creatorId)

        // an open group takes Bob at once
        val before = groupsChanged()
        join(groupId, "join-1")
        val answer = bob.next(MessageType.GROUP_JOIN_RESP).groupJoinResp
        assertTrue(answer.approved)
        // The members are compared as a set, so their order in the answer does not matter.
        assertEquals(setOf(service.myId, bob.id), answer.membersList.toSet())
        // The owner plus Bob gives 2.
        waitFor("member count") { db.groupDao().getGroup(groupId)?.memberCount == 2 }
        waitFor("GROUPS_CHANGED") { groupsChanged() > before }

        // a message written here reaches the member, one from the member lands in the group chat
        service.sendGroupMessage(groupId, "hello group")
        // The outgoing group message carries the group id as chatId and reaches Bob encrypted.
        val out = bob.next(MessageType.CHAT_MESSAGE).chatMessage
        assertEquals(groupId, out.chatId)
        assertEquals("hello group", decrypt(out))
        // sendChat returns the message id that the stored row is looked up by; the row must sit in
        // the group's chat, not Bob's.
        val incoming = bob.sendChat("hi all", groupId)
        waitFor("group message") { db.messageDao().getMessage(incoming)?.chatId == groupId }
        assertEquals("hi all", db.messageDao().getMessage(incoming)!!.text)
    }

    @Test
    fun joinToAClosedGroupOfThePeerIsAnsweredAndTheGroupJoined() = runBlocking {
        val groupId = "GRP_closed_bob"
        bob.send(service.myId, MessageType.GROUP_CREATE, {
            setGroupCreate(GroupCreateBody.newBuilder().setGroupId(groupId).setGroupName("Bob's").setGroupType(GroupType.CLOSED)
                .setCreatorId(bob.id).addInitialMembers(bob.id).setCreatedAt(System.currentTimeMillis()))
        })
        // Bob's CLOSED announce lists the group here without joining this device.
        waitFor("listed") { db.groupDao().getGroup(groupId) != null }
        assertFalse(db.groupDao().getGroup(groupId)!!.isJoined)

        // Marked pending before the request goes out; the approved answer must clear the mark
        // again.
        GroupJoinState.setPending(context, groupId)
        MeshService.sendGroupJoin(context, groupId)
        deliverStartedServices(service)
        val request = bob.next(MessageType.GROUP_JOIN).groupJoin
        assertEquals(service.myId, request.requesterId)

        val before = groupsChanged()
        bob.send(service.myId, MessageType.GROUP_JOIN_RESP, {
            // The answer reuses the request id of Bob's received GROUP_JOIN, and lists Bob and
            // this device as members.
            setGroupJoinResp(GroupJoinRespBody.newBuilder().setRequestId(request.requestId).setGroupId(groupId).setApproved(true)
                .setResponderId(bob.id).addMembers(bob.id).addMembers(service.myId))
        })
        waitFor("joined") { db.groupDao().getGroup(groupId)?.isJoined == true }
        waitFor("GROUPS_CHANGED") { groupsChanged() > before }
        assertFalse(groupId in GroupJoinState.pending(context))
        // Apart from this device, Bob is the only member.
        assertEquals(listOf(bob.id), service.groupMembers(groupId).filter { it != service.myId })
    }

    @Test
    fun joinRequestToAClosedGroupHereWaitsForTheAnswer() = runBlocking {
        val groupId = "GRP_closed_here"
        // A closed group owned here, with no owner name.
        db.groupDao().insert(GroupEntity(groupId = groupId, name = "Ours", ownerId = service.myId, ownerName = null, groupType = GroupEntity.TYPE_CLOSED))
        join(groupId, "join-2")
        // A join to a closed group is not answered at once; it is kept as a message in Bob's chat
        // typed "GROUP_JOIN_REQUEST:" plus the request id.
        waitFor("request kept") { db.messageDao().getAllMessagesInChat(bob.id).any { it.messageType == "GROUP_JOIN_REQUEST:join-2" } }

        // The answer is addressed by request id and requester; a refusal leaves the owner as the
        // only member, so memberCount stays 1.
        MeshService.respondGroupJoin(context, "join-2", bob.id, approved = false)
        deliverStartedServices(service)
        val answer = bob.next(MessageType.GROUP_JOIN_RESP).groupJoinResp
        assertEquals(groupId, answer.groupId)
        assertFalse(answer.approved)
        assertEquals(1, db.groupDao().getGroup(groupId)!!.memberCount)

        // the refused peer's message to the group is dropped
        val sealed = bob.crypto.encrypt("let me in".toByteArray(), service.cryptoManager.publicKey)
        // onGroupChatMessage is called directly, so no row under msgId "out-1" can be checked at
        // once.
        service.onGroupChatMessage(MeshMessage.newBuilder().setMsgId("out-1").setSenderId(bob.id).setType(MessageType.CHAT_MESSAGE)
            .setChatMessage(ChatMessageBody.newBuilder().setChatId(groupId).setNonce(ByteString.copyFrom(sealed.nonce))
                .setCiphertext(ByteString.copyFrom(sealed.ciphertext)).setTag(ByteString.copyFrom(sealed.tag))).build())
        assertNull(db.messageDao().getMessage("out-1"))
    }

    @Test
    fun acceptedInviteAsksTheInviterToJoin() = runBlocking {
        val groupId = "GRP_invite"
        bob.send(service.myId, MessageType.GROUP_INVITE, {
            setGroupInvite(GroupInviteBody.newBuilder().setGroupId(groupId).setGroupName("Neighbours").setInviterId(bob.id).setInviterName("Bob"))
        })
        // An invite is kept as a message in Bob's chat typed "GROUP_INVITE:" plus the group id,
        // and the group row exists but is not joined.
        waitFor("invite kept") { db.messageDao().getAllMessagesInChat(bob.id).any { it.messageType == "GROUP_INVITE:$groupId" } }
        assertFalse(db.groupDao().getGroup(groupId)!!.isJoined)

        // Accepting sends a GROUP_JOIN for that group to the inviter.
        MeshService.acceptGroupInvite(context, groupId, bob.id)
        deliverStartedServices(service)
        assertEquals(groupId, bob.next(MessageType.GROUP_JOIN).groupJoin.groupId)
    }
}
