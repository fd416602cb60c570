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

public final class CallRingingBody extends
        GeneratedMessageLite<CallRingingBody, CallRingingBody.Builder> implements
        CallRingingBodyOrBuilder {
    private CallRingingBody() {
        callId_ = "";
    }

    public static final int CALL_ID_FIELD_NUMBER = 1;
    private String callId_;

    /**
     * <code>string call_id = 1;</code>
     * @return The callId.
     */
    @Override
    public String getCallId() {
        return callId_;
    }

    /**
     * <code>string call_id = 1;</code>
     * @return The bytes for callId.
     */
    @Override
    public ByteString
    getCallIdBytes() {
        return ByteString.copyFromUtf8(
                callId_);
    }

    /**
     * <code>string call_id = 1;</code>
     * @param value The callId to set.
     */
    private void setCallId(
            String value) {
        value.getClass();

        callId_ = value;
    }

    /**
     * <code>string call_id = 1;</code>
     */
    private void clearCallId() {

        callId_ = getDefaultInstance().getCallId();
    }

    /**
     * <code>string call_id = 1;</code>
     * @param value The bytes for callId to set.
     */
    private void setCallIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        callId_ = value.toStringUtf8();

    }

    public static final int CSEQ_FIELD_NUMBER = 2;
    private int cseq_;

    /**
     * <code>uint32 cseq = 2;</code>
     * @return The cseq.
     */
    @Override
    public int getCseq() {
        return cseq_;
    }

    /**
     * <code>uint32 cseq = 2;</code>
     * @param value The cseq to set.
     */
    private void setCseq(int value) {

        cseq_ = value;
    }

    /**
     * <code>uint32 cseq = 2;</code>
     */
    private void clearCseq() {

        cseq_ = 0;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 3;
    private long timestamp_;

    /**
     * <code>uint64 timestamp = 3;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * <code>uint64 timestamp = 3;</code>
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    /**
     * <code>uint64 timestamp = 3;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static CallRingingBody parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static CallRingingBody parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CallRingingBody parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static CallRingingBody parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CallRingingBody parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static CallRingingBody parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CallRingingBody parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static CallRingingBody parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CallRingingBody parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static CallRingingBody parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CallRingingBody parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static CallRingingBody parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CallRingingBody.Builder newBuilder() {
        return (CallRingingBody.Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static CallRingingBody.Builder newBuilder(CallRingingBody prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    CallRingingBody, CallRingingBody.Builder> implements
            CallRingingBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.CallRingingBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string call_id = 1;</code>
         * @return The callId.
         */
        @Override
        public String getCallId() {
            return instance.getCallId();
        }
        /**
         * <code>string call_id = 1;</code>
         * @return The bytes for callId.
         */
        @Override
        public ByteString
        getCallIdBytes() {
            return instance.getCallIdBytes();
        }
        /**
         * <code>string call_id = 1;</code>
         * @param value The callId to set.
         * @return This builder for chaining.
         */
        public Builder setCallId(
                String value) {
            copyOnWrite();
            instance.setCallId(value);
            return this;
        }
        /**
         * <code>string call_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearCallId() {
            copyOnWrite();
            instance.clearCallId();
            return this;
        }
        /**
         * <code>string call_id = 1;</code>
         * @param value The bytes for callId to set.
         * @return This builder for chaining.
         */
        public Builder setCallIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setCallIdBytes(value);
            return this;
        }

        /**
         * <code>uint32 cseq = 2;</code>
         * @return The cseq.
         */
        @Override
        public int getCseq() {
            return instance.getCseq();
        }
        /**
         * <code>uint32 cseq = 2;</code>
         * @param value The cseq to set.
         * @return This builder for chaining.
         */
        public Builder setCseq(int value) {
            copyOnWrite();
            instance.setCseq(value);
            return this;
        }
        /**
         * <code>uint32 cseq = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearCseq() {
            copyOnWrite();
            instance.clearCseq();
            return this;
        }

        /**
         * <code>uint64 timestamp = 3;</code>
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        /**
         * <code>uint64 timestamp = 3;</code>
         * @param value The timestamp to set.
         * @return This builder for chaining.
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        /**
         * <code>uint64 timestamp = 3;</code>
         * @return This builder for chaining.
         */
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
                return new CallRingingBody();
            }
            case NEW_BUILDER: {
                return new CallRingingBody.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "callId_",
                        "cseq_",
                        "timestamp_",
                };
                String info =
                        "\u0000\u0003\u0000\u0000\u0001\u0003\u0003\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u000b\u0003\u0003";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<CallRingingBody> parser = PARSER;
                if (parser == null) {
                    synchronized (CallRingingBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<CallRingingBody>(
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


    private static final CallRingingBody DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new CallRingingBody();
        GeneratedMessageLite.registerDefaultInstance(
                CallRingingBody.class, DEFAULT_INSTANCE);
    }

    public static CallRingingBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<CallRingingBody> PARSER;

    public static Parser<CallRingingBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
