package app.calvotra.mesh.proto;

public final class RegistrationRelayRequestBody extends
        com.google.protobuf.GeneratedMessageLite<
            RegistrationRelayRequestBody, RegistrationRelayRequestBody.Builder> implements
        RegistrationRelayRequestBodyOrBuilder {
  private RegistrationRelayRequestBody() {
    requesterId_ = "";
    androidId_ = "";
    systemId_ = "";
    appVersion_ = "";
    deviceModel_ = "";
    androidVersion_ = "";
  }
  public static final int REQUESTER_ID_FIELD_NUMBER = 1;
  private java.lang.String requesterId_;
  /**
   * <code>string requester_id = 1;</code>
   * @return The requesterId.
   */
  @java.lang.Override
  public java.lang.String getRequesterId() {
    return requesterId_;
  }
  /**
   * <code>string requester_id = 1;</code>
   * @return The bytes for requesterId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getRequesterIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(requesterId_);
  }
  /**
   * <code>string requester_id = 1;</code>
   * @param value The requesterId to set.
   */
  private void setRequesterId(
      java.lang.String value) {
    value.getClass(); // rejects null

    requesterId_ = value;
  }
  /**
   * <code>string requester_id = 1;</code>
   */
  private void clearRequesterId() {
    requesterId_ = getDefaultInstance().getRequesterId();
  }
  /**
   * <code>string requester_id = 1;</code>
   * @param value The bytes for requesterId to set.
   */
  private void setRequesterIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    requesterId_ = value.toStringUtf8();
  }

  public static final int ANDROID_ID_FIELD_NUMBER = 2;
  private java.lang.String androidId_;
  /**
   * <code>string android_id = 2;</code>
   * @return The androidId.
   */
  @java.lang.Override
  public java.lang.String getAndroidId() {
    return androidId_;
  }
  /**
   * <code>string android_id = 2;</code>
   * @return The bytes for androidId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAndroidIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(androidId_);
  }
  /**
   * <code>string android_id = 2;</code>
   * @param value The androidId to set.
   */
  private void setAndroidId(
      java.lang.String value) {
    value.getClass(); // rejects null

    androidId_ = value;
  }
  /**
   * <code>string android_id = 2;</code>
   */
  private void clearAndroidId() {
    androidId_ = getDefaultInstance().getAndroidId();
  }
  /**
   * <code>string android_id = 2;</code>
   * @param value The bytes for androidId to set.
   */
  private void setAndroidIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    androidId_ = value.toStringUtf8();
  }

  public static final int SYSTEM_ID_FIELD_NUMBER = 3;
  private java.lang.String systemId_;
  /**
   * <code>string system_id = 3;</code>
   * @return The systemId.
   */
  @java.lang.Override
  public java.lang.String getSystemId() {
    return systemId_;
  }
  /**
   * <code>string system_id = 3;</code>
   * @return The bytes for systemId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSystemIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(systemId_);
  }
  /**
   * <code>string system_id = 3;</code>
   * @param value The systemId to set.
   */
  private void setSystemId(
      java.lang.String value) {
    value.getClass(); // rejects null

    systemId_ = value;
  }
  /**
   * <code>string system_id = 3;</code>
   */
  private void clearSystemId() {
    systemId_ = getDefaultInstance().getSystemId();
  }
  /**
   * <code>string system_id = 3;</code>
   * @param value The bytes for systemId to set.
   */
  private void setSystemIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    systemId_ = value.toStringUtf8();
  }

  public static final int APP_VERSION_FIELD_NUMBER = 4;
  private java.lang.String appVersion_;
  /**
   * <code>string app_version = 4;</code>
   * @return The appVersion.
   */
  @java.lang.Override
  public java.lang.String getAppVersion() {
    return appVersion_;
  }
  /**
   * <code>string app_version = 4;</code>
   * @return The bytes for appVersion.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAppVersionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
  }
  /**
   * <code>string app_version = 4;</code>
   * @param value The appVersion to set.
   */
  private void setAppVersion(
      java.lang.String value) {
    value.getClass(); // rejects null

    appVersion_ = value;
  }
  /**
   * <code>string app_version = 4;</code>
   */
  private void clearAppVersion() {
    appVersion_ = getDefaultInstance().getAppVersion();
  }
  /**
   * <code>string app_version = 4;</code>
   * @param value The bytes for appVersion to set.
   */
  private void setAppVersionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    appVersion_ = value.toStringUtf8();
  }

  public static final int DEVICE_MODEL_FIELD_NUMBER = 5;
  private java.lang.String deviceModel_;
  /**
   * <code>string device_model = 5;</code>
   * @return The deviceModel.
   */
  @java.lang.Override
  public java.lang.String getDeviceModel() {
    return deviceModel_;
  }
  /**
   * <code>string device_model = 5;</code>
   * @return The bytes for deviceModel.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDeviceModelBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(deviceModel_);
  }
  /**
   * <code>string device_model = 5;</code>
   * @param value The deviceModel to set.
   */
  private void setDeviceModel(
      java.lang.String value) {
    value.getClass(); // rejects null

    deviceModel_ = value;
  }
  /**
   * <code>string device_model = 5;</code>
   */
  private void clearDeviceModel() {
    deviceModel_ = getDefaultInstance().getDeviceModel();
  }
  /**
   * <code>string device_model = 5;</code>
   * @param value The bytes for deviceModel to set.
   */
  private void setDeviceModelBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    deviceModel_ = value.toStringUtf8();
  }

  public static final int ANDROID_VERSION_FIELD_NUMBER = 6;
  private java.lang.String androidVersion_;
  /**
   * <code>string android_version = 6;</code>
   * @return The androidVersion.
   */
  @java.lang.Override
  public java.lang.String getAndroidVersion() {
    return androidVersion_;
  }
  /**
   * <code>string android_version = 6;</code>
   * @return The bytes for androidVersion.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAndroidVersionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(androidVersion_);
  }
  /**
   * <code>string android_version = 6;</code>
   * @param value The androidVersion to set.
   */
  private void setAndroidVersion(
      java.lang.String value) {
    value.getClass(); // rejects null

    androidVersion_ = value;
  }
  /**
   * <code>string android_version = 6;</code>
   */
  private void clearAndroidVersion() {
    androidVersion_ = getDefaultInstance().getAndroidVersion();
  }
  /**
   * <code>string android_version = 6;</code>
   * @param value The bytes for androidVersion to set.
   */
  private void setAndroidVersionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    androidVersion_ = value.toStringUtf8();
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 7;
  private long timestamp_;
  /**
   * <code>int64 timestamp = 7;</code>
   * @return The timestamp.
   */
  @java.lang.Override
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * <code>int64 timestamp = 7;</code>
   * @param value The timestamp to set.
   */
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }
  /**
   * <code>int64 timestamp = 7;</code>
   */
  private void clearTimestamp() {

    timestamp_ = 0L;
  }

  public static RegistrationRelayRequestBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RegistrationRelayRequestBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RegistrationRelayRequestBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RegistrationRelayRequestBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RegistrationRelayRequestBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static RegistrationRelayRequestBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static RegistrationRelayRequestBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RegistrationRelayRequestBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RegistrationRelayRequestBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static RegistrationRelayRequestBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static RegistrationRelayRequestBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static RegistrationRelayRequestBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(RegistrationRelayRequestBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        RegistrationRelayRequestBody, Builder> implements
      RegistrationRelayRequestBodyOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string requester_id = 1;</code>
     * @return The requesterId.
     */
    @java.lang.Override
    public java.lang.String getRequesterId() {
      return instance.getRequesterId();
    }
    /**
     * <code>string requester_id = 1;</code>
     * @return The bytes for requesterId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getRequesterIdBytes() {
      return instance.getRequesterIdBytes();
    }
    /**
     * <code>string requester_id = 1;</code>
     * @param value The requesterId to set.
     * @return This builder for chaining.
     */
    public Builder setRequesterId(
        java.lang.String value) {
      copyOnWrite();
      instance.setRequesterId(value);
      return this;
    }
    /**
     * <code>string requester_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearRequesterId() {
      copyOnWrite();
      instance.clearRequesterId();
      return this;
    }
    /**
     * <code>string requester_id = 1;</code>
     * @param value The bytes for requesterId to set.
     * @return This builder for chaining.
     */
    public Builder setRequesterIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setRequesterIdBytes(value);
      return this;
    }

    /**
     * <code>string android_id = 2;</code>
     * @return The androidId.
     */
    @java.lang.Override
    public java.lang.String getAndroidId() {
      return instance.getAndroidId();
    }
    /**
     * <code>string android_id = 2;</code>
     * @return The bytes for androidId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAndroidIdBytes() {
      return instance.getAndroidIdBytes();
    }
    /**
     * <code>string android_id = 2;</code>
     * @param value The androidId to set.
     * @return This builder for chaining.
     */
    public Builder setAndroidId(
        java.lang.String value) {
      copyOnWrite();
      instance.setAndroidId(value);
      return this;
    }
    /**
     * <code>string android_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearAndroidId() {
      copyOnWrite();
      instance.clearAndroidId();
      return this;
    }
    /**
     * <code>string android_id = 2;</code>
     * @param value The bytes for androidId to set.
     * @return This builder for chaining.
     */
    public Builder setAndroidIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAndroidIdBytes(value);
      return this;
    }

    /**
     * <code>string system_id = 3;</code>
     * @return The systemId.
     */
    @java.lang.Override
    public java.lang.String getSystemId() {
      return instance.getSystemId();
    }
    /**
     * <code>string system_id = 3;</code>
     * @return The bytes for systemId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSystemIdBytes() {
      return instance.getSystemIdBytes();
    }
    /**
     * <code>string system_id = 3;</code>
     * @param value The systemId to set.
     * @return This builder for chaining.
     */
    public Builder setSystemId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSystemId(value);
      return this;
    }
    /**
     * <code>string system_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSystemId() {
      copyOnWrite();
      instance.clearSystemId();
      return this;
    }
    /**
     * <code>string system_id = 3;</code>
     * @param value The bytes for systemId to set.
     * @return This builder for chaining.
     */
    public Builder setSystemIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSystemIdBytes(value);
      return this;
    }

    /**
     * <code>string app_version = 4;</code>
     * @return The appVersion.
     */
    @java.lang.Override
    public java.lang.String getAppVersion() {
      return instance.getAppVersion();
    }
    /**
     * <code>string app_version = 4;</code>
     * @return The bytes for appVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAppVersionBytes() {
      return instance.getAppVersionBytes();
    }
    /**
     * <code>string app_version = 4;</code>
     * @param value The appVersion to set.
     * @return This builder for chaining.
     */
    public Builder setAppVersion(
        java.lang.String value) {
      copyOnWrite();
      instance.setAppVersion(value);
      return this;
    }
    /**
     * <code>string app_version = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearAppVersion() {
      copyOnWrite();
      instance.clearAppVersion();
      return this;
    }
    /**
     * <code>string app_version = 4;</code>
     * @param value The bytes for appVersion to set.
     * @return This builder for chaining.
     */
    public Builder setAppVersionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAppVersionBytes(value);
      return this;
    }

    /**
     * <code>string device_model = 5;</code>
     * @return The deviceModel.
     */
    @java.lang.Override
    public java.lang.String getDeviceModel() {
      return instance.getDeviceModel();
    }
    /**
     * <code>string device_model = 5;</code>
     * @return The bytes for deviceModel.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDeviceModelBytes() {
      return instance.getDeviceModelBytes();
    }
    /**
     * <code>string device_model = 5;</code>
     * @param value The deviceModel to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceModel(
        java.lang.String value) {
      copyOnWrite();
      instance.setDeviceModel(value);
      return this;
    }
    /**
     * <code>string device_model = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeviceModel() {
      copyOnWrite();
      instance.clearDeviceModel();
      return this;
    }
    /**
     * <code>string device_model = 5;</code>
     * @param value The bytes for deviceModel to set.
     * @return This builder for chaining.
     */
    public Builder setDeviceModelBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setDeviceModelBytes(value);
      return this;
    }

    /**
     * <code>string android_version = 6;</code>
     * @return The androidVersion.
     */
    @java.lang.Override
    public java.lang.String getAndroidVersion() {
      return instance.getAndroidVersion();
    }
    /**
     * <code>string android_version = 6;</code>
     * @return The bytes for androidVersion.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAndroidVersionBytes() {
      return instance.getAndroidVersionBytes();
    }
    /**
     * <code>string android_version = 6;</code>
     * @param value The androidVersion to set.
     * @return This builder for chaining.
     */
    public Builder setAndroidVersion(
        java.lang.String value) {
      copyOnWrite();
      instance.setAndroidVersion(value);
      return this;
    }
    /**
     * <code>string android_version = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearAndroidVersion() {
      copyOnWrite();
      instance.clearAndroidVersion();
      return this;
    }
    /**
     * <code>string android_version = 6;</code>
     * @param value The bytes for androidVersion to set.
     * @return This builder for chaining.
     */
    public Builder setAndroidVersionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAndroidVersionBytes(value);
      return this;
    }

    /**
     * <code>int64 timestamp = 7;</code>
     * @return The timestamp.
     */
    @java.lang.Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <code>int64 timestamp = 7;</code>
     * @param value The timestamp to set.
     * @return This builder for chaining.
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <code>int64 timestamp = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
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
        return new RegistrationRelayRequestBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "requesterId_",
            "androidId_",
            "systemId_",
            "appVersion_",
            "deviceModel_",
            "androidVersion_",
            "timestamp_",
          };
          java.lang.String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<RegistrationRelayRequestBody> parser = PARSER;
        if (parser == null) {
          synchronized (RegistrationRelayRequestBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<RegistrationRelayRequestBody>(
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


  private static final RegistrationRelayRequestBody DEFAULT_INSTANCE;
  static {
    DEFAULT_INSTANCE = new RegistrationRelayRequestBody();
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      RegistrationRelayRequestBody.class, DEFAULT_INSTANCE);
  }

  public static RegistrationRelayRequestBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<RegistrationRelayRequestBody> PARSER;

  public static com.google.protobuf.Parser<RegistrationRelayRequestBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
