package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class CommunityPostBody extends GeneratedMessageLite<
        CommunityPostBody, CommunityPostBody.Builder> implements
        // @@protoc_insertion_point(message_implements:app.calvotra.mesh.proto.CommunityPostBody)
        CommunityPostBodyOrBuilder {
  private CommunityPostBody() {
    postId_ = "";
    posterId_ = "";
    posterName_ = "";
    kind_ = "";
    title_ = "";
    content_ = "";
  }
  public static final int POST_ID_FIELD_NUMBER = 1;
  private java.lang.String postId_;
  /**
   * @return The postId.
   */
  @java.lang.Override
  public java.lang.String getPostId() {
    return postId_;
  }
  /**
   * @return The bytes for postId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPostIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(postId_);
  }
  /**
   * @param value The postId to set.
   */
  private void setPostId(
      java.lang.String value) {
    value.getClass();
  
    postId_ = value;
  }
  private void clearPostId() {
    
    postId_ = getDefaultInstance().getPostId();
  }
  /**
   * @param value The bytes for postId to set.
   */
  private void setPostIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    postId_ = value.toStringUtf8();
    
  }

  public static final int POSTER_ID_FIELD_NUMBER = 2;
  private java.lang.String posterId_;
  /**
   * @return The posterId.
   */
  @java.lang.Override
  public java.lang.String getPosterId() {
    return posterId_;
  }
  /**
   * @return The bytes for posterId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPosterIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(posterId_);
  }
  /**
   * @param value The posterId to set.
   */
  private void setPosterId(
      java.lang.String value) {
    value.getClass();
  
    posterId_ = value;
  }
  private void clearPosterId() {
    
    posterId_ = getDefaultInstance().getPosterId();
  }
  /**
   * @param value The bytes for posterId to set.
   */
  private void setPosterIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    posterId_ = value.toStringUtf8();
    
  }

  public static final int POSTER_NAME_FIELD_NUMBER = 3;
  private java.lang.String posterName_;
  /**
   * @return The posterName.
   */
  @java.lang.Override
  public java.lang.String getPosterName() {
    return posterName_;
  }
  /**
   * @return The bytes for posterName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPosterNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(posterName_);
  }
  /**
   * @param value The posterName to set.
   */
  private void setPosterName(
      java.lang.String value) {
    value.getClass();
  
    posterName_ = value;
  }
  private void clearPosterName() {
    
    posterName_ = getDefaultInstance().getPosterName();
  }
  /**
   * @param value The bytes for posterName to set.
   */
  private void setPosterNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    posterName_ = value.toStringUtf8();
    
  }

  public static final int KIND_FIELD_NUMBER = 4;
  private java.lang.String kind_;
  /**
   * @return The kind.
   */
  @java.lang.Override
  public java.lang.String getKind() {
    return kind_;
  }
  /**
   * @return The bytes for kind.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getKindBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(kind_);
  }
  /**
   * @param value The kind to set.
   */
  private void setKind(
      java.lang.String value) {
    value.getClass();
  
    kind_ = value;
  }
  private void clearKind() {
    
    kind_ = getDefaultInstance().getKind();
  }
  /**
   * @param value The bytes for kind to set.
   */
  private void setKindBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    kind_ = value.toStringUtf8();
    
  }

  public static final int URGENCY_FIELD_NUMBER = 5;
  private int urgency_;
  /**
   * @return The urgency.
   */
  @java.lang.Override
  public int getUrgency() {
    return urgency_;
  }
  /**
   * @param value The urgency to set.
   */
  private void setUrgency(int value) {
    
    urgency_ = value;
  }
  private void clearUrgency() {
    
    urgency_ = 0;
  }

  public static final int TITLE_FIELD_NUMBER = 6;
  private java.lang.String title_;
  /**
   * @return The title.
   */
  @java.lang.Override
  public java.lang.String getTitle() {
    return title_;
  }
  /**
   * @return The bytes for title.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTitleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(title_);
  }
  /**
   * @param value The title to set.
   */
  private void setTitle(
      java.lang.String value) {
    value.getClass();
  
    title_ = value;
  }
  private void clearTitle() {
    
    title_ = getDefaultInstance().getTitle();
  }
  /**
   * @param value The bytes for title to set.
   */
  private void setTitleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    title_ = value.toStringUtf8();
    
  }

  public static final int CONTENT_FIELD_NUMBER = 7;
  private java.lang.String content_;
  /**
   * @return The content.
   */
  @java.lang.Override
  public java.lang.String getContent() {
    return content_;
  }
  /**
   * @return The bytes for content.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContentBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(content_);
  }
  /**
   * @param value The content to set.
   */
  private void setContent(
      java.lang.String value) {
    value.getClass();
  
    content_ = value;
  }
  private void clearContent() {
    
    content_ = getDefaultInstance().getContent();
  }
  /**
   * @param value The bytes for content to set.
   */
  private void setContentBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    content_ = value.toStringUtf8();
    
  }

  public static final int GPS_LAT_FIELD_NUMBER = 8;
  private double gpsLat_;
  /**
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }
  private void clearGpsLat() {
    
    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 9;
  private double gpsLon_;
  /**
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }
  private void clearGpsLon() {
    
    gpsLon_ = 0D;
  }

  public static final int VALID_UNTIL_FIELD_NUMBER = 10;
  private long validUntil_;
  /**
   * @return The validUntil.
   */
  @java.lang.Override
  public long getValidUntil() {
    return validUntil_;
  }
  /**
   * @param value The validUntil to set.
   */
  private void setValidUntil(long value) {
    
    validUntil_ = value;
  }
  private void clearValidUntil() {
    
    validUntil_ = 0L;
  }

  public static final int CREATED_AT_FIELD_NUMBER = 11;
  private long createdAt_;
  /**
   * @return The createdAt.
   */
  @java.lang.Override
  public long getCreatedAt() {
    return createdAt_;
  }
  /**
   * @param value The createdAt to set.
   */
  private void setCreatedAt(long value) {
    
    createdAt_ = value;
  }
  private void clearCreatedAt() {
    
    createdAt_ = 0L;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 12;
  private long updatedAt_;
  /**
   * @return The updatedAt.
   */
  @java.lang.Override
  public long getUpdatedAt() {
    return updatedAt_;
  }
  /**
   * @param value The updatedAt to set.
   */
  private void setUpdatedAt(long value) {
    
    updatedAt_ = value;
  }
  private void clearUpdatedAt() {
    
    updatedAt_ = 0L;
  }

  public static final int WITHDRAWN_FIELD_NUMBER = 13;
  private int withdrawn_;
  /**
   * @return The withdrawn.
   */
  @java.lang.Override
  public int getWithdrawn() {
    return withdrawn_;
  }
  /**
   * @param value The withdrawn to set.
   */
  private void setWithdrawn(int value) {
    
    withdrawn_ = value;
  }
  private void clearWithdrawn() {
    
    withdrawn_ = 0;
  }

  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.CommunityPostBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.CommunityPostBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.calvotra.mesh.proto.CommunityPostBody, Builder> implements
      // @@protoc_insertion_point(builder_implements:app.calvotra.mesh.proto.CommunityPostBody)
      app.calvotra.mesh.proto.CommunityPostBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.CommunityPostBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * @return The postId.
     */
    @java.lang.Override
    public java.lang.String getPostId() {
      return instance.getPostId();
    }
    /**
     * @return The bytes for postId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPostIdBytes() {
      return instance.getPostIdBytes();
    }
    /**
     * @param value The postId to set.
     * @return This builder for chaining.
     */
    public Builder setPostId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPostId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearPostId() {
      copyOnWrite();
      instance.clearPostId();
      return this;
    }
    /**
     * @param value The bytes for postId to set.
     * @return This builder for chaining.
     */
    public Builder setPostIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPostIdBytes(value);
      return this;
    }

    /**
     * @return The posterId.
     */
    @java.lang.Override
    public java.lang.String getPosterId() {
      return instance.getPosterId();
    }
    /**
     * @return The bytes for posterId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPosterIdBytes() {
      return instance.getPosterIdBytes();
    }
    /**
     * @param value The posterId to set.
     * @return This builder for chaining.
     */
    public Builder setPosterId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPosterId(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearPosterId() {
      copyOnWrite();
      instance.clearPosterId();
      return this;
    }
    /**
     * @param value The bytes for posterId to set.
     * @return This builder for chaining.
     */
    public Builder setPosterIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPosterIdBytes(value);
      return this;
    }

    /**
     * @return The posterName.
     */
    @java.lang.Override
    public java.lang.String getPosterName() {
      return instance.getPosterName();
    }
    /**
     * @return The bytes for posterName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPosterNameBytes() {
      return instance.getPosterNameBytes();
    }
    /**
     * @param value The posterName to set.
     * @return This builder for chaining.
     */
    public Builder setPosterName(
        java.lang.String value) {
      copyOnWrite();
      instance.setPosterName(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearPosterName() {
      copyOnWrite();
      instance.clearPosterName();
      return this;
    }
    /**
     * @param value The bytes for posterName to set.
     * @return This builder for chaining.
     */
    public Builder setPosterNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPosterNameBytes(value);
      return this;
    }

    /**
     * @return The kind.
     */
    @java.lang.Override
    public java.lang.String getKind() {
      return instance.getKind();
    }
    /**
     * @return The bytes for kind.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getKindBytes() {
      return instance.getKindBytes();
    }
    /**
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(
        java.lang.String value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      copyOnWrite();
      instance.clearKind();
      return this;
    }
    /**
     * @param value The bytes for kind to set.
     * @return This builder for chaining.
     */
    public Builder setKindBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setKindBytes(value);
      return this;
    }

    /**
     * @return The urgency.
     */
    @java.lang.Override
    public int getUrgency() {
      return instance.getUrgency();
    }
    /**
     * @param value The urgency to set.
     * @return This builder for chaining.
     */
    public Builder setUrgency(int value) {
      copyOnWrite();
      instance.setUrgency(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearUrgency() {
      copyOnWrite();
      instance.clearUrgency();
      return this;
    }

    /**
     * @return The title.
     */
    @java.lang.Override
    public java.lang.String getTitle() {
      return instance.getTitle();
    }
    /**
     * @return The bytes for title.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTitleBytes() {
      return instance.getTitleBytes();
    }
    /**
     * @param value The title to set.
     * @return This builder for chaining.
     */
    public Builder setTitle(
        java.lang.String value) {
      copyOnWrite();
      instance.setTitle(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearTitle() {
      copyOnWrite();
      instance.clearTitle();
      return this;
    }
    /**
     * @param value The bytes for title to set.
     * @return This builder for chaining.
     */
    public Builder setTitleBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTitleBytes(value);
      return this;
    }

    /**
     * @return The content.
     */
    @java.lang.Override
    public java.lang.String getContent() {
      return instance.getContent();
    }
    /**
     * @return The bytes for content.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContentBytes() {
      return instance.getContentBytes();
    }
    /**
     * @param value The content to set.
     * @return This builder for chaining.
     */
    public Builder setContent(
        java.lang.String value) {
      copyOnWrite();
      instance.setContent(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }
    /**
     * @param value The bytes for content to set.
     * @return This builder for chaining.
     */
    public Builder setContentBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setContentBytes(value);
      return this;
    }

    /**
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * @return The validUntil.
     */
    @java.lang.Override
    public long getValidUntil() {
      return instance.getValidUntil();
    }
    /**
     * @param value The validUntil to set.
     * @return This builder for chaining.
     */
    public Builder setValidUntil(long value) {
      copyOnWrite();
      instance.setValidUntil(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearValidUntil() {
      copyOnWrite();
      instance.clearValidUntil();
      return this;
    }

    /**
     * @return The createdAt.
     */
    @java.lang.Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearCreatedAt() {
      copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    /**
     * @return The updatedAt.
     */
    @java.lang.Override
    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(long value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearUpdatedAt() {
      copyOnWrite();
      instance.clearUpdatedAt();
      return this;
    }

    /**
     * @return The withdrawn.
     */
    @java.lang.Override
    public int getWithdrawn() {
      return instance.getWithdrawn();
    }
    /**
     * @param value The withdrawn to set.
     * @return This builder for chaining.
     */
    public Builder setWithdrawn(int value) {
      copyOnWrite();
      instance.setWithdrawn(value);
      return this;
    }
    /**
     * @return This builder for chaining.
     */
    public Builder clearWithdrawn() {
      copyOnWrite();
      instance.clearWithdrawn();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:app.calvotra.mesh.proto.CommunityPostBody)
  }


  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.CommunityPostBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "postId_",
            "posterId_",
            "posterName_",
            "kind_",
            "urgency_",
            "title_",
            "content_",
            "gpsLat_",
            "gpsLon_",
            "validUntil_",
            "createdAt_",
            "updatedAt_",
            "withdrawn_",
          };
          java.lang.String info =
              "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u000b\u0006\u0208\u0007\u0208\b\u0000\t\u0000\n\u0003" +
              "\u000b\u0003\f\u0003\r\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.CommunityPostBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.CommunityPostBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.CommunityPostBody>(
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


  // @@protoc_insertion_point(class_scope:app.calvotra.mesh.proto.CommunityPostBody)
  private static final app.calvotra.mesh.proto.CommunityPostBody DEFAULT_INSTANCE;
  static {
    CommunityPostBody defaultInstance = new CommunityPostBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      CommunityPostBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.CommunityPostBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<CommunityPostBody> PARSER;

  public static com.google.protobuf.Parser<CommunityPostBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
