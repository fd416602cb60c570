package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class MissingPersonBody extends
        GeneratedMessageLite<MissingPersonBody, MissingPersonBody.Builder> implements
        MissingPersonBodyOrBuilder {
  private MissingPersonBody() {
    personId_ = "";
    reporterId_ = "";
    reporterName_ = "";
    name_ = "";
    description_ = "";
    lastLocDesc_ = "";
  }
  public static final int PERSON_ID_FIELD_NUMBER = 1;
  private String personId_;
  /**
   * <code>string person_id = 1;</code>
   * @return The personId.
   */
  @Override
  public String getPersonId() {
    return personId_;
  }
  /**
   * <code>string person_id = 1;</code>
   * @return The bytes for personId.
   */
  @Override
  public com.google.protobuf.ByteString
      getPersonIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(personId_);
  }
  /**
   * <code>string person_id = 1;</code>
   * @param value The personId to set.
   */
  private void setPersonId(
      String value) {
    value.getClass();
  
    personId_ = value;
  }
  /**
   * <code>string person_id = 1;</code>
   */
  private void clearPersonId() {
    
    personId_ = getDefaultInstance().getPersonId();
  }
  /**
   * <code>string person_id = 1;</code>
   * @param value The bytes for personId to set.
   */
  private void setPersonIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    personId_ = value.toStringUtf8();
    
  }

  public static final int REPORTER_ID_FIELD_NUMBER = 2;
  private String reporterId_;
  /**
   * <code>string reporter_id = 2;</code>
   * @return The reporterId.
   */
  @Override
  public String getReporterId() {
    return reporterId_;
  }
  /**
   * <code>string reporter_id = 2;</code>
   * @return The bytes for reporterId.
   */
  @Override
  public com.google.protobuf.ByteString
      getReporterIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reporterId_);
  }
  /**
   * <code>string reporter_id = 2;</code>
   * @param value The reporterId to set.
   */
  private void setReporterId(
      String value) {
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
  private String reporterName_;
  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   * @return The reporterName.
   */
  @Override
  public String getReporterName() {
    return reporterName_;
  }
  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   * @return The bytes for reporterName.
   */
  @Override
  public com.google.protobuf.ByteString
      getReporterNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reporterName_);
  }
  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   * @param value The reporterName to set.
   */
  private void setReporterName(
      String value) {
    value.getClass();
  
    reporterName_ = value;
  }
  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   */
  private void clearReporterName() {
    
    reporterName_ = getDefaultInstance().getReporterName();
  }
  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   * @param value The bytes for reporterName to set.
   */
  private void setReporterNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    reporterName_ = value.toStringUtf8();
    
  }

  public static final int NAME_FIELD_NUMBER = 4;
  private String name_;
  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   * @return The name.
   */
  @Override
  public String getName() {
    return name_;
  }
  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   * @return The bytes for name.
   */
  @Override
  public com.google.protobuf.ByteString
      getNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(name_);
  }
  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   * @param value The name to set.
   */
  private void setName(
      String value) {
    value.getClass();
  
    name_ = value;
  }
  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   */
  private void clearName() {
    
    name_ = getDefaultInstance().getName();
  }
  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   * @param value The bytes for name to set.
   */
  private void setNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    name_ = value.toStringUtf8();
    
  }

  public static final int AGE_FIELD_NUMBER = 5;
  private int age_;
  /**
   * <code>uint32 age = 5;</code>
   * @return The age.
   */
  @Override
  public int getAge() {
    return age_;
  }
  /**
   * <code>uint32 age = 5;</code>
   * @param value The age to set.
   */
  private void setAge(int value) {
    
    age_ = value;
  }
  /**
   * <code>uint32 age = 5;</code>
   */
  private void clearAge() {
    
    age_ = 0;
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 6;
  private String description_;
  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   * @return The description.
   */
  @Override
  public String getDescription() {
    return description_;
  }
  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   * @return The bytes for description.
   */
  @Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }
  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   * @param value The description to set.
   */
  private void setDescription(
      String value) {
    value.getClass();
  
    description_ = value;
  }
  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   */
  private void clearDescription() {
    
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
    
  }

  public static final int VULNERABLE_FIELD_NUMBER = 7;
  private boolean vulnerable_;
  /**
   * <code>bool vulnerable = 7;</code>
   * @return The vulnerable.
   */
  @Override
  public boolean getVulnerable() {
    return vulnerable_;
  }
  /**
   * <code>bool vulnerable = 7;</code>
   * @param value The vulnerable to set.
   */
  private void setVulnerable(boolean value) {
    
    vulnerable_ = value;
  }
  /**
   * <code>bool vulnerable = 7;</code>
   */
  private void clearVulnerable() {
    
    vulnerable_ = false;
  }

  public static final int LAST_SEEN_AT_FIELD_NUMBER = 8;
  private long lastSeenAt_;
  /**
   * <pre>
   * ultimo avvistamento
   * </pre>
   *
   * <code>uint64 last_seen_at = 8;</code>
   * @return The lastSeenAt.
   */
  @Override
  public long getLastSeenAt() {
    return lastSeenAt_;
  }
  /**
   * <pre>
   * ultimo avvistamento
   * </pre>
   *
   * <code>uint64 last_seen_at = 8;</code>
   * @param value The lastSeenAt to set.
   */
  private void setLastSeenAt(long value) {
    
    lastSeenAt_ = value;
  }
  /**
   * <pre>
   * ultimo avvistamento
   * </pre>
   *
   * <code>uint64 last_seen_at = 8;</code>
   */
  private void clearLastSeenAt() {
    
    lastSeenAt_ = 0L;
  }

  public static final int LAST_LAT_FIELD_NUMBER = 9;
  private double lastLat_;
  /**
   * <code>double last_lat = 9;</code>
   * @return The lastLat.
   */
  @Override
  public double getLastLat() {
    return lastLat_;
  }
  /**
   * <code>double last_lat = 9;</code>
   * @param value The lastLat to set.
   */
  private void setLastLat(double value) {
    
    lastLat_ = value;
  }
  /**
   * <code>double last_lat = 9;</code>
   */
  private void clearLastLat() {
    
    lastLat_ = 0D;
  }

  public static final int LAST_LON_FIELD_NUMBER = 10;
  private double lastLon_;
  /**
   * <code>double last_lon = 10;</code>
   * @return The lastLon.
   */
  @Override
  public double getLastLon() {
    return lastLon_;
  }
  /**
   * <code>double last_lon = 10;</code>
   * @param value The lastLon to set.
   */
  private void setLastLon(double value) {
    
    lastLon_ = value;
  }
  /**
   * <code>double last_lon = 10;</code>
   */
  private void clearLastLon() {
    
    lastLon_ = 0D;
  }

  public static final int LAST_LOC_DESC_FIELD_NUMBER = 11;
  private String lastLocDesc_;
  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   * @return The lastLocDesc.
   */
  @Override
  public String getLastLocDesc() {
    return lastLocDesc_;
  }
  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   * @return The bytes for lastLocDesc.
   */
  @Override
  public com.google.protobuf.ByteString
      getLastLocDescBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(lastLocDesc_);
  }
  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   * @param value The lastLocDesc to set.
   */
  private void setLastLocDesc(
      String value) {
    value.getClass();
  
    lastLocDesc_ = value;
  }
  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   */
  private void clearLastLocDesc() {
    
    lastLocDesc_ = getDefaultInstance().getLastLocDesc();
  }
  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   * @param value The bytes for lastLocDesc to set.
   */
  private void setLastLocDescBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    lastLocDesc_ = value.toStringUtf8();
    
  }

  public static final int STATUS_FIELD_NUMBER = 12;
  private int status_;
  /**
   * <code>uint32 status = 12;</code>
   * @return The status.
   */
  @Override
  public int getStatus() {
    return status_;
  }
  /**
   * <code>uint32 status = 12;</code>
   * @param value The status to set.
   */
  private void setStatus(int value) {
    
    status_ = value;
  }
  /**
   * <code>uint32 status = 12;</code>
   */
  private void clearStatus() {
    
    status_ = 0;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 13;
  private long updatedAt_;
  /**
   * <code>uint64 updated_at = 13;</code>
   * @return The updatedAt.
   */
  @Override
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

  public static MissingPersonBody parseFrom(
          java.nio.ByteBuffer data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static MissingPersonBody parseFrom(
          java.nio.ByteBuffer data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingPersonBody parseFrom(
          com.google.protobuf.ByteString data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static MissingPersonBody parseFrom(
          com.google.protobuf.ByteString data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingPersonBody parseFrom(byte[] data)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data);
  }
  public static MissingPersonBody parseFrom(
          byte[] data,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingPersonBody parseFrom(java.io.InputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static MissingPersonBody parseFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MissingPersonBody parseDelimitedFrom(java.io.InputStream input)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MissingPersonBody parseDelimitedFrom(
          java.io.InputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MissingPersonBody parseFrom(
          com.google.protobuf.CodedInputStream input)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input);
  }
  public static MissingPersonBody parseFrom(
          com.google.protobuf.CodedInputStream input,
          com.google.protobuf.ExtensionRegistryLite extensionRegistry)
          throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
            DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(MissingPersonBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Protobuf type {@code MissingPersonBody}
   */
  public static final class Builder extends
          com.google.protobuf.GeneratedMessageLite.Builder<
                  MissingPersonBody, Builder> implements
          MissingPersonBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MissingPersonBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string person_id = 1;</code>
     * @return The personId.
     */
    @Override
    public String getPersonId() {
      return instance.getPersonId();
    }
    /**
     * <code>string person_id = 1;</code>
     * @return The bytes for personId.
     */
    @Override
    public com.google.protobuf.ByteString
        getPersonIdBytes() {
      return instance.getPersonIdBytes();
    }
    /**
     * <code>string person_id = 1;</code>
     * @param value The personId to set.
     * @return This builder for chaining.
     */
    public Builder setPersonId(
        String value) {
      copyOnWrite();
      instance.setPersonId(value);
      return this;
    }
    /**
     * <code>string person_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPersonId() {
      copyOnWrite();
      instance.clearPersonId();
      return this;
    }
    /**
     * <code>string person_id = 1;</code>
     * @param value The bytes for personId to set.
     * @return This builder for chaining.
     */
    public Builder setPersonIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPersonIdBytes(value);
      return this;
    }

    /**
     * <code>string reporter_id = 2;</code>
     * @return The reporterId.
     */
    @Override
    public String getReporterId() {
      return instance.getReporterId();
    }
    /**
     * <code>string reporter_id = 2;</code>
     * @return The bytes for reporterId.
     */
    @Override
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
        String value) {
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
     * <pre>
     * nome di chi segnala
     * </pre>
     *
     * <code>string reporter_name = 3;</code>
     * @return The reporterName.
     */
    @Override
    public String getReporterName() {
      return instance.getReporterName();
    }
    /**
     * <pre>
     * nome di chi segnala
     * </pre>
     *
     * <code>string reporter_name = 3;</code>
     * @return The bytes for reporterName.
     */
    @Override
    public com.google.protobuf.ByteString
        getReporterNameBytes() {
      return instance.getReporterNameBytes();
    }
    /**
     * <pre>
     * nome di chi segnala
     * </pre>
     *
     * <code>string reporter_name = 3;</code>
     * @param value The reporterName to set.
     * @return This builder for chaining.
     */
    public Builder setReporterName(
        String value) {
      copyOnWrite();
      instance.setReporterName(value);
      return this;
    }
    /**
     * <pre>
     * nome di chi segnala
     * </pre>
     *
     * <code>string reporter_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearReporterName() {
      copyOnWrite();
      instance.clearReporterName();
      return this;
    }
    /**
     * <pre>
     * nome di chi segnala
     * </pre>
     *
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
     * <pre>
     * dati persona
     * </pre>
     *
     * <code>string name = 4;</code>
     * @return The name.
     */
    @Override
    public String getName() {
      return instance.getName();
    }
    /**
     * <pre>
     * dati persona
     * </pre>
     *
     * <code>string name = 4;</code>
     * @return The bytes for name.
     */
    @Override
    public com.google.protobuf.ByteString
        getNameBytes() {
      return instance.getNameBytes();
    }
    /**
     * <pre>
     * dati persona
     * </pre>
     *
     * <code>string name = 4;</code>
     * @param value The name to set.
     * @return This builder for chaining.
     */
    public Builder setName(
        String value) {
      copyOnWrite();
      instance.setName(value);
      return this;
    }
    /**
     * <pre>
     * dati persona
     * </pre>
     *
     * <code>string name = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearName() {
      copyOnWrite();
      instance.clearName();
      return this;
    }
    /**
     * <pre>
     * dati persona
     * </pre>
     *
     * <code>string name = 4;</code>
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
     * <code>uint32 age = 5;</code>
     * @return The age.
     */
    @Override
    public int getAge() {
      return instance.getAge();
    }
    /**
     * <code>uint32 age = 5;</code>
     * @param value The age to set.
     * @return This builder for chaining.
     */
    public Builder setAge(int value) {
      copyOnWrite();
      instance.setAge(value);
      return this;
    }
    /**
     * <code>uint32 age = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearAge() {
      copyOnWrite();
      instance.clearAge();
      return this;
    }

    /**
     * <pre>
     * descrizione distintiva
     * </pre>
     *
     * <code>string description = 6;</code>
     * @return The description.
     */
    @Override
    public String getDescription() {
      return instance.getDescription();
    }
    /**
     * <pre>
     * descrizione distintiva
     * </pre>
     *
     * <code>string description = 6;</code>
     * @return The bytes for description.
     */
    @Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <pre>
     * descrizione distintiva
     * </pre>
     *
     * <code>string description = 6;</code>
     * @param value The description to set.
     * @return This builder for chaining.
     */
    public Builder setDescription(
        String value) {
      copyOnWrite();
      instance.setDescription(value);
      return this;
    }
    /**
     * <pre>
     * descrizione distintiva
     * </pre>
     *
     * <code>string description = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <pre>
     * descrizione distintiva
     * </pre>
     *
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
     * <code>bool vulnerable = 7;</code>
     * @return The vulnerable.
     */
    @Override
    public boolean getVulnerable() {
      return instance.getVulnerable();
    }
    /**
     * <code>bool vulnerable = 7;</code>
     * @param value The vulnerable to set.
     * @return This builder for chaining.
     */
    public Builder setVulnerable(boolean value) {
      copyOnWrite();
      instance.setVulnerable(value);
      return this;
    }
    /**
     * <code>bool vulnerable = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearVulnerable() {
      copyOnWrite();
      instance.clearVulnerable();
      return this;
    }

    /**
     * <pre>
     * ultimo avvistamento
     * </pre>
     *
     * <code>uint64 last_seen_at = 8;</code>
     * @return The lastSeenAt.
     */
    @Override
    public long getLastSeenAt() {
      return instance.getLastSeenAt();
    }
    /**
     * <pre>
     * ultimo avvistamento
     * </pre>
     *
     * <code>uint64 last_seen_at = 8;</code>
     * @param value The lastSeenAt to set.
     * @return This builder for chaining.
     */
    public Builder setLastSeenAt(long value) {
      copyOnWrite();
      instance.setLastSeenAt(value);
      return this;
    }
    /**
     * <pre>
     * ultimo avvistamento
     * </pre>
     *
     * <code>uint64 last_seen_at = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastSeenAt() {
      copyOnWrite();
      instance.clearLastSeenAt();
      return this;
    }

    /**
     * <code>double last_lat = 9;</code>
     * @return The lastLat.
     */
    @Override
    public double getLastLat() {
      return instance.getLastLat();
    }
    /**
     * <code>double last_lat = 9;</code>
     * @param value The lastLat to set.
     * @return This builder for chaining.
     */
    public Builder setLastLat(double value) {
      copyOnWrite();
      instance.setLastLat(value);
      return this;
    }
    /**
     * <code>double last_lat = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastLat() {
      copyOnWrite();
      instance.clearLastLat();
      return this;
    }

    /**
     * <code>double last_lon = 10;</code>
     * @return The lastLon.
     */
    @Override
    public double getLastLon() {
      return instance.getLastLon();
    }
    /**
     * <code>double last_lon = 10;</code>
     * @param value The lastLon to set.
     * @return This builder for chaining.
     */
    public Builder setLastLon(double value) {
      copyOnWrite();
      instance.setLastLon(value);
      return this;
    }
    /**
     * <code>double last_lon = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastLon() {
      copyOnWrite();
      instance.clearLastLon();
      return this;
    }

    /**
     * <pre>
     * descrizione testuale ultimo luogo
     * </pre>
     *
     * <code>string last_loc_desc = 11;</code>
     * @return The lastLocDesc.
     */
    @Override
    public String getLastLocDesc() {
      return instance.getLastLocDesc();
    }
    /**
     * <pre>
     * descrizione testuale ultimo luogo
     * </pre>
     *
     * <code>string last_loc_desc = 11;</code>
     * @return The bytes for lastLocDesc.
     */
    @Override
    public com.google.protobuf.ByteString
        getLastLocDescBytes() {
      return instance.getLastLocDescBytes();
    }
    /**
     * <pre>
     * descrizione testuale ultimo luogo
     * </pre>
     *
     * <code>string last_loc_desc = 11;</code>
     * @param value The lastLocDesc to set.
     * @return This builder for chaining.
     */
    public Builder setLastLocDesc(
        String value) {
      copyOnWrite();
      instance.setLastLocDesc(value);
      return this;
    }
    /**
     * <pre>
     * descrizione testuale ultimo luogo
     * </pre>
     *
     * <code>string last_loc_desc = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearLastLocDesc() {
      copyOnWrite();
      instance.clearLastLocDesc();
      return this;
    }
    /**
     * <pre>
     * descrizione testuale ultimo luogo
     * </pre>
     *
     * <code>string last_loc_desc = 11;</code>
     * @param value The bytes for lastLocDesc to set.
     * @return This builder for chaining.
     */
    public Builder setLastLocDescBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLastLocDescBytes(value);
      return this;
    }

    /**
     * <code>uint32 status = 12;</code>
     * @return The status.
     */
    @Override
    public int getStatus() {
      return instance.getStatus();
    }
    /**
     * <code>uint32 status = 12;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(int value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <code>uint32 status = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }

    /**
     * <code>uint64 updated_at = 13;</code>
     * @return The updatedAt.
     */
    @Override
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
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MissingPersonBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "personId_",
            "reporterId_",
            "reporterName_",
            "name_",
            "age_",
            "description_",
            "vulnerable_",
            "lastSeenAt_",
            "lastLat_",
            "lastLon_",
            "lastLocDesc_",
            "status_",
            "updatedAt_",
          };
          String info =
              "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u0208\u0005\u000b\u0006\u0208\u0007\u0007\b\u0003\t\u0000" +
              "\n\u0000\u000b\u0208\f\u000b\r\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<MissingPersonBody> parser = PARSER;
        if (parser == null) {
          synchronized (MissingPersonBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<MissingPersonBody>(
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


  private static final MissingPersonBody DEFAULT_INSTANCE;
  static {
    MissingPersonBody defaultInstance = new MissingPersonBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      MissingPersonBody.class, defaultInstance);
  }

  public static MissingPersonBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MissingPersonBody> PARSER;

  public static com.google.protobuf.Parser<MissingPersonBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
