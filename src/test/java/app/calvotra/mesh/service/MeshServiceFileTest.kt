/*
 * Exercises chunked file transfer between the service and a loopback TestPeer, which every test
 * meets in setUp. Outgoing files are read from SecureFileStore, sent by sendFileToChat in 32 KB
 * chunks that are each encrypted for the peer, and decrypted by the peer to check the reassembled
 * bytes; a resend request must bring back just the named chunk. Incoming chunks built by
 * sendChunks must be acknowledged once complete, stored encrypted under the message row and shown
 * with their size in ChatActivity. A gap in them must trigger a resend request for the missing
 * index.
 */
package app.calvotra.mesh.service

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.TestHost.waitFor
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.FileMessageBody
import app.calvotra.mesh.proto.FileResendBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.util.TrafficPrioritizer
import com.google.protobuf.ByteString
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController

/** Files in chunks between the service and a second peer: sent, put together again, asked for again. */
@RunWith(RobolectricTestRunner::class)
class MeshServiceFileTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var db: MeshDatabase
    private lateinit var bob: TestPeer
    private val ports = LanPorts()
    /**
     * Only the test that opens ChatActivity sets this; tearDown then takes it through pause, stop
     * and destroy.
     */
    private var screen: ActivityController<ChatActivity>? = null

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
        screen?.pause()?.stop()?.destroy()
        bob.tcp.stop()
        controller.destroy()
        TestHost.closeDatabase()
    }

    /**
     * Decrypts one chunk with the peer's keys, using its nonce, ciphertext and GCM tag fields.
     */
    private fun plain(chunk: MeshMessage): ByteArray = bob.open(chunk.nonce, chunk.ciphertext, chunk.gcmTag)

    /** Bob sends chunks [indices] of [content] as FileSendJob cuts them (32 KB), message [messageId], transfer [fileId]. */
    private fun sendChunks(messageId: String, fileId: String, name: String, content: ByteArray, indices: List<Int>) {
        val size = 32 * 1024
        // Ceiling division: 70 000 bytes give (70 000 + 32 767) / 32 768 = 3 chunks, and 100 000
        // bytes give 4.
        val total = (content.size + size - 1) / size
        for (i in indices) {
            // The last chunk is shorter: for 70 000 bytes, chunk 2 spans 65 536 to 70 000, which
            // is 4 464 bytes, and chunkSize reports that.
            val data = content.copyOfRange(i * size, minOf(content.size, (i + 1) * size))
            // Each chunk is encrypted separately to the service's public key.
            val sealed = bob.crypto.encrypt(data, service.cryptoManager.publicKey)
            bob.send(service.myId, MessageType.MSG_FILE, {
                // Chunk messages get ids such as m1_0 and m1_1, while the acknowledgement names
                // the base id.
                setMsgId("${messageId}_$i")
                setNonce(ByteString.copyFrom(sealed.nonce)).setCiphertext(ByteString.copyFrom(sealed.ciphertext))
                setGcmTag(ByteString.copyFrom(sealed.tag))
                setFileMessage(FileMessageBody.newBuilder().setFileId(fileId).setFileName(name).setMimeType("application/pdf")
                    .setTotalSize(content.size.toLong()).setChunkIndex(i).setTotalChunks(total).setChunkSize(data.size))
            })
        }
    }

    private fun texts(root: View): List<String> = when (root) {
        is TextView -> if (root.visibility == View.VISIBLE) listOf(root.text.toString()) else emptyList()
        is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * The RecyclerView is measured and laid out at 1080 by 1920 by hand so it binds its rows;
     * texts() then gathers the visible TextViews.
     */
    private fun shown(activity: ChatActivity): List<String> {
        val list = activity.findViewById<RecyclerView>(R.id.recycler_messages)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        return texts(list)
    }

    @Test
    fun fileFromTheServiceReachesThePeerInChunksAndAChunkAskedForComesAgain() = runBlocking {
        val content = ByteArray(100_000) { (it * 7 % 251).toByte() }
        // The source file is written encrypted, so the send path must read it through
        // SecureFileStore.
        val stored = File(context.filesDir, "sent_files/report.pdf").apply { SecureFileStore.writeEncrypted(this, content) }
        // Launched in the service's scope so chunks flow while this coroutine reads them from the
        // peer; the last argument is the transfer id.
        service.scope.launch { sendFileToChat(stored.absolutePath, service, bob.id, "", "application/pdf", "report.pdf", "t-out") }

        // 100 000 bytes make 4 chunks; they are sorted by index because the test does not rely on
        // arrival order.
        val chunks = (1..4).map { bob.next(MessageType.MSG_FILE) }.sortedBy { it.fileMessage.chunkIndex }
        assertEquals(listOf(0, 1, 2, 3), chunks.map { it.fileMessage.chunkIndex })
        assertTrue(chunks.all { it.fileMessage.fileId == "t-out" && it.fileMessage.totalChunks == 4 && it.fileMessage.totalSize == 100_000L })
        // Decrypting and joining the chunks in index order gives back the original plaintext.
        assertArrayEquals(content, chunks.map { plain(it) }.reduce { a, b -> a + b })

        // the peer asks for chunk 2 again
        val resent = TrafficPrioritizer.Monitor.resent.get()
        // The resend counter is shared across tests, so the check is that one request adds exactly
        // one.
        bob.send(service.myId, MessageType.MSG_FILE_RESEND, {
            setFileResend(FileResendBody.newBuilder().setFileId("t-out").setFileName("report.pdf").setTotalChunks(4).addMissingChunks(2))
        })
        val again = bob.next(MessageType.MSG_FILE)
        assertEquals(2, again.fileMessage.chunkIndex)
        // Chunk 2 holds bytes 65 536 up to 98 304 of the content.
        assertArrayEquals(content.copyOfRange(2 * 32 * 1024, 3 * 32 * 1024), plain(again))
        waitFor("resend counted") { TrafficPrioritizer.Monitor.resent.get() == resent + 1 }
    }

    @Test
    fun fileFromThePeerIsStoredEncryptedAndItsMessageShowsItsSize() = runBlocking {
        val content = ByteArray(70_000) { (it % 13).toByte() }
        sendChunks("m1", "t-in", "notes.pdf", content, listOf(0, 1, 2))

        // Three chunks complete the 70 000-byte file, and the acknowledgement carries m1, not a
        // chunk id.
        assertEquals("m1", bob.next(MessageType.CHAT_ACK).chatAck.msgId)
        val row = db.messageDao().getMessage("m1")!!
        assertEquals("FILE", row.messageType)
        assertEquals(70_000L, row.fileSize)
        assertEquals(3, row.fileChunksReceived)
        val file = File(row.filePath!!)
        // The received file is kept encrypted at rest and decrypts to exactly what was sent.
        assertTrue(SecureFileStore.isEncrypted(file))
        assertArrayEquals(content, SecureFileStore.readDecrypted(file))

        val c = Robolectric.buildActivity(ChatActivity::class.java, ChatActivity.createIntent(context, bob.id, "Bob")).setup()
        screen = c
        // 70 000 / 1 024 = 68.36, shown as 68.4 KB next to the file name.
        waitFor("file bubble") { shown(c.get()).containsAll(listOf("notes.pdf", "68.4 KB")) }
    }

    @Test
    fun missingChunkIsAskedForAgain() = runBlocking {
        val content = ByteArray(70_000) { (it % 31).toByte() }
        // Chunk 1 is left out, so the transfer has a gap.
        sendChunks("m2", "t-gap", "gap.pdf", content, listOf(0, 2))

        // The resend request must name only index 1; a 15 000 limit is passed for it to arrive.
        val ask = bob.next(MessageType.MSG_FILE_RESEND, timeoutMs = 15_000).fileResend
        assertEquals("t-gap", ask.fileId)
        assertEquals(listOf(1), ask.missingChunksList)
        sendChunks("m2", "t-gap", "gap.pdf", content, listOf(1))

        // Once the gap is filled, the message is acknowledged and its stored file decrypts to the
        // full content.
        assertEquals("m2", bob.next(MessageType.CHAT_ACK).chatAck.msgId)
        assertArrayEquals(content, SecureFileStore.readDecrypted(File(db.messageDao().getMessage("m2")!!.filePath!!)))
    }
}
