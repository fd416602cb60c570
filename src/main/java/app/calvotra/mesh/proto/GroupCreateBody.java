package app.calvotra.mesh.proto;

/**
 * Body of a group creation message: group identity, type, creator, shared
 * group key and the initial member list.
 */
public final class GroupCreateBody extends
    com.google.protobuf.GeneratedMessageLite<
        GroupCreateBody, GroupCreateBody.Builder> implements
    GroupCreateBodyOrBuilder {
  private GroupCreateBody() {
    groupId_ = "";
    groupName_ = "";
    creatorId_ = "";
    groupKey_ = com.google.protobuf.ByteString.EMPTY;
    initialMembers_ = emptyProtobufList();
    description_ = "";
    topic_ = "";
    creatorName_ = "";
  }
  public static final int GROUP_ID_FIELD_NUMBER = 1;
  private String groupId_;
  /**
   * <code>string group_id = 1;</code>
   * @return The groupId.
   */
  @Override
  public String getGroupId() {
    return groupId_;
  }
  /**
   * <code>string group_id = 1;</code>
   * @return The bytes for groupId.
   */
  @Override
  public com.google.protobuf.ByteString
      getGroupIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(groupId_);
  }
  /**
   * <code>string group_id = 1;</code>
   * @param value The groupId to set.
   */
  private void setGroupId(
      java.lang.String value) {
    value.getClass();
  
    groupId_ = value;
  }
  /**
   * <code>string group_id = 1;</code>
   */
  private void clearGroupId() {
    groupId_ = getDefaultInstance().getGroupId();
  }
  /**
   * <code>string group_id = 1;</code>
   * @param value The bytes for groupId to set.
   */
  private void setGroupIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    groupId_ = value.toStringUtf8();
    
  }

  public static final int GROUP_NAME_FIELD_NUMBER = 2;
  private String groupName_;
  /**
   * <code>string group_name = 2;</code>
   * @return The groupName.
   */
  @Override
  public String getGroupName() {
    return groupName_;
  }
  /**
   * <code>string group_name = 2;</code>
   * @return The bytes for groupName.
   */
  @Override
  public com.google.protobuf.ByteString
      getGroupNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(groupName_);
  }
  /**
   * <code>string group_name = 2;</code>
   * @param value The groupName to set.
   */
  private void setGroupName(
      java.lang.String value) {
    value.getClass();
  
    groupName_ = value;
  }
  /**
   * <code>string group_name = 2;</code>
   */
  private void clearGroupName() {
    groupName_ = getDefaultInstance().getGroupName();
  }
  /**
   * <code>string group_name = 2;</code>
   * @param value The bytes for groupName to set.
   */
  private void setGroupNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    groupName_ = value.toStringUtf8();
    
  }

  public static final int GROUP_TYPE_FIELD_NUMBER = 3;
  private int groupType_;
  /**
   * <code>GroupType group_type = 3;</code>
   * @return The enum numeric value on the wire for groupType.
   */
  @Override
  public int getGroupTypeValue() {
    return groupType_;
  }
  /**
   * <code>GroupType group_type = 3;</code>
   * @return The groupType.
   */
  @Override
  public GroupType getGroupType() {
    GroupType result = GroupType.forNumber(groupType_);
    return result == null ? GroupType.UNRECOGNIZED : result;
  }
  /**
   * <code>GroupType group_type = 3;</code>
   * @param value The enum numeric value on the wire for groupType to set.
   */
  private void setGroupTypeValue(int value) {
      groupType_ = value;
  }
  /**
   * <code>GroupType group_type = 3;</code>
   * @param value The groupType to set.
   */
  private void setGroupType(GroupType value) {
    groupType_ = value.getNumber();
    
  }
  /**
   * <code>GroupType group_type = 3;</code>
   */
  private void clearGroupType() {
    groupType_ = 0;
  }

  public static final int CREATOR_ID_FIELD_NUMBER = 4;
  private String creatorId_;
  /**
   * <code>string creator_id = 4;</code>
   * @return The creatorId.
   */
  @Override
  public String getCreatorId() {
    return creatorId_;
  }
  /**
   * <code>string creator_id = 4;</code>
   * @return The bytes for creatorId.
   */
  @Override
  public com.google.protobuf.ByteString
      getCreatorIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(creatorId_);
  }
  /**
   * <code>string creator_id = 4;</code>
   * @param value The creatorId to set.
   */
  private void setCreatorId(
      java.lang.String value) {
    value.getClass();
  
    creatorId_ = value;
  }
  /**
   * <code>string creator_id = 4;</code>
   */
  private void clearCreatorId() {
    creatorId_ = getDefaultInstance().getCreatorId();
  }
  /**
   * <code>string creator_id = 4;</code>
   * @param value The bytes for creatorId to set.
   */
  private void setCreatorIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    creatorId_ = value.toStringUtf8();
    
  }

  public static final int GROUP_KEY_FIELD_NUMBER = 5;
  private com.google.protobuf.ByteString groupKey_;
  /**
   * <code>bytes group_key = 5;</code>
   * @return The groupKey.
   */
  @Override
  public com.google.protobuf.ByteString getGroupKey() {
    return groupKey_;
  }
  /**
   * <code>bytes group_key = 5;</code>
   * @param value The groupKey to set.
   */
  private void setGroupKey(com.google.protobuf.ByteString value) {
    value.getClass();
  
    groupKey_ = value;
  }
  /**
   * <code>bytes group_key = 5;</code>
   */
  private void clearGroupKey() {
    groupKey_ = getDefaultInstance().getGroupKey();
  }

  public static final int INITIAL_MEMBERS_FIELD_NUMBER = 6;
  private com.google.protobuf.Internal.ProtobufList<String> initialMembers_;
  /**
   * <code>repeated string initial_members = 6;</code>
   * @return A list containing the initialMembers.
   */
  @Override
  public java.util.List<String>
      getInitialMembersList() {
    return initialMembers_;
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @return The count of initialMembers.
   */
  @Override
  public int getInitialMembersCount() {
    return initialMembers_.size();
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param index The index of the element to return.
   * @return The initialMembers at the given index.
   */
  @Override
  public String getInitialMembers(int index) {
    return initialMembers_.get(index);
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param index The index of the value to return.
   * @return The bytes of the initialMembers at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getInitialMembersBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        initialMembers_.get(index));
  }
  private void ensureInitialMembersIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = initialMembers_;
    if (!tmp.isModifiable()) {
      initialMembers_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param index The index to set the value at.
   * @param value The initialMembers to set.
   */
  private void setInitialMembers(
      int index, String value) {
    value.getClass();
  ensureInitialMembersIsMutable();
    initialMembers_.set(index, value);
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param value The initialMembers to add.
   */
  private void addInitialMembers(
      String value) {
    value.getClass();
  ensureInitialMembersIsMutable();
    initialMembers_.add(value);
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param values The initialMembers to add.
   */
  private void addAllInitialMembers(
      Iterable<String> values) {
    ensureInitialMembersIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, initialMembers_);
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   */
  private void clearInitialMembers() {
    initialMembers_ = emptyProtobufList();
  }
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param value The bytes of the initialMembers to add.
   */
  private void addInitialMembersBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureInitialMembersIsMutable();
    initialMembers_.add(value.toStringUtf8());
  }

  public static final int DESCRIPTION_FIELD_NUMBER = 7;
  private String description_;
  /**
   * <code>string description = 7;</code>
   * @return The description.
   */
  @Override
  public String getDescription() {
    return description_;
  }
  /**
   * <code>string description = 7;</code>
   * @return The bytes for description.
   */
  @Override
  public com.google.protobuf.ByteString
      getDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(description_);
  }
  /**
   * <code>string description = 7;</code>
   * @param value The description to set.
   */
  private void setDescription(
      java.lang.String value) {
    value.getClass();
  
    description_ = value;
  }
  /**
   * <code>string description = 7;</code>
   */
  private void clearDescription() {
    description_ = getDefaultInstance().getDescription();
  }
  /**
   * <code>string description = 7;</code>
   * @param value The bytes for description to set.
   */
  private void setDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    description_ = value.toStringUtf8();
    
  }

  public static final int TOPIC_FIELD_NUMBER = 8;
  private String topic_;
  /**
   * <code>string topic = 8;</code>
   * @return The topic.
   */
  @Override
  public String getTopic() {
    return topic_;
  }
  /**
   * <code>string topic = 8;</code>
   * @return The bytes for topic.
   */
  @Override
  public com.google.protobuf.ByteString
      getTopicBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(topic_);
  }
  /**
   * <code>string topic = 8;</code>
   * @param value The topic to set.
   */
  private void setTopic(
      java.lang.String value) {
    value.getClass();
  
    topic_ = value;
  }
  /**
   * <code>string topic = 8;</code>
   */
  private void clearTopic() {
    topic_ = getDefaultInstance().getTopic();
  }
  /**
   * <code>string topic = 8;</code>
   * @param value The bytes for topic to set.
   */
  private void setTopicBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    topic_ = value.toStringUtf8();
    
  }

  public static final int CREATOR_NAME_FIELD_NUMBER = 9;
  private String creatorName_;
  /**
   * <code>string creator_name = 9;</code>
   * @return The creatorName.
   */
  @Override
  public String getCreatorName() {
    return creatorName_;
  }
  /**
   * <code>string creator_name = 9;</code>
   * @return The bytes for creatorName.
   */
  @Override
  public com.google.protobuf.ByteString
      getCreatorNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(creatorName_);
  }
  /**
   * <code>string creator_name = 9;</code>
   * @param value The creatorName to set.
   */
  private void setCreatorName(
      java.lang.String value) {
    value.getClass();
  
    creatorName_ = value;
  }
  /**
   * <code>string creator_name = 9;</code>
   */
  private void clearCreatorName() {
    creatorName_ = getDefaultInstance().getCreatorName();
  }
  /**
   * <code>string creator_name = 9;</code>
   * @param value The bytes for creatorName to set.
   */
  private void setCreatorNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    creatorName_ = value.toStringUtf8();
    
  }

  public static final int CREATED_AT_FIELD_NUMBER = 10;
  private long createdAt_;
  /**
   * <code>int64 created_at = 10;</code>
   * @return The createdAt.
   */
  @Override
  public long getCreatedAt() {
    return createdAt_;
  }
  /**
   * <code>int64 created_at = 10;</code>
   * @param value The createdAt to set.
   */
  private void setCreatedAt(long value) {
    
    createdAt_ = value;
  }
  /**
   * <code>int64 created_at = 10;</code>
   */
  private void clearCreatedAt() {
    
    createdAt_ = 0L;
  }

  public static GroupCreateBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static GroupCreateBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static GroupCreateBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static GroupCreateBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static GroupCreateBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static GroupCreateBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static GroupCreateBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static GroupCreateBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static GroupCreateBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static GroupCreateBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static GroupCreateBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static GroupCreateBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(GroupCreateBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * Builder for {@link GroupCreateBody}.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        GroupCreateBody, Builder> implements
      GroupCreateBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.GroupCreateBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string group_id = 1;</code>
     * @return The groupId.
     */
    @Override
    public String getGroupId() {
      return instance.getGroupId();
    }
    /**
     * <code>string group_id = 1;</code>
     * @return The bytes for groupId.
     */
    @Override
    public com.google.protobuf.ByteString
        getGroupIdBytes() {
      return instance.getGroupIdBytes();
    }
    /**
     * <code>string group_id = 1;</code>
     * @param value The groupId to set.
     * @return This builder for chaining.
     */
    public Builder setGroupId(
        String value) {
      copyOnWrite();
      instance.setGroupId(value);
      return this;
    }
    /**
     * <code>string group_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearGroupId() {
      copyOnWrite();
      instance.clearGroupId();
      return this;
    }
    /**
     * <code>string group_id = 1;</code>
     * @param value The bytes for groupId to set.
     * @return This builder for chaining.
     */
    public Builder setGroupIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setGroupIdBytes(value);
      return this;
    }

    /**
     * <code>string group_name = 2;</code>
     * @return The groupName.
     */
    @Override
    public String getGroupName() {
      return instance.getGroupName();
    }
    /**
     * <code>string group_name = 2;</code>
     * @return The bytes for groupName.
     */
    @Override
    public com.google.protobuf.ByteString
        getGroupNameBytes() {
      return instance.getGroupNameBytes();
    }
    /**
     * <code>string group_name = 2;</code>
     * @param value The groupName to set.
     * @return This builder for chaining.
     */
    public Builder setGroupName(
        String value) {
      copyOnWrite();
      instance.setGroupName(value);
      return this;
    }
    /**
     * <code>string group_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearGroupName() {
      copyOnWrite();
      instance.clearGroupName();
      return this;
    }
    /**
     * <code>string group_name = 2;</code>
     * @param value The bytes for groupName to set.
     * @return This builder for chaining.
     */
    public Builder setGroupNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setGroupNameBytes(value);
      return this;
    }

    /**
     * <code>GroupType group_type = 3;</code>
     * @return The enum numeric value on the wire for groupType.
     */
    @Override
    public int getGroupTypeValue() {
      return instance.getGroupTypeValue();
    }
    /**
     * <code>GroupType group_type = 3;</code>
     * @param value The enum numeric value on the wire for groupType to set.
     * @return This builder for chaining.
     */
    public Builder setGroupTypeValue(int value) {
      copyOnWrite();
      instance.setGroupTypeValue(value);
      return this;
    }
    /**
     * <code>GroupType group_type = 3;</code>
     * @return The groupType.
     */
    @Override
    public GroupType getGroupType() {
      return instance.getGroupType();
    }
    /**
     * <code>GroupType group_type = 3;</code>
     * @param value The groupType to set.
     * @return This builder for chaining.
     */
    public Builder setGroupType(GroupType value) {
      copyOnWrite();
      instance.setGroupType(value);
      return this;
    }
    /**
     * <code>GroupType group_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearGroupType() {
      copyOnWrite();
      instance.clearGroupType();
      return this;
    }

    /**
     * <code>string creator_id = 4;</code>
     * @return The creatorId.
     */
    @Override
    public String getCreatorId() {
      return instance.getCreatorId();
    }
    /**
     * <code>string creator_id = 4;</code>
     * @return The bytes for creatorId.
     */
    @Override
    public com.google.protobuf.ByteString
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
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCreatorIdBytes(value);
      return this;
    }

    /**
     * <code>bytes group_key = 5;</code>
     * @return The groupKey.
     */
    @Override
    public com.google.protobuf.ByteString getGroupKey() {
      return instance.getGroupKey();
    }
    /**
     * <code>bytes group_key = 5;</code>
     * @param value The groupKey to set.
     * @return This builder for chaining.
     */
    public Builder setGroupKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setGroupKey(value);
      return this;
    }
    /**
     * <code>bytes group_key = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearGroupKey() {
      copyOnWrite();
      instance.clearGroupKey();
      return this;
    }

    /**
     * <code>repeated string initial_members = 6;</code>
     * @return A list containing the initialMembers.
     */
    @Override
    public java.util.List<String>
        getInitialMembersList() {
      return java.util.Collections.unmodifiableList(
          instance.getInitialMembersList());
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @return The count of initialMembers.
     */
    @Override
    public int getInitialMembersCount() {
      return instance.getInitialMembersCount();
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @param index The index of the element to return.
     * @return The initialMembers at the given index.
     */
    @Override
    public String getInitialMembers(int index) {
      return instance.getInitialMembers(index);
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @param index The index of the value to return.
     * @return The bytes of the initialMembers at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getInitialMembersBytes(int index) {
      return instance.getInitialMembersBytes(index);
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @param index The index to set the value at.
     * @param value The initialMembers to set.
     * @return This builder for chaining.
     */
    public Builder setInitialMembers(
        int index, String value) {
      copyOnWrite();
      instance.setInitialMembers(index, value);
      return this;
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @param value The initialMembers to add.
     * @return This builder for chaining.
     */
    public Builder addInitialMembers(
        String value) {
      copyOnWrite();
      instance.addInitialMembers(value);
      return this;
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @param values The initialMembers to add.
     * @return This builder for chaining.
     */
    public Builder addAllInitialMembers(
        Iterable<String> values) {
      copyOnWrite();
      instance.addAllInitialMembers(values);
      return this;
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearInitialMembers() {
      copyOnWrite();
      instance.clearInitialMembers();
      return this;
    }
    /**
     * <code>repeated string initial_members = 6;</code>
     * @param value The bytes of the initialMembers to add.
     * @return This builder for chaining.
     */
    public Builder addInitialMembersBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addInitialMembersBytes(value);
      return this;
    }

    /**
     * <code>string description = 7;</code>
     * @return The description.
     */
    @Override
    public String getDescription() {
      return instance.getDescription();
    }
    /**
     * <code>string description = 7;</code>
     * @return The bytes for description.
     */
    @Override
    public com.google.protobuf.ByteString
        getDescriptionBytes() {
      return instance.getDescriptionBytes();
    }
    /**
     * <code>string description = 7;</code>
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
     * <code>string description = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearDescription() {
      copyOnWrite();
      instance.clearDescription();
      return this;
    }
    /**
     * <code>string description = 7;</code>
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
     * <code>string topic = 8;</code>
     * @return The topic.
     */
    @Override
    public String getTopic() {
      return instance.getTopic();
    }
    /**
     * <code>string topic = 8;</code>
     * @return The bytes for topic.
     */
    @Override
    public com.google.protobuf.ByteString
        getTopicBytes() {
      return instance.getTopicBytes();
    }
    /**
     * <code>string topic = 8;</code>
     * @param value The topic to set.
     * @return This builder for chaining.
     */
    public Builder setTopic(
        String value) {
      copyOnWrite();
      instance.setTopic(value);
      return this;
    }
    /**
     * <code>string topic = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearTopic() {
      copyOnWrite();
      instance.clearTopic();
      return this;
    }
    /**
     * <code>string topic = 8;</code>
     * @param value The bytes for topic to set.
     * @return This builder for chaining.
     */
    public Builder setTopicBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setTopicBytes(value);
      return this;
    }

    /**
     * <code>string creator_name = 9;</code>
     * @return The creatorName.
     */
    @Override
    public String getCreatorName() {
      return instance.getCreatorName();
    }
    /**
     * <code>string creator_name = 9;</code>
     * @return The bytes for creatorName.
     */
    @Override
    public com.google.protobuf.ByteString
        getCreatorNameBytes() {
      return instance.getCreatorNameBytes();
    }
    /**
     * <code>string creator_name = 9;</code>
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
     * <code>string creator_name = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatorName() {
      copyOnWrite();
      instance.clearCreatorName();
      return this;
    }
    /**
     * <code>string creator_name = 9;</code>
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
     * <code>int64 created_at = 10;</code>
     * @return The createdAt.
     */
    @Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * <code>int64 created_at = 10;</code>
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * <code>int64 created_at = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatedAt() {
      copyOnWrite();
      instance.clearCreatedAt();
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
        return new GroupCreateBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "groupId_",
            "groupName_",
            "groupType_",
            "creatorId_",
            "groupKey_",
            "initialMembers_",
            "description_",
            "topic_",
            "creatorName_",
            "createdAt_",
          };
          String info =
              "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0001\u0000\u0001Ȉ\u0002Ȉ\u0003\f\u0004Ȉ\u0005\n" +
              "\u0006\u021a\u0007Ȉ\bȈ\tȈ\n\u0002";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<GroupCreateBody> parser = PARSER;
        if (parser == null) {
          synchronized (GroupCreateBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<GroupCreateBody>(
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


  private static final GroupCreateBody DEFAULT_INSTANCE;
  static {
    GroupCreateBody defaultInstance = new GroupCreateBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      GroupCreateBody.class, defaultInstance);
  }

  public static GroupCreateBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<GroupCreateBody> PARSER;

  public static com.google.protobuf.Parser<GroupCreateBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
