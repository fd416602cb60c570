/*
 * Reassembles files that arrive as encrypted MSG_FILE chunks, and answers requests to resend
 * chunks of files this device sent. onFileChunk decrypts each chunk into an IncomingFile, which is
 * kept in incomingFiles under the file id. The first chunk inserts the message row and starts
 * watchIncomingFile; the last chunk removes the entry and passes the file to completeIncomingFile.
 * While no new chunk arrives, the watcher asks the sender with MSG_FILE_RESEND. On the sending
 * side, onFileResend rereads the stored file, cuts the asked chunks again and sends them through
 * fileChunkMessage. An entry's presence in incomingFiles is what keeps both the chunk handler and
 * the watcher working on that file.
 */
package app.calvotra.mesh.service

import android.util.Log
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.proto.FileMessageBody
import app.calvotra.mesh.proto.FileResendBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.util.TrafficPrioritizer
import com.google.protobuf.ByteString
import java.io.File
import java.util.Locale
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/*
 * Files and media over the mesh: the chunks FileSendJob sends (MSG_FILE) are put together again
 * here, stored encrypted and shown as a FILE message; chunks that do not come are asked for again
 * (MSG_FILE_RESEND), and such a request is answered from the sent file.
 */

private const val TAG = "MeshService"

/** With no new chunk for this long, a file being received asks its sender for the missing chunks. */
private const val FILE_RESEND_AFTER_MS = 5_000L

/** Unanswered requests for missing chunks before a file being received is given up. */
private const val FILE_RESEND_MAX_ASKS = 5

/** Bytes of a file per MSG_FILE chunk (well under the transports' 1 MB frame). */
val MeshService.FILE_CHUNK_SIZE: Int get() = 32 * 1024

/** A sending file's progress is written to its row every this many chunks (and at the end). */
val MeshService.FILE_PROGRESS_UPDATE_INTERVAL_CHUNKS: Int get() = 4

/**
 * Picks the unit by size and shows one decimal place in a US locale, so the decimal mark is always
 * a point: 1023 gives "1023 B", 1500 gives "1.5 KB" and 3_000_000 gives "2.9 MB".
 */
fun MeshService.formatFileSize(bytes: Int): String = when {
    bytes < 1024 -> "$bytes B"
    bytes < 1024 * 1024 -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
    else -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
}

/** The chat of a file from [peerId]: a group file names its group in the album field ("GRP|<group>|<album>"). */
private fun fileChatId(albumId: String, peerId: String): String {
    // split always returns at least one element, so album[0] never fails. "GRP|g1|a" gives chat
    // g1, while a plain album id, an empty one or a bare "GRP" gives the peer's own chat.
    val album = albumId.split('|')
    return if (album[0] == "GRP" && album.size > 1) album[1] else peerId
}

/** One MSG_FILE packet to [to]: [chunk] sealed to [key], described by [file] (FileSendJob's chunks and their resends). */
internal fun MeshService.fileChunkMessage(to: String, msgId: String, key: ByteArray, chunk: ByteArray, file: FileMessageBody.Builder): MeshMessage {
    // The nonce, ciphertext and tag from encrypt go into their own fields. The sender's public key
    // travels along, and onFileChunk falls back on it when it has no stored key for this sender.
    val enc = cryptoManager.encrypt(chunk, key)
    return MeshMessage.newBuilder()
        .setVersion(1).setType(MessageType.MSG_FILE)
        .setSenderId(myId).setRecipientId(to)
        .setMsgId(msgId).setTimestamp(System.currentTimeMillis())
        .setMaxHops(MAX_HOPS)
        .setNonce(ByteString.copyFrom(enc.nonce))
        .setCiphertext(ByteString.copyFrom(enc.ciphertext))
        .setGcmTag(ByteString.copyFrom(enc.tag))
        .setSenderPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
        .setFileMessage(file)
        .build()
}

/** A file arriving in chunks from [senderId]: its chunks are held until every one is in. */
internal class IncomingFile(val msgId: String, val chatId: String, val senderId: String, val body: FileMessageBody) {
    /**
     * There is one slot per chunk index, and a null slot means the chunk has not arrived; both the
     * received count and the missing-chunk list depend on that.
     */
    val chunks = arrayOfNulls<ByteArray>(body.totalChunks)
    /**
     * Serializes chunk handling for this file, so the row insert and the completion each run once
     * even when chunks arrive concurrently.
     */
    val lock = Mutex()
    /**
     * Set once the message row has been inserted; it is only changed under the lock.
     */
    var rowStored = false
    /**
     * The watcher coroutine reads this without taking the lock, which is why it is volatile; every
     * stored chunk moves it forward.
     */
    @Volatile var lastChunkAt = System.currentTimeMillis()
}

/**
 * One chunk of a file: decrypted with the sender's key and kept; the first one makes the message
 * row (progress shows on it), the last one writes the file encrypted, completes the row and
 * acknowledges the message to the sender.
 */
internal suspend fun MeshService.onFileChunk(msg: MeshMessage) {
    val from = msg.senderId
    val body = msg.fileMessage
    // Chunks from blocked peers are dropped before anything is decrypted.
    if (from in PeerBlockedCheck(db).run()) return
    // Rejects an index outside the announced count, such as index 8 of 8, so the chunks array is
    // never indexed out of range.
    if (body.totalChunks <= 0 || body.chunkIndex !in 0 until body.totalChunks) return
    // Prefers the key stored for the peer. An empty stored key counts as none, and then the key
    // carried in the packet is used.
    val key = messageStore.getPeer(from)?.publicKey?.takeIf { it.isNotEmpty() } ?: msg.senderPublicKey.toByteArray()
    val data = cryptoManager.decrypt(
        CryptoManager.EncryptedPayload(msg.nonce.toByteArray(), msg.ciphertext.toByteArray(), msg.gcmTag.toByteArray()), key
    ) ?: run {
        Log.w(TAG, "File chunk ${msg.msgId} from $from does not decrypt")
        return
    }
    val chatId = fileChatId(body.albumId, from)
    // chunk ids are "<message id>_<chunk>" (a resent one "<message id>_<chunk>_r<n>")
    val file = incomingFiles.computeIfAbsent(body.fileId) { IncomingFile(msg.msgId.substringBefore('_'), chatId, from, body) }
    // A chunk for a known file id is ignored if it comes from another sender or announces another
    // chunk count, so it cannot overwrite or resize the transfer.
    if (file.senderId != from || file.body.totalChunks != body.totalChunks) return
    file.lock.withLock {
        // Rechecked under the lock, because the entry may have been completed or given up
        // meanwhile. A duplicate chunk, such as a resend of one that did arrive, is dropped here.
        if (incomingFiles[body.fileId] !== file || file.chunks[body.chunkIndex] != null) return
        file.chunks[body.chunkIndex] = data
        file.lastChunkAt = System.currentTimeMillis()
        if (!file.rowStored) {
            // The row is inserted before the watcher starts, so later progress updates and the
            // completion find it.
            storeIncomingFileRow(file, msg)
            file.rowStored = true
            watchIncomingFile(file)
        }
        // The count comes from the filled slots rather than a running total, so duplicates never
        // inflate it.
        val received = file.chunks.count { it != null }
        if (received < body.totalChunks) {
            // Progress is written only at multiples of the interval: with 10 chunks, at 4 and 8.
            // The final count is written by completeIncomingFile.
            if (received % FILE_PROGRESS_UPDATE_INTERVAL_CHUNKS == 0) db.messageDao().updateFileChunksReceived(file.msgId, received)
            return
        }
        // The entry is removed before completion, so the watcher sees it gone at its next check
        // and stops.
        incomingFiles.remove(body.fileId)
        completeIncomingFile(file)
    }
}

private suspend fun MeshService.storeIncomingFileRow(file: IncomingFile, msg: MeshMessage) {
    val body = file.body
    // Media rows get an empty text; any other file gets a line with its name and formatted size.
    val isMedia = body.mimeType.startsWith("image/") || body.mimeType.startsWith("video/") || body.mimeType.startsWith("audio/")
    // The album field stored on the row is the third part for a group file, so "GRP|g1|a7" gives
    // "a7". A missing or empty album becomes null.
    val album = body.albumId.split('|')
    db.messageDao().insert(
        MessageEntity(
            msgId = file.msgId, chatId = file.chatId, senderId = file.senderId, recipientId = myId,
            text = if (isMedia) "" else "\uD83D\uDCCE ${body.fileName} (${formatFileSize(body.totalSize.toInt())})",
            timestamp = msg.timestamp, isOutgoing = false, status = MessageStatus.DELIVERED, hopCount = msg.hopCount,
            messageType = "FILE", fileName = body.fileName, fileMimeType = body.mimeType, fileSize = body.totalSize,
            fileTransferId = body.fileId, fileChunksReceived = 0, fileTotalChunks = body.totalChunks,
            albumId = (if (album[0] == "GRP") album.getOrNull(2) else body.albumId)?.ifEmpty { null }
        )
    )
}

private suspend fun MeshService.completeIncomingFile(file: IncomingFile) {
    val body = file.body
    // Chunks are joined in index order. Completion is reached only when every slot is filled,
    // which is why the !! holds.
    val bytes = java.io.ByteArrayOutputStream().apply { for (chunk in file.chunks) write(chunk!!) }.toByteArray()
    // If the joined size differs from the announced size, the file is dropped and the row keeps no
    // path.
    if (bytes.size.toLong() != body.totalSize) {
        Log.w(TAG, "File ${body.fileId} from ${file.senderId}: ${bytes.size} bytes, ${body.totalSize} announced; dropped")
        return
    }
    val dir = File(filesDir, "received_files")
    // The time prefix keeps two received files with the same name apart. File(...).name keeps only
    // the last path part of the sender's name, so the stored file stays in received_files.
    val stored = File(dir, "${System.currentTimeMillis()}_${File(body.fileName).name}")
    if (!SecureFileStore.writeEncrypted(stored, bytes)) {
        Log.e(TAG, "File ${body.fileId}: writing ${stored.name} failed")
        return
    }
    // Without a row nothing is updated and no acknowledgement is sent.
    val row = db.messageDao().getMessage(file.msgId) ?: return
    db.messageDao().update(row.copy(filePath = stored.absolutePath, fileChunksReceived = body.totalChunks))
    // The sender is acknowledged only after the file is stored and the row is complete.
    sendChatAck(file.senderId, file.msgId)
    broadcastChatMessageReceived(file.chatId, file.msgId)
    Log.d(TAG, "File received: ${body.fileName} (${bytes.size} bytes) from ${file.senderId}")
}

/** While [file] is incomplete and no chunk comes, asks its sender for the missing ones; gives up after a few asks. */
private fun MeshService.watchIncomingFile(file: IncomingFile) {
    val body = file.body
    // The loop runs only while this same IncomingFile is the entry for its id; completing or
    // giving up removes the entry and ends the loop.
    scope.launch {
        var asks = 0
        while (incomingFiles[body.fileId] === file) {
            delay(FILE_RESEND_AFTER_MS)
            if (incomingFiles[body.fileId] !== file) break
            // A chunk within the last FILE_RESEND_AFTER_MS means the transfer is moving, so the
            // ask count starts over.
            if (System.currentTimeMillis() - file.lastChunkAt < FILE_RESEND_AFTER_MS) { asks = 0; continue }
            // The comparison happens before the increment. With asks at 0 through 4 a request goes
            // out; the sixth quiet period finds asks at 5 and gives up. So at most five requests
            // go out per stalled stretch.
            if (asks++ == FILE_RESEND_MAX_ASKS) {
                // Removes the entry only if it is still this file, so a newer transfer under the
                // same id is left alone.
                incomingFiles.remove(body.fileId, file)
                Log.w(TAG, "File ${body.fileId} from ${file.senderId}: chunks missing, given up")
                break
            }
            // Read without the lock. A chunk that lands meanwhile may be asked for again, and the
            // resend is then dropped as a duplicate.
            val missing = file.chunks.indices.filter { file.chunks[it] == null }
            sendMeshMessage(
                file.senderId, MessageType.MSG_FILE_RESEND,
                FileResendBody.newBuilder().setFileId(body.fileId).setFileName(body.fileName).setMimeType(body.mimeType)
                    .setTotalSize(body.totalSize).setTotalChunks(body.totalChunks).addAllMissingChunks(missing)
                    .setAlbumId(body.albumId).build()
            )
            Log.i(TAG, "File ${body.fileId}: asked ${file.senderId} again for ${missing.size} chunks")
        }
    }
}

/** A receiver asks for chunks of a file sent to it: they go out again from the stored file. */
internal suspend fun MeshService.onFileResend(msg: MeshMessage) {
    val from = msg.senderId
    val body = msg.fileResend
    val chatId = fileChatId(body.albumId, from)
    // The asker must be the peer of the one-to-one chat or a member of the group named in the
    // album field; anyone else gets nothing.
    if (chatId != from && from !in groupMembers(chatId)) return
    // Finds this transfer's outgoing row in that chat; its filePath points to the file that was
    // sent.
    val row = db.messageDao().getChatMessagesSync(chatId).firstOrNull { it.isOutgoing && it.fileTransferId == body.fileId } ?: return
    // A stored, non-empty key for the asker is required; without one, no chunk is sent.
    val key = messageStore.getPeer(from)?.publicKey?.takeIf { it.isNotEmpty() } ?: return
    val file = File(row.filePath ?: return)
    // Reads through SecureFileStore when the file is stored encrypted; otherwise it reads plain
    // bytes, but only from a regular file.
    val bytes = (if (SecureFileStore.isEncrypted(file)) SecureFileStore.readDecrypted(file) else file.takeIf { it.isFile }?.readBytes()) ?: run {
        Log.w(TAG, "File resend ${body.fileId}: ${file.name} unreadable")
        return
    }
    val chunkSize = FILE_CHUNK_SIZE
    // The chunk count rounds up: 70_000 bytes at 32_768 per chunk gives 3 chunks, and the last
    // holds 4464 bytes.
    val totalChunks = (bytes.size + chunkSize - 1) / chunkSize
    // One timestamp for the whole batch goes into each resent chunk's id. These ids therefore
    // differ from the first sends and from earlier resends, yet the receiver still cuts them back
    // to the message id.
    val resend = System.currentTimeMillis()
    for (chunkIdx in body.missingChunksList) {
        // Indexes outside this file's own chunk count are skipped.
        if (chunkIdx !in 0 until totalChunks) continue
        // minOf cuts the last chunk short at the end of the file.
        val chunkData = bytes.copyOfRange(chunkIdx * chunkSize, minOf(bytes.size, (chunkIdx + 1) * chunkSize))
        val chunkMsg = fileChunkMessage(from, "${row.msgId}_${chunkIdx}_r$resend", key, chunkData, FileMessageBody.newBuilder()
            .setFileId(body.fileId).setFileName(row.fileName ?: body.fileName)
            .setMimeType(row.fileMimeType ?: body.mimeType).setTotalSize(bytes.size.toLong())
            .setChunkIndex(chunkIdx).setTotalChunks(totalChunks)
            .setChunkSize(chunkData.size).setAlbumId(body.albumId))
        // When a chunk cannot be handed to the peer, the rest of the batch is not tried, and the
        // receiver's watcher will ask again.
        if (!sendToPeer(from, chunkMsg.toByteArray(), ensureDelivery = true)) break
        TrafficPrioritizer.Monitor.resent.incrementAndGet()
    }
    Log.i(TAG, "File resend ${body.fileId}: ${body.missingChunksCount} chunks asked by $from")
}
