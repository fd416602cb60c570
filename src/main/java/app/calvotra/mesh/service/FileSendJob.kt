/*
 * Sends a stored file to a direct chat, or to every other member of a group chat, as a series of
 * encrypted chunk messages. Before sending, it inserts one outgoing FILE message row whose chunk
 * progress is updated as chunks go out. The size and chunk count come from the decrypted content
 * when the file is stored encrypted, and that content is decrypted once and reused for each
 * target. A target is skipped if its public key is unknown, or if it is neither connected locally
 * nor reachable through a running relay. The first failed chunk stops the whole send, and any
 * exception is logged rather than rethrown.
 */
package app.calvotra.mesh.service

import android.util.Log
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.proto.FileMessageBody
import java.io.File

suspend fun sendFileToChat(
    filePath: String, service: MeshService,
    chatId: String, albumId: String, mimeType: String,
    fileName: String, transferId: String
) {
    try {
        val file = File(filePath)
        if (!file.exists()) { Log.e("MeshService", "File send — file not found: $filePath"); return }

        val db = MeshDatabase.getInstance(service)
        // A chat id starting with "GRP_" marks a group. The sender's own id is removed from the
        // member list, and an empty list ends the call before any row is inserted.
        val isGroup = chatId.startsWith("GRP_")
        val targets: List<String> = if (isGroup) {
            val members = service.groupMembers(chatId).filter { it != service.myId }
            if (members.isEmpty()) { Log.w("MeshService", "Group file send — no members: $chatId"); return }
            members.toList()
        } else listOf(chatId)
        // For example, group "GRP_x" with album "a" gives "GRP|GRP_x|a", and the same group with
        // no album gives "GRP|GRP_x". A direct chat sends the album id unchanged, even when it is
        // empty.
        val albumWire = if (isGroup && albumId.isNotEmpty()) "GRP|$chatId|$albumId"
                        else if (isGroup) "GRP|$chatId" else albumId
        val totalSize = (if (SecureFileStore.isEncrypted(file)) SecureFileStore.readDecrypted(file)?.size ?: 0 else file.length().toInt())
        val chunkSize = service.FILE_CHUNK_SIZE
        // This is ceiling division. With totalSize 10 and chunkSize 4, it gives 3 chunks of 4, 4
        // and 2 bytes. An empty file gives 0 chunks, so no chunk is sent, yet each reachable
        // target still counts as sent.
        val totalChunks = (totalSize + chunkSize - 1) / chunkSize
        val messageId = java.util.UUID.randomUUID().toString().replace("-", "")
        val ts = System.currentTimeMillis()

        val isVideo = mimeType.startsWith("video/") ||
            fileName.endsWith(".mp4") || fileName.endsWith(".mkv") ||
            fileName.endsWith(".avi") || fileName.endsWith(".mov") ||
            fileName.endsWith(".webm") || fileName.endsWith(".3gp")
        val isImage = mimeType.startsWith("image/")
        val isAudio = mimeType.startsWith("audio/") ||
            fileName.endsWith(".aac") || fileName.endsWith(".m4a") ||
            fileName.endsWith(".mp3") || fileName.endsWith(".wav") || fileName.endsWith(".ogg")
        // Video, image and audio files get an empty text body. Any other file gets an
        // icon-prefixed label with its name and formatted size.
        val body = if (isVideo || isImage || isAudio) "" else "\uD83D\uDCCE $fileName (${service.formatFileSize(totalSize)})"

        db.messageDao().insert(MessageEntity(
            msgId = messageId, chatId = chatId, senderId = service.cryptoManager.systemId,
            recipientId = chatId, text = body, timestamp = ts, isOutgoing = true,
            status = MessageStatus.SENDING, hopCount = 0, messageType = "FILE",
            filePath = filePath, fileName = fileName, fileMimeType = mimeType,
            fileSize = totalSize.toLong(), fileTransferId = transferId,
            fileChunksReceived = 0, fileTotalChunks = totalChunks,
            albumId = albumId.ifEmpty { null }, isRead = true
        ))

        // body disk-a tek dəfə decrypt edilir, hər target üçün reuse edilir.
        val bodyBytes: ByteArray? = if (SecureFileStore.isEncrypted(file)) SecureFileStore.readDecrypted(file) ?: ByteArray(0) else null

        var targetsSent = 0
        for (targetId in targets) {
            val st = db.peerDao().getPeer(targetId)
            if (st == null || st.publicKey.isEmpty()) { Log.w("MeshService", "File send — recipient public key unknown: $targetId"); continue }
            // offline target-ə file göndərmə — block.
            val isLocallyOnline = service.allConnectedPeers.contains(targetId) ||
                (service.internetTransport?.hasPeerWithSystemId(targetId) == true)
            val relayAvailable = service.internetTransport?.isRunning == true &&
                service.internetTransport?.isRelayEnabled() == true
            if (!isLocallyOnline && !relayAvailable) {
                Log.w("MeshService", "File send — recipient offline: $targetId — skip")
                continue
            }
            if (!isLocallyOnline && relayAvailable) {
                Log.i("MeshService", "File send — recipient locally offline, but internet available — sending via server relay: $targetId")
            }
            val inputStream = if (bodyBytes != null) java.io.ByteArrayInputStream(bodyBytes) else java.io.FileInputStream(file)
            // all() stops at the first chunk whose send returns false, so the later chunks for
            // this target are never read or sent.
            val targetSucceeded = (0 until totalChunks).all { chunkIdx ->
                val toRead = minOf(chunkSize, totalSize - chunkIdx * chunkSize)
                val chunkData = ByteArray(toRead)
                var rd = 0
                // Reads until the chunk is full or the stream ends. If the stream ends early, the
                // unread tail of the chunk stays zero.
                while (rd < toRead) { val r = inputStream.read(chunkData, rd, toRead - rd); if (r < 0) break; rd += r }
                val chunkMsgId = messageId + "_" + chunkIdx
                val chunkMsg = service.fileChunkMessage(targetId, chunkMsgId, st.publicKey, chunkData, FileMessageBody.newBuilder()
                    .setFileId(transferId).setFileName(fileName)
                    .setMimeType(mimeType).setTotalSize(totalSize.toLong())
                    .setChunkIndex(chunkIdx).setTotalChunks(totalChunks)
                    .setChunkSize(toRead).setAlbumId(albumWire))
                val ok = service.sendToPeer(targetId, chunkMsg.toByteArray(), ensureDelivery = true)
                if (ok) {
                    // Progress is averaged over all targets. For example, with 2 targets and 4
                    // chunks, the second target's chunk 1 gives (1*4+1+1)/2 = 3. The row is
                    // written only on completion or on multiples of the update interval.
                    val received = minOf(totalChunks, (targetsSent * totalChunks + chunkIdx + 1) / targets.size)
                    if (received == totalChunks || received % service.FILE_PROGRESS_UPDATE_INTERVAL_CHUNKS == 0) {
                        db.messageDao().updateFileChunksReceived(messageId, received)
                    }
                    if (chunkIdx % 10 == 0 || chunkIdx == totalChunks - 1)
                        Log.d("MeshService", "File chunk: transferId=$transferId -> $targetId chunk=$chunkIdx/$totalChunks")
                } else Log.w("MeshService", "File send interrupted — transport unavailable for $targetId at chunk=$chunkIdx/$totalChunks")
                ok
            }
            inputStream.close()
            // Once a target fails, the loop ends, so later targets are never attempted and
            // targetsSent stays below targets.size.
            if (!targetSucceeded) break  // transport down — skip remaining targets
            targetsSent++
        }
        Log.d("MeshService", "File sent: msgId=$messageId transferId=$transferId totalChunks=$totalChunks targets=${targets.size} sent=$targetsSent — waiting for ACK")
    } catch (e: Exception) { Log.e("MeshService", "File send error: ${e.message}", e) }
}
