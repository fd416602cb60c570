/*
 * Exercises MessageStore and MeshDatabase against a real database file under Robolectric. Each
 * test installs the test keystore before the first open and closes the database singleton
 * afterwards, so every test opens it anew. Data written through MessageStore must survive a close
 * and reopen. Expired packets and feedback packets (those without fragments) must be kept out of
 * the pending list. A key file that no longer unwraps must stop the open, and the PTT chat list
 * must name a peer once.
 */
package app.calvotra.mesh.data.db

import android.content.Context
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.entity.StoreForwardEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MeshDatabaseTest {
    private lateinit var context: Context

    @Before
    fun setUp() {
        // Installed before any open, because opening reads or writes the database key file through
        // the keystore.
        TestHost.installKeystore()
        context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = TestHost.closeDatabase()

    private fun peer() = PeerEntity(systemId = "peer-1", displayName = "Ann", publicKey = byteArrayOf(4, 5, 6), isOnline = true)

    private fun message() = MessageEntity(
        msgId = "m-1", chatId = "peer-1", senderId = "me", recipientId = "peer-1", text = "hello",
        timestamp = 1000L, isOutgoing = true, status = MessageStatus.SENDING, hopCount = 0
    )

    private fun packet(now: Long) = StoreForwardEntity(
        id = "sf-1", recipientId = "peer-1", payload = byteArrayOf(1, 2, 3), timestamp = now,
        expiresAt = now + 60_000, fragmentsJson = "[\"a\"]"
    )

    @Test
    fun storesPeerMessageAndPacketAndKeepsThemAcrossReopen() = runBlocking {
        val now = System.currentTimeMillis()
        val store = MessageStore(context)
        store.upsertPeer(peer())
        store.saveMessage(message())
        store.storeForward(packet(now))
        store.updateMessageDelivered("m-1", 2000L)

        // Closing drops the singleton, so the next MessageStore opens the file from disk and must
        // unwrap the stored key again.
        TestHost.closeDatabase()
        assertTrue(File(context.filesDir, "calvotra_dbk").length() > 0)

        val reopened = MessageStore(context)
        assertEquals("Ann", reopened.getPeer("peer-1")?.displayName)
        assertArrayEquals(byteArrayOf(4, 5, 6), reopened.getPeer("peer-1")?.publicKey)
        val msg = reopened.getMessage("m-1")!!
        assertEquals("hello", msg.text)
        // updateMessageDelivered set both the status and the delivery time, and both outlive the
        // reopen.
        assertEquals(MessageStatus.DELIVERED, msg.status)
        assertEquals(2000L, msg.deliveredAt)
        assertEquals(listOf("m-1"), reopened.getMessagesForChat("peer-1").first().map { it.msgId })
        val pending = reopened.getPendingMessagesForPeer("peer-1").single()
        assertArrayEquals(byteArrayOf(1, 2, 3), pending.payload)
        assertEquals(listOf("sf-1"), reopened.getPendingMessages().map { it.id })
    }

    @Test
    fun expiredAndFeedbackPacketsAreKeptApart() = runBlocking {
        val now = System.currentTimeMillis()
        val store = MessageStore(context)
        store.storeForward(packet(now))
        // A null fragmentsJson is what puts this packet among the feedback messages rather than
        // the pending ones.
        store.storeForward(packet(now).copy(id = "fb-1", fragmentsJson = null))
        store.storeForward(packet(now).copy(id = "old", expiresAt = now - 1))
        assertEquals(listOf("sf-1"), store.getPendingMessages().map { it.id })
        assertEquals(listOf("fb-1"), store.getFeedbackMessages().map { it.id })
        store.purgeExpiredMessages()
        // After the purge only the two live rows remain. The per-peer query returns pending and
        // feedback packets together, compared as a set so their order does not matter.
        assertEquals(setOf("sf-1", "fb-1"), store.getPendingMessagesForPeer("peer-1").map { it.id }.toSet())
    }

    @Test(expected = IllegalStateException::class)
    fun aPassphraseThatNoLongerUnwrapsIsNotReplacedWhileAnEncryptedDatabaseExists() {
        // Forces the database to be created, so its file exists before it is overwritten.
        MeshDatabase.getInstance(context).openHelper.writableDatabase
        TestHost.closeDatabase()
        // an encrypted database file (not plain SQLite) beside a key file the keystore can't open
        context.getDatabasePath("calvotra_mesh.db").writeBytes(ByteArray(64) { 7 })
        File(context.filesDir, "calvotra_dbk").writeBytes(ByteArray(40) { 1 })
        // Must throw IllegalStateException rather than make a new passphrase that could not open
        // the existing file.
        MeshDatabase.getInstance(context)
    }

    @Test
    fun aPeerWithPttAndSeveralTextMessagesIsListedOnceAmongPttChats() = runBlocking {
        val dao = MeshDatabase.getInstance(context).messageDao()
        for ((id, type) in listOf("p-1" to "PTT", "t-1" to "TEXT", "t-2" to "TEXT")) {
            dao.insert(message().copy(msgId = id, messageType = type))
        }
        // One PTT row and two TEXT rows share chat peer-1, and the list must hold that chat once.
        assertEquals(listOf("peer-1"), dao.getPttChatList().first())
    }
}
