/*
 * Tests the chats tab in the launched app without the shared module host, so it manages its own
 * controllers. setUp writes the LAN-only port setting before any launch; start launches the main
 * activity with the service and records both. openStarted builds the ChatActivity the tab started
 * and records it too, so tearDown can close service, chat and main, then the database, whichever
 * of them were created. One test checks that stored messages show when a chat opens from its row;
 * the other that the new-chat button lists only verified peers and opens the one picked.
 */
package app.calvotra.mesh.ui.chats

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.chat.ChatActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The chats tab in the launched app: opening a chat from its row, and the new-chat picker. */
@RunWith(RobolectricTestRunner::class)
class ChatsFragmentTest {
    private lateinit var context: Context
    /**
     * Nullable, so tearDown can close whatever a test got around to starting.
     */
    private var main: ActivityController<Activity>? = null
    private var chat: ActivityController<ChatActivity>? = null
    private var service: ServiceController<MeshService>? = null
    private val bob = "ND-PEER-BOB"

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        LanPorts().writeLanOnly(context)
    }

    @After
    fun tearDown() {
        // Closing runs in the order service, chat, main, before the database closes.
        AndroidHost.close(service, chat, main)
        TestHost.closeDatabase()
    }

    private fun start(): Activity {
        val (a, s) = AndroidHost.launch(RuntimeEnvironment.getApplication())
        main = a; service = s
        return a.get()
    }

    /**
     * The first RecyclerView anywhere in the view tree, or null; the picker test uses it to tell
     * the picker from other dialogs.
     */
    private fun findList(v: View): RecyclerView? = AndroidHost.find<RecyclerView>(v).firstOrNull()

    /** Builds the ChatActivity the tab started, as Android would. */
    private fun openStarted(activity: Activity): ChatActivity = AndroidHost.started(activity, ChatActivity::class.java).also { chat = it }.get()

    @Test
    fun openingTheChatFromTheChatsTabShowsTheEarlierMessages() = runBlocking {
        val activity = start()
        val db = MeshDatabase.getInstance(context)
        // An incoming, delivered message from Bob, timestamped ago milliseconds before now, with
        // the given read flag.
        fun fromBob(id: String, text: String, ago: Long, read: Boolean) = MessageEntity(msgId = id, chatId = bob, senderId = bob,
            recipientId = service!!.get().myId, text = text, timestamp = System.currentTimeMillis() - ago, isOutgoing = false,
            status = MessageStatus.DELIVERED, hopCount = 0, isRead = read)
        db.messageDao().insert(fromBob("m-earlier", "earlier from bob", 60_000, read = true))
        db.messageDao().insert(fromBob("m-new", "are you there?", 10_000, read = false))
        val list = activity.findViewById<RecyclerView>(R.id.recycler_chats)
        // Both messages share Bob's chat id, so the tab shows a single row.
        AndroidHost.waitFor("chat row") { AndroidHost.rows(list).size == 1 }
        AndroidHost.rows(list)[0].performClick()

        val screen = openStarted(activity)
        assertEquals(bob, screen.chatId)
        val messages = screen.findViewById<RecyclerView>(R.id.recycler_messages)
        AndroidHost.waitFor("both messages") {
            AndroidHost.rows(messages).flatMap { AndroidHost.visibleTexts(it) }.containsAll(listOf("earlier from bob", "are you there?"))
        }
    }

    @Test
    fun newChatPickerListsOnlyPairedPartnersAndOpensTheChosenChat() = runBlocking {
        val activity = start()
        val db = MeshDatabase.getInstance(context)
        val fab = activity.findViewById<View>(R.id.fab_new_chat)
        // nobody paired yet: a notice, no picker
        db.peerDao().insert(PeerEntity(systemId = "ND-PEER-EVE", displayName = "Eve", publicKey = ByteArray(32)))
        fab.performClick()
        AndroidHost.waitFor("notice") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.chat_no_paired_partners) }

        // Bob, verified, is the only peer the picker lists.
        db.peerDao().insert(PeerEntity(systemId = bob, displayName = "Bob", publicKey = ByteArray(32), isVerified = true))
        fab.performClick()
        // the picker (the first-start username dialog may be open too)
        fun picker() = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && findList(it.window!!.decorView) != null }
        AndroidHost.waitFor("picker") { picker() != null }
        val dialog = picker()!!
        val peers = findList(dialog.window!!.decorView)!!
        AndroidHost.waitFor("partner row") { AndroidHost.rows(peers).size == 1 }
        val row = AndroidHost.rows(peers).single()
        assertEquals(true, row.findViewById<TextView>(R.id.text_peer_name).text.contains("Bob"))
        row.performClick()

        // Picking a row closes the picker before the chat is started.
        AndroidHost.waitFor("picker closed") { !dialog.isShowing }
        val screen = openStarted(activity)
        assertEquals(bob, screen.chatId)
        assertEquals("Bob", screen.chatName)
    }
}
