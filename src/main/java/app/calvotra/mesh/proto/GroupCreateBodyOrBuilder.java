package app.calvotra.mesh.proto;

/**
 * Read-only accessors shared by GroupCreateBody and its Builder, so code can read either one
 * without building. Unset fields read as defaults, never null: empty strings, an empty group key,
 * an empty member list, and 0 for createdAt and the group type number. getGroupType maps a number
 * it does not know to UNRECOGNIZED, while getGroupTypeValue keeps the raw wire number, so use the
 * value to pass unknown types on unchanged. Each Bytes getter re-encodes the stored string as
 * UTF-8 on every call.
 */
public interface GroupCreateBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string group_id = 1;</code>
   * @return The groupId.
   */
  String getGroupId();
  /**
   * <code>string group_id = 1;</code>
   * @return The bytes for groupId.
   */
  com.google.protobuf.ByteString
      getGroupIdBytes();

  /**
   * <code>string group_name = 2;</code>
   * @return The groupName.
   */
  String getGroupName();
  /**
   * <code>string group_name = 2;</code>
   * @return The bytes for groupName.
   */
  com.google.protobuf.ByteString
      getGroupNameBytes();

  /**
   * <code>GroupType group_type = 3;</code>
   * @return The enum numeric value on the wire for groupType.
   */
  int getGroupTypeValue();
  /**
   * <code>GroupType group_type = 3;</code>
   * @return The groupType.
   */
  GroupType getGroupType();

  /**
   * <code>string creator_id = 4;</code>
   * @return The creatorId.
   */
  String getCreatorId();
  /**
   * <code>string creator_id = 4;</code>
   * @return The bytes for creatorId.
   */
  com.google.protobuf.ByteString
      getCreatorIdBytes();

  /**
   * <code>bytes group_key = 5;</code>
   * @return The groupKey.
   */
  com.google.protobuf.ByteString getGroupKey();

  /**
   * <code>repeated string initial_members = 6;</code>
   * @return A list containing the initialMembers.
   */
  java.util.List<String>
      getInitialMembersList();
  /**
   * <code>repeated string initial_members = 6;</code>
   * @return The count of initialMembers.
   */
  int getInitialMembersCount();
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param index The index of the element to return.
   * @return The initialMembers at the given index.
   */
  String getInitialMembers(int index);
  /**
   * <code>repeated string initial_members = 6;</code>
   * @param index The index of the value to return.
   * @return The bytes of the initialMembers at the given index.
   */
  com.google.protobuf.ByteString
      getInitialMembersBytes(int index);

  /**
   * <code>string description = 7;</code>
   * @return The description.
   */
  String getDescription();
  /**
   * <code>string description = 7;</code>
   * @return The bytes for description.
   */
  com.google.protobuf.ByteString
      getDescriptionBytes();

  /**
   * <code>string topic = 8;</code>
   * @return The topic.
   */
  String getTopic();
  /**
   * <code>string topic = 8;</code>
   * @return The bytes for topic.
   */
  com.google.protobuf.ByteString
      getTopicBytes();

  /**
   * <code>string creator_name = 9;</code>
   * @return The creatorName.
   */
  String getCreatorName();
  /**
   * <code>string creator_name = 9;</code>
   * @return The bytes for creatorName.
   */
  com.google.protobuf.ByteString
      getCreatorNameBytes();

  /**
   * <code>int64 created_at = 10;</code>
   * @return The createdAt.
   */
  long getCreatedAt();
}
