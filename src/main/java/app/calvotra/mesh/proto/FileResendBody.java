package app.calvotra.mesh.proto;

/**
 * Request to send the listed missing chunks of a file again.
 */
public final class FileResendBody extends
        com.google.protobuf.GeneratedMessageLite<
                FileResendBody, FileResendBody.Builder> implements
        FileResendBodyOrBuilder {
  private FileResendBody() {
    fileId_ = "";
    fileName_ = "";
    mimeType_ = "";
    missingChunks_ = emptyIntList();
    albumId_ = "";
  }
  public static final int FILE_ID_FIELD_NUMBER = 1;
  private java.lang.String fileId_;
  /**
   * <code>string file_id = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getFileId() {
    return fileId_;
  }
  /**
   * <code>string file_id = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFileIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fileId_);
  }
  /**
   * <code>string file_id = 1;</code>
   */
  private void setFileId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    fileId_ = value;
  }
  /**
   * <code>string file_id = 1;</code>
   */
  private void clearFileId() {
    
    fileId_ = getDefaultInstance().getFileId();
  }
  /**
   * <code>string file_id = 1;</code>
   */
  private void setFileIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fileId_ = value.toStringUtf8();
    
  }

  public static final int FILE_NAME_FIELD_NUMBER = 2;
  private java.lang.String fileName_;
  /**
   * <code>string file_name = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getFileName() {
    return fileName_;
  }
  /**
   * <code>string file_name = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFileNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fileName_);
  }
  /**
   * <code>string file_name = 2;</code>
   */
  private void setFileName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    fileName_ = value;
  }
  /**
   * <code>string file_name = 2;</code>
   */
  private void clearFileName() {
    
    fileName_ = getDefaultInstance().getFileName();
  }
  /**
   * <code>string file_name = 2;</code>
   */
  private void setFileNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fileName_ = value.toStringUtf8();
    
  }

  public static final int MIME_TYPE_FIELD_NUMBER = 3;
  private java.lang.String mimeType_;
  /**
   * <code>string mime_type = 3;</code>
   */
  @java.lang.Override
  public java.lang.String getMimeType() {
    return mimeType_;
  }
  /**
   * <code>string mime_type = 3;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMimeTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(mimeType_);
  }
  /**
   * <code>string mime_type = 3;</code>
   */
  private void setMimeType(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    mimeType_ = value;
  }
  /**
   * <code>string mime_type = 3;</code>
   */
  private void clearMimeType() {
    
    mimeType_ = getDefaultInstance().getMimeType();
  }
  /**
   * <code>string mime_type = 3;</code>
   */
  private void setMimeTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    mimeType_ = value.toStringUtf8();
    
  }

  public static final int TOTAL_SIZE_FIELD_NUMBER = 4;
  private long totalSize_;
  /**
   * <code>uint64 total_size = 4;</code>
   */
  @java.lang.Override
  public long getTotalSize() {
    return totalSize_;
  }
  /**
   * <code>uint64 total_size = 4;</code>
   */
  private void setTotalSize(long value) {
    
    totalSize_ = value;
  }
  /**
   * <code>uint64 total_size = 4;</code>
   */
  private void clearTotalSize() {

    totalSize_ = 0L;
  }

  public static final int TOTAL_CHUNKS_FIELD_NUMBER = 5;
  private int totalChunks_;
  /**
   * <code>uint32 total_chunks = 5;</code>
   */
  @java.lang.Override
  public int getTotalChunks() {
    return totalChunks_;
  }
  /**
   * <code>uint32 total_chunks = 5;</code>
   */
  private void setTotalChunks(int value) {
    
    totalChunks_ = value;
  }
  /**
   * <code>uint32 total_chunks = 5;</code>
   */
  private void clearTotalChunks() {

    totalChunks_ = 0;
  }

  public static final int MISSING_CHUNKS_FIELD_NUMBER = 6;
  private com.google.protobuf.Internal.IntList missingChunks_;
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  @java.lang.Override
  public java.util.List<java.lang.Integer>
      getMissingChunksList() {
    return missingChunks_;
  }
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  @java.lang.Override
  public int getMissingChunksCount() {
    return missingChunks_.size();
  }
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  @java.lang.Override
  public int getMissingChunks(int index) {
    return missingChunks_.getInt(index);
  }
  private int missingChunksMemoizedSerializedSize = -1;
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  private void ensureMissingChunksIsMutable() {
    com.google.protobuf.Internal.IntList tmp = missingChunks_;
    if (!tmp.isModifiable()) {
      missingChunks_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  private void setMissingChunks(
      int index, int value) {
    ensureMissingChunksIsMutable();
    missingChunks_.setInt(index, value);
  }
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  private void addMissingChunks(int value) {
    ensureMissingChunksIsMutable();
    missingChunks_.addInt(value);
  }
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  private void addAllMissingChunks(
      java.lang.Iterable<? extends java.lang.Integer> values) {
    ensureMissingChunksIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, missingChunks_);
  }
  /**
   * <pre>
   * Chunk seq numbers still missing.
   * </pre>
   *
   * <code>repeated uint32 missing_chunks = 6;</code>
   */
  private void clearMissingChunks() {
    missingChunks_ = emptyIntList();
  }

  public static final int ALBUM_ID_FIELD_NUMBER = 7;
  private java.lang.String albumId_;
  /**
   * <code>string album_id = 7;</code>
   */
  @java.lang.Override
  public java.lang.String getAlbumId() {
    return albumId_;
  }
  /**
   * <code>string album_id = 7;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAlbumIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(albumId_);
  }
  /**
   * <code>string album_id = 7;</code>
   */
  private void setAlbumId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    albumId_ = value;
  }
  /**
   * <code>string album_id = 7;</code>
   */
  private void clearAlbumId() {
    
    albumId_ = getDefaultInstance().getAlbumId();
  }
  /**
   * <code>string album_id = 7;</code>
   */
  private void setAlbumIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    albumId_ = value.toStringUtf8();
    
  }

  public static FileResendBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static FileResendBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static FileResendBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static FileResendBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static FileResendBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static FileResendBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static FileResendBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static FileResendBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static FileResendBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static FileResendBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static FileResendBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static FileResendBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.FileResendBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link FileResendBody}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.calvotra.mesh.proto.FileResendBody, Builder> implements
      app.calvotra.mesh.proto.FileResendBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.FileResendBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string file_id = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getFileId() {
      return instance.getFileId();
    }
    /**
     * <code>string file_id = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFileIdBytes() {
      return instance.getFileIdBytes();
    }
    /**
     * <code>string file_id = 1;</code>
     */
    public Builder setFileId(
        java.lang.String value) {
      copyOnWrite();
      instance.setFileId(value);
      return this;
    }
    /**
     * <code>string file_id = 1;</code>
     */
    public Builder clearFileId() {
      copyOnWrite();
      instance.clearFileId();
      return this;
    }
    /**
     * <code>string file_id = 1;</code>
     */
    public Builder setFileIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFileIdBytes(value);
      return this;
    }

    /**
     * <code>string file_name = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getFileName() {
      return instance.getFileName();
    }
    /**
     * <code>string file_name = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFileNameBytes() {
      return instance.getFileNameBytes();
    }
    /**
     * <code>string file_name = 2;</code>
     */
    public Builder setFileName(
        java.lang.String value) {
      copyOnWrite();
      instance.setFileName(value);
      return this;
    }
    /**
     * <code>string file_name = 2;</code>
     */
    public Builder clearFileName() {
      copyOnWrite();
      instance.clearFileName();
      return this;
    }
    /**
     * <code>string file_name = 2;</code>
     */
    public Builder setFileNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFileNameBytes(value);
      return this;
    }

    /**
     * <code>string mime_type = 3;</code>
     */
    @java.lang.Override
    public java.lang.String getMimeType() {
      return instance.getMimeType();
    }
    /**
     * <code>string mime_type = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMimeTypeBytes() {
      return instance.getMimeTypeBytes();
    }
    /**
     * <code>string mime_type = 3;</code>
     */
    public Builder setMimeType(
        java.lang.String value) {
      copyOnWrite();
      instance.setMimeType(value);
      return this;
    }
    /**
     * <code>string mime_type = 3;</code>
     */
    public Builder clearMimeType() {
      copyOnWrite();
      instance.clearMimeType();
      return this;
    }
    /**
     * <code>string mime_type = 3;</code>
     */
    public Builder setMimeTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMimeTypeBytes(value);
      return this;
    }

    /**
     * <code>uint64 total_size = 4;</code>
     */
    @java.lang.Override
    public long getTotalSize() {
      return instance.getTotalSize();
    }
    /**
     * <code>uint64 total_size = 4;</code>
     */
    public Builder setTotalSize(long value) {
      copyOnWrite();
      instance.setTotalSize(value);
      return this;
    }
    /**
     * <code>uint64 total_size = 4;</code>
     */
    public Builder clearTotalSize() {
      copyOnWrite();
      instance.clearTotalSize();
      return this;
    }

    /**
     * <code>uint32 total_chunks = 5;</code>
     */
    @java.lang.Override
    public int getTotalChunks() {
      return instance.getTotalChunks();
    }
    /**
     * <code>uint32 total_chunks = 5;</code>
     */
    public Builder setTotalChunks(int value) {
      copyOnWrite();
      instance.setTotalChunks(value);
      return this;
    }
    /**
     * <code>uint32 total_chunks = 5;</code>
     */
    public Builder clearTotalChunks() {
      copyOnWrite();
      instance.clearTotalChunks();
      return this;
    }

    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    @java.lang.Override
    public java.util.List<java.lang.Integer>
        getMissingChunksList() {
      return java.util.Collections.unmodifiableList(
          instance.getMissingChunksList());
    }
    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    @java.lang.Override
    public int getMissingChunksCount() {
      return instance.getMissingChunksCount();
    }
    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    @java.lang.Override
    public int getMissingChunks(int index) {
      return instance.getMissingChunks(index);
    }
    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    public Builder setMissingChunks(
        int index, int value) {
      copyOnWrite();
      instance.setMissingChunks(index, value);
      return this;
    }
    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    public Builder addMissingChunks(int value) {
      copyOnWrite();
      instance.addMissingChunks(value);
      return this;
    }
    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    public Builder addAllMissingChunks(
        java.lang.Iterable<? extends java.lang.Integer> values) {
      copyOnWrite();
      instance.addAllMissingChunks(values);
      return this;
    }
    /**
     * <pre>
     * Chunk seq numbers still missing.
     * </pre>
     *
     * <code>repeated uint32 missing_chunks = 6;</code>
     */
    public Builder clearMissingChunks() {
      copyOnWrite();
      instance.clearMissingChunks();
      return this;
    }

    /**
     * <code>string album_id = 7;</code>
     */
    @java.lang.Override
    public java.lang.String getAlbumId() {
      return instance.getAlbumId();
    }
    /**
     * <code>string album_id = 7;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAlbumIdBytes() {
      return instance.getAlbumIdBytes();
    }
    /**
     * <code>string album_id = 7;</code>
     */
    public Builder setAlbumId(
        java.lang.String value) {
      copyOnWrite();
      instance.setAlbumId(value);
      return this;
    }
    /**
     * <code>string album_id = 7;</code>
     */
    public Builder clearAlbumId() {
      copyOnWrite();
      instance.clearAlbumId();
      return this;
    }
    /**
     * <code>string album_id = 7;</code>
     */
    public Builder setAlbumIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAlbumIdBytes(value);
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.FileResendBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "fileId_",
            "fileName_",
            "mimeType_",
            "totalSize_",
            "totalChunks_",
            "missingChunks_",
            "albumId_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0001\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0003\u0005\u000b\u0006+\u0007\u0208";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.FileResendBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.FileResendBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.FileResendBody>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final app.calvotra.mesh.proto.FileResendBody DEFAULT_INSTANCE;
  static {
    FileResendBody defaultInstance = new FileResendBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      FileResendBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.FileResendBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<FileResendBody> PARSER;

  public static com.google.protobuf.Parser<FileResendBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
