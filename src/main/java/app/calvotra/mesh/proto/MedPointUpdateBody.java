package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class MedPointUpdateBody extends
    GeneratedMessageLite<MedPointUpdateBody, MedPointUpdateBody.Builder> implements
    MedPointUpdateBodyOrBuilder {
  private MedPointUpdateBody() {
    pointId_ = "";
    creatorId_ = "";
    creatorName_ = "";
    name_ = "";
    description_ = "";
  }
  public static final int POINT_ID_FIELD_NUMBER = 1;
  private java.lang.String pointId_ = "";
  /**
   * <code>string point_id = 1;</code>
   * @return The pointId.
   */
  @java.lang.Override
  public java.lang.String getPointId() {
    return pointId_;
  }
  /**
   * <code>string point_id = 1;</code>
   * @return The bytes for pointId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPointIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(pointId_);
  }
  /**
   * <code>string point_id = 1;</code>
   * @param value The pointId to set.
   */
  private void setPointId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    pointId_ = value;
  }
  /**
   * <code>string point_id = 1;</code>
   */
  private void clearPointId() {
    
    pointId_ = getDefaultInstance().getPointId();
  }
  /**
   * <code>string point_id = 1;</code>
   * @param value The bytes for pointId to set.
   */
  private void setPointIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    pointId_ = value.toStringUtf8();
    
  }

  public static final int CREATOR_ID_FIELD_NUMBER = 2;
  private java.lang.String creatorId_ = "";
  /**
   * <code>string creator_id = 2;</code>
   * @return The creatorId.
   */
  @java.lang.Override
  public java.lang.String getCreatorId() {
    return creatorId_;
  }
  /**
   * <code>string creator_id = 2;</code>
   * @return The bytes for creatorId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCreatorIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(creatorId_);
  }
  /**
   * <code>string creator_id = 2;</code>
   * @param value The creatorId to set.
   */
  private void setCreatorId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    creatorId_ = value;
  }
  /**
   * <code>string creator_id = 2;</code>
   */
  private void clearCreatorId() {
    
    creatorId_ = getDefaultInstance().getCreatorId();
  }
  /**
   * <code>string creator_id = 2;</code>
   * @param value The bytes for creatorId to set.
   */
  private void setCreatorIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    creatorId_ = value.toStringUtf8();
    
  }

  public static final int CREATOR_NAME_FIELD_NUMBER = 3;
  private java.lang.String creatorName_ = "";
  /**
   * <code>string creator_name = 3;</code>
   * @return The creatorName.
   */
  @java.lang.Override
  public java.lang.String getCreatorName() {
    return creatorName_;
  }
  /**
   * <code>string creator_name = 3;</code>
   * @return The bytes for creatorName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCreatorNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(creatorName_);
  }
  /**
   * <code>string creator_name = 3;</code>
   * @param value The creatorName to set.
   */
  private void setCreatorName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    creatorName_ = value;
  }
  /**
   * <code>string creator_name = 3;</code>
   */
  private void clearCreatorName() {
    
    creatorName_ = getDefaultInstance().getCreatorName();
  }
  /**
   * <code>string creator_name = 3;</code>
   * @param value The bytes for creatorName to set.
   */
  private void setCreatorNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    creatorName_ = value.toStringUtf8();
    
  }

  public static final int KIND_FIELD_NUMBER = 4;
  private int kind_;
  /**
   * <code>uint32 kind = 4;</code>
   * @return The kind.
   */
  @java.lang.Override
  public int getKind() {
    return kind_;
  }
  /**
   * <code>uint32 kind = 4;</code>
   * @param value The kind to set.
   */
  private void setKind(int value) {
    
    kind_ = value;
  }
  /**
   * <code>uint32 kind = 4;</code>
   */
  private void clearKind() {
    
    kind_ = 0;
  }

  public static final int NAME_FIELD_NUMBER = 5;
  private java.lang.String name_ = "";
  /**
   * <code>string name = 5;</code>
   * @return The name.
   */
  @java.lang.Override
  public java.lang.String getName() {
    return name_;
  }
  /**
   * <code>string name = 5;</code>
   * @return The bytes for name.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(name_);
  }
  /**
   * <code>string name = 5;</code>
   * @param value The name to set.
   */
  private void setName(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    name_ = value;
  }
  /**
   * <code>string name = 5;</code>
   */
  private void clearName() {
    
    name_ = getDefaultInstance().getName();
  }
  /**
   * <code>string name = 5;</code>
   * @param value The bytes for name to set.
   */
  private void setNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();
    
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 6;
  private java.lang.String description_ = "";
  /**
   * <code>string description = 6;</code>
   * @return The description.
   */
  @java.lang.Override
  public java.lang.String getDescription() {
    return description_;
  }
  /**
   * <code>string description = 6;</code>
   * @return The bytes for description.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }
  /**
   * <code>string description = 6;</code>
   * @param value The description to set.
   */
  private void setDescription(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    description_ = value;
  }
  /**
   * <code>string description = 6;</code>
   */
  private void clearDescription() {
    
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * <code>string description = 6;</code>
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
    
  }

  public static final int GPS_LAT_FIELD_NUMBER = 7;
  private double gpsLat_;
  /**
   * <code>double gps_lat = 7;</code>
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <code>double gps_lat = 7;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }
  /**
   * <code>double gps_lat = 7;</code>
   */
  private void clearGpsLat() {
    
    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 8;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 8;</code>
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 8;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 8;</code>
   */
  private void clearGpsLon() {
    
    gpsLon_ = 0D;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 9;
  private long updatedAt_;
  /**
   * <code>uint64 updated_at = 9;</code>
   * @return The updatedAt.
   */
  @java.lang.Override
  public long getUpdatedAt() {
    return updatedAt_;
  }
  /**
   * <code>uint64 updated_at = 9;</code>
   * @param value The updatedAt to set.
   */
  private void setUpdatedAt(long value) {
    
    updatedAt_ = value;
  }
  /**
   * <code>uint64 updated_at = 9;</code>
   */
  private void clearUpdatedAt() {
    
    updatedAt_ = 0L;
  }

  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MedPointUpdateBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.MedPointUpdateBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          app.calvotra.mesh.proto.MedPointUpdateBody, Builder> implements
      app.calvotra.mesh.proto.MedPointUpdateBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MedPointUpdateBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string point_id = 1;</code>
     * @return The pointId.
     */
    @java.lang.Override
    public java.lang.String getPointId() {
      return instance.getPointId();
    }
    /**
     * <code>string point_id = 1;</code>
     * @return The bytes for pointId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPointIdBytes() {
      return instance.getPointIdBytes();
    }
    /**
     * <code>string point_id = 1;</code>
     * @param value The pointId to set.
     * @return This builder for chaining.
     */
    public Builder setPointId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPointId(value);
      return this;
    }
    /**
     * <code>string point_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPointId() {
      copyOnWrite();
      instance.clearPointId();
      return this;
    }
    /**
     * <code>string point_id = 1;</code>
     * @param value The bytes for pointId to set.
     * @return This builder for chaining.
     */
    public Builder setPointIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPointIdBytes(value);
      return this;
    }

    /**
     * <code>string creator_id = 2;</code>
     * @return The creatorId.
     */
    @java.lang.Override
    public java.lang.String getCreatorId() {
      return instance.getCreatorId();
    }
    /**
     * <code>string creator_id = 2;</code>
     * @return The bytes for creatorId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCreatorIdBytes() {
      return instance.getCreatorIdBytes();
    }
    /**
     * <code>string creator_id = 2;</code>
     * @param value The creatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorId(
        java.lang.String value) {
      copyOnWrite();
      instance.setCreatorId(value);
      return this;
    }
    /**
     * <code>string creator_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorId() {
      copyOnWrite();
      instance.clearCreatorId();
      return this;
    }
    /**
     * <code>string creator_id = 2;</code>
     * @param value The bytes for creatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCreatorIdBytes(value);
      return this;
    }

    /**
     * <code>string creator_name = 3;</code>
     * @return The creatorName.
     */
    @java.lang.Override
    public java.lang.String getCreatorName() {
      return instance.getCreatorName();
    }
    /**
     * <code>string creator_name = 3;</code>
     * @return The bytes for creatorName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCreatorNameBytes() {
      return instance.getCreatorNameBytes();
    }
    /**
     * <code>string creator_name = 3;</code>
     * @param value The creatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorName(
        java.lang.String value) {
      copyOnWrite();
      instance.setCreatorName(value);
      return this;
    }
    /**
     * <code>string creator_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorName() {
      copyOnWrite();
      instance.clearCreatorName();
      return this;
    }
    /**
     * <code>string creator_name = 3;</code>
     * @param value The bytes for creatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCreatorNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 kind = 4;</code>
     * @return The kind.
     */
    @java.lang.Override
    public int getKind() {
      return instance.getKind();
    }
    /**
     * <code>uint32 kind = 4;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(int value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * <code>uint32 kind = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      copyOnWrite();
      instance.clearKind();
      return this;
    }

    /**
     * <code>string name = 5;</code>
     * @return The name.
     */
    @java.lang.Override
    public java.lang.String getName() {
      return instance.getName();
    }
    /**
     * <code>string name = 5;</code>
     * @return The bytes for name.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    /**
     * <code>string name = 5;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        java.lang.String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }
    /**
     * <code>string name = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearName() {
      copyOnWrite();
      instance.clearName();
      return this;
    }
    /**
     * <code>string name = 5;</code>
     * @param value The bytes for name to set.
     * @return This builder for chaining.
     */
    public Builder setNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNameBytes(value);
      return this;
    }

    /**
     * <code>string description = 6;</code>
     * @return The description.
     */
    @java.lang.Override
    public java.lang.String getDescription() {
      return instance.getDescription();
    }
    /**
     * <code>string description = 6;</code>
     * @return The bytes for description.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <code>string description = 6;</code>
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public Builder setDescription(
        java.lang.String value) {
      copyOnWrite();
      instance.setDescription(value);
      return this;
    }
    /**
     * <code>string description = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 6;</code>
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public Builder setDescriptionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDescriptionBytes(value);
      return this;
    }

    /**
     * <code>double gps_lat = 7;</code>
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 7;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 8;</code>
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 8;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * <code>uint64 updated_at = 9;</code>
     * @return The updatedAt.
     */
    @java.lang.Override
    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <code>uint64 updated_at = 9;</code>
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(long value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
    }
    /**
     * <code>uint64 updated_at = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearUpdatedAt() {
      copyOnWrite();
      instance.clearUpdatedAt();
      return this;
    }
  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.MedPointUpdateBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "pointId_",
            "creatorId_",
            "creatorName_",
            "kind_",
            "name_",
            "description_",
            "gpsLat_",
            "gpsLon_",
            "updatedAt_",
          };
          java.lang.String info =
              "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u000b\u0005\u0208\u0006\u0208\u0007\u0000\b\u0000\t\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.MedPointUpdateBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.MedPointUpdateBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.MedPointUpdateBody>(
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


  private static final app.calvotra.mesh.proto.MedPointUpdateBody DEFAULT_INSTANCE;
  static {
    MedPointUpdateBody defaultInstance = new MedPointUpdateBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MedPointUpdateBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.MedPointUpdateBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MedPointUpdateBody> PARSER;

  public static com.google.protobuf.Parser<MedPointUpdateBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
