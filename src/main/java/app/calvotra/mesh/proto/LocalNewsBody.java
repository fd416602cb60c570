package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class LocalNewsBody extends
        GeneratedMessageLite<LocalNewsBody, LocalNewsBody.Builder> implements
        LocalNewsBodyOrBuilder {
  private LocalNewsBody() {
    posterSystemId_ = "";
    posterName_ = "";
    title_ = "";
    content_ = "";
    posterPublicKey_ = com.google.protobuf.ByteString.EMPTY;
    signature_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int POSTER_SYSTEM_ID_FIELD_NUMBER = 1;
  private java.lang.String posterSystemId_;
  /**
   * <code>string poster_system_id = 1;</code>
   * @return The posterSystemId.
   */
  @java.lang.Override
  public java.lang.String getPosterSystemId() {
    return posterSystemId_;
  }
  /**
   * <code>string poster_system_id = 1;</code>
   * @return The bytes for posterSystemId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPosterSystemIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(posterSystemId_);
  }
  /**
   * <code>string poster_system_id = 1;</code>
   * @param value The posterSystemId to set.
   */
  private void setPosterSystemId(
      java.lang.String value) {
    value.getClass();
  posterSystemId_ = value;
  }
  /**
   * <code>string poster_system_id = 1;</code>
   */
  private void clearPosterSystemId() {
    posterSystemId_ = getDefaultInstance().getPosterSystemId();
  }
  /**
   * <code>string poster_system_id = 1;</code>
   * @param value The bytes for posterSystemId to set.
   */
  private void setPosterSystemIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    posterSystemId_ = value.toStringUtf8();
  }

  public static final int POSTER_NAME_FIELD_NUMBER = 2;
  private java.lang.String posterName_;
  /**
   * <code>string poster_name = 2;</code>
   * @return The posterName.
   */
  @java.lang.Override
  public java.lang.String getPosterName() {
    return posterName_;
  }
  /**
   * <code>string poster_name = 2;</code>
   * @return The bytes for posterName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPosterNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(posterName_);
  }
  /**
   * <code>string poster_name = 2;</code>
   * @param value The posterName to set.
   */
  private void setPosterName(
      java.lang.String value) {
    value.getClass();
  posterName_ = value;
  }
  /**
   * <code>string poster_name = 2;</code>
   */
  private void clearPosterName() {
    posterName_ = getDefaultInstance().getPosterName();
  }
  /**
   * <code>string poster_name = 2;</code>
   * @param value The bytes for posterName to set.
   */
  private void setPosterNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    posterName_ = value.toStringUtf8();
  }

  public static final int TITLE_FIELD_NUMBER = 3;
  private java.lang.String title_;
  /**
   * <code>string title = 3;</code>
   * @return The title.
   */
  @java.lang.Override
  public java.lang.String getTitle() {
    return title_;
  }
  /**
   * <code>string title = 3;</code>
   * @return The bytes for title.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTitleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(title_);
  }
  /**
   * <code>string title = 3;</code>
   * @param value The title to set.
   */
  private void setTitle(
      java.lang.String value) {
    value.getClass();
  title_ = value;
  }
  /**
   * <code>string title = 3;</code>
   */
  private void clearTitle() {
    title_ = getDefaultInstance().getTitle();
  }
  /**
   * <code>string title = 3;</code>
   * @param value The bytes for title to set.
   */
  private void setTitleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    title_ = value.toStringUtf8();
  }

  public static final int CONTENT_FIELD_NUMBER = 4;
  private java.lang.String content_;
  /**
   * <code>string content = 4;</code>
   * @return The content.
   */
  @java.lang.Override
  public java.lang.String getContent() {
    return content_;
  }
  /**
   * <code>string content = 4;</code>
   * @return The bytes for content.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getContentBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(content_);
  }
  /**
   * <code>string content = 4;</code>
   * @param value The content to set.
   */
  private void setContent(
      java.lang.String value) {
    value.getClass();
  content_ = value;
  }
  /**
   * <code>string content = 4;</code>
   */
  private void clearContent() {
    content_ = getDefaultInstance().getContent();
  }
  /**
   * <code>string content = 4;</code>
   * @param value The bytes for content to set.
   */
  private void setContentBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    content_ = value.toStringUtf8();
  }

  public static final int GPS_LAT_FIELD_NUMBER = 5;
  private double gpsLat_;
  /**
   * <code>double gps_lat = 5;</code>
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <code>double gps_lat = 5;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }
  /**
   * <code>double gps_lat = 5;</code>
   */
  private void clearGpsLat() {

    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 6;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 6;</code>
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 6;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 6;</code>
   */
  private void clearGpsLon() {

    gpsLon_ = 0D;
  }

  public static final int RADIUS_KM_FIELD_NUMBER = 7;
  private int radiusKm_;
  /**
   * <code>uint32 radius_km = 7;</code>
   * @return The radiusKm.
   */
  @java.lang.Override
  public int getRadiusKm() {
    return radiusKm_;
  }
  /**
   * <code>uint32 radius_km = 7;</code>
   * @param value The radiusKm to set.
   */
  private void setRadiusKm(int value) {
    
    radiusKm_ = value;
  }
  /**
   * <code>uint32 radius_km = 7;</code>
   */
  private void clearRadiusKm() {

    radiusKm_ = 0;
  }

  public static final int CREATED_AT_FIELD_NUMBER = 8;
  private long createdAt_;
  /**
   * <code>int64 created_at = 8;</code>
   * @return The createdAt.
   */
  @java.lang.Override
  public long getCreatedAt() {
    return createdAt_;
  }
  /**
   * <code>int64 created_at = 8;</code>
   * @param value The createdAt to set.
   */
  private void setCreatedAt(long value) {
    
    createdAt_ = value;
  }
  /**
   * <code>int64 created_at = 8;</code>
   */
  private void clearCreatedAt() {

    createdAt_ = 0L;
  }

  public static final int VALID_UNTIL_FIELD_NUMBER = 9;
  private long validUntil_;
  /**
   * <code>int64 valid_until = 9;</code>
   * @return The validUntil.
   */
  @java.lang.Override
  public long getValidUntil() {
    return validUntil_;
  }
  /**
   * <code>int64 valid_until = 9;</code>
   * @param value The validUntil to set.
   */
  private void setValidUntil(long value) {
    
    validUntil_ = value;
  }
  /**
   * <code>int64 valid_until = 9;</code>
   */
  private void clearValidUntil() {

    validUntil_ = 0L;
  }

  public static final int TTL_HOURS_FIELD_NUMBER = 10;
  private int ttlHours_;
  /**
   * <code>uint32 ttl_hours = 10;</code>
   * @return The ttlHours.
   */
  @java.lang.Override
  public int getTtlHours() {
    return ttlHours_;
  }
  /**
   * <code>uint32 ttl_hours = 10;</code>
   * @param value The ttlHours to set.
   */
  private void setTtlHours(int value) {
    
    ttlHours_ = value;
  }
  /**
   * <code>uint32 ttl_hours = 10;</code>
   */
  private void clearTtlHours() {

    ttlHours_ = 0;
  }

  public static final int POSTER_PUBLIC_KEY_FIELD_NUMBER = 11;
  private com.google.protobuf.ByteString posterPublicKey_;
  /**
   * <code>bytes poster_public_key = 11;</code>
   * @return The posterPublicKey.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getPosterPublicKey() {
    return posterPublicKey_;
  }
  /**
   * <code>bytes poster_public_key = 11;</code>
   * @param value The posterPublicKey to set.
   */
  private void setPosterPublicKey(com.google.protobuf.ByteString value) {
    value.getClass();

    posterPublicKey_ = value;
  }
  /**
   * <code>bytes poster_public_key = 11;</code>
   */
  private void clearPosterPublicKey() {

    posterPublicKey_ = getDefaultInstance().getPosterPublicKey();
  }

  public static final int SIGNATURE_FIELD_NUMBER = 12;
  private com.google.protobuf.ByteString signature_;
  /**
   * <code>bytes signature = 12;</code>
   * @return The signature.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSignature() {
    return signature_;
  }
  /**
   * <code>bytes signature = 12;</code>
   * @param value The signature to set.
   */
  private void setSignature(com.google.protobuf.ByteString value) {
    value.getClass();

    signature_ = value;
  }
  /**
   * <code>bytes signature = 12;</code>
   */
  private void clearSignature() {

    signature_ = getDefaultInstance().getSignature();
  }

  public static LocalNewsBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LocalNewsBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LocalNewsBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LocalNewsBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LocalNewsBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static LocalNewsBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static LocalNewsBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LocalNewsBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LocalNewsBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static LocalNewsBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static LocalNewsBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static LocalNewsBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(LocalNewsBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        LocalNewsBody, Builder> implements
      LocalNewsBodyOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string poster_system_id = 1;</code>
     * @return The posterSystemId.
     */
    @java.lang.Override
    public java.lang.String getPosterSystemId() {
      return instance.getPosterSystemId();
    }
    /**
     * <code>string poster_system_id = 1;</code>
     * @return The bytes for posterSystemId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPosterSystemIdBytes() {
      return instance.getPosterSystemIdBytes();
    }
    /**
     * <code>string poster_system_id = 1;</code>
     * @param value The posterSystemId to set.
     * @return This builder for chaining.
     */
    public Builder setPosterSystemId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPosterSystemId(value);
      return this;
    }
    /**
     * <code>string poster_system_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPosterSystemId() {
      copyOnWrite();
      instance.clearPosterSystemId();
      return this;
    }
    /**
     * <code>string poster_system_id = 1;</code>
     * @param value The bytes for posterSystemId to set.
     * @return This builder for chaining.
     */
    public Builder setPosterSystemIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPosterSystemIdBytes(value);
      return this;
    }

    /**
     * <code>string poster_name = 2;</code>
     * @return The posterName.
     */
    @java.lang.Override
    public java.lang.String getPosterName() {
      return instance.getPosterName();
    }
    /**
     * <code>string poster_name = 2;</code>
     * @return The bytes for posterName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPosterNameBytes() {
      return instance.getPosterNameBytes();
    }
    /**
     * <code>string poster_name = 2;</code>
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
     * <code>string poster_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearPosterName() {
      copyOnWrite();
      instance.clearPosterName();
      return this;
    }
    /**
     * <code>string poster_name = 2;</code>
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
     * <code>string title = 3;</code>
     * @return The title.
     */
    @java.lang.Override
    public java.lang.String getTitle() {
      return instance.getTitle();
    }
    /**
     * <code>string title = 3;</code>
     * @return The bytes for title.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTitleBytes() {
      return instance.getTitleBytes();
    }
    /**
     * <code>string title = 3;</code>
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
     * <code>string title = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearTitle() {
      copyOnWrite();
      instance.clearTitle();
      return this;
    }
    /**
     * <code>string title = 3;</code>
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
     * <code>string content = 4;</code>
     * @return The content.
     */
    @java.lang.Override
    public java.lang.String getContent() {
      return instance.getContent();
    }
    /**
     * <code>string content = 4;</code>
     * @return The bytes for content.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getContentBytes() {
      return instance.getContentBytes();
    }
    /**
     * <code>string content = 4;</code>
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
     * <code>string content = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearContent() {
      copyOnWrite();
      instance.clearContent();
      return this;
    }
    /**
     * <code>string content = 4;</code>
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
     * <code>double gps_lat = 5;</code>
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 5;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 6;</code>
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 6;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * <code>uint32 radius_km = 7;</code>
     * @return The radiusKm.
     */
    @java.lang.Override
    public int getRadiusKm() {
      return instance.getRadiusKm();
    }
    /**
     * <code>uint32 radius_km = 7;</code>
     * @param value The radiusKm to set.
     * @return This builder for chaining.
     */
    public Builder setRadiusKm(int value) {
      copyOnWrite();
      instance.setRadiusKm(value);
      return this;
    }
    /**
     * <code>uint32 radius_km = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearRadiusKm() {
      copyOnWrite();
      instance.clearRadiusKm();
      return this;
    }

    /**
     * <code>int64 created_at = 8;</code>
     * @return The createdAt.
     */
    @java.lang.Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * <code>int64 created_at = 8;</code>
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * <code>int64 created_at = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatedAt() {
      copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    /**
     * <code>int64 valid_until = 9;</code>
     * @return The validUntil.
     */
    @java.lang.Override
    public long getValidUntil() {
      return instance.getValidUntil();
    }
    /**
     * <code>int64 valid_until = 9;</code>
     * @param value The validUntil to set.
     * @return This builder for chaining.
     */
    public Builder setValidUntil(long value) {
      copyOnWrite();
      instance.setValidUntil(value);
      return this;
    }
    /**
     * <code>int64 valid_until = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearValidUntil() {
      copyOnWrite();
      instance.clearValidUntil();
      return this;
    }

    /**
     * <code>uint32 ttl_hours = 10;</code>
     * @return The ttlHours.
     */
    @java.lang.Override
    public int getTtlHours() {
      return instance.getTtlHours();
    }
    /**
     * <code>uint32 ttl_hours = 10;</code>
     * @param value The ttlHours to set.
     * @return This builder for chaining.
     */
    public Builder setTtlHours(int value) {
      copyOnWrite();
      instance.setTtlHours(value);
      return this;
    }
    /**
     * <code>uint32 ttl_hours = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearTtlHours() {
      copyOnWrite();
      instance.clearTtlHours();
      return this;
    }

    /**
     * <code>bytes poster_public_key = 11;</code>
     * @return The posterPublicKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getPosterPublicKey() {
      return instance.getPosterPublicKey();
    }
    /**
     * <code>bytes poster_public_key = 11;</code>
     * @param value The posterPublicKey to set.
     * @return This builder for chaining.
     */
    public Builder setPosterPublicKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPosterPublicKey(value);
      return this;
    }
    /**
     * <code>bytes poster_public_key = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearPosterPublicKey() {
      copyOnWrite();
      instance.clearPosterPublicKey();
      return this;
    }

    /**
     * <code>bytes signature = 12;</code>
     * @return The signature.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSignature() {
      return instance.getSignature();
    }
    /**
     * <code>bytes signature = 12;</code>
     * @param value The signature to set.
     * @return This builder for chaining.
     */
    public Builder setSignature(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSignature(value);
      return this;
    }
    /**
     * <code>bytes signature = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearSignature() {
      copyOnWrite();
      instance.clearSignature();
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
        return new LocalNewsBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "posterSystemId_",
            "posterName_",
            "title_",
            "content_",
            "gpsLat_",
            "gpsLon_",
            "radiusKm_",
            "createdAt_",
            "validUntil_",
            "ttlHours_",
            "posterPublicKey_",
            "signature_",
          };
          java.lang.String info =
              "\u0000\f\u0000\u0000\u0001\f\f\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u0000\u0006\u0000\u0007\u000b\b\u0003\t\u0003\n\u000b" +
              "\u000b\n\f\n";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<LocalNewsBody> parser = PARSER;
        if (parser == null) {
          synchronized (LocalNewsBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<LocalNewsBody>(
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


  private static final LocalNewsBody DEFAULT_INSTANCE;
  static {
    LocalNewsBody defaultInstance = new LocalNewsBody();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      LocalNewsBody.class, defaultInstance);
  }

  public static LocalNewsBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<LocalNewsBody> PARSER;

  public static com.google.protobuf.Parser<LocalNewsBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
