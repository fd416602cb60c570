package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;

public final class ChatEditBody extends
        com.google.protobuf.GeneratedMessageLite<
                ChatEditBody, ChatEditBody.Builder> implements
        ChatEditBodyOrBuilder {
    private ChatEditBody() {
        msgId_ = "";
        text_ = "";
        senderPublicKey_ = com.google.protobuf.ByteString.EMPTY;
        nonce_ = com.google.protobuf.ByteString.EMPTY;
        ciphertext_ = com.google.protobuf.ByteString.EMPTY;
        tag_ = com.google.protobuf.ByteString.EMPTY;
        hmac_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int MSG_ID_FIELD_NUMBER = 1;
    private String msgId_;
    /**
     * <code>string msg_id = 1;</code>
     *
     * @return The msgId.
     */
    @Override
    public String getMsgId() {
        return msgId_;
    }
    /**
     * <code>string msg_id = 1;</code>
     *
     * @return The bytes for msgId.
     */
    @Override
    public ByteString
            getMsgIdBytes() {
        return ByteString.copyFromUtf8(msgId_);
    }
    /**
     * <code>string msg_id = 1;</code>
     *
     * @param value The msgId to set.
     */
    private void setMsgId(
            String value) {
        value.getClass();
        msgId_ = value;
    }
    /**
     * <code>string msg_id = 1;</code>
     */
    private void clearMsgId() {

        msgId_ = getDefaultInstance().getMsgId();
    }
    /**
     * <code>string msg_id = 1;</code>
     *
     * @param value The bytes for msgId to set.
     */
    private void setMsgIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        msgId_ = value.toStringUtf8();
    }

    public static final int TEXT_FIELD_NUMBER = 2;
    private String text_;
    /**
     * <code>string text = 2;</code>
     *
     * @return The text.
     */
    @Override
    public String getText() {
        return text_;
    }
    /**
     * <code>string text = 2;</code>
     *
     * @return The bytes for text.
     */
    @Override
    public ByteString
            getTextBytes() {
        return ByteString.copyFromUtf8(text_);
    }
    /**
     * <code>string text = 2;</code>
     *
     * @param value The text to set.
     */
    private void setText(
            String value) {
        value.getClass();
        text_ = value;
    }
    /**
     * <code>string text = 2;</code>
     */
    private void clearText() {

        text_ = getDefaultInstance().getText();
    }
    /**
     * <code>string text = 2;</code>
     *
     * @param value The bytes for text to set.
     */
    private void setTextBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        text_ = value.toStringUtf8();
    }

    public static final int SENDER_PUBLIC_KEY_FIELD_NUMBER = 10;
    private ByteString senderPublicKey_;
    /**
     * <code>bytes sender_public_key = 10;</code>
     *
     * @return The senderPublicKey.
     */
    @Override
    public ByteString getSenderPublicKey() {
        return senderPublicKey_;
    }
    /**
     * <code>bytes sender_public_key = 10;</code>
     *
     * @param value The senderPublicKey to set.
     */
    private void setSenderPublicKey(ByteString value) {
        value.getClass();
        senderPublicKey_ = value;
    }
    /**
     * <code>bytes sender_public_key = 10;</code>
     */
    private void clearSenderPublicKey() {

        senderPublicKey_ = getDefaultInstance().getSenderPublicKey();
    }

    public static final int NONCE_FIELD_NUMBER = 11;
    private ByteString nonce_;
    /**
     * <code>bytes nonce = 11;</code>
     *
     * @return The nonce.
     */
    @Override
    public ByteString getNonce() {
        return nonce_;
    }
    /**
     * <code>bytes nonce = 11;</code>
     *
     * @param value The nonce to set.
     */
    private void setNonce(ByteString value) {
        value.getClass();
        nonce_ = value;
    }
    /**
     * <code>bytes nonce = 11;</code>
     */
    private void clearNonce() {

        nonce_ = getDefaultInstance().getNonce();
    }

    public static final int CIPHERTEXT_FIELD_NUMBER = 12;
    private ByteString ciphertext_;
    /**
     * <code>bytes ciphertext = 12;</code>
     *
     * @return The ciphertext.
     */
    @Override
    public ByteString getCiphertext() {
        return ciphertext_;
    }
    /**
     * <code>bytes ciphertext = 12;</code>
     *
     * @param value The ciphertext to set.
     */
    private void setCiphertext(ByteString value) {
        value.getClass();
        ciphertext_ = value;
    }
    /**
     * <code>bytes ciphertext = 12;</code>
     */
    private void clearCiphertext() {

        ciphertext_ = getDefaultInstance().getCiphertext();
    }

    public static final int TAG_FIELD_NUMBER = 13;
    private ByteString tag_;
    /**
     * <code>bytes tag = 13;</code>
     *
     * @return The tag.
     */
    @Override
    public ByteString getTag() {
        return tag_;
    }
    /**
     * <code>bytes tag = 13;</code>
     *
     * @param value The tag to set.
     */
    private void setTag(ByteString value) {
        value.getClass();
        tag_ = value;
    }
    /**
     * <code>bytes tag = 13;</code>
     */
    private void clearTag() {

        tag_ = getDefaultInstance().getTag();
    }

    public static final int HMAC_FIELD_NUMBER = 14;
    private ByteString hmac_;
    /**
     * <code>bytes hmac = 14;</code>
     *
     * @return The hmac.
     */
    @Override
    public ByteString getHmac() {
        return hmac_;
    }
    /**
     * <code>bytes hmac = 14;</code>
     *
     * @param value The hmac to set.
     */
    private void setHmac(ByteString value) {
        value.getClass();
        hmac_ = value;
    }
    /**
     * <code>bytes hmac = 14;</code>
     */
    private void clearHmac() {

        hmac_ = getDefaultInstance().getHmac();
    }

    public static final int EDITED_AT_FIELD_NUMBER = 20;
    private long editedAt_;
    /**
     * <code>uint64 edited_at = 20;</code>
     *
     * @return The editedAt.
     */
    @Override
    public long getEditedAt() {
        return editedAt_;
    }
    /**
     * <code>uint64 edited_at = 20;</code>
     *
     * @param value The editedAt to set.
     */
    private void setEditedAt(long value) {

        editedAt_ = value;
    }
    /**
     * <code>uint64 edited_at = 20;</code>
     */
    private void clearEditedAt() {

        editedAt_ = 0L;
    }

    public static ChatEditBody parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ChatEditBody parseFrom(
            java.nio.ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ChatEditBody parseFrom(
            ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ChatEditBody parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ChatEditBody parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static ChatEditBody parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static ChatEditBody parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ChatEditBody parseFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ChatEditBody parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static ChatEditBody parseDelimitedFrom(
            java.io.InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static ChatEditBody parseFrom(
            CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static ChatEditBody parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ChatEditBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ChatEditBody, Builder> implements
            ChatEditBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.ChatEditBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string msg_id = 1;</code>
         *
         * @return The msgId.
         */
        @Override
        public String getMsgId() {
            return instance.getMsgId();
        }
        /**
         * <code>string msg_id = 1;</code>
         *
         * @return The bytes for msgId.
         */
        @Override
        public ByteString
                getMsgIdBytes() {
            return instance.getMsgIdBytes();
        }
        /**
         * <code>string msg_id = 1;</code>
         *
         * @param value The msgId to set.
         * @return This builder for chaining.
         */
        public Builder setMsgId(
                String value) {
            copyOnWrite();
            instance.setMsgId(value);
            return this;
        }
        /**
         * <code>string msg_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearMsgId() {
            copyOnWrite();
            instance.clearMsgId();
            return this;
        }
        /**
         * <code>string msg_id = 1;</code>
         *
         * @param value The bytes for msgId to set.
         * @return This builder for chaining.
         */
        public Builder setMsgIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setMsgIdBytes(value);
            return this;
        }

        /**
         * <code>string text = 2;</code>
         *
         * @return The text.
         */
        @Override
        public String getText() {
            return instance.getText();
        }
        /**
         * <code>string text = 2;</code>
         *
         * @return The bytes for text.
         */
        @Override
        public ByteString
                getTextBytes() {
            return instance.getTextBytes();
        }
        /**
         * <code>string text = 2;</code>
         *
         * @param value The text to set.
         * @return This builder for chaining.
         */
        public Builder setText(
                String value) {
            copyOnWrite();
            instance.setText(value);
            return this;
        }
        /**
         * <code>string text = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearText() {
            copyOnWrite();
            instance.clearText();
            return this;
        }
        /**
         * <code>string text = 2;</code>
         *
         * @param value The bytes for text to set.
         * @return This builder for chaining.
         */
        public Builder setTextBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTextBytes(value);
            return this;
        }

        /**
         * <code>bytes sender_public_key = 10;</code>
         *
         * @return The senderPublicKey.
         */
        @Override
        public ByteString getSenderPublicKey() {
            return instance.getSenderPublicKey();
        }
        /**
         * <code>bytes sender_public_key = 10;</code>
         *
         * @param value The senderPublicKey to set.
         * @return This builder for chaining.
         */
        public Builder setSenderPublicKey(ByteString value) {
            copyOnWrite();
            instance.setSenderPublicKey(value);
            return this;
        }
        /**
         * <code>bytes sender_public_key = 10;</code>
         * @return This builder for chaining.
         */
        public Builder clearSenderPublicKey() {
            copyOnWrite();
            instance.clearSenderPublicKey();
            return this;
        }

        /**
         * <code>bytes nonce = 11;</code>
         *
         * @return The nonce.
         */
        @Override
        public ByteString getNonce() {
            return instance.getNonce();
        }
        /**
         * <code>bytes nonce = 11;</code>
         *
         * @param value The nonce to set.
         * @return This builder for chaining.
         */
        public Builder setNonce(ByteString value) {
            copyOnWrite();
            instance.setNonce(value);
            return this;
        }
        /**
         * <code>bytes nonce = 11;</code>
         * @return This builder for chaining.
         */
        public Builder clearNonce() {
            copyOnWrite();
            instance.clearNonce();
            return this;
        }

        /**
         * <code>bytes ciphertext = 12;</code>
         *
         * @return The ciphertext.
         */
        @Override
        public ByteString getCiphertext() {
            return instance.getCiphertext();
        }
        /**
         * <code>bytes ciphertext = 12;</code>
         *
         * @param value The ciphertext to set.
         * @return This builder for chaining.
         */
        public Builder setCiphertext(ByteString value) {
            copyOnWrite();
            instance.setCiphertext(value);
            return this;
        }
        /**
         * <code>bytes ciphertext = 12;</code>
         * @return This builder for chaining.
         */
        public Builder clearCiphertext() {
            copyOnWrite();
            instance.clearCiphertext();
            return this;
        }

        /**
         * <code>bytes tag = 13;</code>
         *
         * @return The tag.
         */
        @Override
        public ByteString getTag() {
            return instance.getTag();
        }
        /**
         * <code>bytes tag = 13;</code>
         *
         * @param value The tag to set.
         * @return This builder for chaining.
         */
        public Builder setTag(ByteString value) {
            copyOnWrite();
            instance.setTag(value);
            return this;
        }
        /**
         * <code>bytes tag = 13;</code>
         * @return This builder for chaining.
         */
        public Builder clearTag() {
            copyOnWrite();
            instance.clearTag();
            return this;
        }

        /**
         * <code>bytes hmac = 14;</code>
         *
         * @return The hmac.
         */
        @Override
        public ByteString getHmac() {
            return instance.getHmac();
        }
        /**
         * <code>bytes hmac = 14;</code>
         *
         * @param value The hmac to set.
         * @return This builder for chaining.
         */
        public Builder setHmac(ByteString value) {
            copyOnWrite();
            instance.setHmac(value);
            return this;
        }
        /**
         * <code>bytes hmac = 14;</code>
         * @return This builder for chaining.
         */
        public Builder clearHmac() {
            copyOnWrite();
            instance.clearHmac();
            return this;
        }

        /**
         * <code>uint64 edited_at = 20;</code>
         *
         * @return The editedAt.
         */
        @Override
        public long getEditedAt() {
            return instance.getEditedAt();
        }
        /**
         * <code>uint64 edited_at = 20;</code>
         *
         * @param value The editedAt to set.
         * @return This builder for chaining.
         */
        public Builder setEditedAt(long value) {
            copyOnWrite();
            instance.setEditedAt(value);
            return this;
        }
        /**
         * <code>uint64 edited_at = 20;</code>
         * @return This builder for chaining.
         */
        public Builder clearEditedAt() {
            copyOnWrite();
            instance.clearEditedAt();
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
                return new ChatEditBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "msgId_",
                        "text_",
                        "senderPublicKey_",
                        "nonce_",
                        "ciphertext_",
                        "tag_",
                        "hmac_",
                        "editedAt_",
                };
                String info =
                        "\u0000\b\u0000\u0000\u0001\u0014\b\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                                "\n\n\u000b\n\f\n\r\n\u000e\n\u0014\u0003";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<ChatEditBody> parser = PARSER;
                if (parser == null) {
                    synchronized (ChatEditBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ChatEditBody>(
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


    private static final ChatEditBody DEFAULT_INSTANCE;
    static {
        ChatEditBody defaultInstance = new ChatEditBody();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ChatEditBody.class, defaultInstance);
    }

    public static ChatEditBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ChatEditBody> PARSER;

    public static com.google.protobuf.Parser<ChatEditBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
