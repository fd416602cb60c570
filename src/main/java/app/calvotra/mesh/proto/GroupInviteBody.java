package app.calvotra.mesh.proto;

public final class GroupInviteBody extends
        com.google.protobuf.GeneratedMessageLite<
                GroupInviteBody, GroupInviteBody.Builder> implements
        GroupInviteBodyOrBuilder {
    private GroupInviteBody() {
        groupId_ = "";
        groupName_ = "";
        inviterId_ = "";
        encryptedGroupKey_ = com.google.protobuf.ByteString.EMPTY;
        inviterName_ = "";
        topic_ = "";
        description_ = "";
    }
    public static final int GROUP_ID_FIELD_NUMBER = 1;
    private java.lang.String groupId_;
    /**
     * <code>string group_id = 1;</code>
     * @return The groupId.
     */
    @java.lang.Override
    public java.lang.String getGroupId() {
        return groupId_;
    }
    /**
     * <code>string group_id = 1;</code>
     * @return The bytes for groupId.
     */
    @java.lang.Override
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
        java.lang.Class<?> valueClass = value.getClass();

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
    private java.lang.String groupName_;
    /**
     * <code>string group_name = 2;</code>
     * @return The groupName.
     */
    @java.lang.Override
    public java.lang.String getGroupName() {
        return groupName_;
    }
    /**
     * <code>string group_name = 2;</code>
     * @return The bytes for groupName.
     */
    @java.lang.Override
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
        java.lang.Class<?> valueClass = value.getClass();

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
    @java.lang.Override
    public int getGroupTypeValue() {
        return groupType_;
    }
    /**
     * <code>GroupType group_type = 3;</code>
     * @return The groupType.
     */
    @java.lang.Override
    public app.calvotra.mesh.proto.GroupType getGroupType() {
        app.calvotra.mesh.proto.GroupType result = app.calvotra.mesh.proto.GroupType.forNumber(groupType_);
        return result == null ? app.calvotra.mesh.proto.GroupType.UNRECOGNIZED : result;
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
    private void setGroupType(app.calvotra.mesh.proto.GroupType value) {
        groupType_ = value.getNumber();

    }
    /**
     * <code>GroupType group_type = 3;</code>
     */
    private void clearGroupType() {

        groupType_ = 0;
    }

    public static final int INVITER_ID_FIELD_NUMBER = 4;
    private java.lang.String inviterId_;
    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     * @return The inviterId.
     */
    @java.lang.Override
    public java.lang.String getInviterId() {
        return inviterId_;
    }
    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     * @return The bytes for inviterId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getInviterIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(inviterId_);
    }
    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     * @param value The inviterId to set.
     */
    private void setInviterId(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

        inviterId_ = value;
    }
    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     */
    private void clearInviterId() {

        inviterId_ = getDefaultInstance().getInviterId();
    }
    /**
     * <pre>
     * Идентификатор приглашающего
     * </pre>
     *
     * <code>string inviter_id = 4;</code>
     * @param value The bytes for inviterId to set.
     */
    private void setInviterIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        inviterId_ = value.toStringUtf8();

    }

    public static final int ENCRYPTED_GROUP_KEY_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString encryptedGroupKey_;
    /**
     * <pre>
     * Зашифрованный ключ группы
     * </pre>
     *
     * <code>bytes encrypted_group_key = 5;</code>
     * @return The encryptedGroupKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getEncryptedGroupKey() {
        return encryptedGroupKey_;
    }
    /**
     * <pre>
     * Зашифрованный ключ группы
     * </pre>
     *
     * <code>bytes encrypted_group_key = 5;</code>
     * @param value The encryptedGroupKey to set.
     */
    private void setEncryptedGroupKey(com.google.protobuf.ByteString value) {
        java.lang.Class<?> valueClass = value.getClass();

        encryptedGroupKey_ = value;
    }
    /**
     * <pre>
     * Зашифрованный ключ группы
     * </pre>
     *
     * <code>bytes encrypted_group_key = 5;</code>
     */
    private void clearEncryptedGroupKey() {

        encryptedGroupKey_ = getDefaultInstance().getEncryptedGroupKey();
    }

    public static final int INVITER_NAME_FIELD_NUMBER = 6;
    private java.lang.String inviterName_;
    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     * @return The inviterName.
     */
    @java.lang.Override
    public java.lang.String getInviterName() {
        return inviterName_;
    }
    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     * @return The bytes for inviterName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getInviterNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(inviterName_);
    }
    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     * @param value The inviterName to set.
     */
    private void setInviterName(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

        inviterName_ = value;
    }
    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     */
    private void clearInviterName() {

        inviterName_ = getDefaultInstance().getInviterName();
    }
    /**
     * <pre>
     * Имя приглашающего (display name)
     * </pre>
     *
     * <code>string inviter_name = 6;</code>
     * @param value The bytes for inviterName to set.
     */
    private void setInviterNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        inviterName_ = value.toStringUtf8();

    }

    public static final int TOPIC_FIELD_NUMBER = 7;
    private java.lang.String topic_;
    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     * @return The topic.
     */
    @java.lang.Override
    public java.lang.String getTopic() {
        return topic_;
    }
    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     * @return The bytes for topic.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getTopicBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(topic_);
    }
    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     * @param value The topic to set.
     */
    private void setTopic(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

        topic_ = value;
    }
    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     */
    private void clearTopic() {

        topic_ = getDefaultInstance().getTopic();
    }
    /**
     * <pre>
     * Тема / канал
     * </pre>
     *
     * <code>string topic = 7;</code>
     * @param value The bytes for topic to set.
     */
    private void setTopicBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        topic_ = value.toStringUtf8();

    }

    public static final int DESCRIPTION_FIELD_NUMBER = 8;
    private java.lang.String description_;
    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     * @return The description.
     */
    @java.lang.Override
    public java.lang.String getDescription() {
        return description_;
    }
    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     * @return The bytes for description.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
            getDescriptionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(description_);
    }
    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     * @param value The description to set.
     */
    private void setDescription(
            java.lang.String value) {
        java.lang.Class<?> valueClass = value.getClass();

        description_ = value;
    }
    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     */
    private void clearDescription() {

        description_ = getDefaultInstance().getDescription();
    }
    /**
     * <pre>
     * Описание группы
     * </pre>
     *
     * <code>string description = 8;</code>
     * @param value The bytes for description to set.
     */
    private void setDescriptionBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        description_ = value.toStringUtf8();

    }

    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static app.calvotra.mesh.proto.GroupInviteBody parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(app.calvotra.mesh.proto.GroupInviteBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    app.calvotra.mesh.proto.GroupInviteBody, Builder> implements
            app.calvotra.mesh.proto.GroupInviteBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.GroupInviteBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string group_id = 1;</code>
         * @return The groupId.
         */
        @java.lang.Override
        public java.lang.String getGroupId() {
            return instance.getGroupId();
        }
        /**
         * <code>string group_id = 1;</code>
         * @return The bytes for groupId.
         */
        @java.lang.Override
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
                java.lang.String value) {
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
        @java.lang.Override
        public java.lang.String getGroupName() {
            return instance.getGroupName();
        }
        /**
         * <code>string group_name = 2;</code>
         * @return The bytes for groupName.
         */
        @java.lang.Override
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
                java.lang.String value) {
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
        @java.lang.Override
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
        @java.lang.Override
        public app.calvotra.mesh.proto.GroupType getGroupType() {
            return instance.getGroupType();
        }
        /**
         * <code>GroupType group_type = 3;</code>
         * @param value The groupType to set.
         * @return This builder for chaining.
         */
        public Builder setGroupType(app.calvotra.mesh.proto.GroupType value) {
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
         * <pre>
         * Идентификатор приглашающего
         * </pre>
         *
         * <code>string inviter_id = 4;</code>
         * @return The inviterId.
         */
        @java.lang.Override
        public java.lang.String getInviterId() {
            return instance.getInviterId();
        }
        /**
         * <pre>
         * Идентификатор приглашающего
         * </pre>
         *
         * <code>string inviter_id = 4;</code>
         * @return The bytes for inviterId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getInviterIdBytes() {
            return instance.getInviterIdBytes();
        }
        /**
         * <pre>
         * Идентификатор приглашающего
         * </pre>
         *
         * <code>string inviter_id = 4;</code>
         * @param value The inviterId to set.
         * @return This builder for chaining.
         */
        public Builder setInviterId(
                java.lang.String value) {
            copyOnWrite();
            instance.setInviterId(value);
            return this;
        }
        /**
         * <pre>
         * Идентификатор приглашающего
         * </pre>
         *
         * <code>string inviter_id = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearInviterId() {
            copyOnWrite();
            instance.clearInviterId();
            return this;
        }
        /**
         * <pre>
         * Идентификатор приглашающего
         * </pre>
         *
         * <code>string inviter_id = 4;</code>
         * @param value The bytes for inviterId to set.
         * @return This builder for chaining.
         */
        public Builder setInviterIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setInviterIdBytes(value);
            return this;
        }

        /**
         * <pre>
         * Зашифрованный ключ группы
         * </pre>
         *
         * <code>bytes encrypted_group_key = 5;</code>
         * @return The encryptedGroupKey.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString getEncryptedGroupKey() {
            return instance.getEncryptedGroupKey();
        }
        /**
         * <pre>
         * Зашифрованный ключ группы
         * </pre>
         *
         * <code>bytes encrypted_group_key = 5;</code>
         * @param value The encryptedGroupKey to set.
         * @return This builder for chaining.
         */
        public Builder setEncryptedGroupKey(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setEncryptedGroupKey(value);
            return this;
        }
        /**
         * <pre>
         * Зашифрованный ключ группы
         * </pre>
         *
         * <code>bytes encrypted_group_key = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearEncryptedGroupKey() {
            copyOnWrite();
            instance.clearEncryptedGroupKey();
            return this;
        }

        /**
         * <pre>
         * Имя приглашающего (display name)
         * </pre>
         *
         * <code>string inviter_name = 6;</code>
         * @return The inviterName.
         */
        @java.lang.Override
        public java.lang.String getInviterName() {
            return instance.getInviterName();
        }
        /**
         * <pre>
         * Имя приглашающего (display name)
         * </pre>
         *
         * <code>string inviter_name = 6;</code>
         * @return The bytes for inviterName.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getInviterNameBytes() {
            return instance.getInviterNameBytes();
        }
        /**
         * <pre>
         * Имя приглашающего (display name)
         * </pre>
         *
         * <code>string inviter_name = 6;</code>
         * @param value The inviterName to set.
         * @return This builder for chaining.
         */
        public Builder setInviterName(
                java.lang.String value) {
            copyOnWrite();
            instance.setInviterName(value);
            return this;
        }
        /**
         * <pre>
         * Имя приглашающего (display name)
         * </pre>
         *
         * <code>string inviter_name = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearInviterName() {
            copyOnWrite();
            instance.clearInviterName();
            return this;
        }
        /**
         * <pre>
         * Имя приглашающего (display name)
         * </pre>
         *
         * <code>string inviter_name = 6;</code>
         * @param value The bytes for inviterName to set.
         * @return This builder for chaining.
         */
        public Builder setInviterNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setInviterNameBytes(value);
            return this;
        }

        /**
         * <pre>
         * Тема / канал
         * </pre>
         *
         * <code>string topic = 7;</code>
         * @return The topic.
         */
        @java.lang.Override
        public java.lang.String getTopic() {
            return instance.getTopic();
        }
        /**
         * <pre>
         * Тема / канал
         * </pre>
         *
         * <code>string topic = 7;</code>
         * @return The bytes for topic.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getTopicBytes() {
            return instance.getTopicBytes();
        }
        /**
         * <pre>
         * Тема / канал
         * </pre>
         *
         * <code>string topic = 7;</code>
         * @param value The topic to set.
         * @return This builder for chaining.
         */
        public Builder setTopic(
                java.lang.String value) {
            copyOnWrite();
            instance.setTopic(value);
            return this;
        }
        /**
         * <pre>
         * Тема / канал
         * </pre>
         *
         * <code>string topic = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearTopic() {
            copyOnWrite();
            instance.clearTopic();
            return this;
        }
        /**
         * <pre>
         * Тема / канал
         * </pre>
         *
         * <code>string topic = 7;</code>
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
         * <pre>
         * Описание группы
         * </pre>
         *
         * <code>string description = 8;</code>
         * @return The description.
         */
        @java.lang.Override
        public java.lang.String getDescription() {
            return instance.getDescription();
        }
        /**
         * <pre>
         * Описание группы
         * </pre>
         *
         * <code>string description = 8;</code>
         * @return The bytes for description.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getDescriptionBytes() {
            return instance.getDescriptionBytes();
        }
        /**
         * <pre>
         * Описание группы
         * </pre>
         *
         * <code>string description = 8;</code>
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
         * <pre>
         * Описание группы
         * </pre>
         *
         * <code>string description = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearDescription() {
            copyOnWrite();
            instance.clearDescription();
            return this;
        }
        /**
         * <pre>
         * Описание группы
         * </pre>
         *
         * <code>string description = 8;</code>
         * @param value The bytes for description to set.
         * @return This builder for chaining.
         */
        public Builder setDescriptionBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDescriptionBytes(value);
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
                return new app.calvotra.mesh.proto.GroupInviteBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "groupId_",
                        "groupName_",
                        "groupType_",
                        "inviterId_",
                        "encryptedGroupKey_",
                        "inviterName_",
                        "topic_",
                        "description_",
                };
                java.lang.String info =
                        "\0\b\0\0\u0001\b\b\0\0\0\u0001\u0208\u0002\u0208\u0003\f\u0004\u0208\u0005\n\u0006\u0208\u0007\u0208\b\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<app.calvotra.mesh.proto.GroupInviteBody> parser = PARSER;
                if (parser == null) {
                    synchronized (app.calvotra.mesh.proto.GroupInviteBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<app.calvotra.mesh.proto.GroupInviteBody>(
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


    private static final app.calvotra.mesh.proto.GroupInviteBody DEFAULT_INSTANCE;
    static {
        GroupInviteBody defaultInstance = new GroupInviteBody();
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                GroupInviteBody.class, defaultInstance);
    }

    public static app.calvotra.mesh.proto.GroupInviteBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GroupInviteBody> PARSER;

    public static com.google.protobuf.Parser<GroupInviteBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
