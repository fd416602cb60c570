package app.calvotra.mesh.proto;

public final class HazardUpdateBody extends
    com.google.protobuf.GeneratedMessageLite<
        HazardUpdateBody, HazardUpdateBody.Builder> implements
    HazardUpdateBodyOrBuilder {
  private HazardUpdateBody() {
    hazardId_ = "";
    reporterId_ = "";
    reporterName_ = "";
    description_ = "";
    confirmerIds_ = "";
  }
  public static final int HAZARD_ID_FIELD_NUMBER = 1;
  private java.lang.String hazardId_;
  /**
   * <code>string hazard_id = 1;</code>
   * @return The hazardId.
   */
  @java.lang.Override
  public java.lang.String getHazardId() {
    return hazardId_;
  }
  /**
   * <code>string hazard_id = 1;</code>
   * @return The bytes for hazardId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getHazardIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(hazardId_);
  }
  /**
   * <code>string hazard_id = 1;</code>
   * @param value The hazardId to set.
   */
  private void setHazardId(
      java.lang.String value) {
    value.getClass();
  
    hazardId_ = value;
  }
  /**
   * <code>string hazard_id = 1;</code>
   */
  private void clearHazardId() {
    
    hazardId_ = getDefaultInstance().getHazardId();
  }
  /**
   * <code>string hazard_id = 1;</code>
   * @param value The bytes for hazardId to set.
   */
  private void setHazardIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    hazardId_ = value.toStringUtf8();
    
  }

  public static final int REPORTER_ID_FIELD_NUMBER = 2;
  private java.lang.String reporterId_;
  /**
   * <code>string reporter_id = 2;</code>
   * @return The reporterId.
   */
  @java.lang.Override
  public java.lang.String getReporterId() {
    return reporterId_;
  }
  /**
   * <code>string reporter_id = 2;</code>
   * @return The bytes for reporterId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReporterIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reporterId_);
  }
  /**
   * <code>string reporter_id = 2;</code>
   * @param value The reporterId to set.
   */
  private void setReporterId(
      java.lang.String value) {
    value.getClass();
  
    reporterId_ = value;
  }
  /**
   * <code>string reporter_id = 2;</code>
   */
  private void clearReporterId() {
    
    reporterId_ = getDefaultInstance().getReporterId();
  }
  /**
   * <code>string reporter_id = 2;</code>
   * @param value The bytes for reporterId to set.
   */
  private void setReporterIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    reporterId_ = value.toStringUtf8();
    
  }

  public static final int REPORTER_NAME_FIELD_NUMBER = 3;
  private java.lang.String reporterName_;
  /**
   * <code>string reporter_name = 3;</code>
   * @return The reporterName.
   */
  @java.lang.Override
  public java.lang.String getReporterName() {
    return reporterName_;
  }
  /**
   * <code>string reporter_name = 3;</code>
   * @return The bytes for reporterName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReporterNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reporterName_);
  }
  /**
   * <code>string reporter_name = 3;</code>
   * @param value The reporterName to set.
   */
  private void setReporterName(
      java.lang.String value) {
    value.getClass();
  
    reporterName_ = value;
  }
  /**
   * <code>string reporter_name = 3;</code>
   */
  private void clearReporterName() {
    
    reporterName_ = getDefaultInstance().getReporterName();
  }
  /**
   * <code>string reporter_name = 3;</code>
   * @param value The bytes for reporterName to set.
   */
  private void setReporterNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    reporterName_ = value.toStringUtf8();
    
  }

  public static final int HAZARD_TYPE_FIELD_NUMBER = 4;
  private int hazardType_;
  /**
   * <code>uint32 hazard_type = 4;</code>
   * @return The hazardType.
   */
  @java.lang.Override
  public int getHazardType() {
    return hazardType_;
  }
  /**
   * <code>uint32 hazard_type = 4;</code>
   * @param value The hazardType to set.
   */
  private void setHazardType(int value) {
    
    hazardType_ = value;
  }
  /**
   * <code>uint32 hazard_type = 4;</code>
   */
  private void clearHazardType() {
    
    hazardType_ = 0;
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 5;
  private java.lang.String description_;
  /**
   * <code>string description = 5;</code>
   * @return The description.
   */
  @java.lang.Override
  public java.lang.String getDescription() {
    return description_;
  }
  /**
   * <code>string description = 5;</code>
   * @return The bytes for description.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }
  /**
   * <code>string description = 5;</code>
   * @param value The description to set.
   */
  private void setDescription(
      java.lang.String value) {
    value.getClass();
  
    description_ = value;
  }
  /**
   * <code>string description = 5;</code>
   */
  private void clearDescription() {
    
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * <code>string description = 5;</code>
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
    
  }

  public static final int GPS_LAT_FIELD_NUMBER = 6;
  private double gpsLat_;
  /**
   * <code>double gps_lat = 6;</code>
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <code>double gps_lat = 6;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }
  /**
   * <code>double gps_lat = 6;</code>
   */
  private void clearGpsLat() {
    
    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 7;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 7;</code>
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 7;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 7;</code>
   */
  private void clearGpsLon() {
    
    gpsLon_ = 0D;
  }

  public static final int OBSERVED_AT_FIELD_NUMBER = 8;
  private long observedAt_;
  /**
   * <code>uint64 observed_at = 8;</code>
   * @return The observedAt.
   */
  @java.lang.Override
  public long getObservedAt() {
    return observedAt_;
  }
  /**
   * <code>uint64 observed_at = 8;</code>
   * @param value The observedAt to set.
   */
  private void setObservedAt(long value) {
    
    observedAt_ = value;
  }
  /**
   * <code>uint64 observed_at = 8;</code>
   */
  private void clearObservedAt() {
    
    observedAt_ = 0L;
  }

  public static final int VERIFY_STATUS_FIELD_NUMBER = 9;
  private int verifyStatus_;
  /**
   * <code>uint32 verify_status = 9;</code>
   * @return The verifyStatus.
   */
  @java.lang.Override
  public int getVerifyStatus() {
    return verifyStatus_;
  }
  /**
   * <code>uint32 verify_status = 9;</code>
   * @param value The verifyStatus to set.
   */
  private void setVerifyStatus(int value) {
    
    verifyStatus_ = value;
  }
  /**
   * <code>uint32 verify_status = 9;</code>
   */
  private void clearVerifyStatus() {
    
    verifyStatus_ = 0;
  }

  public static final int CONFIRM_COUNT_FIELD_NUMBER = 10;
  private int confirmCount_;
  /**
   * <code>uint32 confirm_count = 10;</code>
   * @return The confirmCount.
   */
  @java.lang.Override
  public int getConfirmCount() {
    return confirmCount_;
  }
  /**
   * <code>uint32 confirm_count = 10;</code>
   * @param value The confirmCount to set.
   */
  private void setConfirmCount(int value) {
    
    confirmCount_ = value;
  }
  /**
   * <code>uint32 confirm_count = 10;</code>
   */
  private void clearConfirmCount() {
    
    confirmCount_ = 0;
  }

  public static final int CONFIRMER_IDS_FIELD_NUMBER = 11;
  private java.lang.String confirmerIds_;
  /**
   * <code>string confirmer_ids = 11;</code>
   * @return The confirmerIds.
   */
  @java.lang.Override
  public java.lang.String getConfirmerIds() {
    return confirmerIds_;
  }
  /**
   * <code>string confirmer_ids = 11;</code>
   * @return The bytes for confirmerIds.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConfirmerIdsBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(confirmerIds_);
  }
  /**
   * <code>string confirmer_ids = 11;</code>
   * @param value The confirmerIds to set.
   */
  private void setConfirmerIds(
      java.lang.String value) {
    value.getClass();
  
    confirmerIds_ = value;
  }
  /**
   * <code>string confirmer_ids = 11;</code>
   */
  private void clearConfirmerIds() {
    
    confirmerIds_ = getDefaultInstance().getConfirmerIds();
  }
  /**
   * <code>string confirmer_ids = 11;</code>
   * @param value The bytes for confirmerIds to set.
   */
  private void setConfirmerIdsBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    confirmerIds_ = value.toStringUtf8();
    
  }

  public static final int VALID_UNTIL_FIELD_NUMBER = 12;
  private long validUntil_;
  /**
   * <code>uint64 valid_until = 12;</code>
   * @return The validUntil.
   */
  @java.lang.Override
  public long getValidUntil() {
    return validUntil_;
  }
  /**
   * <code>uint64 valid_until = 12;</code>
   * @param value The validUntil to set.
   */
  private void setValidUntil(long value) {
    
    validUntil_ = value;
  }
  /**
   * <code>uint64 valid_until = 12;</code>
   */
  private void clearValidUntil() {
    
    validUntil_ = 0L;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 13;
  private long updatedAt_;
  /**
   * <code>uint64 updated_at = 13;</code>
   * @return The updatedAt.
   */
  @java.lang.Override
  public long getUpdatedAt() {
    return updatedAt_;
  }
  /**
   * <code>uint64 updated_at = 13;</code>
   * @param value The updatedAt to set.
   */
  private void setUpdatedAt(long value) {
    
    updatedAt_ = value;
  }
  /**
   * <code>uint64 updated_at = 13;</code>
   */
  private void clearUpdatedAt() {
    
    updatedAt_ = 0L;
  }

  public static HazardUpdateBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static HazardUpdateBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HazardUpdateBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static HazardUpdateBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HazardUpdateBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static HazardUpdateBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HazardUpdateBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static HazardUpdateBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static HazardUpdateBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static HazardUpdateBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static HazardUpdateBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static HazardUpdateBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(HazardUpdateBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        HazardUpdateBody, Builder> implements
      HazardUpdateBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.HazardUpdateBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string hazard_id = 1;</code>
     * @return The hazardId.
     */
    @java.lang.Override
    public java.lang.String getHazardId() {
      return instance.getHazardId();
    }
    /**
     * <code>string hazard_id = 1;</code>
     * @return The bytes for hazardId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getHazardIdBytes() {
      return instance.getHazardIdBytes();
    }
    /**
     * <code>string hazard_id = 1;</code>
     * @param value The hazardId to set.
     * @return This builder for chaining.
     */
    public Builder setHazardId(
        java.lang.String value) {
      copyOnWrite();
      instance.setHazardId(value);
      return this;
    }
    /**
     * <code>string hazard_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearHazardId() {
      copyOnWrite();
      instance.clearHazardId();
      return this;
    }
    /**
     * <code>string hazard_id = 1;</code>
     * @param value The bytes for hazardId to set.
     * @return This builder for chaining.
     */
    public Builder setHazardIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setHazardIdBytes(value);
      return this;
    }

    /**
     * <code>string reporter_id = 2;</code>
     * @return The reporterId.
     */
    @java.lang.Override
    public java.lang.String getReporterId() {
      return instance.getReporterId();
    }
    /**
     * <code>string reporter_id = 2;</code>
     * @return The bytes for reporterId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReporterIdBytes() {
      return instance.getReporterIdBytes();
    }
    /**
     * <code>string reporter_id = 2;</code>
     * @param value The reporterId to set.
     * @return This builder for chaining.
     */
    public Builder setReporterId(
        java.lang.String value) {
      copyOnWrite();
      instance.setReporterId(value);
      return this;
    }
    /**
     * <code>string reporter_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearReporterId() {
      copyOnWrite();
      instance.clearReporterId();
      return this;
    }
    /**
     * <code>string reporter_id = 2;</code>
     * @param value The bytes for reporterId to set.
     * @return This builder for chaining.
     */
    public Builder setReporterIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setReporterIdBytes(value);
      return this;
    }

    /**
     * <code>string reporter_name = 3;</code>
     * @return The reporterName.
     */
    @java.lang.Override
    public java.lang.String getReporterName() {
      return instance.getReporterName();
    }
    /**
     * <code>string reporter_name = 3;</code>
     * @return The bytes for reporterName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReporterNameBytes() {
      return instance.getReporterNameBytes();
    }
    /**
     * <code>string reporter_name = 3;</code>
     * @param value The reporterName to set.
     * @return This builder for chaining.
     */
    public Builder setReporterName(
        java.lang.String value) {
      copyOnWrite();
      instance.setReporterName(value);
      return this;
    }
    /**
     * <code>string reporter_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearReporterName() {
      copyOnWrite();
      instance.clearReporterName();
      return this;
    }
    /**
     * <code>string reporter_name = 3;</code>
     * @param value The bytes for reporterName to set.
     * @return This builder for chaining.
     */
    public Builder setReporterNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setReporterNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 hazard_type = 4;</code>
     * @return The hazardType.
     */
    @java.lang.Override
    public int getHazardType() {
      return instance.getHazardType();
    }
    /**
     * <code>uint32 hazard_type = 4;</code>
     * @param value The hazardType to set.
     * @return This builder for chaining.
     */
    public Builder setHazardType(int value) {
      copyOnWrite();
      instance.setHazardType(value);
      return this;
    }
    /**
     * <code>uint32 hazard_type = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearHazardType() {
      copyOnWrite();
      instance.clearHazardType();
      return this;
    }

    /**
     * <code>string description = 5;</code>
     * @return The description.
     */
    @java.lang.Override
    public java.lang.String getDescription() {
      return instance.getDescription();
    }
    /**
     * <code>string description = 5;</code>
     * @return The bytes for description.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <code>string description = 5;</code>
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
     * <code>string description = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 5;</code>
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
     * <code>double gps_lat = 6;</code>
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 6;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 7;</code>
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 7;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * <code>uint64 observed_at = 8;</code>
     * @return The observedAt.
     */
    @java.lang.Override
    public long getObservedAt() {
      return instance.getObservedAt();
    }
    /**
     * <code>uint64 observed_at = 8;</code>
     * @param value The observedAt to set.
     * @return This builder for chaining.
     */
    public Builder setObservedAt(long value) {
      copyOnWrite();
      instance.setObservedAt(value);
      return this;
    }
    /**
     * <code>uint64 observed_at = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearObservedAt() {
      copyOnWrite();
      instance.clearObservedAt();
      return this;
    }

    /**
     * <code>uint32 verify_status = 9;</code>
     * @return The verifyStatus.
     */
    @java.lang.Override
    public int getVerifyStatus() {
      return instance.getVerifyStatus();
    }
    /**
     * <code>uint32 verify_status = 9;</code>
     * @param value The verifyStatus to set.
     * @return This builder for chaining.
     */
    public Builder setVerifyStatus(int value) {
      copyOnWrite();
      instance.setVerifyStatus(value);
      return this;
    }
    /**
     * <code>uint32 verify_status = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearVerifyStatus() {
      copyOnWrite();
      instance.clearVerifyStatus();
      return this;
    }

    /**
     * <code>uint32 confirm_count = 10;</code>
     * @return The confirmCount.
     */
    @java.lang.Override
    public int getConfirmCount() {
      return instance.getConfirmCount();
    }
    /**
     * <code>uint32 confirm_count = 10;</code>
     * @param value The confirmCount to set.
     * @return This builder for chaining.
     */
    public Builder setConfirmCount(int value) {
      copyOnWrite();
      instance.setConfirmCount(value);
      return this;
    }
    /**
     * <code>uint32 confirm_count = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearConfirmCount() {
      copyOnWrite();
      instance.clearConfirmCount();
      return this;
    }

    /**
     * <code>string confirmer_ids = 11;</code>
     * @return The confirmerIds.
     */
    @java.lang.Override
    public java.lang.String getConfirmerIds() {
      return instance.getConfirmerIds();
    }
    /**
     * <code>string confirmer_ids = 11;</code>
     * @return The bytes for confirmerIds.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConfirmerIdsBytes() {
      return instance.getConfirmerIdsBytes();
    }
    /**
     * <code>string confirmer_ids = 11;</code>
     * @param value The confirmerIds to set.
     * @return This builder for chaining.
     */
    public Builder setConfirmerIds(
        java.lang.String value) {
      copyOnWrite();
      instance.setConfirmerIds(value);
      return this;
    }
    /**
     * <code>string confirmer_ids = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearConfirmerIds() {
      copyOnWrite();
      instance.clearConfirmerIds();
      return this;
    }
    /**
     * <code>string confirmer_ids = 11;</code>
     * @param value The bytes for confirmerIds to set.
     * @return This builder for chaining.
     */
    public Builder setConfirmerIdsBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setConfirmerIdsBytes(value);
      return this;
    }

    /**
     * <code>uint64 valid_until = 12;</code>
     * @return The validUntil.
     */
    @java.lang.Override
    public long getValidUntil() {
      return instance.getValidUntil();
    }
    /**
     * <code>uint64 valid_until = 12;</code>
     * @param value The validUntil to set.
     * @return This builder for chaining.
     */
    public Builder setValidUntil(long value) {
      copyOnWrite();
      instance.setValidUntil(value);
      return this;
    }
    /**
     * <code>uint64 valid_until = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearValidUntil() {
      copyOnWrite();
      instance.clearValidUntil();
      return this;
    }

    /**
     * <code>uint64 updated_at = 13;</code>
     * @return The updatedAt.
     */
    @java.lang.Override
    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <code>uint64 updated_at = 13;</code>
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(long value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
    }
    /**
     * <code>uint64 updated_at = 13;</code>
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
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new HazardUpdateBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "hazardId_",
            "reporterId_",
            "reporterName_",
            "hazardType_",
            "description_",
            "gpsLat_",
            "gpsLon_",
            "observedAt_",
            "verifyStatus_",
            "confirmCount_",
            "confirmerIds_",
            "validUntil_",
            "updatedAt_",
          };
          java.lang.String info =
              "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u000b\u0005\u0208\u0006\u0000\u0007\u0000\b\u0003\t\u000b\n\u000b\u000b\u0208" +
              "\f\u0003\r\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<HazardUpdateBody> parser = PARSER;
        if (parser == null) {
          synchronized (HazardUpdateBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<HazardUpdateBody>(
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


  private static final HazardUpdateBody DEFAULT_INSTANCE;
  static {
    HazardUpdateBody defaultInstance = new HazardUpdateBody();
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      HazardUpdateBody.class, defaultInstance);
  }

  public static HazardUpdateBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<HazardUpdateBody> PARSER;

  public static com.google.protobuf.Parser<HazardUpdateBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
