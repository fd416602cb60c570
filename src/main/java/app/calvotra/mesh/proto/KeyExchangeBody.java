package app.calvotra.mesh.proto;

public final class KeyExchangeBody extends
    com.google.protobuf.GeneratedMessageLite<
        KeyExchangeBody, KeyExchangeBody.Builder> implements
    KeyExchangeBodyOrBuilder {
  private KeyExchangeBody() {
    publicKey_ = com.google.protobuf.ByteString.EMPTY;
    systemId_ = "";
    signature_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int PUBLIC_KEY_FIELD_NUMBER = 1;
  private com.google.protobuf.ByteString publicKey_;
  @java.lang.Override
  public com.google.protobuf.ByteString getPublicKey() {
    return publicKey_;
  }
  private void setPublicKey(com.google.protobuf.ByteString value) {
    value.getClass();
  
    publicKey_ = value;
  }
  private void clearPublicKey() {
    
    publicKey_ = getDefaultInstance().getPublicKey();
  }

  public static final int SYSTEM_ID_FIELD_NUMBER = 2;
  private java.lang.String systemId_;
  @java.lang.Override
  public java.lang.String getSystemId() {
    return systemId_;
  }
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSystemIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(systemId_);
  }
  private void setSystemId(
      java.lang.String value) {
    value.getClass();
  
    systemId_ = value;
  }
  private void clearSystemId() {
    
    systemId_ = getDefaultInstance().getSystemId();
  }
  private void setSystemIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    systemId_ = value.toStringUtf8();
    
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 3;
  private long timestamp_;
  @java.lang.Override
  public long getTimestamp() {
    return timestamp_;
  }
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }
  private void clearTimestamp() {
    
    timestamp_ = 0L;
  }

  public static final int SIGNATURE_FIELD_NUMBER = 4;
  private com.google.protobuf.ByteString signature_;
  @java.lang.Override
  public com.google.protobuf.ByteString getSignature() {
    return signature_;
  }
  private void setSignature(com.google.protobuf.ByteString value) {
    value.getClass();
  
    signature_ = value;
  }
  private void clearSignature() {
    
    signature_ = getDefaultInstance().getSignature();
  }

  public static final int KEY_VERSION_FIELD_NUMBER = 5;
  private int keyVersion_;
  @java.lang.Override
  public int getKeyVersion() {
    return keyVersion_;
  }
  private void setKeyVersion(int value) {
    
    keyVersion_ = value;
  }
  private void clearKeyVersion() {
    
    keyVersion_ = 0;
  }

  public static KeyExchangeBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static KeyExchangeBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KeyExchangeBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static KeyExchangeBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KeyExchangeBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static KeyExchangeBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static KeyExchangeBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static KeyExchangeBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static KeyExchangeBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static KeyExchangeBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static KeyExchangeBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static KeyExchangeBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(KeyExchangeBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        KeyExchangeBody, Builder> implements
      KeyExchangeBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.KeyExchangeBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    @java.lang.Override
    public com.google.protobuf.ByteString getPublicKey() {
      return instance.getPublicKey();
    }
    public Builder setPublicKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPublicKey(value);
      return this;
    }
    public Builder clearPublicKey() {
      copyOnWrite();
      instance.clearPublicKey();
      return this;
    }

    @java.lang.Override
    public java.lang.String getSystemId() {
      return instance.getSystemId();
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSystemIdBytes() {
      return instance.getSystemIdBytes();
    }
    public Builder setSystemId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSystemId(value);
      return this;
    }
    public Builder clearSystemId() {
      copyOnWrite();
      instance.clearSystemId();
      return this;
    }
    public Builder setSystemIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSystemIdBytes(value);
      return this;
    }

    @java.lang.Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    @java.lang.Override
    public com.google.protobuf.ByteString getSignature() {
      return instance.getSignature();
    }
    public Builder setSignature(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSignature(value);
      return this;
    }
    public Builder clearSignature() {
      copyOnWrite();
      instance.clearSignature();
      return this;
    }

    @java.lang.Override
    public int getKeyVersion() {
      return instance.getKeyVersion();
    }
    public Builder setKeyVersion(int value) {
      copyOnWrite();
      instance.setKeyVersion(value);
      return this;
    }
    public Builder clearKeyVersion() {
      copyOnWrite();
      instance.clearKeyVersion();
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
        return new KeyExchangeBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "publicKey_",
            "systemId_",
            "timestamp_",
            "signature_",
            "keyVersion_",
          };
          // Encoded field table read by the lite runtime's schema builder.
          java.lang.String info =
              "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\n\u0002\u0208" +
              "\u0003\u0003\u0004\n\u0005\u000b";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<KeyExchangeBody> parser = PARSER;
        if (parser == null) {
          synchronized (KeyExchangeBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<KeyExchangeBody>(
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


  private static final KeyExchangeBody DEFAULT_INSTANCE;
  static {
    KeyExchangeBody defaultInstance = new KeyExchangeBody();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      KeyExchangeBody.class, defaultInstance);
  }

  public static KeyExchangeBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<KeyExchangeBody> PARSER;

  public static com.google.protobuf.Parser<KeyExchangeBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
