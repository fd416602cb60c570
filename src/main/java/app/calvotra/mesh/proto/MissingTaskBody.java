package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final  class MissingTaskBody extends
    GeneratedMessageLite<MissingTaskBody, MissingTaskBody.Builder> implements
    MissingTaskBodyOrBuilder {
  private MissingTaskBody() {
    taskId_ = "";
    personId_ = "";
    coordinatorId_ = "";
    coordinatorName_ = "";
    title_ = "";
    areaDesc_ = "";
  }
  public static final int TASK_ID_FIELD_NUMBER = 1;
  private String taskId_;
  /**
   * <code>string task_id = 1;</code>
   * @return The taskId.
   */
  @java.lang.Override
  public String getTaskId() {
    return taskId_;
  }
  /**
   * <code>string task_id = 1;</code>
   * @return The bytes for taskId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTaskIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(taskId_);
  }
  /**
   * <code>string task_id = 1;</code>
   * @param value The taskId to set.
   */
  private void setTaskId(
      String value) {
    value.getClass();
    taskId_ = value;
  }
  /**
   * <code>string task_id = 1;</code>
   */
  private void clearTaskId() {
    
    taskId_ = getDefaultInstance().getTaskId();
  }
  /**
   * <code>string task_id = 1;</code>
   * @param value The bytes for taskId to set.
   */
  private void setTaskIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    taskId_ = value.toStringUtf8();
    
  }

  public static final int PERSON_ID_FIELD_NUMBER = 2;
  private String personId_;
  /**
   * <code>string person_id = 2;</code>
   * @return The personId.
   */
  @java.lang.Override
  public String getPersonId() {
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
      String value) {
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

  public static final int COORDINATOR_ID_FIELD_NUMBER = 3;
  private String coordinatorId_;
  /**
   * <code>string coordinator_id = 3;</code>
   * @return The coordinatorId.
   */
  @java.lang.Override
  public String getCoordinatorId() {
    return coordinatorId_;
  }
  /**
   * <code>string coordinator_id = 3;</code>
   * @return The bytes for coordinatorId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCoordinatorIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(coordinatorId_);
  }
  /**
   * <code>string coordinator_id = 3;</code>
   * @param value The coordinatorId to set.
   */
  private void setCoordinatorId(
      String value) {
    value.getClass();
    coordinatorId_ = value;
  }
  /**
   * <code>string coordinator_id = 3;</code>
   */
  private void clearCoordinatorId() {
    
    coordinatorId_ = getDefaultInstance().getCoordinatorId();
  }
  /**
   * <code>string coordinator_id = 3;</code>
   * @param value The bytes for coordinatorId to set.
   */
  private void setCoordinatorIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    coordinatorId_ = value.toStringUtf8();
    
  }

  public static final int COORDINATOR_NAME_FIELD_NUMBER = 4;
  private String coordinatorName_;
  /**
   * <code>string coordinator_name = 4;</code>
   * @return The coordinatorName.
   */
  @java.lang.Override
  public String getCoordinatorName() {
    return coordinatorName_;
  }
  /**
   * <code>string coordinator_name = 4;</code>
   * @return The bytes for coordinatorName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCoordinatorNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(coordinatorName_);
  }
  /**
   * <code>string coordinator_name = 4;</code>
   * @param value The coordinatorName to set.
   */
  private void setCoordinatorName(
      String value) {
    value.getClass();
    coordinatorName_ = value;
  }
  /**
   * <code>string coordinator_name = 4;</code>
   */
  private void clearCoordinatorName() {
    
    coordinatorName_ = getDefaultInstance().getCoordinatorName();
  }
  /**
   * <code>string coordinator_name = 4;</code>
   * @param value The bytes for coordinatorName to set.
   */
  private void setCoordinatorNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    coordinatorName_ = value.toStringUtf8();
    
  }

  public static final int TITLE_FIELD_NUMBER = 5;
  private String title_;
  /**
   * <code>string title = 5;</code>
   * @return The title.
   */
  @java.lang.Override
  public String getTitle() {
    return title_;
  }
  /**
   * <code>string title = 5;</code>
   * @return The bytes for title.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getTitleBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(title_);
  }
  /**
   * <code>string title = 5;</code>
   * @param value The title to set.
   */
  private void setTitle(
      String value) {
    value.getClass();
    title_ = value;
  }
  /**
   * <code>string title = 5;</code>
   */
  private void clearTitle() {
    
    title_ = getDefaultInstance().getTitle();
  }
  /**
   * <code>string title = 5;</code>
   * @param value The bytes for title to set.
   */
  private void setTitleBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    title_ = value.toStringUtf8();
    
  }

  public static final int AREA_DESC_FIELD_NUMBER = 6;
  private String areaDesc_;
  /**
   * <code>string area_desc = 6;</code>
   * @return The areaDesc.
   */
  @java.lang.Override
  public String getAreaDesc() {
    return areaDesc_;
  }
  /**
   * <code>string area_desc = 6;</code>
   * @return The bytes for areaDesc.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAreaDescBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(areaDesc_);
  }
  /**
   * <code>string area_desc = 6;</code>
   * @param value The areaDesc to set.
   */
  private void setAreaDesc(
      String value) {
    value.getClass();
    areaDesc_ = value;
  }
  /**
   * <code>string area_desc = 6;</code>
   */
  private void clearAreaDesc() {
    
    areaDesc_ = getDefaultInstance().getAreaDesc();
  }
  /**
   * <code>string area_desc = 6;</code>
   * @param value The bytes for areaDesc to set.
   */
  private void setAreaDescBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    areaDesc_ = value.toStringUtf8();
    
  }

  public static final int CENTER_LAT_FIELD_NUMBER = 7;
  private double centerLat_;
  /**
   * <code>double center_lat = 7;</code>
   * @return The centerLat.
   */
  @java.lang.Override
  public double getCenterLat() {
    return centerLat_;
  }
  /**
   * <code>double center_lat = 7;</code>
   * @param value The centerLat to set.
   */
  private void setCenterLat(double value) {
    
    centerLat_ = value;
  }
  /**
   * <code>double center_lat = 7;</code>
   */
  private void clearCenterLat() {
    
    centerLat_ = 0D;
  }

  public static final int CENTER_LON_FIELD_NUMBER = 8;
  private double centerLon_;
  /**
   * <code>double center_lon = 8;</code>
   * @return The centerLon.
   */
  @java.lang.Override
  public double getCenterLon() {
    return centerLon_;
  }
  /**
   * <code>double center_lon = 8;</code>
   * @param value The centerLon to set.
   */
  private void setCenterLon(double value) {
    
    centerLon_ = value;
  }
  /**
   * <code>double center_lon = 8;</code>
   */
  private void clearCenterLon() {
    
    centerLon_ = 0D;
  }

  public static final int RADIUS_M_FIELD_NUMBER = 9;
  private int radiusM_;
  /**
   * <code>uint32 radius_m = 9;</code>
   * @return The radiusM.
   */
  @java.lang.Override
  public int getRadiusM() {
    return radiusM_;
  }
  /**
   * <code>uint32 radius_m = 9;</code>
   * @param value The radiusM to set.
   */
  private void setRadiusM(int value) {
    
    radiusM_ = value;
  }
  /**
   * <code>uint32 radius_m = 9;</code>
   */
  private void clearRadiusM() {
    
    radiusM_ = 0;
  }

  public static final int STATUS_FIELD_NUMBER = 10;
  private int status_;
  /**
   * <code>uint32 status = 10;</code>
   * @return The status.
   */
  @java.lang.Override
  public int getStatus() {
    return status_;
  }
  /**
   * <code>uint32 status = 10;</code>
   * @param value The status to set.
   */
  private void setStatus(int value) {
      status_ = value;
  }
  /**
   * <code>uint32 status = 10;</code>
   */
  private void clearStatus() {
    
    status_ = 0;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 11;
  private long updatedAt_;
  /**
   * <code>uint64 updated_at = 11;</code>
   * @return The updatedAt.
   */
  @java.lang.Override
  public long getUpdatedAt() {
    return updatedAt_;
  }
  /**
   * <code>uint64 updated_at = 11;</code>
   * @param value The updatedAt to set.
   */
  private void setUpdatedAt(long value) {
    
    updatedAt_ = value;
  }
  /**
   * <code>uint64 updated_at = 11;</code>
   */
  private void clearUpdatedAt() {
    
    updatedAt_ = 0L;
  }


  public static MissingTaskBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MissingTaskBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingTaskBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MissingTaskBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingTaskBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MissingTaskBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MissingTaskBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MissingTaskBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MissingTaskBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MissingTaskBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MissingTaskBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MissingTaskBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(MissingTaskBody prototype) {
    return DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        MissingTaskBody, Builder> implements
      MissingTaskBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MissingTaskBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string task_id = 1;</code>
     * @return The taskId.
     */
    @java.lang.Override
    public String getTaskId() {
      return instance.getTaskId();
    }
    /**
     * <code>string task_id = 1;</code>
     * @return The bytes for taskId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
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
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTaskIdBytes(value);
      return this;
    }

    /**
     * <code>string person_id = 2;</code>
     * @return The personId.
     */
    @java.lang.Override
    public String getPersonId() {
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
        String value) {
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
     * <code>string coordinator_id = 3;</code>
     * @return The coordinatorId.
     */
    @java.lang.Override
    public String getCoordinatorId() {
      return instance.getCoordinatorId();
    }
    /**
     * <code>string coordinator_id = 3;</code>
     * @return The bytes for coordinatorId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCoordinatorIdBytes() {
      return instance.getCoordinatorIdBytes();
    }
    /**
     * <code>string coordinator_id = 3;</code>
     * @param value The coordinatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCoordinatorId(
        String value) {
      copyOnWrite();
      instance.setCoordinatorId(value);
      return this;
    }
    /**
     * <code>string coordinator_id = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearCoordinatorId() {
      copyOnWrite();
      instance.clearCoordinatorId();
      return this;
    }
    /**
     * <code>string coordinator_id = 3;</code>
     * @param value The bytes for coordinatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCoordinatorIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCoordinatorIdBytes(value);
      return this;
    }

    /**
     * <code>string coordinator_name = 4;</code>
     * @return The coordinatorName.
     */
    @java.lang.Override
    public String getCoordinatorName() {
      return instance.getCoordinatorName();
    }
    /**
     * <code>string coordinator_name = 4;</code>
     * @return The bytes for coordinatorName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCoordinatorNameBytes() {
      return instance.getCoordinatorNameBytes();
    }
    /**
     * <code>string coordinator_name = 4;</code>
     * @param value The coordinatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCoordinatorName(
        String value) {
      copyOnWrite();
      instance.setCoordinatorName(value);
      return this;
    }
    /**
     * <code>string coordinator_name = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearCoordinatorName() {
      copyOnWrite();
      instance.clearCoordinatorName();
      return this;
    }
    /**
     * <code>string coordinator_name = 4;</code>
     * @param value The bytes for coordinatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCoordinatorNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCoordinatorNameBytes(value);
      return this;
    }

    /**
     * <code>string title = 5;</code>
     * @return The title.
     */
    @java.lang.Override
    public String getTitle() {
      return instance.getTitle();
    }
    /**
     * <code>string title = 5;</code>
     * @return The bytes for title.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getTitleBytes() {
      return instance.getTitleBytes();
    }
    /**
     * <code>string title = 5;</code>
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
     * <code>string title = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearTitle() {
      copyOnWrite();
      instance.clearTitle();
      return this;
    }
    /**
     * <code>string title = 5;</code>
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
     * <code>string area_desc = 6;</code>
     * @return The areaDesc.
     */
    @java.lang.Override
    public String getAreaDesc() {
      return instance.getAreaDesc();
    }
    /**
     * <code>string area_desc = 6;</code>
     * @return The bytes for areaDesc.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAreaDescBytes() {
      return instance.getAreaDescBytes();
    }
    /**
     * <code>string area_desc = 6;</code>
     * @param value The areaDesc to set.
     * @return This builder for chaining.
     */
    public Builder setAreaDesc(
        String value) {
      copyOnWrite();
      instance.setAreaDesc(value);
      return this;
    }
    /**
     * <code>string area_desc = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearAreaDesc() {
      copyOnWrite();
      instance.clearAreaDesc();
      return this;
    }
    /**
     * <code>string area_desc = 6;</code>
     * @param value The bytes for areaDesc to set.
     * @return This builder for chaining.
     */
    public Builder setAreaDescBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAreaDescBytes(value);
      return this;
    }

    /**
     * <code>double center_lat = 7;</code>
     * @return The centerLat.
     */
    @java.lang.Override
    public double getCenterLat() {
      return instance.getCenterLat();
    }
    /**
     * <code>double center_lat = 7;</code>
     * @param value The centerLat to set.
     * @return This builder for chaining.
     */
    public Builder setCenterLat(double value) {
      copyOnWrite();
      instance.setCenterLat(value);
      return this;
    }
    /**
     * <code>double center_lat = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearCenterLat() {
      copyOnWrite();
      instance.clearCenterLat();
      return this;
    }

    /**
     * <code>double center_lon = 8;</code>
     * @return The centerLon.
     */
    @java.lang.Override
    public double getCenterLon() {
      return instance.getCenterLon();
    }
    /**
     * <code>double center_lon = 8;</code>
     * @param value The centerLon to set.
     * @return This builder for chaining.
     */
    public Builder setCenterLon(double value) {
      copyOnWrite();
      instance.setCenterLon(value);
      return this;
    }
    /**
     * <code>double center_lon = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearCenterLon() {
      copyOnWrite();
      instance.clearCenterLon();
      return this;
    }

    /**
     * <code>uint32 radius_m = 9;</code>
     * @return The radiusM.
     */
    @java.lang.Override
    public int getRadiusM() {
      return instance.getRadiusM();
    }
    /**
     * <code>uint32 radius_m = 9;</code>
     * @param value The radiusM to set.
     * @return This builder for chaining.
     */
    public Builder setRadiusM(int value) {
      copyOnWrite();
      instance.setRadiusM(value);
      return this;
    }
    /**
     * <code>uint32 radius_m = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearRadiusM() {
      copyOnWrite();
      instance.clearRadiusM();
      return this;
    }

    /**
     * <code>uint32 status = 10;</code>
     * @return The status.
     */
    @java.lang.Override
    public int getStatus() {
      return instance.getStatus();
    }
    /**
     * <code>uint32 status = 10;</code>
     * @param value The status to set.
     * @return This builder for chaining.
     */
    public Builder setStatus(int value) {
      copyOnWrite();
      instance.setStatus(value);
      return this;
    }
    /**
     * <code>uint32 status = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearStatus() {
      copyOnWrite();
      instance.clearStatus();
      return this;
    }

    /**
     * <code>uint64 updated_at = 11;</code>
     * @return The updatedAt.
     */
    @java.lang.Override
    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <code>uint64 updated_at = 11;</code>
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(long value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
    }
    /**
     * <code>uint64 updated_at = 11;</code>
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
        return new MissingTaskBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "taskId_",
            "personId_",
            "coordinatorId_",
            "coordinatorName_",
            "title_",
            "areaDesc_",
            "centerLat_",
            "centerLon_",
            "radiusM_",
            "status_",
            "updatedAt_",
          };
          String info =
              "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0000\b\u0000\t\u000b\n" +
              "\u000b\u000b\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<MissingTaskBody> parser = PARSER;
        if (parser == null) {
          synchronized (MissingTaskBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<MissingTaskBody>(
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


  private static final MissingTaskBody DEFAULT_INSTANCE;
  static {
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = new MissingTaskBody();
    GeneratedMessageLite.registerDefaultInstance(
      MissingTaskBody.class, DEFAULT_INSTANCE);
  }

  public static MissingTaskBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MissingTaskBody> PARSER;

  public static com.google.protobuf.Parser<MissingTaskBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
