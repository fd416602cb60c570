package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;

/**
 * Read-only view of a chat message body, shared by the message and its builder. Unset strings come
 * back empty, unset bytes come back as an empty ByteString, and unset numbers come back as zero,
 * so an absent field can't be told apart from a default value. Because of that, a reader should
 * treat an empty audio path or file transfer id, or a zero total chunk count, as "not this kind of
 * message" rather than as real data. GPS coordinates of 0.0 look the same as "no position".
 */
public interface ChatMessageBodyOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * @return The chatId.
     */
    String getChatId();
    /**
     * @return The bytes for chatId.
     */
    ByteString
            getChatIdBytes();

    /**
     * @return The text.
     */
    String getText();
    /**
     * @return The bytes for text.
     */
    ByteString
            getTextBytes();

    /**
     * @return The replyTo.
     */
    String getReplyTo();
    /**
     * @return The bytes for replyTo.
     */
    ByteString
            getReplyToBytes();

    /**
     * @return The timestamp.
     */
    long getTimestamp();

    /**
     * @return The audioPath.
     */
    String getAudioPath();
    /**
     * @return The bytes for audioPath.
     */
    ByteString
            getAudioPathBytes();

    /**
     * @return The audioDuration.
     */
    int getAudioDuration();

    /**
     * @return The gpsLat.
     */
    double getGpsLat();

    /**
     * @return The gpsLon.
     */
    double getGpsLon();

    /**
     * @return The senderPublicKey.
     */
    ByteString getSenderPublicKey();

    /**
     * @return The nonce.
     */
    ByteString getNonce();

    /**
     * @return The ciphertext.
     */
    ByteString getCiphertext();

    /**
     * @return The tag.
     */
    ByteString getTag();

    /**
     * @return The hmac.
     */
    ByteString getHmac();

    /**
     * @return The fileName.
     */
    String getFileName();
    /**
     * @return The bytes for fileName.
     */
    ByteString
            getFileNameBytes();

    /**
     * @return The fileMimeType.
     */
    String getFileMimeType();
    /**
     * @return The bytes for fileMimeType.
     */
    ByteString
            getFileMimeTypeBytes();

    /**
     * @return The fileSize.
     */
    long getFileSize();

    /**
     * @return The fileTransferId.
     */
    String getFileTransferId();
    /**
     * @return The bytes for fileTransferId.
     */
    ByteString
            getFileTransferIdBytes();

    /**
     * @return The fileChunkIndex.
     */
    int getFileChunkIndex();

    /**
     * @return The fileTotalChunks.
     */
    int getFileTotalChunks();

    /**
     * @return The fileChunkData.
     */
    ByteString getFileChunkData();
}
