package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class CallByeBody extends
        GeneratedMessageLite<CallByeBody, CallByeBody.Builder> implements
        app.calvotra.mesh.proto.CallByeBodyOrBuilder {
    private CallByeBody() {
        callId_ = "";
        reason_ = "";
    }
    public static final int CALL_ID_FIELD_NUMBER = 1;
    private String callId_;
    /**
     * <code>string call_id = 1;</code>
     * @return The callId.
     */
    @Override
    public java.lang.String getCallId() {
        return callId_;
    }
    /**
     * <code>string call_id = 1;</code>
     * @return The bytes for callId.
     */
    @Override
    public com.google.protobuf.ByteString
    getCallIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(callId_);
    }
    /**
     * <code>string call_id = 1;</code>
     * @param value The callId to set.
     */
    private void setCallId(
            java.lang.String value) {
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
            com.google.protobuf.ByteString value) {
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

    public static final int REASON_FIELD_NUMBER = 4;
    private String reason_;
    /**
     * <code>string reason = 4;</code>
     * @return The reason.
     */
    @Override
    public java.lang.String getReason() {
        return reason_;
    }
    /**
     * <code>string reason = 4;</code>
     * @return The bytes for reason.
     */
    @Override
    public com.google.protobuf.ByteString
    getReasonBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(reason_);
    }
    /**
     * <code>string reason = 4;</code>
     * @param value The reason to set.
     */
    private void setReason(
            java.lang.String value) {
        value.getClass();
        reason_ = value;
    }
    /**
     * <code>string reason = 4;</code>
     */
    private void clearReason() {

        reason_ = getDefaultInstance().getReason();
    }
    /**
     * <code>string reason = 4;</code>
     * @param value The bytes for reason to set.
     */
    private void setReasonBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        reason_ = value.toStringUtf8();

    }

    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static app.calvotra.mesh.proto.CallByeBody parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(app.calvotra.mesh.proto.CallByeBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    app.calvotra.mesh.proto.CallByeBody, Builder> implements
            app.calvotra.mesh.proto.CallByeBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.CallByeBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string call_id = 1;</code>
         * @return The callId.
         */
        @Override
        public java.lang.String getCallId() {
            return instance.getCallId();
        }
        /**
         * <code>string call_id = 1;</code>
         * @return The bytes for callId.
         */
        @Override
        public com.google.protobuf.ByteString
        getCallIdBytes() {
            return instance.getCallIdBytes();
        }
        /**
         * <code>string call_id = 1;</code>
         * @param value The callId to set.
         * @return This builder for chaining.
         */
        public Builder setCallId(
                java.lang.String value) {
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
                com.google.protobuf.ByteString value) {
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

        /**
         * <code>string reason = 4;</code>
         * @return The reason.
         */
        @Override
        public java.lang.String getReason() {
            return instance.getReason();
        }
        /**
         * <code>string reason = 4;</code>
         * @return The bytes for reason.
         */
        @Override
        public com.google.protobuf.ByteString
        getReasonBytes() {
            return instance.getReasonBytes();
        }
        /**
         * <code>string reason = 4;</code>
         * @param value The reason to set.
         * @return This builder for chaining.
         */
        public Builder setReason(
                java.lang.String value) {
            copyOnWrite();
            instance.setReason(value);
            return this;
        }
        /**
         * <code>string reason = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearReason() {
            copyOnWrite();
            instance.clearReason();
            return this;
        }
        /**
         * <code>string reason = 4;</code>
         * @param value The bytes for reason to set.
         * @return This builder for chaining.
         */
        public Builder setReasonBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setReasonBytes(value);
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
                return new app.calvotra.mesh.proto.CallByeBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "callId_",
                        "cseq_",
                        "timestamp_",
                        "reason_",
                };
                java.lang.String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u0208" +
                                "\u0002\u000b\u0003\u0003\u0004\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<app.calvotra.mesh.proto.CallByeBody> parser = PARSER;
                if (parser == null) {
                    synchronized (app.calvotra.mesh.proto.CallByeBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<app.calvotra.mesh.proto.CallByeBody>(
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


    private static final app.calvotra.mesh.proto.CallByeBody DEFAULT_INSTANCE;
    static {
        app.calvotra.mesh.proto.CallByeBody defaultInstance = new app.calvotra.mesh.proto.CallByeBody();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
                CallByeBody.class, defaultInstance);
    }

    public static app.calvotra.mesh.proto.CallByeBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<CallByeBody> PARSER;

    public static com.google.protobuf.Parser<CallByeBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
