/*
 * Robolectric tests that drive ChatActivity against a MeshService started on loopback ports, with
 * a second in-process peer, bob, that has already met the service when each test starts. Each test
 * seeds the database or has bob send a message, opens the chat screen, acts through its views, and
 * then polls with waitFor until the database, bob's received messages and the laid-out message
 * list all show the expected result. The helpers texts, shown, bubbleOf and holderOf force a
 * layout of the messages list and then find a row by its visible text or by message id. setUp must
 * run before open, because the intent carries bob's id.
 */
package app.calvotra.mesh.ui.chat

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.deliverStartedServices
import app.calvotra.mesh.TestHost.waitFor
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.proto.ChatAckBody
import app.calvotra.mesh.proto.ChatEditBody
import app.calvotra.mesh.proto.ChatPermissionRequestBody
import app.calvotra.mesh.proto.ChatPermissionResponseBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.VerifyConfirmBody
import app.calvotra.mesh.service.LanPorts
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.TestPeer
import app.calvotra.mesh.service.startLanService
import com.google.protobuf.ByteString
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowToast

/** The chat screen against the running MeshService and a second peer on loopback. */
@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var db: MeshDatabase
    /**
     * One set of ports is shared by the service and bob, so the two reach each other over
     * loopback.
     */
    private val ports = LanPorts()
    /**
     * Nullable so tearDown can still run when setUp fails before bob exists.
     */
    private var bob: TestPeer? = null
    /**
     * Stays null until a test builds an activity, either through open or directly as the
     * system-messages test does, so tearDown is handed null when no screen was opened.
     */
    private var screen: ActivityController<ChatActivity>? = null

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
        db = MeshDatabase.getInstance(context)
        // bob is stored in the field before meet runs, so tearDown can still stop its connection
        // if meet throws.
        TestPeer(context, "ND-PEER-BOB", ports) { service }.also { bob = it }.meet()
        // the own system id, as the app's start (MainActivity) stores it
        MenuRepository(context).setSystemId(service.myId)
    }

    @After
    fun tearDown() {
        // Stops bob's connection first, then closes the service and screen controllers, and closes
        // the database last.
        bob?.tcp?.stop()
        AndroidHost.close(controller, screen)
        TestHost.closeDatabase()
    }

    /**
     * setup() takes the activity through create, start and resume. The controller is kept in
     * screen so tearDown can close it.
     */
    private fun open(): ChatActivity {
        // what the chats tab starts: chat_id and chat_name extras
        val c = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.createIntent(context, bob!!.id, "Bob")).setup()
        screen = c
        return c.get()
    }

    /**
     * Walks the tree depth first and collects text only from TextViews that are VISIBLE
     * themselves. A group's own visibility is not checked, so a visible TextView inside a GONE
     * container is still collected. EditText and Button extend TextView, so their text counts too.
     */
    private fun texts(root: View): List<String> = when (root) {
        is TextView -> if (root.visibility == View.VISIBLE) listOf(root.text.toString()) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The list is measured and laid out at a fixed 1080×1920 so the RecyclerView attaches rows.
     * Only the items that fit in that height get a child view, and only those are searched.
     */
    private fun shown(activity: ChatActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_messages)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return texts(list)
    }

    /**
     * Returns the first attached row whose visible texts contain exactly [text], or null when no
     * laid-out row has it.
     */
    private fun bubbleOf(activity: ChatActivity, text: String): View? {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_messages)
        shown(activity)
        return (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
    }

    /** The bubble with [text] carries the edited mark. */
    private fun markedEdited(activity: ChatActivity, text: String) =
        bubbleOf(activity, text)?.let { b -> texts(b).any { it.contains(activity.getString(R.string.chat_edited_label, "")) } } == true

    /**
     * Goes through the same edit box and send button a user would use, and returns without waiting
     * for the send.
     */
    private fun type(activity: ChatActivity, text: String) {
        activity.findViewById<EditText>(R.id.edit_message).setText(text)
        activity.findViewById<View>(R.id.button_send).performClick()
    }

    /**
     * Marks the chat as approved, so sends skip the first-contact permission step that the
     * unapproved-peer test exercises.
     */
    private fun approveBob() = runBlocking { db.peerDao().markChatApproved(bob!!.id) }

    /**
     * Decrypts with bob's key and reads the plaintext as UTF-8.
     */
    private fun decrypt(nonce: ByteString, ciphertext: ByteString, tag: ByteString) = bob!!.open(nonce, ciphertext, tag).toString(Charsets.UTF_8)

    /**
     * Reads bob's chat synchronously and keeps only the rows this device sent.
     */
    private fun outgoing() = runBlocking { db.messageDao().getChatMessagesSync(bob!!.id).filter { it.isOutgoing } }

    @Test
    fun openChatShowsEarlierMessagesAndSendsOneThatIsDeliveredWhenThePeerAcks() = runBlocking {
        approveBob()
        val peerId = bob!!.id
        // History is written before the screen opens, so it reaches the list from storage and not
        // from the network. The timestamps, 60 s and 30 s back, place both rows before the new
        // message.
        db.messageDao().insert(MessageEntity(msgId = "m-old-in", chatId = peerId, senderId = peerId, recipientId = service.myId,
            text = "earlier from bob", timestamp = System.currentTimeMillis() - 60_000, isOutgoing = false,
            status = MessageStatus.DELIVERED, hopCount = 0, isRead = true))
        db.messageDao().insert(MessageEntity(msgId = "m-old-out", chatId = peerId, senderId = service.myId, recipientId = peerId,
            text = "earlier from me", timestamp = System.currentTimeMillis() - 30_000, isOutgoing = true,
            status = MessageStatus.DELIVERED, hopCount = 0))

        val activity = open()
        waitFor("earlier messages") { shown(activity).containsAll(listOf("earlier from bob", "earlier from me")) }
        assertEquals("Bob", activity.findViewById<TextView>(R.id.text_chat_title).text.toString())

        type(activity, "hello bob")
        waitFor("row") { outgoing().any { it.text == "hello bob" } }
        // single also checks that exactly one row holds the text, so the send was not stored
        // twice.
        val sent = outgoing().single { it.text == "hello bob" }
        // A successful send clears the input box.
        assertTrue(activity.findViewById<EditText>(R.id.edit_message).text.isEmpty())

        // the peer gets it, readable with its key
        val chat = bob!!.next(MessageType.CHAT_MESSAGE)
        // The id on the wire is the same one stored in the local row, which is what the ack below
        // refers to.
        assertEquals(sent.msgId, chat.msgId)
        assertEquals("hello bob", decrypt(chat.chatMessage.nonce, chat.chatMessage.ciphertext, chat.chatMessage.tag))
        waitFor("bubble") { bubbleOf(activity, "hello bob") != null }

        // its ack marks it delivered: the delivered tick replaces the sending mark
        bob!!.send(service.myId, MessageType.CHAT_ACK, { setChatAck(ChatAckBody.newBuilder().setMsgId(sent.msgId).setDeliveredAt(System.currentTimeMillis())) })
        waitFor("delivered") { db.messageDao().getMessage(sent.msgId)?.status == MessageStatus.DELIVERED }
        waitFor("delivered tick") {
            bubbleOf(activity, "hello bob")?.findViewById<View>(R.id.image_status)?.visibility == View.VISIBLE
        }
    }

    @Test
    fun emptyMessageIsNotSent() {
        approveBob()
        val activity = open()
        // Whitespace-only input counts as empty.
        type(activity, "   ")
        // The absence of a send cannot be awaited, so the main looper is drained, 300 ms are
        // allowed for background work, and the looper is drained again before checking.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(outgoing().isEmpty())
        // Neither a stored row nor any CHAT_MESSAGE at the peer may exist.
        assertTrue(bob!!.received.none { it.type == MessageType.CHAT_MESSAGE })
    }

    @Test
    fun messageFromThePeerAppearsAndIsMarkedRead() = runBlocking {
        approveBob()
        val activity = open()
        // sendChat returns the id of the message bob sent, which is used below to find its stored
        // row.
        val incoming = bob!!.sendChat("are you there?")
        waitFor("incoming bubble") { "are you there?" in shown(activity) }
        waitFor("read") { db.messageDao().getMessage(incoming)?.isRead == true }
        // Marking the message read also sends bob a CHAT_READ that carries the same id.
        assertEquals(incoming, bob!!.next(MessageType.CHAT_READ).chatRead.msgId)

        // the peer edits it: the new text, with the edited mark
        val sealed = bob!!.crypto.encrypt("are you here?".toByteArray(), service.cryptoManager.publicKey)
        bob!!.send(service.myId, MessageType.CHAT_EDIT, {
            setChatEdit(ChatEditBody.newBuilder().setMsgId(incoming).setEditedAt(System.currentTimeMillis()).setNonce(ByteString.copyFrom(sealed.nonce))
                .setCiphertext(ByteString.copyFrom(sealed.ciphertext)).setTag(ByteString.copyFrom(sealed.tag)))
        })
        waitFor("edited mark") { markedEdited(activity, "are you here?") }
    }

    /** Long-presses the bubble with [text] and picks [option] from the actions list. */
    private fun messageAction(activity: ChatActivity, text: String, option: MessageContextMenuHelper.MessageOption) {
        // The long press has to land on bubble_inner, the view that opens the actions dialog.
        bubbleOf(activity, text)!!.findViewById<View>(R.id.bubble_inner).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // Takes the first ListView in the dialog, which holds the actions.
        val list = AndroidHost.find<ListView>(dialog.window!!.decorView).first()
        val labels = (0 until list.adapter.count).map { list.adapter.getItem(it).toString() }
        // The option is found by its label string, so the test does not depend on the order of the
        // menu.
        val index = labels.indexOf(activity.getString(option.label))
        assertTrue("$option offered in $labels", index >= 0)
        // A fresh item view is passed with the click, because the list may not have laid out its
        // own rows.
        list.performItemClick(list.adapter.getView(index, null, list), index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun editingAndDeletingChangeThePeersCopy() = runBlocking {
        approveBob()
        val activity = open()
        type(activity, "meet at 5")
        waitFor("row") { outgoing().any { it.text == "meet at 5" } }
        val first = bob!!.next(MessageType.CHAT_MESSAGE)
        waitFor("bubble") { bubbleOf(activity, "meet at 5") != null }

        // Choosing EDIT puts the old text back into the input box, which the next assertion
        // checks.
        messageAction(activity, "meet at 5", MessageContextMenuHelper.MessageOption.EDIT)
        assertEquals("meet at 5", activity.findViewById<EditText>(R.id.edit_message).text.toString())
        // While in edit mode the send button edits the same message. The row keeps first.msgId and
        // only its text changes.
        type(activity, "meet at 6")
        waitFor("edited here") { db.messageDao().getMessage(first.msgId)?.text == "meet at 6" }
        val edit = bob!!.next(MessageType.CHAT_EDIT).chatEdit
        assertEquals(first.msgId, edit.msgId)
        assertEquals("meet at 6", decrypt(edit.nonce, edit.ciphertext, edit.tag))
        waitFor("edited bubble") { markedEdited(activity, "meet at 6") }

        // DELETE_BOTH asks for confirmation, and the next line presses the dialog's positive
        // button.
        messageAction(activity, "meet at 6", MessageContextMenuHelper.MessageOption.DELETE_BOTH)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor("deleted here") { db.messageDao().getMessage(first.msgId) == null }
        // Called before reading the delete from bob, as the permission, approval and verification
        // tests also do before they expect what the service sends.
        deliverStartedServices(service)
        assertEquals(first.msgId, bob!!.next(MessageType.CHAT_DELETE).chatDelete.msgId)
        waitFor("bubble gone") { bubbleOf(activity, "meet at 6") == null }
    }

    @Test
    fun firstMessageToAnUnapprovedPeerAsksPermissionAndTheNextWaits() = runBlocking {
        // bob is not approved here, so the first send goes through the permission step.
        val activity = open()
        type(activity, "hi, it's me")
        // Exactly one outgoing permission request is stored for bob.
        waitFor("request stored") { db.messageDao().getOutgoingPermissionRequestCount(bob!!.id) == 1 }
        waitFor("first message stored") { outgoing().any { it.text == "hi, it's me" } }
        deliverStartedServices(service)
        // both reach the peer, in either order: the request and the first message
        val got = mutableMapOf<MessageType, MeshMessage>()
        // Allows 10 seconds in all. Each poll waits 200 ms and continues on timeout, and other
        // message types are skipped.
        val deadline = System.currentTimeMillis() + 10_000
        while (got.size < 2 && System.currentTimeMillis() < deadline) {
            val m = bob!!.received.poll(200, java.util.concurrent.TimeUnit.MILLISECONDS) ?: continue
            if (m.type == MessageType.CHAT_PERMISSION_REQUEST || m.type == MessageType.CHAT_MESSAGE) got[m.type] = m
        }
        assertEquals(service.myId, got[MessageType.CHAT_PERMISSION_REQUEST]!!.chatPermissionRequest.requesterId)
        assertTrue(MessageType.CHAT_MESSAGE in got)

        // While the request is open a second send is refused. It shows a toast, stores no row and
        // leaves the text in the box.
        type(activity, "second")
        waitFor("waiting notice") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.chat_permission_waiting_approval) }
        assertFalse(outgoing().any { it.text == "second" })
        assertEquals("second", activity.findViewById<EditText>(R.id.edit_message).text.toString())

        // the peer says no (stored as chatApproved -1): still nothing goes out; the answer is acked (its row there shows delivered)
        val answer = bob!!.send(service.myId, MessageType.CHAT_PERMISSION_RESPONSE, {
            setChatPermissionResponse(ChatPermissionResponseBody.newBuilder().setResponderId(bob!!.id).setApproved(false))
        })
        waitFor("rejection stored") {
            // Raw SQL is used because the test needs the stored integer, -1, and not a yes/no
            // value.
            db.openHelper.readableDatabase.query("SELECT chatApproved FROM peers WHERE systemId = ?", arrayOf(bob!!.id))
                .use { it.moveToFirst() && it.getInt(0) == -1 }
        }
        assertEquals(answer, bob!!.next(MessageType.CHAT_ACK).chatAck.msgId)
        // The toast record is cleared, so the wait below cannot be met by the toast from the
        // second send.
        ShadowToast.reset()
        type(activity, "third")
        waitFor("waiting notice again") { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.chat_permission_waiting_approval) }
        assertFalse(outgoing().any { it.text == "third" })
    }

    @Test
    fun approvingThePeersFirstContactRequestClosesItAndAnswersThePeer() = runBlocking {
        // The request arrives before the screen opens, so the screen must pick it up from storage.
        bob!!.send(service.myId, MessageType.CHAT_PERMISSION_REQUEST, {
            setChatPermissionRequest(ChatPermissionRequestBody.newBuilder().setRequestId("req-1").setRequesterId(bob!!.id)
                .setRequesterName("Bob").setText("Bob would like to chat with you.").setTimestamp(System.currentTimeMillis()))
        })
        val activity = open()
        val panel = activity.findViewById<View>(R.id.layout_permission_requests)
        val requests = activity.findViewById<RecyclerView>(R.id.recycler_permission_requests)
        // The panel is only counted when it is on screen and holds exactly one request row.
        waitFor("request shown") { panel.isShown && AndroidHost.rows(requests).size == 1 }
        AndroidHost.rows(requests)[0].findViewById<View>(R.id.button_approve).performClick()
        waitFor("request closed") { !panel.isShown }
        // Approving stores the approval locally, and the peer gets an approved
        // CHAT_PERMISSION_RESPONSE.
        assertTrue(db.peerDao().isChatApproved(bob!!.id))
        deliverStartedServices(service)
        assertTrue(bob!!.next(MessageType.CHAT_PERMISSION_RESPONSE).chatPermissionResponse.approved)
    }

    @Test
    fun verificationRequestKeepsItsButtonsUntilAcceptedAndThePeerIsVerified() = runBlocking {
        // An approved VERIFY_CONFIRM from bob, carrying bob's public key, is stored as a row of
        // type "VERIFY_CONFIRM:request" and answered from the chat.
        val request = bob!!.send(service.myId, MessageType.VERIFY_CONFIRM, {
            setVerifyConfirm(VerifyConfirmBody.newBuilder().setPeerId(bob!!.id).setPeerName("Bob")
                .setPublicKey(ByteString.copyFrom(bob!!.crypto.publicKey)).setApproved(true))
        })
        val later = bob!!.sendChat("did you get it?")
        // Both rows must be stored before the screen opens, so opening is what marks the chat
        // read.
        waitFor("both kept") { db.messageDao().getMessage(request)?.messageType == "VERIFY_CONFIRM:request" && db.messageDao().getMessage(later) != null }
        val activity = open()
        // the chat is read and shown so; the request keeps its buttons
        waitFor("read") { db.messageDao().getMessage(later)?.isRead == true }
        // Ten rounds of idling with a 50 ms sleep give any read-marking time to reach the request
        // before it is checked to still be unread.
        repeat(10) { AndroidHost.idle(); Thread.sleep(50) }
        assertFalse(db.messageDao().getMessage(request)!!.isRead)
        val accept = holderOf(activity, request)!!.findViewById<Button>(R.id.btn_login_yes)
        assertTrue(accept.isShown)
        assertEquals(activity.getString(R.string.verify_accept), accept.text.toString())

        accept.performClick()
        // Answering the request is what marks its row read.
        waitFor("answered") { db.messageDao().getMessage(request)?.isRead == true }
        deliverStartedServices(service)
        assertTrue(bob!!.next(MessageType.VERIFY_CONFIRM).verifyConfirm.approved)
        waitFor("verified") { db.peerDao().getPeer(bob!!.id)?.isVerified == true }
        // `== false` needs the holder to exist, so a row that is not laid out does not count as
        // the buttons being gone.
        waitFor("buttons gone") { holderOf(activity, request)?.findViewById<View>(R.id.layout_login_actions)?.isShown == false }
    }

    @Test
    fun searchKeepsTheChatsOrderAndShowsTheNewestMatchInFullView() = runBlocking {
        // Rows start 60 s back and are 100 ms apart: m0 is the oldest and m99, at start + 9900 ms,
        // the newest.
        val start = System.currentTimeMillis() - 60_000
        // an earlier poll and its votes, which get no row: a message's place in the chat is not its row
        val votes = (2..9).map { "m$it" }
        for (i in 0 until 100) {
            db.messageDao().insert(MessageEntity(msgId = "m$i", chatId = bob!!.id, senderId = bob!!.id, recipientId = service.myId,
                text = when {
                    // Only m10, m20 and m30 hold the searched phrase, so m30 is the newest match.
                    i in listOf(10, 20, 30) -> "all is well $i"
                    // m1 is the poll itself and keeps its row.
                    i == 1 -> PollProtocol.buildPoll("p1", "Where?", listOf("School", "Bridge"))
                    "m$i" in votes -> PollProtocol.buildVote("p1", 0)
                    else -> "line $i"
                }, timestamp = start + i * 100L, isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0, isRead = true))
        }
        val activity = open()
        // The chat opens at the newest message, so m99 is laid out.
        waitFor("newest shown") { holderOf(activity, "m99") != null }
        // m30 has 69 newer rows after it, too many for one 1920 px screen, so it has no holder
        // yet.
        assertNull(holderOf(activity, "m30"))

        activity.findViewById<View>(R.id.button_chat_search).performClick()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        // The query is upper case while the text is lower case, so the search has to ignore case.
        AndroidHost.find<EditText>(dialog.window!!.decorView).single().setText("WELL")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val rows = activity.findViewById<RecyclerView>(R.id.recycler_messages).layoutManager as LinearLayoutManager
        // Passes only when m30's adapter position lies in the fully visible range, not when it is
        // merely partly on screen.
        waitFor("newest match in full view") {
            activity.adapter.findMessagePosition("m30") in rows.findFirstCompletelyVisibleItemPosition()..rows.findLastCompletelyVisibleItemPosition()
        }
        // Only MessageItem entries are kept, so other kinds of list item do not affect the order.
        val order = (0 until activity.adapter.itemCount).mapNotNull { (activity.adapter.getListItem(it) as? ChatMessageItem.MessageItem)?.message?.msgId }
        // 100 ids minus the eight votes leaves 92 rows, in timestamp order, with the poll m1 among
        // them.
        assertEquals((0 until 100).map { "m$it" } - votes, order)
    }

    @Test
    fun pickedFileIsSentAndShowsItsSize() = runBlocking {
        approveBob()
        val activity = open()
        // 3000 bytes of a repeating 0..250 pattern, so a corrupted or shifted copy would not
        // compare equal.
        val content = ByteArray(3000) { (it % 251).toByte() }
        val picked = File(context.cacheDir, "notes.txt").apply { writeBytes(content) }

        // The attach button opens the choices, and bubble_file starts the picker, whose request is
        // answered below with the file's uri.
        activity.findViewById<View>(R.id.button_attach).performClick()
        activity.findViewById<View>(R.id.bubble_file).performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        // The row counts as complete when its total chunk count is above zero and every chunk is
        // counted.
        waitFor("file row complete") { outgoing().any { it.messageType == "FILE" && it.fileTotalChunks > 0 && it.fileChunksReceived == it.fileTotalChunks } }
        val chunk: MeshMessage = bob!!.next(MessageType.MSG_FILE)
        assertEquals("notes.txt", chunk.fileMessage.fileName)
        assertEquals(3000L, chunk.fileMessage.totalSize)
        // The chunk's plaintext matches all 3000 bytes, so this file arrives in that one chunk.
        val plain = bob!!.open(chunk.nonce, chunk.ciphertext, chunk.gcmTag)
        assertTrue(plain.contentEquals(content))

        // 3000 / 1024 ≈ 2.93, shown with one decimal as "2.9 KB".
        waitFor("size on the bubble") { "2.9 KB" in shown(activity) && "notes.txt" in shown(activity) }
    }

    /** The holder of the message [msgId] once it is laid out. */
    private fun holderOf(activity: ChatActivity, msgId: String): View? {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_messages)
        shown(activity)
        val pos = activity.adapter.findMessagePosition(msgId)
        return if (pos < 0) null else list.findViewHolderForAdapterPosition(pos)?.itemView
    }

    /**
     * Stores a received file message from bob, with empty text and with its path, name, type and
     * size taken from [file].
     */
    private fun received(msgId: String, file: File, mime: String) = runBlocking {
        db.messageDao().insert(MessageEntity(msgId = msgId, chatId = bob!!.id, senderId = bob!!.id, recipientId = service.myId,
            text = "", timestamp = System.currentTimeMillis(), isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0,
            isRead = true, messageType = "FILE", filePath = file.absolutePath, fileName = file.name, fileMimeType = mime, fileSize = file.length()))
    }

    @Test
    fun aVoiceMessagesRowReusedForATextShowsNoPlayButton() = runBlocking {
        approveBob()
        // 64 zero bytes stand in as the clip file, so the row has an audio path that exists.
        val clip = File(context.filesDir, "voice.m4a").apply { writeBytes(ByteArray(64)) }
        val now = System.currentTimeMillis()
        // Every row gets audioDuration 3, so what separates voice from text is the audio path
        // alone.
        fun row(id: String, text: String, audio: String?, at: Long) = MessageEntity(msgId = id, chatId = bob!!.id, senderId = bob!!.id,
            recipientId = service.myId, text = text, timestamp = at, isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0,
            isRead = true, audioPath = audio, audioDuration = 3)
        // The voice row is one second older than the text row.
        db.messageDao().insert(row("m-voice", "", clip.absolutePath, now - 1000))
        db.messageDao().insert(row("m-text", "See you at six", null, now))
        val activity = open()
        waitFor("both rows") { holderOf(activity, "m-voice") != null && holderOf(activity, "m-text") != null }
        // the voice row is recycled for the text message
        val list = activity.findViewById<RecyclerView>(R.id.recycler_messages)
        // The voice row's holder is bound straight to the text message's position, as happens when
        // a row is recycled.
        val holder = list.findViewHolderForAdapterPosition(activity.adapter.findMessagePosition("m-voice"))!!
        activity.adapter.onBindViewHolder(holder, activity.adapter.findMessagePosition("m-text"))
        // Binding a text message must hide the audio views the voice row turned on.
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.audio_container).visibility)
        assertEquals(View.GONE, holder.itemView.findViewById<View>(R.id.button_play_audio).visibility)
    }

    @Test
    fun receivedPictureAndVideoShowAsMediaNotAsFiles() {
        approveBob()
        // both are kept encrypted at rest, as received files are
        val png = java.io.ByteArrayOutputStream().also {
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val photo = File(context.filesDir, "received_files/photo.png").apply { SecureFileStore.writeEncrypted(this, png) }
        // 2048 bytes of a repeating byte pattern as the video file.
        val video = File(context.filesDir, "received_files/clip.mp4").apply { SecureFileStore.writeEncrypted(this, ByteArray(2048) { it.toByte() }) }
        // the frame a decoder reads from the decrypted copy, one second in
        ShadowMediaMetadataRetriever.addFrame(File(context.cacheDir, "dec_clip.mp4").absolutePath, 1_000_000,
            Bitmap.createBitmap(320, 180, Bitmap.Config.ARGB_8888))
        received("m-photo", photo, "image/png")
        received("m-clip", video, "video/mp4")

        val activity = open()
        for (id in listOf("m-photo", "m-clip")) {
            waitFor("$id as media") {
                val media = holderOf(activity, id)?.findViewById<ImageView>(R.id.image_media)
                // The media view must be visible and hold a drawable, not merely be shown empty.
                media?.visibility == View.VISIBLE && media.drawable != null
            }
            // Media rows hide the generic file container.
            assertEquals(View.GONE, holderOf(activity, id)!!.findViewById<View>(R.id.file_container).visibility)
        }

        // a row bound to the picture and reused for a text before the decode ends does not get the picture
        runBlocking {
            // The text is the newest message, so it has a row of its own to rebind to.
            db.messageDao().insert(MessageEntity(msgId = "m-text", chatId = bob!!.id, senderId = bob!!.id, recipientId = service.myId,
                text = "Nice", timestamp = System.currentTimeMillis(), isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = 0, isRead = true))
        }
        waitFor("text row") { holderOf(activity, "m-text") != null }
        val photoAt = activity.adapter.findMessagePosition("m-photo")
        // The holder is created apart from the list, so a layout pass cannot rebind it during the
        // test.
        val holder = activity.adapter.createViewHolder(activity.findViewById<RecyclerView>(R.id.recycler_messages), activity.adapter.getItemViewType(photoAt))
        // Binding the photo starts its decode, and the rebind on the next line happens before the
        // decode has finished.
        activity.adapter.onBindViewHolder(holder, photoAt)
        activity.adapter.onBindViewHolder(holder, activity.adapter.findMessagePosition("m-text"))
        // One second lets the decode finish, and the looper is then drained so any result it
        // posted reaches the view.
        Thread.sleep(1000)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(holder.itemView.findViewById<ImageView>(R.id.image_media).drawable)
    }

    @Test
    fun linkInAMessageShowsThePagesPreview() = runBlocking {
        approveBob()
        val page = "<html><head><meta property=\"og:title\" content=\"Water points map\">" +
            "<meta property=\"og:description\" content=\"Where to fill up\"></head></html>"
        // Port 0 takes a free port on loopback, and the URL below reads it back.
        val server = com.sun.net.httpserver.HttpServer.create(java.net.InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/water") { ex ->
            val body = page.toByteArray()
            ex.responseHeaders.add("Content-Type", "text/html")
            // The response length is the exact body size in bytes.
            ex.sendResponseHeaders(200, body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val url = "http://127.0.0.1:${server.address.port}/water"
            // The link sits inside other text, so the adapter has to find the URL within the
            // message.
            db.messageDao().insert(MessageEntity(msgId = "m-link", chatId = bob!!.id, senderId = bob!!.id, recipientId = service.myId,
                text = "see $url", timestamp = System.currentTimeMillis(), isOutgoing = false, status = MessageStatus.DELIVERED,
                hopCount = 0, isRead = true))
            val activity = open()
            // Waits until the fetched og:title shows in the preview title.
            waitFor("preview") { holderOf(activity, "m-link")?.findViewById<TextView>(R.id.link_preview_title)?.text?.toString() == "Water points map" }
            val bubble = holderOf(activity, "m-link")!!
            assertEquals(View.VISIBLE, bubble.findViewById<View>(R.id.link_preview_container).visibility)
            assertEquals("Where to fill up", bubble.findViewById<TextView>(R.id.link_preview_description).text.toString())
        } finally {
            // Runs in finally so the server stops even when an assertion fails, with no delay.
            server.stop(0)
        }
    }

    @Test
    fun systemMessagesChatListsTheServersNoticesAndDeletesOne() = runBlocking {
        // Opening the chat with the server's system id switches the screen to its notices layout.
        val server = SecretManager.SERVER_SYSTEM_ID
        // All notices share the server id as chat and sender, with isSystemMessage set and the
        // given message type.
        fun notice(id: String, type: String, text: String) = MessageEntity(msgId = id, chatId = server, senderId = server,
            recipientId = service.myId, text = text, timestamp = System.currentTimeMillis(), isOutgoing = false,
            status = MessageStatus.DELIVERED, hopCount = 0, isSystemMessage = true, messageType = type)
        db.messageDao().insert(notice("s-code", "SERVER_2FA", "1234567890"))
        db.messageDao().insert(notice("s-logout", "WEB_LOGOUT_CONFIRM", "logout"))
        val c = Robolectric.buildActivity(ChatActivity::class.java,
            ChatActivity.createIntent(context, server, context.getString(R.string.chat_title_system_messages))).setup()
        screen = c
        val activity = c.get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_system_messages)
        fun rows() = AndroidHost.rows(list)
        // the notices as cards, no input row; the 2FA code can be copied
        waitFor("cards") { rows().size == 2 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.recycler_messages).visibility)
        // The parent of the edit box is the whole input row, and it is hidden.
        assertEquals(View.GONE, (activity.findViewById<View>(R.id.edit_message).parent as View).visibility)
        assertEquals("2", activity.findViewById<TextView>(R.id.text_system_count).text.toString())
        // Finds the one card whose visible text holds the 2FA body formatted with the code.
        val code = rows().single { texts(it).contains(activity.getString(R.string.sysmsg_2fa_body, "1234567890")) }
        assertEquals(View.VISIBLE, code.findViewById<View>(R.id.btn_copy_code).visibility)
        // Opening the notices marks them read.
        waitFor("read") { db.messageDao().getUnreadCount(server) == 0 }

        // the header folds them to one line each; deleting one removes it
        activity.findViewById<View>(R.id.header_system_messages).performClick()
        // Once folded, each card's first visible text is its type label, in insertion order: 2FA
        // first, then logout.
        waitFor("one line each") { rows().map { texts(it).first() } == listOf(activity.getString(R.string.sysmsg_type_2fa), activity.getString(R.string.sysmsg_web_logout_confirm)) }
        // Deletes the first card, the 2FA notice, through its own delete button.
        rows()[0].findViewById<View>(R.id.btn_sys_delete).performClick()
        waitFor("deleted") { db.messageDao().getMessage("s-code") == null }
        waitFor("one left") { rows().size == 1 }
        // The count in the header drops from 2 to 1.
        assertEquals("1", activity.findViewById<TextView>(R.id.text_system_count).text.toString())
    }
}
