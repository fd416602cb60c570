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

public final class CallRejectBody extends
        GeneratedMessageLite<CallRejectBody, CallRejectBody.Builder> implements
        CallRejectBodyOrBuilder {
    private CallRejectBody() {
        rejectMessage_ = "";
        callId_ = "";
    }

    public static final int REASON_FIELD_NUMBER = 1;
    private int reason_;

    /**
     * <code>uint32 reason = 1;</code>
     * @return The reason.
     */
    @Override
    public int getReason() {
        return reason_;
    }

    /**
     * <code>uint32 reason = 1;</code>
     * @param value The reason to set.
     */
    private void setReason(int value) {
        reason_ = value;
    }

    /**
     * <code>uint32 reason = 1;</code>
     */
    private void clearReason() {

        reason_ = 0;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 2;
    private long timestamp_;

    /**
     * <code>uint64 timestamp = 2;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * <code>uint64 timestamp = 2;</code>
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {

        timestamp_ = value;
    }

    /**
     * <code>uint64 timestamp = 2;</code>
     */
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int REJECT_MESSAGE_FIELD_NUMBER = 3;
    private String rejectMessage_;

    /**
     * <code>string reject_message = 3;</code>
     * @return The rejectMessage.
     */
    @Override
    public String getRejectMessage() {
        return rejectMessage_;
    }

    /**
     * <code>string reject_message = 3;</code>
     * @return The bytes for rejectMessage.
     */
    @Override
    public ByteString
    getRejectMessageBytes() {
        return ByteString.copyFromUtf8(
                rejectMessage_);
    }

    /**
     * <code>string reject_message = 3;</code>
     * @param value The rejectMessage to set.
     */
    private void setRejectMessage(
            String value) {
        value.getClass();

        rejectMessage_ = value;
    }

    /**
     * <code>string reject_message = 3;</code>
     */
    private void clearRejectMessage() {

        rejectMessage_ = getDefaultInstance().getRejectMessage();
    }

    /**
     * <code>string reject_message = 3;</code>
     * @param value The bytes for rejectMessage to set.
     */
    private void setRejectMessageBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        rejectMessage_ = value.toStringUtf8();

    }

    public static final int CALL_ID_FIELD_NUMBER = 4;
    private String callId_;

    /**
     * <code>string call_id = 4;</code>
     * @return The callId.
     */
    @Override
    public String getCallId() {
        return callId_;
    }

    /**
     * <code>string call_id = 4;</code>
     * @return The bytes for callId.
     */
    @Override
    public ByteString
    getCallIdBytes() {
        return ByteString.copyFromUtf8(
                callId_);
    }

    /**
     * <code>string call_id = 4;</code>
     * @param value The callId to set.
     */
    private void setCallId(
            String value) {
        value.getClass();

        callId_ = value;
    }

    /**
     * <code>string call_id = 4;</code>
     */
    private void clearCallId() {

        callId_ = getDefaultInstance().getCallId();
    }

    /**
     * <code>string call_id = 4;</code>
     * @param value The bytes for callId to set.
     */
    private void setCallIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        callId_ = value.toStringUtf8();

    }

    public static final int CSEQ_FIELD_NUMBER = 5;
    private int cseq_;

    /**
     * <code>uint32 cseq = 5;</code>
     * @return The cseq.
     */
    @Override
    public int getCseq() {
        return cseq_;
    }

    /**
     * <code>uint32 cseq = 5;</code>
     * @param value The cseq to set.
     */
    private void setCseq(int value) {

        cseq_ = value;
    }

    /**
     * <code>uint32 cseq = 5;</code>
     */
    private void clearCseq() {

        cseq_ = 0;
    }

    public static CallRejectBody parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static CallRejectBody parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CallRejectBody parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static CallRejectBody parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CallRejectBody parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }

    public static CallRejectBody parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static CallRejectBody parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static CallRejectBody parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CallRejectBody parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static CallRejectBody parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CallRejectBody parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }

    public static CallRejectBody parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static CallRejectBody.Builder newBuilder() {
        return (CallRejectBody.Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static CallRejectBody.Builder newBuilder(CallRejectBody prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    CallRejectBody, CallRejectBody.Builder> implements
            CallRejectBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.CallRejectBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>uint32 reason = 1;</code>
         * @return The reason.
         */
        @Override
        public int getReason() {
            return instance.getReason();
        }
        /**
         * <code>uint32 reason = 1;</code>
         * @param value The reason to set.
         * @return This builder for chaining.
         */
        public Builder setReason(int value) {
            copyOnWrite();
            instance.setReason(value);
            return this;
        }
        /**
         * <code>uint32 reason = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearReason() {
            copyOnWrite();
            instance.clearReason();
            return this;
        }

        /**
         * <code>uint64 timestamp = 2;</code>
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        /**
         * <code>uint64 timestamp = 2;</code>
         * @param value The timestamp to set.
         * @return This builder for chaining.
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        /**
         * <code>uint64 timestamp = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * <code>string reject_message = 3;</code>
         * @return The rejectMessage.
         */
        @Override
        public String getRejectMessage() {
            return instance.getRejectMessage();
        }
        /**
         * <code>string reject_message = 3;</code>
         * @return The bytes for rejectMessage.
         */
        @Override
        public ByteString
        getRejectMessageBytes() {
            return instance.getRejectMessageBytes();
        }
        /**
         * <code>string reject_message = 3;</code>
         * @param value The rejectMessage to set.
         * @return This builder for chaining.
         */
        public Builder setRejectMessage(
                String value) {
            copyOnWrite();
            instance.setRejectMessage(value);
            return this;
        }
        /**
         * <code>string reject_message = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearRejectMessage() {
            copyOnWrite();
            instance.clearRejectMessage();
            return this;
        }
        /**
         * <code>string reject_message = 3;</code>
         * @param value The bytes for rejectMessage to set.
         * @return This builder for chaining.
         */
        public Builder setRejectMessageBytes(
                ByteString value) {
            copyOnWrite();
            instance.setRejectMessageBytes(value);
            return this;
        }

        /**
         * <code>string call_id = 4;</code>
         * @return The callId.
         */
        @Override
        public String getCallId() {
            return instance.getCallId();
        }
        /**
         * <code>string call_id = 4;</code>
         * @return The bytes for callId.
         */
        @Override
        public ByteString
        getCallIdBytes() {
            return instance.getCallIdBytes();
        }
        /**
         * <code>string call_id = 4;</code>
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
         * <code>string call_id = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearCallId() {
            copyOnWrite();
            instance.clearCallId();
            return this;
        }
        /**
         * <code>string call_id = 4;</code>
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
         * <code>uint32 cseq = 5;</code>
         * @return The cseq.
         */
        @Override
        public int getCseq() {
            return instance.getCseq();
        }
        /**
         * <code>uint32 cseq = 5;</code>
         * @param value The cseq to set.
         * @return This builder for chaining.
         */
        public Builder setCseq(int value) {
            copyOnWrite();
            instance.setCseq(value);
            return this;
        }
        /**
         * <code>uint32 cseq = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearCseq() {
            copyOnWrite();
            instance.clearCseq();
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
                return new CallRejectBody();
            }
            case NEW_BUILDER: {
                return new CallRejectBody.Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                        "reason_",
                        "timestamp_",
                        "rejectMessage_",
                        "callId_",
                        "cseq_",
                };
                String info =
                        "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001\u000b\u0002" +
                                "\u0003\u0003\u0208\u0004\u0208\u0005\u000b";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<CallRejectBody> parser = PARSER;
                if (parser == null) {
                    synchronized (CallRejectBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<CallRejectBody>(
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


    private static final CallRejectBody DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new CallRejectBody();
        GeneratedMessageLite.registerDefaultInstance(
                CallRejectBody.class, DEFAULT_INSTANCE);
    }

    public static CallRejectBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<CallRejectBody> PARSER;

    public static Parser<CallRejectBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
