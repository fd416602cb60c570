package app.calvotra.mesh.proto;

/**
 * Protobuf JavaLite class.
 */
@SuppressWarnings("all")
public final class ChatMessageBody extends com.google.protobuf.GeneratedMessageLite<
  ChatMessageBody,
  ChatMessageBody.Builder> implements
    // @@protoc_insertion_point(message_implements:ChatMessageBody)
    ChatMessageBodyOrBuilder {
  private ChatMessageBody() {
    chatId_ = "";
    text_ = "";
    replyTo_ = "";
    senderPublicKey_ = com.google.protobuf.ByteString.EMPTY;
    nonce_ = com.google.protobuf.ByteString.EMPTY;
    ciphertext_ = com.google.protobuf.ByteString.EMPTY;
    tag_ = com.google.protobuf.ByteString.EMPTY;
    hmac_ = com.google.protobuf.ByteString.EMPTY;
    audioPath_ = "";
    fileName_ = "";
    fileMimeType_ = "";
    fileTransferId_ = "";
    fileChunkData_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int CHAT_ID_FIELD_NUMBER = 1;
  private java.lang.String chatId_;
  /**
   * <code>string chat_id = 1;</code>
   */
  @java.lang.Override
  public java.lang.String getChatId() {
    return chatId_;
  }
  /**
   * <code>string chat_id = 1;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getChatIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(chatId_);
  }
  /**
   * <code>string chat_id = 1;</code>
   */
  private void setChatId(
      java.lang.String value) {
    value.getClass();
  chatId_ = value;
  }
  /**
   * <code>string chat_id = 1;</code>
   */
  private void clearChatId() {

    chatId_ = getDefaultInstance().getChatId();
  }
  /**
   * <code>string chat_id = 1;</code>
   */
  private void setChatIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    chatId_ = value.toStringUtf8();
  }

  public static final int TEXT_FIELD_NUMBER = 2;
  private java.lang.String text_;
  /**
   * <code>string text = 2;</code>
   */
  @java.lang.Override
  public java.lang.String getText() {
    return text_;
  }
  /**
   * <code>string text = 2;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTextBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(text_);
  }
  /**
   * <code>string text = 2;</code>
   */
  private void setText(
      java.lang.String value) {
    value.getClass();
  text_ = value;
  }
  /**
   * <code>string text = 2;</code>
   */
  private void clearText() {

    text_ = getDefaultInstance().getText();
  }
  /**
   * <code>string text = 2;</code>
   */
  private void setTextBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    text_ = value.toStringUtf8();
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 3;
  private long timestamp_;
  /**
   * <code>int64 timestamp = 3;</code>
   */
  @java.lang.Override
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * <code>int64 timestamp = 3;</code>
   */
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }
  /**
   * <code>int64 timestamp = 3;</code>
   */
  private void clearTimestamp() {

    timestamp_ = 0L;
  }

  public static final int REPLY_TO_FIELD_NUMBER = 4;
  private java.lang.String replyTo_;
  /**
   * <code>string reply_to = 4;</code>
   */
  @java.lang.Override
  public java.lang.String getReplyTo() {
    return replyTo_;
  }
  /**
   * <code>string reply_to = 4;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReplyToBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(replyTo_);
  }
  /**
   * <code>string reply_to = 4;</code>
   */
  private void setReplyTo(
      java.lang.String value) {
    value.getClass();
  replyTo_ = value;
  }
  /**
   * <code>string reply_to = 4;</code>
   */
  private void clearReplyTo() {

    replyTo_ = getDefaultInstance().getReplyTo();
  }
  /**
   * <code>string reply_to = 4;</code>
   */
  private void setReplyToBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    replyTo_ = value.toStringUtf8();
  }

  public static final int SENDER_PUBLIC_KEY_FIELD_NUMBER = 10;
  private com.google.protobuf.ByteString senderPublicKey_;
  /**
   * <code>bytes sender_public_key = 10;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSenderPublicKey() {
    return senderPublicKey_;
  }
  /**
   * <code>bytes sender_public_key = 10;</code>
   */
  private void setSenderPublicKey(com.google.protobuf.ByteString value) {
    value.getClass();
  senderPublicKey_ = value;
  }
  /**
   * <code>bytes sender_public_key = 10;</code>
   */
  private void clearSenderPublicKey() {

    senderPublicKey_ = getDefaultInstance().getSenderPublicKey();
  }

  public static final int NONCE_FIELD_NUMBER = 11;
  private com.google.protobuf.ByteString nonce_;
  /**
   * <code>bytes nonce = 11;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getNonce() {
    return nonce_;
  }
  /**
   * <code>bytes nonce = 11;</code>
   */
  private void setNonce(com.google.protobuf.ByteString value) {
    value.getClass();
  nonce_ = value;
  }
  /**
   * <code>bytes nonce = 11;</code>
   */
  private void clearNonce() {

    nonce_ = getDefaultInstance().getNonce();
  }

  public static final int CIPHERTEXT_FIELD_NUMBER = 12;
  private com.google.protobuf.ByteString ciphertext_;
  /**
   * <code>bytes ciphertext = 12;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getCiphertext() {
    return ciphertext_;
  }
  /**
   * <code>bytes ciphertext = 12;</code>
   */
  private void setCiphertext(com.google.protobuf.ByteString value) {
    value.getClass();
  ciphertext_ = value;
  }
  /**
   * <code>bytes ciphertext = 12;</code>
   */
  private void clearCiphertext() {

    ciphertext_ = getDefaultInstance().getCiphertext();
  }

  public static final int TAG_FIELD_NUMBER = 13;
  private com.google.protobuf.ByteString tag_;
  /**
   * <code>bytes tag = 13;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getTag() {
    return tag_;
  }
  /**
   * <code>bytes tag = 13;</code>
   */
  private void setTag(com.google.protobuf.ByteString value) {
    value.getClass();
  tag_ = value;
  }
  /**
   * <code>bytes tag = 13;</code>
   */
  private void clearTag() {

    tag_ = getDefaultInstance().getTag();
  }

  public static final int HMAC_FIELD_NUMBER = 14;
  private com.google.protobuf.ByteString hmac_;
  /**
   * <code>bytes hmac = 14;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getHmac() {
    return hmac_;
  }
  /**
   * <code>bytes hmac = 14;</code>
   */
  private void setHmac(com.google.protobuf.ByteString value) {
    value.getClass();
  hmac_ = value;
  }
  /**
   * <code>bytes hmac = 14;</code>
   */
  private void clearHmac() {

    hmac_ = getDefaultInstance().getHmac();
  }

  public static final int AUDIO_PATH_FIELD_NUMBER = 20;
  private java.lang.String audioPath_;
  /**
   * <code>string audio_path = 20;</code>
   */
  @java.lang.Override
  public java.lang.String getAudioPath() {
    return audioPath_;
  }
  /**
   * <code>string audio_path = 20;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAudioPathBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(audioPath_);
  }
  /**
   * <code>string audio_path = 20;</code>
   */
  private void setAudioPath(
      java.lang.String value) {
    value.getClass();
  audioPath_ = value;
  }
  /**
   * <code>string audio_path = 20;</code>
   */
  private void clearAudioPath() {

    audioPath_ = getDefaultInstance().getAudioPath();
  }
  /**
   * <code>string audio_path = 20;</code>
   */
  private void setAudioPathBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    audioPath_ = value.toStringUtf8();
  }

  public static final int AUDIO_DURATION_FIELD_NUMBER = 21;
  private int audioDuration_;
  /**
   * <code>int32 audio_duration = 21;</code>
   */
  @java.lang.Override
  public int getAudioDuration() {
    return audioDuration_;
  }
  /**
   * <code>int32 audio_duration = 21;</code>
   */
  private void setAudioDuration(int value) {
    
    audioDuration_ = value;
  }
  /**
   * <code>int32 audio_duration = 21;</code>
   */
  private void clearAudioDuration() {

    audioDuration_ = 0;
  }

  public static final int FILE_NAME_FIELD_NUMBER = 30;
  private java.lang.String fileName_;
  /**
   * <code>string file_name = 30;</code>
   */
  @java.lang.Override
  public java.lang.String getFileName() {
    return fileName_;
  }
  /**
   * <code>string file_name = 30;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFileNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fileName_);
  }
  /**
   * <code>string file_name = 30;</code>
   */
  private void setFileName(
      java.lang.String value) {
    value.getClass();
  fileName_ = value;
  }
  /**
   * <code>string file_name = 30;</code>
   */
  private void clearFileName() {

    fileName_ = getDefaultInstance().getFileName();
  }
  /**
   * <code>string file_name = 30;</code>
   */
  private void setFileNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fileName_ = value.toStringUtf8();
  }

  public static final int FILE_MIME_TYPE_FIELD_NUMBER = 31;
  private java.lang.String fileMimeType_;
  /**
   * <code>string file_mime_type = 31;</code>
   */
  @java.lang.Override
  public java.lang.String getFileMimeType() {
    return fileMimeType_;
  }
  /**
   * <code>string file_mime_type = 31;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFileMimeTypeBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fileMimeType_);
  }
  /**
   * <code>string file_mime_type = 31;</code>
   */
  private void setFileMimeType(
      java.lang.String value) {
    value.getClass();
  fileMimeType_ = value;
  }
  /**
   * <code>string file_mime_type = 31;</code>
   */
  private void clearFileMimeType() {

    fileMimeType_ = getDefaultInstance().getFileMimeType();
  }
  /**
   * <code>string file_mime_type = 31;</code>
   */
  private void setFileMimeTypeBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fileMimeType_ = value.toStringUtf8();
  }

  public static final int FILE_SIZE_FIELD_NUMBER = 32;
  private long fileSize_;
  /**
   * <code>int64 file_size = 32;</code>
   */
  @java.lang.Override
  public long getFileSize() {
    return fileSize_;
  }
  /**
   * <code>int64 file_size = 32;</code>
   */
  private void setFileSize(long value) {
    
    fileSize_ = value;
  }
  /**
   * <code>int64 file_size = 32;</code>
   */
  private void clearFileSize() {

    fileSize_ = 0L;
  }

  public static final int FILE_TRANSFER_ID_FIELD_NUMBER = 33;
  private java.lang.String fileTransferId_;
  /**
   * <code>string file_transfer_id = 33;</code>
   */
  @java.lang.Override
  public java.lang.String getFileTransferId() {
    return fileTransferId_;
  }
  /**
   * <code>string file_transfer_id = 33;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getFileTransferIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(fileTransferId_);
  }
  /**
   * <code>string file_transfer_id = 33;</code>
   */
  private void setFileTransferId(
      java.lang.String value) {
    value.getClass();
  fileTransferId_ = value;
  }
  /**
   * <code>string file_transfer_id = 33;</code>
   */
  private void clearFileTransferId() {

    fileTransferId_ = getDefaultInstance().getFileTransferId();
  }
  /**
   * <code>string file_transfer_id = 33;</code>
   */
  private void setFileTransferIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    fileTransferId_ = value.toStringUtf8();
  }

  public static final int FILE_CHUNK_INDEX_FIELD_NUMBER = 34;
  private int fileChunkIndex_;
  /**
   * <code>int32 file_chunk_index = 34;</code>
   */
  @java.lang.Override
  public int getFileChunkIndex() {
    return fileChunkIndex_;
  }
  /**
   * <code>int32 file_chunk_index = 34;</code>
   */
  private void setFileChunkIndex(int value) {
    
    fileChunkIndex_ = value;
  }
  /**
   * <code>int32 file_chunk_index = 34;</code>
   */
  private void clearFileChunkIndex() {

    fileChunkIndex_ = 0;
  }

  public static final int FILE_TOTAL_CHUNKS_FIELD_NUMBER = 35;
  private int fileTotalChunks_;
  /**
   * <code>int32 file_total_chunks = 35;</code>
   */
  @java.lang.Override
  public int getFileTotalChunks() {
    return fileTotalChunks_;
  }
  /**
   * <code>int32 file_total_chunks = 35;</code>
   */
  private void setFileTotalChunks(int value) {
    
    fileTotalChunks_ = value;
  }
  /**
   * <code>int32 file_total_chunks = 35;</code>
   */
  private void clearFileTotalChunks() {

    fileTotalChunks_ = 0;
  }

  public static final int FILE_CHUNK_DATA_FIELD_NUMBER = 36;
  private com.google.protobuf.ByteString fileChunkData_;
  /**
   * <code>bytes file_chunk_data = 36;</code>
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getFileChunkData() {
    return fileChunkData_;
  }
  /**
   * <code>bytes file_chunk_data = 36;</code>
   */
  private void setFileChunkData(com.google.protobuf.ByteString value) {
    value.getClass();
  fileChunkData_ = value;
  }
  /**
   * <code>bytes file_chunk_data = 36;</code>
   */
  private void clearFileChunkData() {

    fileChunkData_ = getDefaultInstance().getFileChunkData();
  }

  public static final int GPS_LAT_FIELD_NUMBER = 40;
  private double gpsLat_;
  /**
   * <code>double gps_lat = 40;</code>
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <code>double gps_lat = 40;</code>
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }
  /**
   * <code>double gps_lat = 40;</code>
   */
  private void clearGpsLat() {

    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 41;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 41;</code>
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 41;</code>
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 41;</code>
   */
  private void clearGpsLon() {

    gpsLon_ = 0D;
  }

  public static ChatMessageBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ChatMessageBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ChatMessageBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ChatMessageBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ChatMessageBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static ChatMessageBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ChatMessageBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ChatMessageBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ChatMessageBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ChatMessageBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ChatMessageBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ChatMessageBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.ChatMessageBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code ChatMessageBody}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.calvotra.mesh.proto.ChatMessageBody, Builder> implements
      // @@protoc_insertion_point(builder_implements:ChatMessageBody)
      app.calvotra.mesh.proto.ChatMessageBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.ChatMessageBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string chat_id = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getChatId() {
      return instance.getChatId();
    }
    /**
     * <code>string chat_id = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getChatIdBytes() {
      return instance.getChatIdBytes();
    }
    /**
     * <code>string chat_id = 1;</code>
     */
    public Builder setChatId(
        java.lang.String value) {
      copyOnWrite();
      instance.setChatId(value);
      return this;
    }
    /**
     * <code>string chat_id = 1;</code>
     */
    public Builder clearChatId() {
      copyOnWrite();
      instance.clearChatId();
      return this;
    }
    /**
     * <code>string chat_id = 1;</code>
     */
    public Builder setChatIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setChatIdBytes(value);
      return this;
    }

    /**
     * <code>string text = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getText() {
      return instance.getText();
    }
    /**
     * <code>string text = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTextBytes() {
      return instance.getTextBytes();
    }
    /**
     * <code>string text = 2;</code>
     */
    public Builder setText(
        java.lang.String value) {
      copyOnWrite();
      instance.setText(value);
      return this;
    }
    /**
     * <code>string text = 2;</code>
     */
    public Builder clearText() {
      copyOnWrite();
      instance.clearText();
      return this;
    }
    /**
     * <code>string text = 2;</code>
     */
    public Builder setTextBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTextBytes(value);
      return this;
    }

    /**
     * <code>int64 timestamp = 3;</code>
     */
    @java.lang.Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <code>int64 timestamp = 3;</code>
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <code>int64 timestamp = 3;</code>
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    /**
     * <code>string reply_to = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getReplyTo() {
      return instance.getReplyTo();
    }
    /**
     * <code>string reply_to = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReplyToBytes() {
      return instance.getReplyToBytes();
    }
    /**
     * <code>string reply_to = 4;</code>
     */
    public Builder setReplyTo(
        java.lang.String value) {
      copyOnWrite();
      instance.setReplyTo(value);
      return this;
    }
    /**
     * <code>string reply_to = 4;</code>
     */
    public Builder clearReplyTo() {
      copyOnWrite();
      instance.clearReplyTo();
      return this;
    }
    /**
     * <code>string reply_to = 4;</code>
     */
    public Builder setReplyToBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setReplyToBytes(value);
      return this;
    }

    /**
     * <code>bytes sender_public_key = 10;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSenderPublicKey() {
      return instance.getSenderPublicKey();
    }
    /**
     * <code>bytes sender_public_key = 10;</code>
     */
    public Builder setSenderPublicKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSenderPublicKey(value);
      return this;
    }
    /**
     * <code>bytes sender_public_key = 10;</code>
     */
    public Builder clearSenderPublicKey() {
      copyOnWrite();
      instance.clearSenderPublicKey();
      return this;
    }

    /**
     * <code>bytes nonce = 11;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getNonce() {
      return instance.getNonce();
    }
    /**
     * <code>bytes nonce = 11;</code>
     */
    public Builder setNonce(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNonce(value);
      return this;
    }
    /**
     * <code>bytes nonce = 11;</code>
     */
    public Builder clearNonce() {
      copyOnWrite();
      instance.clearNonce();
      return this;
    }

    /**
     * <code>bytes ciphertext = 12;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getCiphertext() {
      return instance.getCiphertext();
    }
    /**
     * <code>bytes ciphertext = 12;</code>
     */
    public Builder setCiphertext(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCiphertext(value);
      return this;
    }
    /**
     * <code>bytes ciphertext = 12;</code>
     */
    public Builder clearCiphertext() {
      copyOnWrite();
      instance.clearCiphertext();
      return this;
    }

    /**
     * <code>bytes tag = 13;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getTag() {
      return instance.getTag();
    }
    /**
     * <code>bytes tag = 13;</code>
     */
    public Builder setTag(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTag(value);
      return this;
    }
    /**
     * <code>bytes tag = 13;</code>
     */
    public Builder clearTag() {
      copyOnWrite();
      instance.clearTag();
      return this;
    }

    /**
     * <code>bytes hmac = 14;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getHmac() {
      return instance.getHmac();
    }
    /**
     * <code>bytes hmac = 14;</code>
     */
    public Builder setHmac(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setHmac(value);
      return this;
    }
    /**
     * <code>bytes hmac = 14;</code>
     */
    public Builder clearHmac() {
      copyOnWrite();
      instance.clearHmac();
      return this;
    }

    /**
     * <code>string audio_path = 20;</code>
     */
    @java.lang.Override
    public java.lang.String getAudioPath() {
      return instance.getAudioPath();
    }
    /**
     * <code>string audio_path = 20;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAudioPathBytes() {
      return instance.getAudioPathBytes();
    }
    /**
     * <code>string audio_path = 20;</code>
     */
    public Builder setAudioPath(
        java.lang.String value) {
      copyOnWrite();
      instance.setAudioPath(value);
      return this;
    }
    /**
     * <code>string audio_path = 20;</code>
     */
    public Builder clearAudioPath() {
      copyOnWrite();
      instance.clearAudioPath();
      return this;
    }
    /**
     * <code>string audio_path = 20;</code>
     */
    public Builder setAudioPathBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAudioPathBytes(value);
      return this;
    }

    /**
     * <code>int32 audio_duration = 21;</code>
     */
    @java.lang.Override
    public int getAudioDuration() {
      return instance.getAudioDuration();
    }
    /**
     * <code>int32 audio_duration = 21;</code>
     */
    public Builder setAudioDuration(int value) {
      copyOnWrite();
      instance.setAudioDuration(value);
      return this;
    }
    /**
     * <code>int32 audio_duration = 21;</code>
     */
    public Builder clearAudioDuration() {
      copyOnWrite();
      instance.clearAudioDuration();
      return this;
    }

    /**
     * <code>string file_name = 30;</code>
     */
    @java.lang.Override
    public java.lang.String getFileName() {
      return instance.getFileName();
    }
    /**
     * <code>string file_name = 30;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFileNameBytes() {
      return instance.getFileNameBytes();
    }
    /**
     * <code>string file_name = 30;</code>
     */
    public Builder setFileName(
        java.lang.String value) {
      copyOnWrite();
      instance.setFileName(value);
      return this;
    }
    /**
     * <code>string file_name = 30;</code>
     */
    public Builder clearFileName() {
      copyOnWrite();
      instance.clearFileName();
      return this;
    }
    /**
     * <code>string file_name = 30;</code>
     */
    public Builder setFileNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFileNameBytes(value);
      return this;
    }

    /**
     * <code>string file_mime_type = 31;</code>
     */
    @java.lang.Override
    public java.lang.String getFileMimeType() {
      return instance.getFileMimeType();
    }
    /**
     * <code>string file_mime_type = 31;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFileMimeTypeBytes() {
      return instance.getFileMimeTypeBytes();
    }
    /**
     * <code>string file_mime_type = 31;</code>
     */
    public Builder setFileMimeType(
        java.lang.String value) {
      copyOnWrite();
      instance.setFileMimeType(value);
      return this;
    }
    /**
     * <code>string file_mime_type = 31;</code>
     */
    public Builder clearFileMimeType() {
      copyOnWrite();
      instance.clearFileMimeType();
      return this;
    }
    /**
     * <code>string file_mime_type = 31;</code>
     */
    public Builder setFileMimeTypeBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFileMimeTypeBytes(value);
      return this;
    }

    /**
     * <code>int64 file_size = 32;</code>
     */
    @java.lang.Override
    public long getFileSize() {
      return instance.getFileSize();
    }
    /**
     * <code>int64 file_size = 32;</code>
     */
    public Builder setFileSize(long value) {
      copyOnWrite();
      instance.setFileSize(value);
      return this;
    }
    /**
     * <code>int64 file_size = 32;</code>
     */
    public Builder clearFileSize() {
      copyOnWrite();
      instance.clearFileSize();
      return this;
    }

    /**
     * <code>string file_transfer_id = 33;</code>
     */
    @java.lang.Override
    public java.lang.String getFileTransferId() {
      return instance.getFileTransferId();
    }
    /**
     * <code>string file_transfer_id = 33;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getFileTransferIdBytes() {
      return instance.getFileTransferIdBytes();
    }
    /**
     * <code>string file_transfer_id = 33;</code>
     */
    public Builder setFileTransferId(
        java.lang.String value) {
      copyOnWrite();
      instance.setFileTransferId(value);
      return this;
    }
    /**
     * <code>string file_transfer_id = 33;</code>
     */
    public Builder clearFileTransferId() {
      copyOnWrite();
      instance.clearFileTransferId();
      return this;
    }
    /**
     * <code>string file_transfer_id = 33;</code>
     */
    public Builder setFileTransferIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFileTransferIdBytes(value);
      return this;
    }

    /**
     * <code>int32 file_chunk_index = 34;</code>
     */
    @java.lang.Override
    public int getFileChunkIndex() {
      return instance.getFileChunkIndex();
    }
    /**
     * <code>int32 file_chunk_index = 34;</code>
     */
    public Builder setFileChunkIndex(int value) {
      copyOnWrite();
      instance.setFileChunkIndex(value);
      return this;
    }
    /**
     * <code>int32 file_chunk_index = 34;</code>
     */
    public Builder clearFileChunkIndex() {
      copyOnWrite();
      instance.clearFileChunkIndex();
      return this;
    }

    /**
     * <code>int32 file_total_chunks = 35;</code>
     */
    @java.lang.Override
    public int getFileTotalChunks() {
      return instance.getFileTotalChunks();
    }
    /**
     * <code>int32 file_total_chunks = 35;</code>
     */
    public Builder setFileTotalChunks(int value) {
      copyOnWrite();
      instance.setFileTotalChunks(value);
      return this;
    }
    /**
     * <code>int32 file_total_chunks = 35;</code>
     */
    public Builder clearFileTotalChunks() {
      copyOnWrite();
      instance.clearFileTotalChunks();
      return this;
    }

    /**
     * <code>bytes file_chunk_data = 36;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getFileChunkData() {
      return instance.getFileChunkData();
    }
    /**
     * <code>bytes file_chunk_data = 36;</code>
     */
    public Builder setFileChunkData(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setFileChunkData(value);
      return this;
    }
    /**
     * <code>bytes file_chunk_data = 36;</code>
     */
    public Builder clearFileChunkData() {
      copyOnWrite();
      instance.clearFileChunkData();
      return this;
    }

    /**
     * <code>double gps_lat = 40;</code>
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 40;</code>
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 40;</code>
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 41;</code>
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 41;</code>
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 41;</code>
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:ChatMessageBody)
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.ChatMessageBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "chatId_",
            "text_",
            "timestamp_",
            "replyTo_",
            "senderPublicKey_",
            "nonce_",
            "ciphertext_",
            "tag_",
            "hmac_",
            "audioPath_",
            "audioDuration_",
            "fileName_",
            "fileMimeType_",
            "fileSize_",
            "fileTransferId_",
            "fileChunkIndex_",
            "fileTotalChunks_",
            "fileChunkData_",
            "gpsLat_",
            "gpsLon_",
          };
          java.lang.String info =
              "\u0000\u0014\u0000\u0000\u0001)\u0014\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0003\u0004\u0208\n\n\u000b\n\f\n\r\n\u000e\n\u0014\u0208" +
              "\u0015\u000b\u001e\u0208\u001f\u0208 \u0003!\u0208\"\u000b#\u000b$\n(\u0000" +
              ")\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.ChatMessageBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.ChatMessageBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.ChatMessageBody>(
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


  // @@protoc_insertion_point(class_scope:ChatMessageBody)
  private static final app.calvotra.mesh.proto.ChatMessageBody DEFAULT_INSTANCE;
  static {
    ChatMessageBody defaultInstance = new ChatMessageBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      ChatMessageBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.ChatMessageBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ChatMessageBody> PARSER;

  public static com.google.protobuf.Parser<ChatMessageBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
