package app.calvotra.mesh.proto;

public final class MissingSightingBody extends
    com.google.protobuf.GeneratedMessageLite<
        MissingSightingBody, MissingSightingBody.Builder> implements
    MissingSightingBodyOrBuilder {
  private MissingSightingBody() {
    sightingId_ = "";
    personId_ = "";
    reporterId_ = "";
    reporterName_ = "";
    note_ = "";
  }
  public static final int SIGHTING_ID_FIELD_NUMBER = 1;
  private java.lang.String sightingId_;
  /**
   * <code>string sighting_id = 1;</code>
   * @return The sightingId.
   */
  @java.lang.Override
  public java.lang.String getSightingId() {
    return sightingId_;
  }
  /**
   * <code>string sighting_id = 1;</code>
   * @return The bytes for sightingId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getSightingIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(sightingId_);
  }
  /**
   * <code>string sighting_id = 1;</code>
   * @param value The sightingId to set.
   */
  private void setSightingId(
      java.lang.String value) {
    value.getClass();
  sightingId_ = value;
  }
  /**
   * <code>string sighting_id = 1;</code>
   */
  private void clearSightingId() {
    sightingId_ = getDefaultInstance().getSightingId();
  }
  /**
   * <code>string sighting_id = 1;</code>
   * @param value The bytes for sightingId to set.
   */
  private void setSightingIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    sightingId_ = value.toStringUtf8();
  }

  public static final int PERSON_ID_FIELD_NUMBER = 2;
  private java.lang.String personId_;
  /**
   * <code>string person_id = 2;</code>
   * @return The personId.
   */
  @java.lang.Override
  public java.lang.String getPersonId() {
    return personId_;
  }
  /**
   * <code>string person_id = 2;</code>
   * @return The bytes for personId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPersonIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(personId_);
  }
  /**
   * <code>string person_id = 2;</code>
   * @param value The personId to set.
   */
  private void setPersonId(
      java.lang.String value) {
    value.getClass();
  personId_ = value;
  }
  /**
   * <code>string person_id = 2;</code>
   */
  private void clearPersonId() {
    personId_ = getDefaultInstance().getPersonId();
  }
  /**
   * <code>string person_id = 2;</code>
   * @param value The bytes for personId to set.
   */
  private void setPersonIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    personId_ = value.toStringUtf8();
  }

  public static final int REPORTER_ID_FIELD_NUMBER = 3;
  private java.lang.String reporterId_;
  /**
   * <code>string reporter_id = 3;</code>
   * @return The reporterId.
   */
  @java.lang.Override
  public java.lang.String getReporterId() {
    return reporterId_;
  }
  /**
   * <code>string reporter_id = 3;</code>
   * @return The bytes for reporterId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReporterIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reporterId_);
  }
  /**
   * <code>string reporter_id = 3;</code>
   * @param value The reporterId to set.
   */
  private void setReporterId(
      java.lang.String value) {
    value.getClass();
  reporterId_ = value;
  }
  /**
   * <code>string reporter_id = 3;</code>
   */
  private void clearReporterId() {
    reporterId_ = getDefaultInstance().getReporterId();
  }
  /**
   * <code>string reporter_id = 3;</code>
   * @param value The bytes for reporterId to set.
   */
  private void setReporterIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    reporterId_ = value.toStringUtf8();
  }

  public static final int REPORTER_NAME_FIELD_NUMBER = 4;
  private java.lang.String reporterName_;
  /**
   * <code>string reporter_name = 4;</code>
   * @return The reporterName.
   */
  @java.lang.Override
  public java.lang.String getReporterName() {
    return reporterName_;
  }
  /**
   * <code>string reporter_name = 4;</code>
   * @return The bytes for reporterName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getReporterNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(reporterName_);
  }
  /**
   * <code>string reporter_name = 4;</code>
   * @param value The reporterName to set.
   */
  private void setReporterName(
      java.lang.String value) {
    value.getClass();
  reporterName_ = value;
  }
  /**
   * <code>string reporter_name = 4;</code>
   */
  private void clearReporterName() {
    reporterName_ = getDefaultInstance().getReporterName();
  }
  /**
   * <code>string reporter_name = 4;</code>
   * @param value The bytes for reporterName to set.
   */
  private void setReporterNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    reporterName_ = value.toStringUtf8();
  }

  public static final int NOTE_FIELD_NUMBER = 5;
  private java.lang.String note_;
  /**
   * <code>string note = 5;</code>
   * @return The note.
   */
  @java.lang.Override
  public java.lang.String getNote() {
    return note_;
  }
  /**
   * <code>string note = 5;</code>
   * @return The bytes for note.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getNoteBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(note_);
  }
  /**
   * <code>string note = 5;</code>
   * @param value The note to set.
   */
  private void setNote(
      java.lang.String value) {
    value.getClass();
  note_ = value;
  }
  /**
   * <code>string note = 5;</code>
   */
  private void clearNote() {
    note_ = getDefaultInstance().getNote();
  }
  /**
   * <code>string note = 5;</code>
   * @param value The bytes for note to set.
   */
  private void setNoteBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    note_ = value.toStringUtf8();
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

  public static final int SEEN_AT_FIELD_NUMBER = 8;
  private long seenAt_;
  /**
   * <code>int64 seen_at = 8;</code>
   * @return The seenAt.
   */
  @java.lang.Override
  public long getSeenAt() {
    return seenAt_;
  }
  /**
   * <code>int64 seen_at = 8;</code>
   * @param value The seenAt to set.
   */
  private void setSeenAt(long value) {
    
    seenAt_ = value;
  }
  /**
   * <code>int64 seen_at = 8;</code>
   */
  private void clearSeenAt() {
    
    seenAt_ = 0L;
  }

  public static MissingSightingBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MissingSightingBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingSightingBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MissingSightingBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingSightingBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MissingSightingBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingSightingBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MissingSightingBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MissingSightingBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MissingSightingBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MissingSightingBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MissingSightingBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(MissingSightingBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        MissingSightingBody, Builder> implements
      MissingSightingBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MissingSightingBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string sighting_id = 1;</code>
     * @return The sightingId.
     */
    @java.lang.Override
    public java.lang.String getSightingId() {
      return instance.getSightingId();
    }
    /**
     * <code>string sighting_id = 1;</code>
     * @return The bytes for sightingId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSightingIdBytes() {
      return instance.getSightingIdBytes();
    }
    /**
     * <code>string sighting_id = 1;</code>
     * @param value The sightingId to set.
     * @return This builder for chaining.
     */
    public Builder setSightingId(
        java.lang.String value) {
      copyOnWrite();
      instance.setSightingId(value);
      return this;
    }
    /**
     * <code>string sighting_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearSightingId() {
      copyOnWrite();
      instance.clearSightingId();
      return this;
    }
    /**
     * <code>string sighting_id = 1;</code>
     * @param value The bytes for sightingId to set.
     * @return This builder for chaining.
     */
    public Builder setSightingIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSightingIdBytes(value);
      return this;
    }

    /**
     * <code>string person_id = 2;</code>
     * @return The personId.
     */
    @java.lang.Override
    public java.lang.String getPersonId() {
      return instance.getPersonId();
    }
    /**
     * <code>string person_id = 2;</code>
     * @return The bytes for personId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPersonIdBytes() {
      return instance.getPersonIdBytes();
    }
    /**
     * <code>string person_id = 2;</code>
     * @param value The personId to set.
     * @return This builder for chaining.
     */
    public Builder setPersonId(
        java.lang.String value) {
      copyOnWrite();
      instance.setPersonId(value);
      return this;
    }
    /**
     * <code>string person_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearPersonId() {
      copyOnWrite();
      instance.clearPersonId();
      return this;
    }
    /**
     * <code>string person_id = 2;</code>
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
     * <code>string reporter_id = 3;</code>
     * @return The reporterId.
     */
    @java.lang.Override
    public java.lang.String getReporterId() {
      return instance.getReporterId();
    }
    /**
     * <code>string reporter_id = 3;</code>
     * @return The bytes for reporterId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReporterIdBytes() {
      return instance.getReporterIdBytes();
    }
    /**
     * <code>string reporter_id = 3;</code>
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
     * <code>string reporter_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearReporterId() {
      copyOnWrite();
      instance.clearReporterId();
      return this;
    }
    /**
     * <code>string reporter_id = 3;</code>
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
     * <code>string reporter_name = 4;</code>
     * @return The reporterName.
     */
    @java.lang.Override
    public java.lang.String getReporterName() {
      return instance.getReporterName();
    }
    /**
     * <code>string reporter_name = 4;</code>
     * @return The bytes for reporterName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getReporterNameBytes() {
      return instance.getReporterNameBytes();
    }
    /**
     * <code>string reporter_name = 4;</code>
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
     * <code>string reporter_name = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearReporterName() {
      copyOnWrite();
      instance.clearReporterName();
      return this;
    }
    /**
     * <code>string reporter_name = 4;</code>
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
     * <code>string note = 5;</code>
     * @return The note.
     */
    @java.lang.Override
    public java.lang.String getNote() {
      return instance.getNote();
    }
    /**
     * <code>string note = 5;</code>
     * @return The bytes for note.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getNoteBytes() {
      return instance.getNoteBytes();
    }
    /**
     * <code>string note = 5;</code>
     * @param value The note to set.
     * @return This builder for chaining.
     */
    public Builder setNote(
        java.lang.String value) {
      copyOnWrite();
      instance.setNote(value);
      return this;
    }
    /**
     * <code>string note = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearNote() {
      copyOnWrite();
      instance.clearNote();
      return this;
    }
    /**
     * <code>string note = 5;</code>
     * @param value The bytes for note to set.
     * @return This builder for chaining.
     */
    public Builder setNoteBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setNoteBytes(value);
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
     * <code>int64 seen_at = 8;</code>
     * @return The seenAt.
     */
    @java.lang.Override
    public long getSeenAt() {
      return instance.getSeenAt();
    }
    /**
     * <code>int64 seen_at = 8;</code>
     * @param value The seenAt to set.
     * @return This builder for chaining.
     */
    public Builder setSeenAt(long value) {
      copyOnWrite();
      instance.setSeenAt(value);
      return this;
    }
    /**
     * <code>int64 seen_at = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearSeenAt() {
      copyOnWrite();
      instance.clearSeenAt();
      return this;
    }
  }
  @java.lang.Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.MissingSightingBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "sightingId_",
            "personId_",
            "reporterId_",
            "reporterName_",
            "note_",
            "gpsLat_",
            "gpsLon_",
            "seenAt_",
          };
          java.lang.String info =
              "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003" +
              "\u0208\u0004\u0208\u0005\u0208\u0006\u0000\u0007\u0000\b\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.MissingSightingBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.MissingSightingBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.MissingSightingBody>(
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


  private static final app.calvotra.mesh.proto.MissingSightingBody DEFAULT_INSTANCE;
  static {
    MissingSightingBody defaultInstance = new MissingSightingBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MissingSightingBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.MissingSightingBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MissingSightingBody> PARSER;

  public static com.google.protobuf.Parser<MissingSightingBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
