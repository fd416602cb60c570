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

public final class ConferenceControlBody
        extends GeneratedMessageLite<ConferenceControlBody, ConferenceControlBody.Builder>
        implements ConferenceControlBodyOrBuilder {

    private ConferenceControlBody() {
    }

    public static final int CONF_ID_FIELD_NUMBER = 1;
    private String confId_ = "";

    @Override
    public String getConfId() {
        return confId_;
    }

    @Override
    public ByteString getConfIdBytes() {
        return ByteString.copyFromUtf8(confId_);
    }

    private void setConfId(
            String value) {
        value.getClass();

        confId_ = value;
    }

    private void clearConfId() {
        confId_ = getDefaultInstance().getConfId();
    }

    private void setConfIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        confId_ = value.toStringUtf8();
    }

    public static final int ACTION_FIELD_NUMBER = 2;
    private int action_;

    @Override
    public int getAction() {
        return action_;
    }

    private void setAction(int value) {

        action_ = value;
    }

    private void clearAction() {

        action_ = 0;
    }

    public static final int TARGET_ID_FIELD_NUMBER = 3;
    private String targetId_ = "";

    @Override
    public String getTargetId() {
        return targetId_;
    }

    @Override
    public ByteString getTargetIdBytes() {
        return ByteString.copyFromUtf8(targetId_);
    }

    private void setTargetId(
            String value) {
        value.getClass();

        targetId_ = value;
    }

    private void clearTargetId() {
        targetId_ = getDefaultInstance().getTargetId();
    }

    private void setTargetIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        targetId_ = value.toStringUtf8();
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

    public static ConferenceControlBody parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConferenceControlBody parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConferenceControlBody parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConferenceControlBody parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConferenceControlBody parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConferenceControlBody parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConferenceControlBody parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConferenceControlBody parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConferenceControlBody parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConferenceControlBody parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConferenceControlBody parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConferenceControlBody parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ConferenceControlBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ConferenceControlBody, Builder>
            implements
            ConferenceControlBodyOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getConfId() {
            return instance.getConfId();
        }

        @Override
        public ByteString getConfIdBytes() {
            return instance.getConfIdBytes();
        }

        public Builder setConfId(
                String value) {
            copyOnWrite();
            instance.setConfId(value);
            return this;
        }

        public Builder clearConfId() {
            copyOnWrite();
            instance.clearConfId();
            return this;
        }

        public Builder setConfIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setConfIdBytes(value);
            return this;
        }


        @Override
        public int getAction() {
            return instance.getAction();
        }

        public Builder setAction(int value) {
            copyOnWrite();
            instance.setAction(value);
            return this;
        }

        public Builder clearAction() {
            copyOnWrite();
            instance.clearAction();
            return this;
        }


        @Override
        public String getTargetId() {
            return instance.getTargetId();
        }

        @Override
        public ByteString getTargetIdBytes() {
            return instance.getTargetIdBytes();
        }

        public Builder setTargetId(
                String value) {
            copyOnWrite();
            instance.setTargetId(value);
            return this;
        }

        public Builder clearTargetId() {
            copyOnWrite();
            instance.clearTargetId();
            return this;
        }

        public Builder setTargetIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setTargetIdBytes(value);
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
                return new ConferenceControlBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "confId_",
                        "action_",
                        "targetId_",
                        "timestamp_",
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000" +
                                "\u0001\u0208\u0002\u000b\u0003\u0208\u0004\u0003";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }

            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ConferenceControlBody> parser = PARSER;
                if (parser == null) {
                    synchronized (ConferenceControlBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ConferenceControlBody>(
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

    private static final ConferenceControlBody DEFAULT_INSTANCE;

    static {
        ConferenceControlBody defaultInstance = new ConferenceControlBody();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ConferenceControlBody.class,
                defaultInstance);
    }

    public static ConferenceControlBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ConferenceControlBody> PARSER;

    public static Parser<ConferenceControlBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
