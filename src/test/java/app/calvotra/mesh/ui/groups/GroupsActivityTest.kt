/*
 * Robolectric tests that drive the launched app from the Places tab into GroupsActivity and
 * GroupChatActivity, with a loopback peer, bob, on the other side. Each test either creates a
 * group through the dialog or seeds one, through bob's GROUP_CREATE or a direct GroupEntity
 * insert, and then opens the screens in order: openGroups, then groupRows and openChat. Results
 * are checked three ways: what bob receives through bobGets, what the views show through waitFor
 * polling, and what the database holds. The helpers idle the main looper after clicks so the next
 * dialog or popup can be read.
 */
package app.calvotra.mesh.ui.groups

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.entity.GroupEntity
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.proto.GroupCreateBody
import app.calvotra.mesh.proto.GroupJoinBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.ui.chat.ChatMessageItem
import app.calvotra.mesh.ui.chat.PollProtocol
import app.calvotra.mesh.ui.chat.pollRows
import app.calvotra.mesh.ui.chat.sendPoll
import app.calvotra.mesh.ui.chat.vote
import app.calvotra.mesh.ui.places.PlacesHost
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** Groups in the launched app (Places tab → Groups) with a second peer on loopback; no location. */
@RunWith(RobolectricTestRunner::class)
class GroupsActivityTest : PlacesHost(located = false) {
    /** The Places tab lists its places; its Groups row opens GroupsActivity, built as Android would. */
    private fun openGroups(): GroupsActivity {
        // Each call re-reads the main activity, because the badge check later in the file reads
        // main.get() too.
        val activity = main.get()
        val places = AndroidHost.placeRows(activity)
        // Requires the Groups row to be the first place row; the label check fails fast if the
        // list order changes.
        assertEquals(activity.getString(R.string.groups_section_title), places[0].findViewById<TextView>(R.id.grid_label).text.toString())
        places[0].performClick()
        // started returns the GroupsActivity that the row click launched, so the test holds a real
        // instance rather than a fresh one.
        return started(activity, GroupsActivity::class.java)
    }

    private fun groupRows(screen: GroupsActivity) = AndroidHost.rows(screen.findViewById<RecyclerView>(R.id.groups_recycler))

    /** The group chat a row opens. */
    private fun openChat(screen: GroupsActivity, row: View): GroupChatActivity {
        row.performClick()
        return started(screen, GroupChatActivity::class.java)
    }

    private fun chooseFromMenu(screen: GroupChatActivity, item: Int) {
        screen.findViewById<View>(R.id.button_chat_menu).performClick()
        // The popup is not clicked through its views; the listener is called directly with the
        // chosen item, and that call runs the screen's own menu handling.
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        // Idling lets the dialog or coroutine started by the menu item appear before callers read
        // ShadowAlertDialog.
        AndroidHost.idle()
    }

    private fun createDialog(screen: GroupsActivity, name: String) {
        screen.findViewById<View>(R.id.fab_create_group).performClick()
        // The FAB click must show an AlertDialog as the latest dialog, otherwise the cast fails.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.edit_group_name)!!.setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling runs the create path, so a toast or a GROUP_CREATE announcement is ready for the
        // assertions that follow.
        AndroidHost.idle()
    }

    @Test
    fun createdGroupIsJoinedByThePeerMessagesCrossBothWaysAndTheOwnerRemovesHim() = runBlocking {
        val screen = openGroups()
        createDialog(screen, "Street")
        val announce = bobGets(MessageType.GROUP_CREATE).groupCreate
        assertEquals("Street", announce.groupName)
        assertEquals(myId, announce.creatorId)
        // The group id is chosen by the app, so later steps take it from the announcement.
        val groupId = announce.groupId

        // the group is open: Bob's join is taken at once
        bob.send(myId, MessageType.GROUP_JOIN, {
            setGroupJoin(GroupJoinBody.newBuilder().setRequestId("join-1").setGroupId(groupId).setRequesterId(bob.id).setRequesterName("Bob"))
        })
        // The group was created without approval rules, so the join response arrives approved
        // without any user action.
        assertTrue(bobGets(MessageType.GROUP_JOIN_RESP).groupJoinResp.approved)
        AndroidHost.waitFor("two members shown") {
            // Returning false while the list is empty or has several rows keeps polling until
            // exactly one row shows the two-member label.
            AndroidHost.visibleTexts(groupRows(screen).singleOrNull() ?: return@waitFor false).any { it.contains(app.getString(R.string.group_info_members, 2)) }
        }

        // Bob writes: the Places tab counts it
        bob.sendChat("hi all", groupId)
        val bar = main.get().findViewById<BottomNavigationView>(R.id.nav_view)
        // One unread message from Bob in a group gives the Places badge the number 1.
        AndroidHost.waitFor("places badge") { bar.getBadge(R.id.nav_places)?.number == 1 }

        // the group chat shows Bob's message, and what is written here reaches Bob
        val room = openChat(screen, groupRows(screen).single())
        val messages = room.findViewById<RecyclerView>(R.id.recycler_messages)
        AndroidHost.waitFor("bob's message") { AndroidHost.rows(messages).flatMap { AndroidHost.visibleTexts(it) }.contains("hi all") }
        room.findViewById<EditText>(R.id.edit_message).setText("hello street")
        room.findViewById<View>(R.id.button_send).performClick()
        val out = bobGets(MessageType.CHAT_MESSAGE).chatMessage
        assertEquals(groupId, out.chatId)
        // Bob decrypts with the nonce, ciphertext and tag, which proves the group text went out
        // encrypted to him.
        val plain = bob.open(out.nonce, out.ciphertext, out.tag)
        assertEquals("hello street", plain.toString(Charsets.UTF_8))
        AndroidHost.waitFor("delivered mark") {
            AndroidHost.rows(messages).flatMap { AndroidHost.visibleTexts(it) }.any { it.startsWith(app.getString(R.string.chat_delivered_label)) }
        }
        // Zero means the sent message adds nothing to unread, and Bob's earlier message was marked
        // read once the chat showed it.
        assertEquals("the user's own message is not unread", 0, db.messageDao().getTotalUnreadCount())

        // the owner removes Bob (the member list names those seen writing): he is told, and gets no more of the group's messages
        chooseFromMenu(room, R.id.action_group_info)
        // The neutral button of the group-info dialog opens the member list, which holds only Bob
        // as the one member seen writing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        AndroidHost.waitFor("member list") { ShadowAlertDialog.getLatestAlertDialog()?.listView?.adapter?.count == 1 }
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        // The confirmation dialog replaces the list dialog; a latest dialog with no list view
        // marks the switch.
        AndroidHost.waitFor("confirm") { ShadowAlertDialog.getLatestAlertDialog()?.listView == null }
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val removed = bobGets(MessageType.GROUP_LEAVE).groupLeave
        assertEquals(groupId, removed.groupId)
        assertEquals(bob.id, removed.memberId)
        // The member count falls back to 1, the owner alone, once the removal is stored.
        AndroidHost.waitFor("one member") { runBlocking { db.groupDao().getGroup(groupId) }!!.memberCount == 1 }
        room.findViewById<EditText>(R.id.edit_message).setText("after")
        room.findViewById<View>(R.id.button_send).performClick()
        // Started services are delivered on each poll so the send is processed; with no member
        // left the message stays STORED and nobody receives it.
        AndroidHost.waitFor("kept for no one") { TestHost.deliverStartedServices(service!!.get()); runBlocking { db.messageDao().getAllMessagesInChat(groupId) }.any { it.text == "after" && it.status == MessageStatus.STORED } }
    }

    @Test
    fun peersGroupIsJoinedFromTheListAndLeftFromItsChat() = runBlocking {
        // The id is fixed because Bob, not the app, creates this group.
        val groupId = "GRP_bobs"
        bob.send(myId, MessageType.GROUP_CREATE, {
            setGroupCreate(GroupCreateBody.newBuilder().setGroupId(groupId).setGroupName("Bob's").setCreatorId(bob.id)
                .addInitialMembers(bob.id).setCreatedAt(System.currentTimeMillis()))
        })
        // Waiting for the database row before opening the screen makes the list load with the
        // group already present.
        AndroidHost.waitFor("listed") { runBlocking { db.groupDao().getGroup(groupId) } != null }
        val screen = openGroups()
        AndroidHost.waitFor("row") { groupRows(screen).size == 1 }
        groupRows(screen).single().findViewById<View>(R.id.btn_join_group).performClick()
        assertEquals(groupId, bobGets(MessageType.GROUP_JOIN).groupJoin.groupId)

        // The join button disappears once the membership is stored, which marks the row as joined.
        AndroidHost.waitFor("joined row") { groupRows(screen).singleOrNull()?.findViewById<View>(R.id.btn_join_group)?.visibility == View.GONE }
        val room = openChat(screen, groupRows(screen).single())
        chooseFromMenu(room, R.id.action_group_delete)
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val leave = bobGets(MessageType.GROUP_LEAVE).groupLeave
        assertEquals(groupId, leave.groupId)
        assertEquals(myId, leave.memberId)
        // Leaving clears isJoined but keeps the group row in the database.
        assertFalse(db.groupDao().getGroup(groupId)!!.isJoined)
    }

    @Test
    fun ownerInvitesThePeerFromTheGroupChat() = runBlocking {
        val groupId = "GRP_neighbours"
        // Inserted with myId as owner and no peer members, so the invite picker offers bob.
        db.groupDao().insert(GroupEntity(groupId = groupId, name = "Neighbours", ownerId = myId, ownerName = null, lastActivity = System.currentTimeMillis()))
        val screen = openGroups()
        AndroidHost.waitFor("row") { groupRows(screen).size == 1 }
        val room = openChat(screen, groupRows(screen).single())
        // The subtitle shows the admin label only after the screen has loaded ownership for this
        // user.
        AndroidHost.waitFor("owner") { room.findViewById<TextView>(R.id.text_chat_subtitle).text == app.getString(R.string.group_admin) }
        chooseFromMenu(room, R.id.action_group_invite)
        AndroidHost.waitFor("peer picker") { ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true }
        // Item 0 is bob, the only peer on loopback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0)
        val invite = bobGets(MessageType.GROUP_INVITE).groupInvite
        assertEquals(groupId, invite.groupId)
        assertEquals("Neighbours", invite.groupName)
        assertEquals(myId, invite.inviterId)
    }

    @Test
    fun searchInTheGroupChatKeepsItsOrderAndShowsTheNewestMatch() = runBlocking {
        val groupId = "GRP_search"
        db.groupDao().insert(GroupEntity(groupId = groupId, name = "Search", ownerId = myId, ownerName = null, lastActivity = System.currentTimeMillis()))
        // Timestamps 100 ms apart, starting 60 s in the past, make g0 to g99 oldest to newest,
        // with matches at g10, g20 and g30.
        val start = System.currentTimeMillis() - 60_000
        for (i in 0 until 100) {
            db.messageDao().insert(MessageEntity(msgId = "g$i", chatId = groupId, senderId = bob.id, recipientId = groupId,
                text = if (i in listOf(10, 20, 30)) "all is well $i" else "line $i", timestamp = start + i * 100L, isOutgoing = false,
                status = MessageStatus.DELIVERED, hopCount = 0, groupId = groupId, isRead = true))
        }
        val screen = openGroups()
        AndroidHost.waitFor("row") { groupRows(screen).size == 1 }
        val room = openChat(screen, groupRows(screen).single())
        val messages = room.findViewById<RecyclerView>(R.id.recycler_messages)
        // A message counts as shown when its adapter position is among the positions of the
        // attached child views.
        fun shown(id: String) = AndroidHost.rows(messages).let { room.adapter.findMessagePosition(id) in it.map(messages::getChildAdapterPosition) }
        AndroidHost.waitFor("newest shown") { shown("g99") }
        // g30 is about 70 items above the newest, so it is off screen at first.
        assertFalse(shown("g30"))

        room.findViewById<View>(R.id.button_chat_search).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The query is uppercase while the texts are lowercase, so a match requires a
        // case-insensitive search.
        AndroidHost.find<EditText>(dialog.window!!.decorView).single().setText("WELL")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Of the three matches, the newest is g30, so the search scrolls to it.
        AndroidHost.waitFor("newest match shown") { shown("g30") }
        val order = (0 until room.adapter.itemCount).mapNotNull { (room.adapter.getListItem(it) as? ChatMessageItem.MessageItem)?.message?.msgId }
        // The adapter still holds all 100 messages in timestamp order, which shows the search
        // scrolls without filtering or reordering.
        assertEquals((0 until 100).map { "g$it" }, order)
    }

    @Test
    fun pollInTheGroupChatReachesThePeerAndBothVotesAreCounted() = runBlocking {
        val groupId = "GRP_poll"
        db.groupDao().insert(GroupEntity(groupId = groupId, name = "Poll", ownerId = myId, ownerName = null, lastActivity = System.currentTimeMillis()))
        // Bob joins first so he is a member and receives the poll and the vote as group chat
        // messages.
        bob.send(myId, MessageType.GROUP_JOIN, {
            setGroupJoin(GroupJoinBody.newBuilder().setRequestId("join-2").setGroupId(groupId).setRequesterId(bob.id).setRequesterName("Bob"))
        })
        // The join response is only drained from Bob's queue, so later bobGets calls see the chat
        // messages.
        bobGets(MessageType.GROUP_JOIN_RESP)
        bob.sendChat("hi all", groupId)
        val screen = openGroups()
        AndroidHost.waitFor("row") { groupRows(screen).size == 1 }
        val room = openChat(screen, groupRows(screen).single())
        val messages = room.findViewById<RecyclerView>(R.id.recycler_messages)
        AndroidHost.waitFor("bob's message") { AndroidHost.rows(messages).flatMap { AndroidHost.visibleTexts(it) }.contains("hi all") }
        // Reads the next chat message Bob receives and decrypts it to text, for use with the poll
        // parsers.
        fun bobReads() = bobGets(MessageType.CHAT_MESSAGE).chatMessage.let { bob.open(it.nonce, it.ciphertext, it.tag).toString(Charsets.UTF_8) }

        chooseFromMenu(room, R.id.action_group_poll)
        sendPoll("Bring what?", "Water", "Bread")
        val poll = PollProtocol.parsePoll(bobReads())!!
        assertEquals(listOf("Water", "Bread"), poll.options)
        // Option index 1 is "Bread", so the tally should become 0 and 1.
        bob.sendChat(PollProtocol.buildVote(poll.pollId, 1), groupId)
        AndroidHost.waitFor("bob's vote") { pollRows(messages, "Bring what?") == listOf("Water 0 votes", "Bread 1 votes") }
        vote(messages, "Bring what?", 0)
        // The user's tap on option 0 goes out to Bob as a vote message for the same poll id.
        assertEquals(PollProtocol.Vote(poll.pollId, 0), PollProtocol.parseVote(bobReads()))
        AndroidHost.waitFor("both votes") { pollRows(messages, "Bring what?") == listOf("Water 1 votes", "Bread 1 votes") }
    }

    @Test
    fun emptyGroupNameIsRefused() = runBlocking {
        val screen = openGroups()
        // A name of spaces only must count as empty.
        createDialog(screen, "   ")
        assertEquals(app.getString(R.string.groups_name_required), ShadowToast.getTextOfLatestToast())
        // The refused name stores no group, so the group list stays empty.
        assertEquals(emptyList<GroupEntity>(), db.groupDao().getAllGroups().first())
    }
}
