package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;

public final class HelpTaskBody extends GeneratedMessageLite<HelpTaskBody, HelpTaskBody.Builder> implements HelpTaskBodyOrBuilder {
  private HelpTaskBody() {
  }

  public static final int TASK_ID_FIELD_NUMBER = 1;
  private String taskId_ = "";
  public String getTaskId() {
    return taskId_;
  }
  public ByteString getTaskIdBytes() {
    return ByteString.copyFromUtf8(taskId_);
  }
  private void setTaskId(String value) {
    value.getClass();
    taskId_ = value;
  }
  private void clearTaskId() {
    taskId_ = getDefaultInstance().getTaskId();
  }
  private void setTaskIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    taskId_ = value.toStringUtf8();
  }

  public static final int SOURCE_KIND_FIELD_NUMBER = 2;
  private String sourceKind_ = "";
  public String getSourceKind() {
    return sourceKind_;
  }
  public ByteString getSourceKindBytes() {
    return ByteString.copyFromUtf8(sourceKind_);
  }
  private void setSourceKind(String value) {
    value.getClass();
    sourceKind_ = value;
  }
  private void clearSourceKind() {
    sourceKind_ = getDefaultInstance().getSourceKind();
  }
  private void setSourceKindBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    sourceKind_ = value.toStringUtf8();
  }

  public static final int SOURCE_ID_FIELD_NUMBER = 3;
  private String sourceId_ = "";
  public String getSourceId() {
    return sourceId_;
  }
  public ByteString getSourceIdBytes() {
    return ByteString.copyFromUtf8(sourceId_);
  }
  private void setSourceId(String value) {
    value.getClass();
    sourceId_ = value;
  }
  private void clearSourceId() {
    sourceId_ = getDefaultInstance().getSourceId();
  }
  private void setSourceIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    sourceId_ = value.toStringUtf8();
  }

  public static final int CREATOR_ID_FIELD_NUMBER = 4;
  private String creatorId_ = "";
  public String getCreatorId() {
    return creatorId_;
  }
  public ByteString getCreatorIdBytes() {
    return ByteString.copyFromUtf8(creatorId_);
  }
  private void setCreatorId(String value) {
    value.getClass();
    creatorId_ = value;
  }
  private void clearCreatorId() {
    creatorId_ = getDefaultInstance().getCreatorId();
  }
  private void setCreatorIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    creatorId_ = value.toStringUtf8();
  }

  public static final int CREATOR_NAME_FIELD_NUMBER = 5;
  private String creatorName_ = "";
  public String getCreatorName() {
    return creatorName_;
  }
  public ByteString getCreatorNameBytes() {
    return ByteString.copyFromUtf8(creatorName_);
  }
  private void setCreatorName(String value) {
    value.getClass();
    creatorName_ = value;
  }
  private void clearCreatorName() {
    creatorName_ = getDefaultInstance().getCreatorName();
  }
  private void setCreatorNameBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    creatorName_ = value.toStringUtf8();
  }

  public static final int KIND_FIELD_NUMBER = 6;
  private int kind_;
  public int getKind() {
    return kind_;
  }
  private void setKind(int value) {
    kind_ = value;
  }
  private void clearKind() {
    kind_ = 0;
  }

  public static final int URGENCY_FIELD_NUMBER = 7;
  private int urgency_;
  public int getUrgency() {
    return urgency_;
  }
  private void setUrgency(int value) {
    urgency_ = value;
  }
  private void clearUrgency() {
    urgency_ = 0;
  }

  public static final int TITLE_FIELD_NUMBER = 8;
  private String title_ = "";
  public String getTitle() {
    return title_;
  }
  public ByteString getTitleBytes() {
    return ByteString.copyFromUtf8(title_);
  }
  private void setTitle(String value) {
    value.getClass();
    title_ = value;
  }
  private void clearTitle() {
    title_ = getDefaultInstance().getTitle();
  }
  private void setTitleBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    title_ = value.toStringUtf8();
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 9;
  private String description_ = "";
  public String getDescription() {
    return description_;
  }
  public ByteString getDescriptionBytes() {
    return ByteString.copyFromUtf8(description_);
  }
  private void setDescription(String value) {
    value.getClass();
    description_ = value;
  }
  private void clearDescription() {
    description_ = getDefaultInstance().getDescription();
  }
  private void setDescriptionBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
  }

  public static final int GPS_LAT_FIELD_NUMBER = 10;
  private double gpsLat_;
  public double getGpsLat() {
    return gpsLat_;
  }
  private void setGpsLat(double value) {
    gpsLat_ = value;
  }
  private void clearGpsLat() {
    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 11;
  private double gpsLon_;
  public double getGpsLon() {
    return gpsLon_;
  }
  private void setGpsLon(double value) {
    gpsLon_ = value;
  }
  private void clearGpsLon() {
    gpsLon_ = 0D;
  }

  public static final int STATUS_FIELD_NUMBER = 12;
  private int status_;
  public int getStatus() {
    return status_;
  }
  private void setStatus(int value) {
    status_ = value;
  }
  private void clearStatus() {
    status_ = 0;
  }

  public static final int ACCEPTED_BY_ID_FIELD_NUMBER = 13;
  private String acceptedById_ = "";
  public String getAcceptedById() {
    return acceptedById_;
  }
  public ByteString getAcceptedByIdBytes() {
    return ByteString.copyFromUtf8(acceptedById_);
  }
  private void setAcceptedById(String value) {
    value.getClass();
    acceptedById_ = value;
  }
  private void clearAcceptedById() {
    acceptedById_ = getDefaultInstance().getAcceptedById();
  }
  private void setAcceptedByIdBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    acceptedById_ = value.toStringUtf8();
  }

  public static final int ACCEPTED_BY_NAME_FIELD_NUMBER = 14;
  private String acceptedByName_ = "";
  public String getAcceptedByName() {
    return acceptedByName_;
  }
  public ByteString getAcceptedByNameBytes() {
    return ByteString.copyFromUtf8(acceptedByName_);
  }
  private void setAcceptedByName(String value) {
    value.getClass();
    acceptedByName_ = value;
  }
  private void clearAcceptedByName() {
    acceptedByName_ = getDefaultInstance().getAcceptedByName();
  }
  private void setAcceptedByNameBytes(ByteString value) {
    checkByteStringIsUtf8(value);
    acceptedByName_ = value.toStringUtf8();
  }

  public static final int REQUESTER_CONFIRMED_FIELD_NUMBER = 15;
  private int requesterConfirmed_;
  public int getRequesterConfirmed() {
    return requesterConfirmed_;
  }
  private void setRequesterConfirmed(int value) {
    requesterConfirmed_ = value;
  }
  private void clearRequesterConfirmed() {
    requesterConfirmed_ = 0;
  }

  public static final int CREATED_AT_FIELD_NUMBER = 16;
  private long createdAt_;
  public long getCreatedAt() {
    return createdAt_;
  }
  private void setCreatedAt(long value) {
    createdAt_ = value;
  }
  private void clearCreatedAt() {
    createdAt_ = 0L;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 17;
  private long updatedAt_;
  public long getUpdatedAt() {
    return updatedAt_;
  }
  private void setUpdatedAt(long value) {
    updatedAt_ = value;
  }
  private void clearUpdatedAt() {
    updatedAt_ = 0L;
  }

  public static HelpTaskBody parseFrom(java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static HelpTaskBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HelpTaskBody parseFrom(com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static HelpTaskBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HelpTaskBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static HelpTaskBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static HelpTaskBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static HelpTaskBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static HelpTaskBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static HelpTaskBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static HelpTaskBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static HelpTaskBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.HelpTaskBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.calvotra.mesh.proto.HelpTaskBody, Builder> implements
      HelpTaskBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.HelpTaskBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string task_id = 1;</code>
     */
    public String getTaskId() {
      return instance.getTaskId();
    }
    /**
     * <code>string task_id = 1;</code>
     */
    public ByteString
        getTaskIdBytes() {
      return instance.getTaskIdBytes();
    }
    /**
     * <code>string task_id = 1;</code>
     * @param value The taskId to set.
     * @return This builder for chaining.
     */
    public Builder setTaskId(
        String value) {
      copyOnWrite();
      instance.setTaskId(value);
      return this;
    }
    /**
     * <code>string task_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearTaskId() {
      copyOnWrite();
      instance.clearTaskId();
      return this;
    }
    /**
     * <code>string task_id = 1;</code>
     * @param value The bytes for taskId to set.
     * @return This builder for chaining.
     */
    public Builder setTaskIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setTaskIdBytes(value);
      return this;
    }

    /**
     * <code>string source_kind = 2;</code>
     */
    public String getSourceKind() {
      return instance.getSourceKind();
    }
    /**
     * <code>string source_kind = 2;</code>
     */
    public ByteString
        getSourceKindBytes() {
      return instance.getSourceKindBytes();
    }
    /**
     * <code>string source_kind = 2;</code>
     * @param value The sourceKind to set.
     * @return This builder for chaining.
     */
    public Builder setSourceKind(
        String value) {
      copyOnWrite();
      instance.setSourceKind(value);
      return this;
    }
    /**
     * <code>string source_kind = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearSourceKind() {
      copyOnWrite();
      instance.clearSourceKind();
      return this;
    }
    /**
     * <code>string source_kind = 2;</code>
     * @param value The bytes for sourceKind to set.
     * @return This builder for chaining.
     */
    public Builder setSourceKindBytes(
        ByteString value) {
      copyOnWrite();
      instance.setSourceKindBytes(value);
      return this;
    }

    /**
     * <code>string source_id = 3;</code>
     */
    public String getSourceId() {
      return instance.getSourceId();
    }
    /**
     * <code>string source_id = 3;</code>
     */
    public ByteString
        getSourceIdBytes() {
      return instance.getSourceIdBytes();
    }
    /**
     * <code>string source_id = 3;</code>
     * @param value The sourceId to set.
     * @return This builder for chaining.
     */
    public Builder setSourceId(
        String value) {
      copyOnWrite();
      instance.setSourceId(value);
      return this;
    }
    /**
     * <code>string source_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearSourceId() {
      copyOnWrite();
      instance.clearSourceId();
      return this;
    }
    /**
     * <code>string source_id = 3;</code>
     * @param value The bytes for sourceId to set.
     * @return This builder for chaining.
     */
    public Builder setSourceIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setSourceIdBytes(value);
      return this;
    }

    /**
     * <code>string creator_id = 4;</code>
     */
    public String getCreatorId() {
      return instance.getCreatorId();
    }
    /**
     * <code>string creator_id = 4;</code>
     */
    public ByteString
        getCreatorIdBytes() {
      return instance.getCreatorIdBytes();
    }
    /**
     * <code>string creator_id = 4;</code>
     * @param value The creatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorId(
        String value) {
      copyOnWrite();
      instance.setCreatorId(value);
      return this;
    }
    /**
     * <code>string creator_id = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorId() {
      copyOnWrite();
      instance.clearCreatorId();
      return this;
    }
    /**
     * <code>string creator_id = 4;</code>
     * @param value The bytes for creatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setCreatorIdBytes(value);
      return this;
    }

    /**
     * <code>string creator_name = 5;</code>
     */
    public String getCreatorName() {
      return instance.getCreatorName();
    }
    /**
     * <code>string creator_name = 5;</code>
     */
    public ByteString
        getCreatorNameBytes() {
      return instance.getCreatorNameBytes();
    }
    /**
     * <code>string creator_name = 5;</code>
     * @param value The creatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorName(
        String value) {
      copyOnWrite();
      instance.setCreatorName(value);
      return this;
    }
    /**
     * <code>string creator_name = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorName() {
      copyOnWrite();
      instance.clearCreatorName();
      return this;
    }
    /**
     * <code>string creator_name = 5;</code>
     * @param value The bytes for creatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorNameBytes(
        ByteString value) {
      copyOnWrite();
      instance.setCreatorNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 kind = 6;</code>
     * @return The kind.
     */
    @Override
    public int getKind() {
      return instance.getKind();
    }
    /**
     * <code>uint32 kind = 6;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(int value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * <code>uint32 kind = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      copyOnWrite();
      instance.clearKind();
      return this;
    }

    /**
     * <code>uint32 urgency = 7;</code>
     * @return The urgency.
     */
    @Override
    public int getUrgency() {
      return instance.getUrgency();
    }
    /**
     * <code>uint32 urgency = 7;</code>
     * @param value The urgency to set.
     * @return This builder for chaining.
     */
    public Builder setUrgency(int value) {
      copyOnWrite();
      instance.setUrgency(value);
      return this;
    }
    /**
     * <code>uint32 urgency = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearUrgency() {
      copyOnWrite();
      instance.clearUrgency();
      return this;
    }

    /**
     * <code>string title = 8;</code>
     */
    public String getTitle() {
      return instance.getTitle();
    }
    /**
     * <code>string title = 8;</code>
     */
    public ByteString
        getTitleBytes() {
      return instance.getTitleBytes();
    }
    /**
     * <code>string title = 8;</code>
     * @param value The title to set.
     * @return This builder for chaining.
     */
    public Builder setTitle(
        String value) {
      copyOnWrite();
      instance.setTitle(value);
      return this;
    }
    /**
     * <code>string title = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearTitle() {
      copyOnWrite();
      instance.clearTitle();
      return this;
    }
    /**
     * <code>string title = 8;</code>
     * @param value The bytes for title to set.
     * @return This builder for chaining.
     */
    public Builder setTitleBytes(
        ByteString value) {
      copyOnWrite();
      instance.setTitleBytes(value);
      return this;
    }

    /**
     * <code>string description = 9;</code>
     */
    public String getDescription() {
      return instance.getDescription();
    }
    /**
     * <code>string description = 9;</code>
     */
    public ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <code>string description = 9;</code>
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
     * <code>string description = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 9;</code>
     * @param value The bytes for description to set.
     * @return This builder for chaining.
     */
    public Builder setDescriptionBytes(
        ByteString value) {
      copyOnWrite();
      instance.setDescriptionBytes(value);
      return this;
    }

    /**
     * <code>double gps_lat = 10;</code>
     * @return The gpsLat.
     */
    @Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 10;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 11;</code>
     * @return The gpsLon.
     */
    @Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 11;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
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
     * <code>string accepted_by_id = 13;</code>
     */
    public String getAcceptedById() {
      return instance.getAcceptedById();
    }
    /**
     * <code>string accepted_by_id = 13;</code>
     */
    public ByteString
        getAcceptedByIdBytes() {
      return instance.getAcceptedByIdBytes();
    }
    /**
     * <code>string accepted_by_id = 13;</code>
     * @param value The acceptedById to set.
     * @return This builder for chaining.
     */
    public Builder setAcceptedById(
        String value) {
      copyOnWrite();
      instance.setAcceptedById(value);
      return this;
    }
    /**
     * <code>string accepted_by_id = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearAcceptedById() {
      copyOnWrite();
      instance.clearAcceptedById();
      return this;
    }
    /**
     * <code>string accepted_by_id = 13;</code>
     * @param value The bytes for acceptedById to set.
     * @return This builder for chaining.
     */
    public Builder setAcceptedByIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setAcceptedByIdBytes(value);
      return this;
    }

    /**
     * <code>string accepted_by_name = 14;</code>
     */
    public String getAcceptedByName() {
      return instance.getAcceptedByName();
    }
    /**
     * <code>string accepted_by_name = 14;</code>
     */
    public ByteString
        getAcceptedByNameBytes() {
      return instance.getAcceptedByNameBytes();
    }
    /**
     * <code>string accepted_by_name = 14;</code>
     * @param value The acceptedByName to set.
     * @return This builder for chaining.
     */
    public Builder setAcceptedByName(
        String value) {
      copyOnWrite();
      instance.setAcceptedByName(value);
      return this;
    }
    /**
     * <code>string accepted_by_name = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearAcceptedByName() {
      copyOnWrite();
      instance.clearAcceptedByName();
      return this;
    }
    /**
     * <code>string accepted_by_name = 14;</code>
     * @param value The bytes for acceptedByName to set.
     * @return This builder for chaining.
     */
    public Builder setAcceptedByNameBytes(
        ByteString value) {
      copyOnWrite();
      instance.setAcceptedByNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 requester_confirmed = 15;</code>
     * @return The requesterConfirmed.
     */
    @Override
    public int getRequesterConfirmed() {
      return instance.getRequesterConfirmed();
    }
    /**
     * <code>uint32 requester_confirmed = 15;</code>
     * @param value The requesterConfirmed to set.
     * @return This builder for chaining.
     */
    public Builder setRequesterConfirmed(int value) {
      copyOnWrite();
      instance.setRequesterConfirmed(value);
      return this;
    }
    /**
     * <code>uint32 requester_confirmed = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearRequesterConfirmed() {
      copyOnWrite();
      instance.clearRequesterConfirmed();
      return this;
    }

    /**
     * <code>uint64 created_at = 16;</code>
     * @return The createdAt.
     */
    @Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * <code>uint64 created_at = 16;</code>
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * <code>uint64 created_at = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatedAt() {
      copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    /**
     * <code>uint64 updated_at = 17;</code>
     * @return The updatedAt.
     */
    @Override
    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <code>uint64 updated_at = 17;</code>
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(long value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
    }
    /**
     * <code>uint64 updated_at = 17;</code>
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
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.HelpTaskBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "taskId_",
            "sourceKind_",
            "sourceId_",
            "creatorId_",
            "creatorName_",
            "kind_",
            "urgency_",
            "title_",
            "description_",
            "gpsLat_",
            "gpsLon_",
            "status_",
            "acceptedById_",
            "acceptedByName_",
            "requesterConfirmed_",
            "createdAt_",
            "updatedAt_",
          };
          String info =
              "\u0000\u0011\u0000\u0000\u0001\u0011\u0011\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208" +
              "\u0004\u0208\u0005\u0208\u0006\u000b\u0007\u000b\b\u0208\t\u0208\n\u0000\u000b\u0000\f\u000b\r\u0208" +
              "\u000e\u0208\u000f\u000b\u0010\u0003\u0011\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.HelpTaskBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.HelpTaskBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.HelpTaskBody>(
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


  private static final app.calvotra.mesh.proto.HelpTaskBody DEFAULT_INSTANCE;
  static {
    HelpTaskBody defaultInstance = new HelpTaskBody();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      HelpTaskBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.HelpTaskBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<HelpTaskBody> PARSER;

  public static com.google.protobuf.Parser<HelpTaskBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
