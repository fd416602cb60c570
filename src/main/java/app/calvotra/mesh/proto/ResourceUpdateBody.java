package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class ResourceUpdateBody extends GeneratedMessageLite<
    ResourceUpdateBody, ResourceUpdateBody.Builder> implements
    ResourceUpdateBodyOrBuilder {
  private ResourceUpdateBody() {
    entryId_ = "";
    creatorId_ = "";
    creatorName_ = "";
    item_ = "";
    quantity_ = "";
    location_ = "";
    acceptedBy_ = "";
  }
  public static final int ENTRY_ID_FIELD_NUMBER = 1;
  private String entryId_;
  /**
   * <code>string entry_id = 1;</code>
   * @return The entryId.
   */
  @Override
  public String getEntryId() {
    return entryId_;
  }
  /**
   * <code>string entry_id = 1;</code>
   * @return The bytes for entryId.
   */
  @Override
  public com.google.protobuf.ByteString
      getEntryIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(entryId_);
  }
  /**
   * <code>string entry_id = 1;</code>
   * @param value The entryId to set.
   */
  private void setEntryId(
      String value) {
    value.getClass();
  entryId_ = value;
  }
  /**
   * <code>string entry_id = 1;</code>
   */
  private void clearEntryId() {

    entryId_ = getDefaultInstance().getEntryId();
  }
  /**
   * <code>string entry_id = 1;</code>
   * @param value The bytes for entryId to set.
   */
  private void setEntryIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      entryId_ = value.toStringUtf8();

  }

  public static final int CREATOR_ID_FIELD_NUMBER = 2;
  private String creatorId_;
  /**
   * <code>string creator_id = 2;</code>
   * @return The creatorId.
   */
  @Override
  public String getCreatorId() {
    return creatorId_;
  }
  /**
   * <code>string creator_id = 2;</code>
   * @return The bytes for creatorId.
   */
  @Override
  public com.google.protobuf.ByteString
      getCreatorIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(creatorId_);
  }
  /**
   * <code>string creator_id = 2;</code>
   * @param value The creatorId to set.
   */
  private void setCreatorId(
      String value) {
    value.getClass();
  creatorId_ = value;
  }
  /**
   * <code>string creator_id = 2;</code>
   */
  private void clearCreatorId() {

    creatorId_ = getDefaultInstance().getCreatorId();
  }
  /**
   * <code>string creator_id = 2;</code>
   * @param value The bytes for creatorId to set.
   */
  private void setCreatorIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      creatorId_ = value.toStringUtf8();

  }

  public static final int CREATOR_NAME_FIELD_NUMBER = 3;
  private String creatorName_;
  /**
   * <code>string creator_name = 3;</code>
   * @return The creatorName.
   */
  @Override
  public String getCreatorName() {
    return creatorName_;
  }
  /**
   * <code>string creator_name = 3;</code>
   * @return The bytes for creatorName.
   */
  @Override
  public com.google.protobuf.ByteString
      getCreatorNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(creatorName_);
  }
  /**
   * <code>string creator_name = 3;</code>
   * @param value The creatorName to set.
   */
  private void setCreatorName(
      String value) {
    value.getClass();
  creatorName_ = value;
  }
  /**
   * <code>string creator_name = 3;</code>
   */
  private void clearCreatorName() {

    creatorName_ = getDefaultInstance().getCreatorName();
  }
  /**
   * <code>string creator_name = 3;</code>
   * @param value The bytes for creatorName to set.
   */
  private void setCreatorNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      creatorName_ = value.toStringUtf8();

  }

  public static final int KIND_FIELD_NUMBER = 4;
  private int kind_;
  /**
   * <code>uint32 kind = 4;</code>
   * @return The kind.
   */
  @Override
  public int getKind() {
    return kind_;
  }
  /**
   * <code>uint32 kind = 4;</code>
   * @param value The kind to set.
   */
  private void setKind(int value) {
      kind_ = value;
  }
  /**
   * <code>uint32 kind = 4;</code>
   */
  private void clearKind() {
    kind_ = 0;
  }

  public static final int CATEGORY_FIELD_NUMBER = 5;
  private int category_;
  /**
   * <code>uint32 category = 5;</code>
   * @return The category.
   */
  @Override
  public int getCategory() {
    return category_;
  }
  /**
   * <code>uint32 category = 5;</code>
   * @param value The category to set.
   */
  private void setCategory(int value) {
      category_ = value;
  }
  /**
   * <code>uint32 category = 5;</code>
   */
  private void clearCategory() {
    category_ = 0;
  }

  public static final int ITEM_FIELD_NUMBER = 6;
  private String item_;
  /**
   * <code>string item = 6;</code>
   * @return The item.
   */
  @Override
  public String getItem() {
    return item_;
  }
  /**
   * <code>string item = 6;</code>
   * @return The bytes for item.
   */
  @Override
  public com.google.protobuf.ByteString
      getItemBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(item_);
  }
  /**
   * <code>string item = 6;</code>
   * @param value The item to set.
   */
  private void setItem(
      String value) {
    value.getClass();
  item_ = value;
  }
  /**
   * <code>string item = 6;</code>
   */
  private void clearItem() {

    item_ = getDefaultInstance().getItem();
  }
  /**
   * <code>string item = 6;</code>
   * @param value The bytes for item to set.
   */
  private void setItemBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      item_ = value.toStringUtf8();

  }

  public static final int QUANTITY_FIELD_NUMBER = 7;
  private String quantity_;
  /**
   * <code>string quantity = 7;</code>
   * @return The quantity.
   */
  @Override
  public String getQuantity() {
    return quantity_;
  }
  /**
   * <code>string quantity = 7;</code>
   * @return The bytes for quantity.
   */
  @Override
  public com.google.protobuf.ByteString
      getQuantityBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(quantity_);
  }
  /**
   * <code>string quantity = 7;</code>
   * @param value The quantity to set.
   */
  private void setQuantity(
      String value) {
    value.getClass();
  quantity_ = value;
  }
  /**
   * <code>string quantity = 7;</code>
   */
  private void clearQuantity() {

    quantity_ = getDefaultInstance().getQuantity();
  }
  /**
   * <code>string quantity = 7;</code>
   * @param value The bytes for quantity to set.
   */
  private void setQuantityBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      quantity_ = value.toStringUtf8();

  }

  public static final int LOCATION_FIELD_NUMBER = 8;
  private String location_;
  /**
   * <code>string location = 8;</code>
   * @return The location.
   */
  @Override
  public String getLocation() {
    return location_;
  }
  /**
   * <code>string location = 8;</code>
   * @return The bytes for location.
   */
  @Override
  public com.google.protobuf.ByteString
      getLocationBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(location_);
  }
  /**
   * <code>string location = 8;</code>
   * @param value The location to set.
   */
  private void setLocation(
      String value) {
    value.getClass();
  location_ = value;
  }
  /**
   * <code>string location = 8;</code>
   */
  private void clearLocation() {

    location_ = getDefaultInstance().getLocation();
  }
  /**
   * <code>string location = 8;</code>
   * @param value The bytes for location to set.
   */
  private void setLocationBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      location_ = value.toStringUtf8();

  }

  public static final int GPS_LAT_FIELD_NUMBER = 9;
  private double gpsLat_;
  /**
   * <code>double gps_lat = 9;</code>
   * @return The gpsLat.
   */
  @Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <code>double gps_lat = 9;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {

    gpsLat_ = value;
  }
  /**
   * <code>double gps_lat = 9;</code>
   */
  private void clearGpsLat() {

    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 10;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 10;</code>
   * @return The gpsLon.
   */
  @Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 10;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {

    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 10;</code>
   */
  private void clearGpsLon() {

    gpsLon_ = 0D;
  }

  public static final int NEEDED_BY_FIELD_NUMBER = 11;
  private long neededBy_;
  /**
   * <code>uint64 needed_by = 11;</code>
   * @return The neededBy.
   */
  @Override
  public long getNeededBy() {
    return neededBy_;
  }
  /**
   * <code>uint64 needed_by = 11;</code>
   * @param value The neededBy to set.
   */
  private void setNeededBy(long value) {

    neededBy_ = value;
  }
  /**
   * <code>uint64 needed_by = 11;</code>
   */
  private void clearNeededBy() {

    neededBy_ = 0L;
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

  public static final int ACCEPTED_BY_FIELD_NUMBER = 13;
  private String acceptedBy_;
  /**
   * <code>string accepted_by = 13;</code>
   * @return The acceptedBy.
   */
  @Override
  public String getAcceptedBy() {
    return acceptedBy_;
  }
  /**
   * <code>string accepted_by = 13;</code>
   * @return The bytes for acceptedBy.
   */
  @Override
  public com.google.protobuf.ByteString
      getAcceptedByBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(acceptedBy_);
  }
  /**
   * <code>string accepted_by = 13;</code>
   * @param value The acceptedBy to set.
   */
  private void setAcceptedBy(
      String value) {
    value.getClass();
  acceptedBy_ = value;
  }
  /**
   * <code>string accepted_by = 13;</code>
   */
  private void clearAcceptedBy() {

    acceptedBy_ = getDefaultInstance().getAcceptedBy();
  }
  /**
   * <code>string accepted_by = 13;</code>
   * @param value The bytes for acceptedBy to set.
   */
  private void setAcceptedByBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
      acceptedBy_ = value.toStringUtf8();

  }

  public static final int VERIFIED_FIELD_NUMBER = 14;
  private int verified_;
  /**
   * <code>uint32 verified = 14;</code>
   * @return The verified.
   */
  @Override
  public int getVerified() {
    return verified_;
  }
  /**
   * <code>uint32 verified = 14;</code>
   * @param value The verified to set.
   */
  private void setVerified(int value) {
      verified_ = value;
  }
  /**
   * <code>uint32 verified = 14;</code>
   */
  private void clearVerified() {
    verified_ = 0;
  }

  public static final int UPDATED_AT_FIELD_NUMBER = 15;
  private long updatedAt_;
  /**
   * <code>uint64 updated_at = 15;</code>
   * @return The updatedAt.
   */
  @Override
  public long getUpdatedAt() {
    return updatedAt_;
  }
  /**
   * <code>uint64 updated_at = 15;</code>
   * @param value The updatedAt to set.
   */
  private void setUpdatedAt(long value) {

    updatedAt_ = value;
  }
  /**
   * <code>uint64 updated_at = 15;</code>
   */
  private void clearUpdatedAt() {

    updatedAt_ = 0L;
  }

  public static ResourceUpdateBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResourceUpdateBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResourceUpdateBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResourceUpdateBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResourceUpdateBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ResourceUpdateBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ResourceUpdateBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ResourceUpdateBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResourceUpdateBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ResourceUpdateBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ResourceUpdateBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
  }
  public static ResourceUpdateBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ResourceUpdateBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ResourceUpdateBody, Builder> implements
      ResourceUpdateBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.ResourceUpdateBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string entry_id = 1;</code>
     * @return The entryId.
     */
    @Override
    public String getEntryId() {
      return instance.getEntryId();
    }
    /**
     * <code>string entry_id = 1;</code>
     * @return The bytes for entryId.
     */
    @Override
    public com.google.protobuf.ByteString
        getEntryIdBytes() {
      return instance.getEntryIdBytes();
    }
    /**
     * <code>string entry_id = 1;</code>
     * @param value The entryId to set.
     * @return This builder for chaining.
     */
    public Builder setEntryId(
        String value) {
      copyOnWrite();
      instance.setEntryId(value);
      return this;
    }
    /**
     * <code>string entry_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearEntryId() {
      copyOnWrite();
      instance.clearEntryId();
      return this;
    }
    /**
     * <code>string entry_id = 1;</code>
     * @param value The bytes for entryId to set.
     * @return This builder for chaining.
     */
    public Builder setEntryIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setEntryIdBytes(value);
      return this;
    }

    /**
     * <code>string creator_id = 2;</code>
     * @return The creatorId.
     */
    @Override
    public String getCreatorId() {
      return instance.getCreatorId();
    }
    /**
     * <code>string creator_id = 2;</code>
     * @return The bytes for creatorId.
     */
    @Override
    public com.google.protobuf.ByteString
        getCreatorIdBytes() {
      return instance.getCreatorIdBytes();
    }
    /**
     * <code>string creator_id = 2;</code>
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
     * <code>string creator_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorId() {
      copyOnWrite();
      instance.clearCreatorId();
      return this;
    }
    /**
     * <code>string creator_id = 2;</code>
     * @param value The bytes for creatorId to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCreatorIdBytes(value);
      return this;
    }

    /**
     * <code>string creator_name = 3;</code>
     * @return The creatorName.
     */
    @Override
    public String getCreatorName() {
      return instance.getCreatorName();
    }
    /**
     * <code>string creator_name = 3;</code>
     * @return The bytes for creatorName.
     */
    @Override
    public com.google.protobuf.ByteString
        getCreatorNameBytes() {
      return instance.getCreatorNameBytes();
    }
    /**
     * <code>string creator_name = 3;</code>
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
     * <code>string creator_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorName() {
      copyOnWrite();
      instance.clearCreatorName();
      return this;
    }
    /**
     * <code>string creator_name = 3;</code>
     * @param value The bytes for creatorName to set.
     * @return This builder for chaining.
     */
    public Builder setCreatorNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCreatorNameBytes(value);
      return this;
    }

    /**
     * <code>uint32 kind = 4;</code>
     * @return The kind.
     */
    @Override
    public int getKind() {
      return instance.getKind();
    }
    /**
     * <code>uint32 kind = 4;</code>
     * @param value The kind to set.
     * @return This builder for chaining.
     */
    public Builder setKind(int value) {
      copyOnWrite();
      instance.setKind(value);
      return this;
    }
    /**
     * <code>uint32 kind = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearKind() {
      copyOnWrite();
      instance.clearKind();
      return this;
    }

    /**
     * <code>uint32 category = 5;</code>
     * @return The category.
     */
    @Override
    public int getCategory() {
      return instance.getCategory();
    }
    /**
     * <code>uint32 category = 5;</code>
     * @param value The category to set.
     * @return This builder for chaining.
     */
    public Builder setCategory(int value) {
      copyOnWrite();
      instance.setCategory(value);
      return this;
    }
    /**
     * <code>uint32 category = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearCategory() {
      copyOnWrite();
      instance.clearCategory();
      return this;
    }

    /**
     * <code>string item = 6;</code>
     * @return The item.
     */
    @Override
    public String getItem() {
      return instance.getItem();
    }
    /**
     * <code>string item = 6;</code>
     * @return The bytes for item.
     */
    @Override
    public com.google.protobuf.ByteString
        getItemBytes() {
      return instance.getItemBytes();
    }
    /**
     * <code>string item = 6;</code>
     * @param value The item to set.
     * @return This builder for chaining.
     */
    public Builder setItem(
        String value) {
      copyOnWrite();
      instance.setItem(value);
      return this;
    }
    /**
     * <code>string item = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearItem() {
      copyOnWrite();
      instance.clearItem();
      return this;
    }
    /**
     * <code>string item = 6;</code>
     * @param value The bytes for item to set.
     * @return This builder for chaining.
     */
    public Builder setItemBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setItemBytes(value);
      return this;
    }

    /**
     * <code>string quantity = 7;</code>
     * @return The quantity.
     */
    @Override
    public String getQuantity() {
      return instance.getQuantity();
    }
    /**
     * <code>string quantity = 7;</code>
     * @return The bytes for quantity.
     */
    @Override
    public com.google.protobuf.ByteString
        getQuantityBytes() {
      return instance.getQuantityBytes();
    }
    /**
     * <code>string quantity = 7;</code>
     * @param value The quantity to set.
     * @return This builder for chaining.
     */
    public Builder setQuantity(
        String value) {
      copyOnWrite();
      instance.setQuantity(value);
      return this;
    }
    /**
     * <code>string quantity = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearQuantity() {
      copyOnWrite();
      instance.clearQuantity();
      return this;
    }
    /**
     * <code>string quantity = 7;</code>
     * @param value The bytes for quantity to set.
     * @return This builder for chaining.
     */
    public Builder setQuantityBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setQuantityBytes(value);
      return this;
    }

    /**
     * <code>string location = 8;</code>
     * @return The location.
     */
    @Override
    public String getLocation() {
      return instance.getLocation();
    }
    /**
     * <code>string location = 8;</code>
     * @return The bytes for location.
     */
    @Override
    public com.google.protobuf.ByteString
        getLocationBytes() {
      return instance.getLocationBytes();
    }
    /**
     * <code>string location = 8;</code>
     * @param value The location to set.
     * @return This builder for chaining.
     */
    public Builder setLocation(
        String value) {
      copyOnWrite();
      instance.setLocation(value);
      return this;
    }
    /**
     * <code>string location = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearLocation() {
      copyOnWrite();
      instance.clearLocation();
      return this;
    }
    /**
     * <code>string location = 8;</code>
     * @param value The bytes for location to set.
     * @return This builder for chaining.
     */
    public Builder setLocationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLocationBytes(value);
      return this;
    }

    /**
     * <code>double gps_lat = 9;</code>
     * @return The gpsLat.
     */
    @Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <code>double gps_lat = 9;</code>
     * @param value The gpsLat to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLat(double value) {
      copyOnWrite();
      instance.setGpsLat(value);
      return this;
    }
    /**
     * <code>double gps_lat = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 10;</code>
     * @return The gpsLon.
     */
    @Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 10;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

    /**
     * <code>uint64 needed_by = 11;</code>
     * @return The neededBy.
     */
    @Override
    public long getNeededBy() {
      return instance.getNeededBy();
    }
    /**
     * <code>uint64 needed_by = 11;</code>
     * @param value The neededBy to set.
     * @return This builder for chaining.
     */
    public Builder setNeededBy(long value) {
      copyOnWrite();
      instance.setNeededBy(value);
      return this;
    }
    /**
     * <code>uint64 needed_by = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearNeededBy() {
      copyOnWrite();
      instance.clearNeededBy();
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
     * <code>string accepted_by = 13;</code>
     * @return The acceptedBy.
     */
    @Override
    public String getAcceptedBy() {
      return instance.getAcceptedBy();
    }
    /**
     * <code>string accepted_by = 13;</code>
     * @return The bytes for acceptedBy.
     */
    @Override
    public com.google.protobuf.ByteString
        getAcceptedByBytes() {
      return instance.getAcceptedByBytes();
    }
    /**
     * <code>string accepted_by = 13;</code>
     * @param value The acceptedBy to set.
     * @return This builder for chaining.
     */
    public Builder setAcceptedBy(
        String value) {
      copyOnWrite();
      instance.setAcceptedBy(value);
      return this;
    }
    /**
     * <code>string accepted_by = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearAcceptedBy() {
      copyOnWrite();
      instance.clearAcceptedBy();
      return this;
    }
    /**
     * <code>string accepted_by = 13;</code>
     * @param value The bytes for acceptedBy to set.
     * @return This builder for chaining.
     */
    public Builder setAcceptedByBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAcceptedByBytes(value);
      return this;
    }

    /**
     * <code>uint32 verified = 14;</code>
     * @return The verified.
     */
    @Override
    public int getVerified() {
      return instance.getVerified();
    }
    /**
     * <code>uint32 verified = 14;</code>
     * @param value The verified to set.
     * @return This builder for chaining.
     */
    public Builder setVerified(int value) {
      copyOnWrite();
      instance.setVerified(value);
      return this;
    }
    /**
     * <code>uint32 verified = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearVerified() {
      copyOnWrite();
      instance.clearVerified();
      return this;
    }

    /**
     * <code>uint64 updated_at = 15;</code>
     * @return The updatedAt.
     */
    @Override
    public long getUpdatedAt() {
      return instance.getUpdatedAt();
    }
    /**
     * <code>uint64 updated_at = 15;</code>
     * @param value The updatedAt to set.
     * @return This builder for chaining.
     */
    public Builder setUpdatedAt(long value) {
      copyOnWrite();
      instance.setUpdatedAt(value);
      return this;
    }
    /**
     * <code>uint64 updated_at = 15;</code>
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
        return new ResourceUpdateBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "entryId_",
            "creatorId_",
            "creatorName_",
            "kind_",
            "category_",
            "item_",
            "quantity_",
            "location_",
            "gpsLat_",
            "gpsLon_",
            "neededBy_",
            "status_",
            "acceptedBy_",
            "verified_",
            "updatedAt_",
          };
          String info =
              "\u0000\u000f\u0000\u0000\u0001\u000f\u000f\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u000b\u0005\u000b\u0006\u0208\u0007\u0208\b\u0208\t\u0000" +
              "\n\u0000\u000b\u0003\f\u000b\r\u0208\u000e\u000b\u000f\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<ResourceUpdateBody> parser = PARSER;
        if (parser == null) {
          synchronized (ResourceUpdateBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ResourceUpdateBody>(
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


  private static final ResourceUpdateBody DEFAULT_INSTANCE;
  static {
    ResourceUpdateBody defaultInstance = new ResourceUpdateBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ResourceUpdateBody.class, defaultInstance);
  }

  public static ResourceUpdateBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<ResourceUpdateBody> PARSER;

  public static com.google.protobuf.Parser<ResourceUpdateBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
