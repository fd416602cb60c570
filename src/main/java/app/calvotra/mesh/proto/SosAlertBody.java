package app.calvotra.mesh.proto;

public final class SosAlertBody extends
        com.google.protobuf.GeneratedMessageLite<
                SosAlertBody, SosAlertBody.Builder> implements
        SosAlertBodyOrBuilder {
  private SosAlertBody() {
    sosId_ = "";
    senderId_ = "";
    senderName_ = "";
    description_ = "";
  }

  public static final int SOS_ID_FIELD_NUMBER = 1;
  private java.lang.String sosId_;

  /**
   * <code>string sos_id = 1;</code>
   * @return The sosId.
   */
  @java.lang.Override
  public java.lang.String getSosId() {
    return sosId_;
  }

  /**
   * <code>string sos_id = 1;</code>
   * @return The bytes for sosId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSosIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sosId_);
  }

  /**
   * <code>string sos_id = 1;</code>
   * @param value The sosId to set.
   */
  private void setSosId(
      java.lang.String value) {
    value.getClass();
  
    sosId_ = value;
  }

  /**
   * <code>string sos_id = 1;</code>
   */
  private void clearSosId() {

    sosId_ = getDefaultInstance().getSosId();
  }

  /**
   * <code>string sos_id = 1;</code>
   * @param value The bytes for sosId to set.
   */
  private void setSosIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sosId_ = value.toStringUtf8();
    
  }

  public static final int SENDER_ID_FIELD_NUMBER = 2;
  private java.lang.String senderId_;

  /**
   * <code>string sender_id = 2;</code>
   * @return The senderId.
   */
  @java.lang.Override
  public java.lang.String getSenderId() {
    return senderId_;
  }

  /**
   * <code>string sender_id = 2;</code>
   * @return The bytes for senderId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSenderIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(senderId_);
  }

  /**
   * <code>string sender_id = 2;</code>
   * @param value The senderId to set.
   */
  private void setSenderId(
      java.lang.String value) {
    value.getClass();
  
    senderId_ = value;
  }

  /**
   * <code>string sender_id = 2;</code>
   */
  private void clearSenderId() {

    senderId_ = getDefaultInstance().getSenderId();
  }

  /**
   * <code>string sender_id = 2;</code>
   * @param value The bytes for senderId to set.
   */
  private void setSenderIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    senderId_ = value.toStringUtf8();
    
  }

  public static final int SENDER_NAME_FIELD_NUMBER = 3;
  private java.lang.String senderName_;

  /**
   * <code>string sender_name = 3;</code>
   * @return The senderName.
   */
  @java.lang.Override
  public java.lang.String getSenderName() {
    return senderName_;
  }

  /**
   * <code>string sender_name = 3;</code>
   * @return The bytes for senderName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSenderNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(senderName_);
  }

  /**
   * <code>string sender_name = 3;</code>
   * @param value The senderName to set.
   */
  private void setSenderName(
      java.lang.String value) {
    value.getClass();
  
    senderName_ = value;
  }

  /**
   * <code>string sender_name = 3;</code>
   */
  private void clearSenderName() {

    senderName_ = getDefaultInstance().getSenderName();
  }

  /**
   * <code>string sender_name = 3;</code>
   * @param value The bytes for senderName to set.
   */
  private void setSenderNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    senderName_ = value.toStringUtf8();
    
  }

  public static final int EMERGENCY_TYPE_FIELD_NUMBER = 4;
  private int emergencyType_;

  /**
   * <code>uint32 emergency_type = 4;</code>
   * @return The emergencyType.
   */
  @java.lang.Override
  public int getEmergencyType() {
    return emergencyType_;
  }

  /**
   * <code>uint32 emergency_type = 4;</code>
   * @param value The emergencyType to set.
   */
  private void setEmergencyType(int value) {
    
    emergencyType_ = value;
  }

  /**
   * <code>uint32 emergency_type = 4;</code>
   */
  private void clearEmergencyType() {

    emergencyType_ = 0;
  }

  public static final int URGENCY_FIELD_NUMBER = 5;
  private int urgency_;

  /**
   * <code>uint32 urgency = 5;</code>
   * @return The urgency.
   */
  @java.lang.Override
  public int getUrgency() {
    return urgency_;
  }

  /**
   * <code>uint32 urgency = 5;</code>
   * @param value The urgency to set.
   */
  private void setUrgency(int value) {
    
    urgency_ = value;
  }

  /**
   * <code>uint32 urgency = 5;</code>
   */
  private void clearUrgency() {

    urgency_ = 0;
  }

  public static final int PEOPLE_COUNT_FIELD_NUMBER = 6;
  private int peopleCount_;

  /**
   * <code>uint32 people_count = 6;</code>
   * @return The peopleCount.
   */
  @java.lang.Override
  public int getPeopleCount() {
    return peopleCount_;
  }

  /**
   * <code>uint32 people_count = 6;</code>
   * @param value The peopleCount to set.
   */
  private void setPeopleCount(int value) {
    
    peopleCount_ = value;
  }

  /**
   * <code>uint32 people_count = 6;</code>
   */
  private void clearPeopleCount() {

    peopleCount_ = 0;
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 7;
  private java.lang.String description_;

  /**
   * <code>string description = 7;</code>
   * @return The description.
   */
  @java.lang.Override
  public java.lang.String getDescription() {
    return description_;
  }

  /**
   * <code>string description = 7;</code>
   * @return The bytes for description.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }

  /**
   * <code>string description = 7;</code>
   * @param value The description to set.
   */
  private void setDescription(
      java.lang.String value) {
    value.getClass();
  
    description_ = value;
  }

  /**
   * <code>string description = 7;</code>
   */
  private void clearDescription() {

    description_ = getDefaultInstance().getDescription();
  }

  /**
   * <code>string description = 7;</code>
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
    
  }

  public static final int GPS_LAT_FIELD_NUMBER = 8;
  private double gpsLat_;

  /**
   * <code>double gps_lat = 8;</code>
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }

  /**
   * <code>double gps_lat = 8;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }

  /**
   * <code>double gps_lat = 8;</code>
   */
  private void clearGpsLat() {

    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 9;
  private double gpsLon_;

  /**
   * <code>double gps_lon = 9;</code>
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }

  /**
   * <code>double gps_lon = 9;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }

  /**
   * <code>double gps_lon = 9;</code>
   */
  private void clearGpsLon() {

    gpsLon_ = 0D;
  }

  public static final int CREATED_AT_FIELD_NUMBER = 10;
  private long createdAt_;

  /**
   * <code>uint64 created_at = 10;</code>
   * @return The createdAt.
   */
  @java.lang.Override
  public long getCreatedAt() {
    return createdAt_;
  }

  /**
   * <code>uint64 created_at = 10;</code>
   * @param value The createdAt to set.
   */
  private void setCreatedAt(long value) {
    
    createdAt_ = value;
  }

  /**
   * <code>uint64 created_at = 10;</code>
   */
  private void clearCreatedAt() {

    createdAt_ = 0L;
  }

  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.SosAlertBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.SosAlertBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link SosAlertBody}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
          app.calvotra.mesh.proto.SosAlertBody, Builder> implements
      app.calvotra.mesh.proto.SosAlertBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.SosAlertBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string sos_id = 1;</code>
     * @return The sosId.
     */
    @java.lang.Override
    public java.lang.String getSosId() {
      return instance.getSosId();
    }

    /**
     * <code>string sos_id = 1;</code>
     * @return The bytes for sosId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSosIdBytes() {
      return instance.getSosIdBytes();
    }

    /**
     * <code>string sos_id = 1;</code>
     * @param value The sosId to set.
     * @return This builder for chaining.
     */
    public Builder setSosId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSosId(value);
      return this;
    }
    /**
     * <code>string sos_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearSosId() {
      copyOnWrite();
      instance.clearSosId();
      return this;
    }
    /**
     * <code>string sos_id = 1;</code>
     * @param value The bytes for sosId to set.
     * @return This builder for chaining.
     */
    public Builder setSosIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSosIdBytes(value);
      return this;
    }

    /**
     * <code>string sender_id = 2;</code>
     * @return The senderId.
     */
    @java.lang.Override
    public java.lang.String getSenderId() {
      return instance.getSenderId();
    }

    /**
     * <code>string sender_id = 2;</code>
     * @return The bytes for senderId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSenderIdBytes() {
      return instance.getSenderIdBytes();
    }

    /**
     * <code>string sender_id = 2;</code>
     * @param value The senderId to set.
     * @return This builder for chaining.
     */
    public Builder setSenderId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSenderId(value);
      return this;
    }
    /**
     * <code>string sender_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSenderId() {
      copyOnWrite();
      instance.clearSenderId();
      return this;
    }
    /**
     * <code>string sender_id = 2;</code>
     * @param value The bytes for senderId to set.
     * @return This builder for chaining.
     */
    public Builder setSenderIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSenderIdBytes(value);
      return this;
    }

    /**
     * <code>string sender_name = 3;</code>
     * @return The senderName.
     */
    @java.lang.Override
    public java.lang.String getSenderName() {
      return instance.getSenderName();
    }

    /**
     * <code>string sender_name = 3;</code>
     * @return The bytes for senderName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSenderNameBytes() {
      return instance.getSenderNameBytes();
    }

    /**
     * <code>string sender_name = 3;</code>
     * @param value The senderName to set.
     * @return This builder for chaining.
     */
    public Builder setSenderName(
        java.lang.String value) {
      copyOnWrite();
      instance.setSenderName(value);
      return this;
    }
    /**
     * <code>string sender_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSenderName() {
      copyOnWrite();
      instance.clearSenderName();
      return this;
    }
    /**
     * <code>string sender_name = 3;</code>
     * @param value The bytes for senderName to set.
     * @return This builder for chaining.
     */
    public Builder setSenderNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSenderNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 emergency_type = 4;</code>
     * @return The emergencyType.
     */
    @java.lang.Override
    public int getEmergencyType() {
      return instance.getEmergencyType();
    }

    /**
     * <code>uint32 emergency_type = 4;</code>
     * @param value The emergencyType to set.
     * @return This builder for chaining.
     */
    public Builder setEmergencyType(int value) {
      copyOnWrite();
      instance.setEmergencyType(value);
      return this;
    }
    /**
     * <code>uint32 emergency_type = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearEmergencyType() {
      copyOnWrite();
      instance.clearEmergencyType();
      return this;
    }

    /**
     * <code>uint32 urgency = 5;</code>
     * @return The urgency.
     */
    @java.lang.Override
    public int getUrgency() {
      return instance.getUrgency();
    }

    /**
     * <code>uint32 urgency = 5;</code>
     * @param value The urgency to set.
     * @return This builder for chaining.
     */
    public Builder setUrgency(int value) {
      copyOnWrite();
      instance.setUrgency(value);
      return this;
    }
    /**
     * <code>uint32 urgency = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearUrgency() {
      copyOnWrite();
      instance.clearUrgency();
      return this;
    }

    /**
     * <code>uint32 people_count = 6;</code>
     * @return The peopleCount.
     */
    @java.lang.Override
    public int getPeopleCount() {
      return instance.getPeopleCount();
    }

    /**
     * <code>uint32 people_count = 6;</code>
     * @param value The peopleCount to set.
     * @return This builder for chaining.
     */
    public Builder setPeopleCount(int value) {
      copyOnWrite();
      instance.setPeopleCount(value);
      return this;
    }
    /**
     * <code>uint32 people_count = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearPeopleCount() {
      copyOnWrite();
      instance.clearPeopleCount();
      return this;
    }

    /**
     * <code>string description = 7;</code>
     * @return The description.
     */
    @java.lang.Override
    public java.lang.String getDescription() {
      return instance.getDescription();
    }

    /**
     * <code>string description = 7;</code>
     * @return The bytes for description.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }

    /**
     * <code>string description = 7;</code>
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
     * <code>string description = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 7;</code>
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
     * <code>double gps_lat = 8;</code>
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }

    /**
     * <code>double gps_lat = 8;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 9;</code>
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }

    /**
     * <code>double gps_lon = 9;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * <code>uint64 created_at = 10;</code>
     * @return The createdAt.
     */
    @java.lang.Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }

    /**
     * <code>uint64 created_at = 10;</code>
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * <code>uint64 created_at = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatedAt() {
      copyOnWrite();
      instance.clearCreatedAt();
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
        return new app.calvotra.mesh.proto.SosAlertBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "sosId_",
            "senderId_",
            "senderName_",
            "emergencyType_",
            "urgency_",
            "peopleCount_",
            "description_",
            "gpsLat_",
            "gpsLon_",
            "createdAt_",
          };
          java.lang.String info =
              "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u000b\u0005\u000b\u0006\u000b\u0007\u0208\b\u0000\t\u0000\n\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.SosAlertBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.SosAlertBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.SosAlertBody>(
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


  private static final app.calvotra.mesh.proto.SosAlertBody DEFAULT_INSTANCE;
  static {
    SosAlertBody defaultInstance = new SosAlertBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      SosAlertBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.SosAlertBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<SosAlertBody> PARSER;

  public static com.google.protobuf.Parser<SosAlertBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
