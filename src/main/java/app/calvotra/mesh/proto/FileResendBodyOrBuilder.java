package app.calvotra.mesh.proto;

/**
 * Read-only accessors shared by FileResendBody and its Builder, so code can read either one. The
 * uint32 and uint64 fields come back as signed int and long: a total_chunks of 4294967295 reads as
 * -1, so widen with Integer.toUnsignedLong or compare with Long.compareUnsigned.
 */
public interface FileResendBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string file_id = 1;</code>
   */
  java.lang.String getFileId();
  /**
   * <code>string file_id = 1;</code>
   */
  com.google.protobuf.ByteString
      getFileIdBytes();

  /**
   * <code>string file_name = 2;</code>
   */
  java.lang.String getFileName();
  /**
   * <code>string file_name = 2;</code>
   */
  com.google.protobuf.ByteString
      getFileNameBytes();

  /**
   * <code>string mime_type = 3;</code>
   */
  java.lang.String getMimeType();
  /**
   * <code>string mime_type = 3;</code>
   */
  com.google.protobuf.ByteString
      getMimeTypeBytes();

  /**
   * <code>uint64 total_size = 4;</code>
   */
  long getTotalSize();

  /**
   * <code>uint32 total_chunks = 5;</code>
   */
  int getTotalChunks();

  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  java.util.List<java.lang.Integer> getMissingChunksList();
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  int getMissingChunksCount();
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  int getMissingChunks(int index);

  /**
   * <code>string album_id = 7;</code>
   */
  java.lang.String getAlbumId();
  /**
   * <code>string album_id = 7;</code>
   */
  com.google.protobuf.ByteString
      getAlbumIdBytes();
}
