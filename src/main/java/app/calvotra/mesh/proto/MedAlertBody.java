package app.calvotra.mesh.proto;

public final class MedAlertBody extends
        com.google.protobuf.GeneratedMessageLite<
            MedAlertBody, MedAlertBody.Builder> implements
        MedAlertBodyOrBuilder {

  private MedAlertBody() {
    medId_ = "";
    senderId_ = "";
    senderName_ = "";
    helpNeeded_ = "";
    conditionNote_ = "";
    medNote_ = "";
  }
  public static final int MED_ID_FIELD_NUMBER = 1;
  private java.lang.String medId_;
  /**
   * <code>string med_id = 1;</code>
   * @return The medId.
   */
  @java.lang.Override
  public java.lang.String getMedId() {
    return medId_;
  }
  /**
   * <code>string med_id = 1;</code>
   * @return The bytes for medId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMedIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(medId_);
  }
  /**
   * <code>string med_id = 1;</code>
   * @param value The medId to set.
   */
  private void setMedId(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    medId_ = value;
  }
  /**
   * <code>string med_id = 1;</code>
   */
  private void clearMedId() {

    medId_ = getDefaultInstance().getMedId();
  }
  /**
   * <code>string med_id = 1;</code>
   * @param value The bytes for medId to set.
   */
  private void setMedIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    medId_ = value.toStringUtf8();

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
    java.lang.Class<?> valueClass = value.getClass();
  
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
    java.lang.Class<?> valueClass = value.getClass();
  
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

  public static final int INJURY_TYPE_FIELD_NUMBER = 4;
  private int injuryType_;
  /**
   * <code>uint32 injury_type = 4;</code>
   * @return The injuryType.
   */
  @java.lang.Override
  public int getInjuryType() {
    return injuryType_;
  }
  /**
   * <code>uint32 injury_type = 4;</code>
   * @param value The injuryType to set.
   */
  private void setInjuryType(int value) {

    injuryType_ = value;
  }
  /**
   * <code>uint32 injury_type = 4;</code>
   */
  private void clearInjuryType() {

    injuryType_ = 0;
  }

  public static final int PEOPLE_COUNT_FIELD_NUMBER = 5;
  private int peopleCount_;
  /**
   * <code>uint32 people_count = 5;</code>
   * @return The peopleCount.
   */
  @java.lang.Override
  public int getPeopleCount() {
    return peopleCount_;
  }
  /**
   * <code>uint32 people_count = 5;</code>
   * @param value The peopleCount to set.
   */
  private void setPeopleCount(int value) {

    peopleCount_ = value;
  }
  /**
   * <code>uint32 people_count = 5;</code>
   */
  private void clearPeopleCount() {

    peopleCount_ = 0;
  }

  public static final int CONSCIOUSNESS_FIELD_NUMBER = 6;
  private int consciousness_;
  /**
   * <code>uint32 consciousness = 6;</code>
   * @return The consciousness.
   */
  @java.lang.Override
  public int getConsciousness() {
    return consciousness_;
  }
  /**
   * <code>uint32 consciousness = 6;</code>
   * @param value The consciousness to set.
   */
  private void setConsciousness(int value) {

    consciousness_ = value;
  }
  /**
   * <code>uint32 consciousness = 6;</code>
   */
  private void clearConsciousness() {

    consciousness_ = 0;
  }

  public static final int FIRST_AIDER_PRESENT_FIELD_NUMBER = 7;
  private boolean firstAiderPresent_;
  /**
   * <code>bool first_aider_present = 7;</code>
   * @return The firstAiderPresent.
   */
  @java.lang.Override
  public boolean getFirstAiderPresent() {
    return firstAiderPresent_;
  }
  /**
   * <code>bool first_aider_present = 7;</code>
   * @param value The firstAiderPresent to set.
   */
  private void setFirstAiderPresent(boolean value) {

    firstAiderPresent_ = value;
  }
  /**
   * <code>bool first_aider_present = 7;</code>
   */
  private void clearFirstAiderPresent() {

    firstAiderPresent_ = false;
  }

  public static final int HELP_NEEDED_FIELD_NUMBER = 8;
  private java.lang.String helpNeeded_;
  /**
   * <code>string help_needed = 8;</code>
   * @return The helpNeeded.
   */
  @java.lang.Override
  public java.lang.String getHelpNeeded() {
    return helpNeeded_;
  }
  /**
   * <code>string help_needed = 8;</code>
   * @return The bytes for helpNeeded.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getHelpNeededBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(helpNeeded_);
  }
  /**
   * <code>string help_needed = 8;</code>
   * @param value The helpNeeded to set.
   */
  private void setHelpNeeded(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    helpNeeded_ = value;
  }
  /**
   * <code>string help_needed = 8;</code>
   */
  private void clearHelpNeeded() {

    helpNeeded_ = getDefaultInstance().getHelpNeeded();
  }
  /**
   * <code>string help_needed = 8;</code>
   * @param value The bytes for helpNeeded to set.
   */
  private void setHelpNeededBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    helpNeeded_ = value.toStringUtf8();

  }

  public static final int CONDITION_NOTE_FIELD_NUMBER = 9;
  private java.lang.String conditionNote_;
  /**
   * <code>string condition_note = 9;</code>
   * @return The conditionNote.
   */
  @java.lang.Override
  public java.lang.String getConditionNote() {
    return conditionNote_;
  }
  /**
   * <code>string condition_note = 9;</code>
   * @return The bytes for conditionNote.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getConditionNoteBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(conditionNote_);
  }
  /**
   * <code>string condition_note = 9;</code>
   * @param value The conditionNote to set.
   */
  private void setConditionNote(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    conditionNote_ = value;
  }
  /**
   * <code>string condition_note = 9;</code>
   */
  private void clearConditionNote() {

    conditionNote_ = getDefaultInstance().getConditionNote();
  }
  /**
   * <code>string condition_note = 9;</code>
   * @param value The bytes for conditionNote to set.
   */
  private void setConditionNoteBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    conditionNote_ = value.toStringUtf8();

  }

  public static final int MED_NOTE_FIELD_NUMBER = 10;
  private java.lang.String medNote_;
  /**
   * <code>string med_note = 10;</code>
   * @return The medNote.
   */
  @java.lang.Override
  public java.lang.String getMedNote() {
    return medNote_;
  }
  /**
   * <code>string med_note = 10;</code>
   * @return The bytes for medNote.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getMedNoteBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(medNote_);
  }
  /**
   * <code>string med_note = 10;</code>
   * @param value The medNote to set.
   */
  private void setMedNote(
      java.lang.String value) {
    java.lang.Class<?> valueClass = value.getClass();
  
    medNote_ = value;
  }
  /**
   * <code>string med_note = 10;</code>
   */
  private void clearMedNote() {

    medNote_ = getDefaultInstance().getMedNote();
  }
  /**
   * <code>string med_note = 10;</code>
   * @param value The bytes for medNote to set.
   */
  private void setMedNoteBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    medNote_ = value.toStringUtf8();

  }

  public static final int GPS_LAT_FIELD_NUMBER = 11;
  private double gpsLat_;
  /**
   * <code>double gps_lat = 11;</code>
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <code>double gps_lat = 11;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {

    gpsLat_ = value;
  }
  /**
   * <code>double gps_lat = 11;</code>
   */
  private void clearGpsLat() {

    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 12;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 12;</code>
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 12;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {

    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 12;</code>
   */
  private void clearGpsLon() {

    gpsLon_ = 0D;
  }

  public static final int CREATED_AT_FIELD_NUMBER = 13;
  private long createdAt_;
  /**
   * <code>uint64 created_at = 13;</code>
   * @return The createdAt.
   */
  @java.lang.Override
  public long getCreatedAt() {
    return createdAt_;
  }
  /**
   * <code>uint64 created_at = 13;</code>
   * @param value The createdAt to set.
   */
  private void setCreatedAt(long value) {

    createdAt_ = value;
  }
  /**
   * <code>uint64 created_at = 13;</code>
   */
  private void clearCreatedAt() {

    createdAt_ = 0L;
  }

  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MedAlertBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.MedAlertBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.calvotra.mesh.proto.MedAlertBody, Builder> implements
      app.calvotra.mesh.proto.MedAlertBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MedAlertBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string med_id = 1;</code>
     * @return The medId.
     */
    @java.lang.Override
    public java.lang.String getMedId() {
      return instance.getMedId();
    }
    /**
     * <code>string med_id = 1;</code>
     * @return The bytes for medId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMedIdBytes() {
      return instance.getMedIdBytes();
    }
    /**
     * <code>string med_id = 1;</code>
     * @param value The medId to set.
     * @return This builder for chaining.
     */
    public Builder setMedId(
        java.lang.String value) {
      copyOnWrite();
      instance.setMedId(value);
      return this;
    }
    /**
     * <code>string med_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMedId() {
      copyOnWrite();
      instance.clearMedId();
      return this;
    }
    /**
     * <code>string med_id = 1;</code>
     * @param value The bytes for medId to set.
     * @return This builder for chaining.
     */
    public Builder setMedIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMedIdBytes(value);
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
     * <code>uint32 injury_type = 4;</code>
     * @return The injuryType.
     */
    @java.lang.Override
    public int getInjuryType() {
      return instance.getInjuryType();
    }
    /**
     * <code>uint32 injury_type = 4;</code>
     * @param value The injuryType to set.
     * @return This builder for chaining.
     */
    public Builder setInjuryType(int value) {
      copyOnWrite();
      instance.setInjuryType(value);
      return this;
    }
    /**
     * <code>uint32 injury_type = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearInjuryType() {
      copyOnWrite();
      instance.clearInjuryType();
      return this;
    }

    /**
     * <code>uint32 people_count = 5;</code>
     * @return The peopleCount.
     */
    @java.lang.Override
    public int getPeopleCount() {
      return instance.getPeopleCount();
    }
    /**
     * <code>uint32 people_count = 5;</code>
     * @param value The peopleCount to set.
     * @return This builder for chaining.
     */
    public Builder setPeopleCount(int value) {
      copyOnWrite();
      instance.setPeopleCount(value);
      return this;
    }
    /**
     * <code>uint32 people_count = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearPeopleCount() {
      copyOnWrite();
      instance.clearPeopleCount();
      return this;
    }

    /**
     * <code>uint32 consciousness = 6;</code>
     * @return The consciousness.
     */
    @java.lang.Override
    public int getConsciousness() {
      return instance.getConsciousness();
    }
    /**
     * <code>uint32 consciousness = 6;</code>
     * @param value The consciousness to set.
     * @return This builder for chaining.
     */
    public Builder setConsciousness(int value) {
      copyOnWrite();
      instance.setConsciousness(value);
      return this;
    }
    /**
     * <code>uint32 consciousness = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearConsciousness() {
      copyOnWrite();
      instance.clearConsciousness();
      return this;
    }

    /**
     * <code>bool first_aider_present = 7;</code>
     * @return The firstAiderPresent.
     */
    @java.lang.Override
    public boolean getFirstAiderPresent() {
      return instance.getFirstAiderPresent();
    }
    /**
     * <code>bool first_aider_present = 7;</code>
     * @param value The firstAiderPresent to set.
     * @return This builder for chaining.
     */
    public Builder setFirstAiderPresent(boolean value) {
      copyOnWrite();
      instance.setFirstAiderPresent(value);
      return this;
    }
    /**
     * <code>bool first_aider_present = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearFirstAiderPresent() {
      copyOnWrite();
      instance.clearFirstAiderPresent();
      return this;
    }

    /**
     * <code>string help_needed = 8;</code>
     * @return The helpNeeded.
     */
    @java.lang.Override
    public java.lang.String getHelpNeeded() {
      return instance.getHelpNeeded();
    }
    /**
     * <code>string help_needed = 8;</code>
     * @return The bytes for helpNeeded.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getHelpNeededBytes() {
      return instance.getHelpNeededBytes();
    }
    /**
     * <code>string help_needed = 8;</code>
     * @param value The helpNeeded to set.
     * @return This builder for chaining.
     */
    public Builder setHelpNeeded(
        java.lang.String value) {
      copyOnWrite();
      instance.setHelpNeeded(value);
      return this;
    }
    /**
     * <code>string help_needed = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearHelpNeeded() {
      copyOnWrite();
      instance.clearHelpNeeded();
      return this;
    }
    /**
     * <code>string help_needed = 8;</code>
     * @param value The bytes for helpNeeded to set.
     * @return This builder for chaining.
     */
    public Builder setHelpNeededBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setHelpNeededBytes(value);
      return this;
    }

    /**
     * <code>string condition_note = 9;</code>
     * @return The conditionNote.
     */
    @java.lang.Override
    public java.lang.String getConditionNote() {
      return instance.getConditionNote();
    }
    /**
     * <code>string condition_note = 9;</code>
     * @return The bytes for conditionNote.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getConditionNoteBytes() {
      return instance.getConditionNoteBytes();
    }
    /**
     * <code>string condition_note = 9;</code>
     * @param value The conditionNote to set.
     * @return This builder for chaining.
     */
    public Builder setConditionNote(
        java.lang.String value) {
      copyOnWrite();
      instance.setConditionNote(value);
      return this;
    }
    /**
     * <code>string condition_note = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearConditionNote() {
      copyOnWrite();
      instance.clearConditionNote();
      return this;
    }
    /**
     * <code>string condition_note = 9;</code>
     * @param value The bytes for conditionNote to set.
     * @return This builder for chaining.
     */
    public Builder setConditionNoteBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setConditionNoteBytes(value);
      return this;
    }

    /**
     * <code>string med_note = 10;</code>
     * @return The medNote.
     */
    @java.lang.Override
    public java.lang.String getMedNote() {
      return instance.getMedNote();
    }
    /**
     * <code>string med_note = 10;</code>
     * @return The bytes for medNote.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMedNoteBytes() {
      return instance.getMedNoteBytes();
    }
    /**
     * <code>string med_note = 10;</code>
     * @param value The medNote to set.
     * @return This builder for chaining.
     */
    public Builder setMedNote(
        java.lang.String value) {
      copyOnWrite();
      instance.setMedNote(value);
      return this;
    }
    /**
     * <code>string med_note = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearMedNote() {
      copyOnWrite();
      instance.clearMedNote();
      return this;
    }
    /**
     * <code>string med_note = 10;</code>
     * @param value The bytes for medNote to set.
     * @return This builder for chaining.
     */
    public Builder setMedNoteBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMedNoteBytes(value);
      return this;
    }

    /**
     * <code>double gps_lat = 11;</code>
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 11;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 12;</code>
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 12;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * <code>uint64 created_at = 13;</code>
     * @return The createdAt.
     */
    @java.lang.Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * <code>uint64 created_at = 13;</code>
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * <code>uint64 created_at = 13;</code>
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
        return new app.calvotra.mesh.proto.MedAlertBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "medId_",
            "senderId_",
            "senderName_",
            "injuryType_",
            "peopleCount_",
            "consciousness_",
            "firstAiderPresent_",
            "helpNeeded_",
            "conditionNote_",
            "medNote_",
            "gpsLat_",
            "gpsLon_",
            "createdAt_",
          };
          java.lang.String info =
              "\u0000\r\u0000\u0000\u0001\r\r\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u000b\u0005\u000b\u0006\u000b\u0007\u0007\b\u0208\t\u0208\n\u0208\u000b\u0000" +
              "\f\u0000\r\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.MedAlertBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.MedAlertBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.MedAlertBody>(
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


  private static final app.calvotra.mesh.proto.MedAlertBody DEFAULT_INSTANCE;
  static {
    MedAlertBody defaultInstance = new MedAlertBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MedAlertBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.MedAlertBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MedAlertBody> PARSER;

  public static com.google.protobuf.Parser<MedAlertBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
