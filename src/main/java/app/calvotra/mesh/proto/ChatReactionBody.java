package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class ChatReactionBody extends
        GeneratedMessageLite<ChatReactionBody, ChatReactionBody.Builder> implements
        ChatReactionBodyOrBuilder {
    private ChatReactionBody() {
        msgId_ = "";
        reactorId_ = "";
        emoji_ = "";
    }

    public static final int MSG_ID_FIELD_NUMBER = 1;
    private String msgId_;

    @Override
    public String getMsgId() {
        return msgId_;
    }

    @Override
    public ByteString getMsgIdBytes() {
        return ByteString.copyFromUtf8(msgId_);
    }

    private void setMsgId(String value) {
        value.getClass();

        msgId_ = value;
    }

    private void clearMsgId() {

        msgId_ = getDefaultInstance().getMsgId();
    }

    private void setMsgIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        msgId_ = value.toStringUtf8();
    }

    public static final int REACTOR_ID_FIELD_NUMBER = 2;
    private String reactorId_;

    @Override
    public String getReactorId() {
        return reactorId_;
    }

    @Override
    public ByteString getReactorIdBytes() {
        return ByteString.copyFromUtf8(reactorId_);
    }

    private void setReactorId(String value) {
        value.getClass();

        reactorId_ = value;
    }

    private void clearReactorId() {

        reactorId_ = getDefaultInstance().getReactorId();
    }

    private void setReactorIdBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        reactorId_ = value.toStringUtf8();
    }

    public static final int EMOJI_FIELD_NUMBER = 3;
    private String emoji_;

    @Override
    public String getEmoji() {
        return emoji_;
    }

    @Override
    public ByteString getEmojiBytes() {
        return ByteString.copyFromUtf8(emoji_);
    }

    private void setEmoji(String value) {
        value.getClass();

        emoji_ = value;
    }

    private void clearEmoji() {

        emoji_ = getDefaultInstance().getEmoji();
    }

    private void setEmojiBytes(ByteString value) {
        checkByteStringIsUtf8(value);
        emoji_ = value.toStringUtf8();
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 4;
    private long timestamp_;

    @Override
    public long getTimestamp() {
        return timestamp_;
    }

    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static ChatReactionBody parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ChatReactionBody parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ChatReactionBody parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ChatReactionBody parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ChatReactionBody parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ChatReactionBody parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ChatReactionBody parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ChatReactionBody parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ChatReactionBody parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ChatReactionBody parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ChatReactionBody parseFrom(CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ChatReactionBody parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(ChatReactionBody prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    
    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ChatReactionBody, Builder> implements
            ChatReactionBodyOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getMsgId() {
            return instance.getMsgId();
        }
        @Override
        public ByteString getMsgIdBytes() {
            return instance.getMsgIdBytes();
        }
        public Builder setMsgId(String value) {
            copyOnWrite();
            instance.setMsgId(value);
            return this;
        }
        public Builder clearMsgId() {
            copyOnWrite();
            instance.clearMsgId();
            return this;
        }
        public Builder setMsgIdBytes(ByteString value) {
            copyOnWrite();
            instance.setMsgIdBytes(value);
            return this;
        }

        @Override
        public String getReactorId() {
            return instance.getReactorId();
        }
        @Override
        public ByteString getReactorIdBytes() {
            return instance.getReactorIdBytes();
        }
        public Builder setReactorId(String value) {
            copyOnWrite();
            instance.setReactorId(value);
            return this;
        }
        public Builder clearReactorId() {
            copyOnWrite();
            instance.clearReactorId();
            return this;
        }
        public Builder setReactorIdBytes(ByteString value) {
            copyOnWrite();
            instance.setReactorIdBytes(value);
            return this;
        }

        @Override
        public String getEmoji() {
            return instance.getEmoji();
        }
        @Override
        public ByteString getEmojiBytes() {
            return instance.getEmojiBytes();
        }
        public Builder setEmoji(String value) {
            copyOnWrite();
            instance.setEmoji(value);
            return this;
        }
        public Builder clearEmoji() {
            copyOnWrite();
            instance.clearEmoji();
            return this;
        }
        public Builder setEmojiBytes(ByteString value) {
            copyOnWrite();
            instance.setEmojiBytes(value);
            return this;
        }

        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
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
            return new ChatReactionBody();
        }
        case NEW_BUILDER: {
            return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
                "msgId_",
                "reactorId_",
                "emoji_",
                "timestamp_",
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208\u0002"
                + "\u0208\u0003\u0208\u0004\u0003";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
            com.google.protobuf.Parser<ChatReactionBody> parser = PARSER;
            if (parser == null) {
                synchronized (ChatReactionBody.class) {
                    parser = PARSER;
                    if (parser == null) {
                        parser =
                            new DefaultInstanceBasedParser<ChatReactionBody>(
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


    private static final ChatReactionBody DEFAULT_INSTANCE;
    static {
        ChatReactionBody defaultInstance = new ChatReactionBody();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
          ChatReactionBody.class, defaultInstance);
    }

    public static ChatReactionBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<ChatReactionBody> PARSER;

    public static com.google.protobuf.Parser<ChatReactionBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
