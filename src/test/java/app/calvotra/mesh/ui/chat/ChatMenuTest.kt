/*
 * Drives the chat screen of the launched app through its menu and checks each effect end to end:
 * polls and votes travel to and from Bob, a disappearing-message timer is stored on later messages
 * and purged, muting holds back notifications, and a chosen background survives reopening the
 * chat. Each test calls startWithBob, then openChat, which has Bob write so the chats tab gets a
 * row to tap. menu and pick then work the popup and the list dialog it opens. bobReads takes Bob's
 * next arrived chat message and opens its ciphertext, so sent messages are read back in the order
 * they were sent. The top-level helpers sendPoll, pollRows and vote are internal, so other test
 * files in the module can use them.
 */
package app.calvotra.mesh.ui.chat

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.ui.modules.ModulesHost
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast

/** The shown poll dialog given [question] and [options] (rows added as needed), then its send button. */
internal fun sendPoll(question: String, vararg options: String) {
    // This takes the latest dialog, so it must run right after the poll dialog opens, or while a
    // refused send has left it showing.
    val dialog = ShadowAlertDialog.getLatestAlertDialog()
    val add = AndroidHost.find<Button>(dialog.window!!.decorView).single { it.text == dialog.context.getString(R.string.poll_add_option) }
    // Two option rows are taken to exist already: three options click add once, and a single
    // option gives a negative count, which repeat treats as zero, leaving the second row empty.
    repeat(options.size - 2) { add.performClick() }
    // The fields are looked up after the clicks so that added rows are included; index 0 is the
    // question and the options follow in order.
    val fields = AndroidHost.find<EditText>(dialog.window!!.decorView)
    fields[0].setText(question)
    options.forEachIndexed { i, option -> fields[i + 1].setText(option) }
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // Idling runs the posted work, so the toast or the send has happened when the caller asserts.
    AndroidHost.idle()
}

/** The options of the poll [question] that [list] shows, each with its count as a user sees it ("School 1 votes"). */
internal fun pollRows(list: RecyclerView, question: String): List<String> =
    AndroidHost.rows(list).firstOrNull { question in AndroidHost.visibleTexts(it) }?.findViewById<ViewGroup>(R.id.layout_poll_options)
        ?.let { rows -> (0 until rows.childCount).map { AndroidHost.visibleTexts(rows.getChildAt(it)).drop(1).joinToString(" ") } } ?: emptyList()

/** The poll [question]'s option [index] tapped in [list]. */
internal fun vote(list: RecyclerView, question: String, index: Int) {
    // Unlike pollRows, first throws while the poll row is not yet shown, so call this only after a
    // wait has seen it; index counts option rows from 0.
    AndroidHost.rows(list).first { question in AndroidHost.visibleTexts(it) }.findViewById<ViewGroup>(R.id.layout_poll_options).getChildAt(index).performClick()
}

/** The chat screen's menu in the launched app, Bob (verified) on loopback: polls, disappearing messages, mute, background. */
@RunWith(RobolectricTestRunner::class)
class ChatMenuTest : ModulesHost() {
    /**
     * A getter, so every access calls getInstance again rather than holding one instance.
     */
    private val db get() = MeshDatabase.getInstance(context)

    /** Bob writes [first] (unless null); the chats tab's row of his chat opens it. */
    private fun openChat(first: String? = "hi"): ChatActivity {
        // Bob's message is what gives the chats tab its row; reopen passes null because the chat
        // already exists.
        first?.let { bob!!.sendChat(it) }
        val list = main!!.get().findViewById<RecyclerView>(R.id.recycler_chats)
        // Waiting for exactly one row means this only works while Bob's chat is the only one.
        AndroidHost.waitFor("chat row") { AndroidHost.rows(list).size == 1 }
        AndroidHost.rows(list)[0].performClick()
        return startedFrom(main!!.get(), ChatActivity::class.java)
    }

    /** The chat closed, then opened again from the chats tab. */
    private fun reopen(): ChatActivity {
        // The newest screen is the chat; removing it from screens takes it out of the set of open
        // controllers before closing it.
        AndroidHost.close(null, screens.removeAt(screens.lastIndex))
        return openChat(null)
    }

    private fun menu(chat: ChatActivity, label: Int) {
        chat.findViewById<View>(R.id.button_chat_menu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // single throws if no item, or more than one, has the label's text; the popup's listener
        // is then called directly with that item.
        val item = (0 until popup.menu.size()).map { popup.menu.getItem(it) }.single { it.title == chat.getString(label) }
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        AndroidHost.idle()
    }

    /** The item [label] of the shown dialog's list. */
    private fun pick(label: Int) {
        val list = ShadowAlertDialog.getLatestAlertDialog().listView
        // The row index is found by comparing each adapter item's toString with the label's text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem((0 until list.adapter.count).map { list.adapter.getItem(it).toString() }.indexOf(context.getString(label)))
        AndroidHost.idle()
    }

    private fun messages(chat: ChatActivity) = chat.findViewById<RecyclerView>(R.id.recycler_messages)

    /**
     * Only rows the RecyclerView has bound and laid out contribute texts.
     */
    private fun texts(chat: ChatActivity) = AndroidHost.rows(messages(chat)).flatMap { AndroidHost.visibleTexts(it) }

    /** What Bob was sent in his chat, opened (the next chat message at him). */
    private fun bobReads(): String = bob!!.arrived(MessageType.CHAT_MESSAGE).chatMessage.let { bob!!.open(it.nonce, it.ciphertext, it.tag).toString(Charsets.UTF_8) }

    @Test
    fun pollInTheChatReachesThePeerAndBothVotesAreCountedAndAOneOptionPollIsRefused() {
        startWithBob()
        val chat = openChat()
        menu(chat, R.string.poll_create)
        // A single option is refused with a toast and the dialog stays open, so the next sendPoll
        // fills the same dialog, overwriting the question and first option.
        sendPoll("Where do we meet?", "School")
        assertEquals(chat.getString(R.string.poll_too_few_options), ShadowToast.getTextOfLatestToast())
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        sendPoll("Where do we meet?", "School", "Church", "Bridge")
        // The double bang fails the test if Bob's message does not parse as a poll.
        val poll = PollProtocol.parsePoll(bobReads())!!
        assertEquals(listOf("School", "Church", "Bridge"), poll.options)
        AndroidHost.waitFor("poll shown") { pollRows(messages(chat), poll.question) == listOf("School 0 votes", "Church 0 votes", "Bridge 0 votes") }

        // Bob votes, then the user: each vote counted here; the user's reaches Bob
        bob!!.sendChat(PollProtocol.buildVote(poll.pollId, 1))
        // Bob's vote for index 1 arrives as an ordinary chat message built by buildVote.
        AndroidHost.waitFor("bob's vote") { pollRows(messages(chat), poll.question)[1] == "Church 1 votes" }
        // The user's tap both counts locally and sends a vote that Bob parses as Vote(pollId, 0).
        vote(messages(chat), poll.question, 0)
        assertEquals(PollProtocol.Vote(poll.pollId, 0), PollProtocol.parseVote(bobReads()))
        AndroidHost.waitFor("both votes") { pollRows(messages(chat), poll.question) == listOf("School 1 votes", "Church 1 votes", "Bridge 0 votes") }
        // The total comes from the plural string with 2: one vote from each side.
        assertTrue(chat.getString(R.string.poll_total_votes, 2) in texts(chat))
    }

    @Test
    fun chatSetToDisappearAfterFiveMinutesLosesLaterMessagesAndAChatWithoutItKeepsThem() = runBlocking {
        startWithBob()
        val chat = openChat()
        menu(chat, R.string.chat_menu_auto_delete)
        pick(R.string.auto_delete_5min)
        // The timer layout appearing shows that the five-minute choice took effect before anything
        // is sent.
        AndroidHost.waitFor("timer shown") { chat.findViewById<View>(R.id.layout_auto_delete).isShown }
        chat.findViewById<EditText>(R.id.edit_message).setText("gone soon")
        chat.findViewById<View>(R.id.button_send).performClick()
        assertEquals("gone soon", bobReads())
        // sendChat returns the message id, used below with getMessage.
        val answer = bob!!.sendChat("me too")
        // Carol, a second peer on another port, has her own chat without a timer and serves as the
        // control; stopping her TCP server is queued for cleanup.
        val carol = TestPeer(context, "ND-PEER-CAROL", ports.another()) { service!!.get() }.also { stops += { it.tcp.stop() }; it.meet() }
        val kept = carol.sendChat("still here")
        TestHost.waitFor("all shown and kept") { "me too" in texts(chat) && db.messageDao().getMessage(kept) != null }
        val sent = db.messageDao().getChatMessagesSync(bob!!.id).single { it.text == "gone soon" }
        val now = System.currentTimeMillis()
        // Both directions in Bob's chat get a deadline within five minutes of now: 5 * 60_000 =
        // 300,000 ms.
        for (m in listOf(sent, db.messageDao().getMessage(answer)!!)) assertTrue(m.autoDeleteAt!! in now..now + 5 * 60_000)
        // The timer belongs to Bob's chat only, so Carol's message has no deadline.
        assertNull(db.messageDao().getMessage(kept)!!.autoDeleteAt)

        // five minutes on, in the test's clock
        MessageStore(context).processExpiredAutoDeletes(now + 5 * 60_000 + 1)
        AndroidHost.waitFor("gone from the chat") { texts(chat).none { it == "gone soon" || it == "me too" } }
        // Nothing at all is left of Bob's chat in the database, while Carol's message stays.
        assertEquals(emptyList<MessageEntity>(), db.messageDao().getChatMessagesSync(bob!!.id))
        assertNotNull(db.messageDao().getMessage(kept))
    }

    @Test
    fun serviceDeletesExpiredMessagesInItsRounds() = runBlocking {
        start()
        val now = System.currentTimeMillis()
        // autoDeleteAt of now - 1 makes the message already expired when inserted; nothing here
        // calls the purge, so only the service's own rounds can remove it, hence the 25 s wait.
        db.messageDao().insert(MessageEntity(msgId = "m-expired", chatId = "ND-PEER-BOB", senderId = "ND-PEER-BOB", recipientId = myId,
            text = "old", timestamp = now - 60_000, isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0, autoDeleteAt = now - 1))
        TestHost.waitFor("deleted", timeoutMs = 25_000) { db.messageDao().getMessage("m-expired") == null }
    }

    @Test
    fun chatMutedForAnHourGetsNoNotificationAndUnmutedItDoes() {
        startWithBob()
        val chat = openChat()
        menu(chat, R.string.chat_menu_mute)
        pick(R.string.chat_mute_1hour)
        assertEquals(chat.getString(R.string.chat_mute_active), ShadowToast.getTextOfLatestToast())
        val shown = shadowOf(context.getSystemService(NotificationManager::class.java))
        // A notification counts when its EXTRA_TEXT equals the message text.
        fun notified(text: String) = shown.allNotifications.any { it.extras.getCharSequence(Notification.EXTRA_TEXT)?.toString() == text }
        val quiet = bob!!.sendChat("quiet please")
        // Each check drains Bob's received queue until poll returns null, looking for the CHAT_ACK
        // with this message's id, which shows the app processed it.
        AndroidHost.waitFor("acked") { generateSequence { bob!!.received.poll() }.any { it.type == MessageType.CHAT_ACK && it.chatAck.msgId == quiet } }
        // A few more idle rounds give any notification time to be posted, so its absence below
        // means something.
        repeat(5) { AndroidHost.idle(); Thread.sleep(50) }
        // The "hi" from openChat came before muting, so it was notified.
        assertTrue(notified("hi"))
        assertFalse(notified("quiet please"))

        menu(chat, R.string.chat_menu_unmute)
        // Unmuting asks for confirmation first.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AndroidHost.idle()
        assertEquals(chat.getString(R.string.chat_mute_removed), ShadowToast.getTextOfLatestToast())
        bob!!.sendChat("and now?")
        AndroidHost.waitFor("notified") { notified("and now?") }
    }

    @Test
    fun blueBackgroundAndAPickedImageShowInTheChatAfterReopeningToo() {
        startWithBob()
        var chat = openChat()
        fun background(c: ChatActivity) = c.findViewById<View>(R.id.layout_chat_root).background
        menu(chat, R.string.chat_menu_background)
        pick(R.string.chat_bg_blue)
        // The gradient's colors are compared exactly, both before and after reopening.
        val blue = intArrayOf(0xFF10243E.toInt(), 0xFF0A1628.toInt())
        assertArrayEquals(blue, (background(chat) as GradientDrawable).colors)
        chat = reopen()
        assertArrayEquals(blue, (background(chat) as GradientDrawable).colors)

        // A 40 by 60 picture is written as PNG; differing width and height show below that it
        // loads unrotated.
        val picture = File(context.cacheDir, "picked.png").also { f ->
            val bmp = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF2E7D32.toInt()) }
            f.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        menu(chat, R.string.chat_menu_background)
        pick(R.string.chat_bg_custom)
        // The custom choice starts a document picker for a result; the test answers it with the
        // file's Uri.
        val request = shadowOf(chat).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
        shadowOf(chat).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        AndroidHost.waitFor("picture shown") { (background(chat) as? BitmapDrawable)?.bitmap?.width == 40 }
        chat = reopen()
        // The height after reopening shows the picture was loaded again from what the chat saved.
        assertEquals(60, (background(chat) as BitmapDrawable).bitmap.height)
    }
}
