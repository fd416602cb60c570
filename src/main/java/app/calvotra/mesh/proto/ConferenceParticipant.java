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

public final class ConferenceParticipant
        extends GeneratedMessageLite<ConferenceParticipant, ConferenceParticipant.Builder>
        implements ConferenceParticipantOrBuilder {

    private ConferenceParticipant() {
    }

    public static final int PEER_ID_FIELD_NUMBER = 1;
    private String peerId_ = "";

    @Override
    public String getPeerId() {
        return peerId_;
    }

    @Override
    public ByteString getPeerIdBytes() {
        return ByteString.copyFromUtf8(peerId_);
    }

    private void setPeerId(
            String value) {
        value.getClass();

        peerId_ = value;
    }

    private void clearPeerId() {
        peerId_ = getDefaultInstance().getPeerId();
    }

    private void setPeerIdBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        peerId_ = value.toStringUtf8();
    }

    public static final int PEER_NAME_FIELD_NUMBER = 2;
    private String peerName_ = "";

    @Override
    public String getPeerName() {
        return peerName_;
    }

    @Override
    public ByteString getPeerNameBytes() {
        return ByteString.copyFromUtf8(peerName_);
    }

    private void setPeerName(
            String value) {
        value.getClass();

        peerName_ = value;
    }

    private void clearPeerName() {
        peerName_ = getDefaultInstance().getPeerName();
    }

    private void setPeerNameBytes(
            ByteString value) {
        checkByteStringIsUtf8(value);
        peerName_ = value.toStringUtf8();
    }

    public static final int STATE_FIELD_NUMBER = 3;
    private int state_;

    @Override
    public int getState() {
        return state_;
    }

    private void setState(int value) {

        state_ = value;
    }

    private void clearState() {

        state_ = 0;
    }

    public static final int IS_HOST_FIELD_NUMBER = 4;
    private boolean isHost_;

    @Override
    public boolean getIsHost() {
        return isHost_;
    }

    private void setIsHost(boolean value) {

        isHost_ = value;
    }

    private void clearIsHost() {

        isHost_ = false;
    }

    public static ConferenceParticipant parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConferenceParticipant parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConferenceParticipant parseFrom(ByteString data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConferenceParticipant parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConferenceParticipant parseFrom(
            byte[] data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }

    public static ConferenceParticipant parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static ConferenceParticipant parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConferenceParticipant parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConferenceParticipant parseDelimitedFrom(InputStream input)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    public static ConferenceParticipant parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static ConferenceParticipant parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }

    public static ConferenceParticipant parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }

    public static Builder newBuilder(ConferenceParticipant prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<
                    ConferenceParticipant, Builder>
            implements
            ConferenceParticipantOrBuilder {
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @Override
        public String getPeerId() {
            return instance.getPeerId();
        }

        @Override
        public ByteString getPeerIdBytes() {
            return instance.getPeerIdBytes();
        }

        public Builder setPeerId(
                String value) {
            copyOnWrite();
            instance.setPeerId(value);
            return this;
        }

        public Builder clearPeerId() {
            copyOnWrite();
            instance.clearPeerId();
            return this;
        }

        public Builder setPeerIdBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPeerIdBytes(value);
            return this;
        }


        @Override
        public String getPeerName() {
            return instance.getPeerName();
        }

        @Override
        public ByteString getPeerNameBytes() {
            return instance.getPeerNameBytes();
        }

        public Builder setPeerName(
                String value) {
            copyOnWrite();
            instance.setPeerName(value);
            return this;
        }

        public Builder clearPeerName() {
            copyOnWrite();
            instance.clearPeerName();
            return this;
        }

        public Builder setPeerNameBytes(
                ByteString value) {
            copyOnWrite();
            instance.setPeerNameBytes(value);
            return this;
        }


        @Override
        public int getState() {
            return instance.getState();
        }

        public Builder setState(int value) {
            copyOnWrite();
            instance.setState(value);
            return this;
        }

        public Builder clearState() {
            copyOnWrite();
            instance.clearState();
            return this;
        }


        @Override
        public boolean getIsHost() {
            return instance.getIsHost();
        }

        public Builder setIsHost(boolean value) {
            copyOnWrite();
            instance.setIsHost(value);
            return this;
        }

        public Builder clearIsHost() {
            copyOnWrite();
            instance.clearIsHost();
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
                return new ConferenceParticipant();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[]{
                        "peerId_",
                        "peerName_",
                        "state_",
                        "isHost_",
                };
                String info =
                        "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000" +
                                "\u0001\u0208\u0002\u0208\u0003\u000b\u0004\u0007";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }

            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                Parser<ConferenceParticipant> parser = PARSER;
                if (parser == null) {
                    synchronized (ConferenceParticipant.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<ConferenceParticipant>(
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

    private static final ConferenceParticipant DEFAULT_INSTANCE;

    static {
        ConferenceParticipant defaultInstance = new ConferenceParticipant();
        DEFAULT_INSTANCE = defaultInstance;
        GeneratedMessageLite.registerDefaultInstance(
                ConferenceParticipant.class,
                defaultInstance);
    }

    public static ConferenceParticipant getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile Parser<ConferenceParticipant> PARSER;

    public static Parser<ConferenceParticipant> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
