package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Both FileMessageBody and its Builder implement this, so readers can take either. The uint32 and
 * uint64 fields come back as signed int and long: a chunk_index of 4294967295 reads as -1, so
 * compare them with Integer.compareUnsigned or Long.compareUnsigned. Unset strings read as empty.
 */
public interface FileMessageBodyOrBuilder extends
    MessageLiteOrBuilder {

    /**
     * <code>string file_id = 1;</code>
     * @return The fileId.
     */
    String getFileId();
    /**
     * <code>string file_id = 1;</code>
     * @return The bytes for fileId.
     */
    ByteString
        getFileIdBytes();

    /**
     * <code>string file_name = 2;</code>
     * @return The fileName.
     */
    String getFileName();
    /**
     * <code>string file_name = 2;</code>
     * @return The bytes for fileName.
     */
    ByteString
        getFileNameBytes();

    /**
     * <code>string mime_type = 3;</code>
     * @return The mimeType.
     */
    String getMimeType();
    /**
     * <code>string mime_type = 3;</code>
     * @return The bytes for mimeType.
     */
    ByteString
        getMimeTypeBytes();

    /**
     * <code>uint64 total_size = 4;</code>
     * @return The totalSize.
     */
    long getTotalSize();

    /**
     * <code>uint32 chunk_index = 5;</code>
     * @return The chunkIndex.
     */
    int getChunkIndex();

    /**
     * <code>uint32 total_chunks = 6;</code>
     * @return The totalChunks.
     */
    int getTotalChunks();

    /**
     * <code>uint32 chunk_size = 7;</code>
     * @return The chunkSize.
     */
    int getChunkSize();

    /**
     * <code>string album_id = 8;</code>
     * @return The albumId.
     */
    String getAlbumId();
    /**
     * <code>string album_id = 8;</code>
     * @return The bytes for albumId.
     */
    ByteString
        getAlbumIdBytes();
}
