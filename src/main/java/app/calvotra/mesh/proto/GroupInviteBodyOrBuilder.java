package app.calvotra.mesh.proto;

/**
 * Read-only view shared by GroupInviteBody and its Builder, so code can read the eight invite
 * fields without knowing which one it holds. String getters never return null: unset fields come
 * back as the empty string, and the string *Bytes getters re-encode that text as UTF-8.
 * getGroupTypeValue gives the raw wire number, while getGroupType maps any number with no known
 * GroupType constant to UNRECOGNIZED rather than null. Keep the field numbers 1 to 8 fixed, since
 * they define the wire format and peers built from the same schema depend on them.
 */
public interface GroupInviteBodyOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string group_id = 1;</code>
     * @return The groupId.
     */
    java.lang.String getGroupId();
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
    java.lang.String getGroupName();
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
    app.calvotra.mesh.proto.GroupType getGroupType();

    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     * @return The inviterId.
     */
    java.lang.String getInviterId();
    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     * @return The bytes for inviterId.
     */
    com.google.protobuf.ByteString
            getInviterIdBytes();

    /**
     * <pre>
     * Зашифрованный ключ группы
     * </pre>
     *
     * <code>bytes encrypted_group_key = 5;</code>
     * @return The encryptedGroupKey.
     */
    com.google.protobuf.ByteString getEncryptedGroupKey();

    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     * @return The inviterName.
     */
    java.lang.String getInviterName();
    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     * @return The bytes for inviterName.
     */
    com.google.protobuf.ByteString
            getInviterNameBytes();

    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     * @return The topic.
     */
    java.lang.String getTopic();
    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     * @return The bytes for topic.
     */
    com.google.protobuf.ByteString
            getTopicBytes();

    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     * @return The description.
     */
    java.lang.String getDescription();
    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     * @return The bytes for description.
     */
    com.google.protobuf.ByteString
            getDescriptionBytes();
}
