package app.calvotra.mesh.proto;

public final class MeshMessage extends
        com.google.protobuf.GeneratedMessageLite<MeshMessage, MeshMessage.Builder> implements
        MeshMessageOrBuilder {
    private static volatile com.google.protobuf.Parser<MeshMessage> PARSER;

    private int bodyCase_ = 0;
    private java.lang.Object body_;

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    MeshMessage, Builder> implements
            MeshMessageOrBuilder {
        // Construct using app.calvotra.mesh.proto.MeshMessage.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        @java.lang.Override
        public BodyCase
        getBodyCase() {
            return instance.getBodyCase();
        }


        public Builder clearBody() {
            copyOnWrite();
            instance.clearBody();
            return this;
        }




        @java.lang.Override
        public int getVersion() {
            return instance.getVersion();
        }
        public Builder setVersion(int value) {
            copyOnWrite();
            instance.setVersion(value);
            return this;
        }
        public Builder clearVersion() {
            copyOnWrite();
            instance.clearVersion();
            return this;
        }


        @java.lang.Override
        public int getTypeValue() {
            return instance.getTypeValue();
        }
        public Builder setTypeValue(int value) {
            copyOnWrite();
            instance.setTypeValue(value);
            return this;
        }
        @java.lang.Override
        public app.calvotra.mesh.proto.MessageType getType() {
            return instance.getType();
        }
        public Builder setType(app.calvotra.mesh.proto.MessageType value) {
            copyOnWrite();
            instance.setType(value);
            return this;
        }
        public Builder clearType() {
            copyOnWrite();
            instance.clearType();
            return this;
        }


        @java.lang.Override
        public java.lang.String getSenderId() {
            return instance.getSenderId();
        }
        @java.lang.Override
        public com.google.protobuf.ByteString
        getSenderIdBytes() {
            return instance.getSenderIdBytes();
        }
        public Builder setSenderId(
                java.lang.String value) {
            copyOnWrite();
            instance.setSenderId(value);
            return this;
        }
        public Builder clearSenderId() {
            copyOnWrite();
            instance.clearSenderId();
            return this;
        }
        public Builder setSenderIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSenderIdBytes(value);
            return this;
        }


        @java.lang.Override
        public java.lang.String getRecipientId() {
            return instance.getRecipientId();
        }
        @java.lang.Override
        public com.google.protobuf.ByteString
        getRecipientIdBytes() {
            return instance.getRecipientIdBytes();
        }
        public Builder setRecipientId(
                java.lang.String value) {
            copyOnWrite();
            instance.setRecipientId(value);
            return this;
        }
        public Builder clearRecipientId() {
            copyOnWrite();
            instance.clearRecipientId();
            return this;
        }
        public Builder setRecipientIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setRecipientIdBytes(value);
            return this;
        }


        @java.lang.Override
        public java.lang.String getMsgId() {
            return instance.getMsgId();
        }
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMsgIdBytes() {
            return instance.getMsgIdBytes();
        }
        public Builder setMsgId(
                java.lang.String value) {
            copyOnWrite();
            instance.setMsgId(value);
            return this;
        }
        public Builder clearMsgId() {
            copyOnWrite();
            instance.clearMsgId();
            return this;
        }
        public Builder setMsgIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setMsgIdBytes(value);
            return this;
        }




        @java.lang.Override
        public long getSequence() {
            return instance.getSequence();
        }
        public Builder setSequence(long value) {
            copyOnWrite();
            instance.setSequence(value);
            return this;
        }
        public Builder clearSequence() {
            copyOnWrite();
            instance.clearSequence();
            return this;
        }


        @java.lang.Override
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


        @java.lang.Override
        public int getHopCount() {
            return instance.getHopCount();
        }
        public Builder setHopCount(int value) {
            copyOnWrite();
            instance.setHopCount(value);
            return this;
        }
        public Builder clearHopCount() {
            copyOnWrite();
            instance.clearHopCount();
            return this;
        }


        @java.lang.Override
        public int getMaxHops() {
            return instance.getMaxHops();
        }
        public Builder setMaxHops(int value) {
            copyOnWrite();
            instance.setMaxHops(value);
            return this;
        }
        public Builder clearMaxHops() {
            copyOnWrite();
            instance.clearMaxHops();
            return this;
        }




        @java.lang.Override
        public com.google.protobuf.ByteString getPayload() {
            return instance.getPayload();
        }
        public Builder setPayload(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setPayload(value);
            return this;
        }
        public Builder clearPayload() {
            copyOnWrite();
            instance.clearPayload();
            return this;
        }


        @java.lang.Override
        public com.google.protobuf.ByteString getNonce() {
            return instance.getNonce();
        }
        public Builder setNonce(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setNonce(value);
            return this;
        }
        public Builder clearNonce() {
            copyOnWrite();
            instance.clearNonce();
            return this;
        }




        @java.lang.Override
        public com.google.protobuf.ByteString getCiphertext() {
            return instance.getCiphertext();
        }
        public Builder setCiphertext(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCiphertext(value);
            return this;
        }
        public Builder clearCiphertext() {
            copyOnWrite();
            instance.clearCiphertext();
            return this;
        }




        @java.lang.Override
        public com.google.protobuf.ByteString getGcmTag() {
            return instance.getGcmTag();
        }
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            java.lang.Object arg0, java.lang.Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new MeshMessage();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                java.lang.Object[] objects = new java.lang.Object[] {
                            "body_",
                            "bodyCase_",
                            "version_",
                            "type_",
                            "senderId_",
                            "recipientId_",
                            "msgId_",
                            "sequence_",
                            "timestamp_",
                            "hopCount_",
                            "maxHops_",
                            "payload_",
                            "nonce_",
                            "ciphertext_",
                            "gcmTag_",
                            "senderPublicKey_",
                            app.calvotra.mesh.proto.FeedbackBody.class,
                            app.calvotra.mesh.proto.CallInviteBody.class,
                            app.calvotra.mesh.proto.CallTryingBody.class,
                            app.calvotra.mesh.proto.CallRingingBody.class,
                            app.calvotra.mesh.proto.CallOkBody.class,
                            app.calvotra.mesh.proto.CallAckBody.class,
                            app.calvotra.mesh.proto.CallByeBody.class,
                            app.calvotra.mesh.proto.CallRejectBody.class,
                            app.calvotra.mesh.proto.CallCancelBody.class,
                            app.calvotra.mesh.proto.CallAudioBody.class,
                            app.calvotra.mesh.proto.FileMessageBody.class,
                            app.calvotra.mesh.proto.FileResendBody.class,
                            app.calvotra.mesh.proto.CallVoicemailBody.class,
                            app.calvotra.mesh.proto.PhoneProfileBody.class,
                            app.calvotra.mesh.proto.PeerDiscoveryBody.class,
                            app.calvotra.mesh.proto.PeerByeBody.class,
                            app.calvotra.mesh.proto.MeshTopologyBody.class,
                            app.calvotra.mesh.proto.ChatMessageBody.class,
                            app.calvotra.mesh.proto.ChatAckBody.class,
                            app.calvotra.mesh.proto.ChatReadBody.class,
                            app.calvotra.mesh.proto.KeyExchangeBody.class,
                            app.calvotra.mesh.proto.ChatDeleteBody.class,
                            app.calvotra.mesh.proto.ChatPermissionRequestBody.class,
                            app.calvotra.mesh.proto.ChatPermissionResponseBody.class,
                            app.calvotra.mesh.proto.VerifyConfirmBody.class,
                            app.calvotra.mesh.proto.VerifyRevokeBody.class,
                            app.calvotra.mesh.proto.MsgAckBody.class,
                            app.calvotra.mesh.proto.GroupCreateBody.class,
                            app.calvotra.mesh.proto.GroupInviteBody.class,
                            app.calvotra.mesh.proto.GroupJoinBody.class,
                            app.calvotra.mesh.proto.GroupLeaveBody.class,
                            app.calvotra.mesh.proto.ChatReactionBody.class,
                            app.calvotra.mesh.proto.ChatEditBody.class,
                            app.calvotra.mesh.proto.RegistrationExtensionBody.class,
                            app.calvotra.mesh.proto.MarketListingBody.class,
                            app.calvotra.mesh.proto.LocalNewsBody.class,
                            app.calvotra.mesh.proto.HelpRequestBody.class,
                            app.calvotra.mesh.proto.LostFoundBody.class,
                            app.calvotra.mesh.proto.BulletinBody.class,
                            app.calvotra.mesh.proto.SkillBody.class,
                            app.calvotra.mesh.proto.LocalEventBody.class,
                            app.calvotra.mesh.proto.RegistrationRelayRequestBody.class,
                            app.calvotra.mesh.proto.RegistrationRelayResponseBody.class,
                            app.calvotra.mesh.proto.ConferenceRosterBody.class,
                            app.calvotra.mesh.proto.ConferenceControlBody.class,
                            app.calvotra.mesh.proto.GroupJoinRespBody.class,
                            app.calvotra.mesh.proto.GroupDeleteBody.class,
                            app.calvotra.mesh.proto.SosAlertBody.class,
                            app.calvotra.mesh.proto.SosResponseBody.class,
                            app.calvotra.mesh.proto.SafetyCheckBody.class,
                            app.calvotra.mesh.proto.ResourceUpdateBody.class,
                            app.calvotra.mesh.proto.HazardUpdateBody.class,
                            app.calvotra.mesh.proto.TrustGrantBody.class,
                            app.calvotra.mesh.proto.MedAlertBody.class,
                            app.calvotra.mesh.proto.MedPointUpdateBody.class,
                            app.calvotra.mesh.proto.MissingPersonBody.class,
                            app.calvotra.mesh.proto.MissingSightingBody.class,
                            app.calvotra.mesh.proto.MissingTaskBody.class,
                            app.calvotra.mesh.proto.CommunityPostBody.class,
                            app.calvotra.mesh.proto.HelpTaskBody.class,
                        };
                java.lang.String info =
                        "\u0000J\u0001\u0000\u0001}J\u0000\u0000\u0000\u0001\u000b\u0002\f\u0003\u0208" +
                        "\u0004\u0208\u0005\u0208\u0006\u0003\u0007\u0003\b\u000b\t\u000b\n\n\u000b\n" +
                        "\f\n\r\n\u000e\n+<\u0000-<\u0000.<\u0000/<\u00000<\u00001<\u00002<\u00003<" +
                        "\u00004<\u00005<\u00007<\u00008<\u00009<\u0000;<\u0000<<\u0000=<\u0000F" +
                        "<\u0000P<\u0000Q<\u0000R<\u0000S<\u0000T<\u0000U<\u0000V<\u0000W<\u0000X<\u0000" +
                        "Y<\u0000Z<\u0000[<\u0000\\<\u0000]<\u0000_<\u0000`<\u0000a<\u0000d<\u0000e<\u0000" +
                        "f<\u0000g<\u0000h<\u0000i<\u0000j<\u0000k<\u0000l<\u0000m<\u0000n<\u0000o<\u0000" +
                        "p<\u0000q<\u0000r<\u0000s<\u0000t<\u0000u<\u0000v<\u0000w<\u0000x<\u0000y<\u0000" +
                        "z<\u0000{<\u0000|<\u0000}<\u0000";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<MeshMessage> parser = PARSER;
                if (parser == null) {
                    synchronized (MeshMessage.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<MeshMessage>(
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


    private static final MeshMessage DEFAULT_INSTANCE = new MeshMessage();
    private void mergeTrustGrant(app.calvotra.mesh.proto.TrustGrantBody value) {
        value.getClass();
        if (bodyCase_ == 118 &&
                body_ != app.calvotra.mesh.proto.TrustGrantBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.TrustGrantBody.newBuilder((app.calvotra.mesh.proto.TrustGrantBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 118;
    }
    private void clearTrustGrant() {
        if (bodyCase_ == 118) {
            bodyCase_ = 0;
            body_ = null;
        }
    }



    @java.lang.Override
    public boolean hasMedAlert() {
        return bodyCase_ == 119;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.MedAlertBody getMedAlert() {
        if (bodyCase_ == 119) {
            return (app.calvotra.mesh.proto.MedAlertBody) body_;
        }
        return app.calvotra.mesh.proto.MedAlertBody.getDefaultInstance();
    }
    private void setMedAlert(app.calvotra.mesh.proto.MedAlertBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 119;
    }
    private void mergeMedAlert(app.calvotra.mesh.proto.MedAlertBody value) {
        value.getClass();
        if (bodyCase_ == 119 &&
                body_ != app.calvotra.mesh.proto.MedAlertBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.MedAlertBody.newBuilder((app.calvotra.mesh.proto.MedAlertBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 119;
    }
    private void clearMedAlert() {
        if (bodyCase_ == 119) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasMedPointUpdate() {
        return bodyCase_ == 120;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.MedPointUpdateBody getMedPointUpdate() {
        if (bodyCase_ == 120) {
            return (app.calvotra.mesh.proto.MedPointUpdateBody) body_;
        }
        return app.calvotra.mesh.proto.MedPointUpdateBody.getDefaultInstance();
    }
    private void setMedPointUpdate(app.calvotra.mesh.proto.MedPointUpdateBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 120;
    }
    private void mergeMedPointUpdate(app.calvotra.mesh.proto.MedPointUpdateBody value) {
        value.getClass();
        if (bodyCase_ == 120 &&
                body_ != app.calvotra.mesh.proto.MedPointUpdateBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.MedPointUpdateBody.newBuilder((app.calvotra.mesh.proto.MedPointUpdateBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 120;
    }
    private void clearMedPointUpdate() {
        if (bodyCase_ == 120) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasMissingPersonUpdate() {
        return bodyCase_ == 121;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.MissingPersonBody getMissingPersonUpdate() {
        if (bodyCase_ == 121) {
            return (app.calvotra.mesh.proto.MissingPersonBody) body_;
        }
        return app.calvotra.mesh.proto.MissingPersonBody.getDefaultInstance();
    }
    private void setMissingPersonUpdate(app.calvotra.mesh.proto.MissingPersonBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 121;
    }
    private void mergeMissingPersonUpdate(app.calvotra.mesh.proto.MissingPersonBody value) {
        value.getClass();
        if (bodyCase_ == 121 &&
                body_ != app.calvotra.mesh.proto.MissingPersonBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.MissingPersonBody.newBuilder((app.calvotra.mesh.proto.MissingPersonBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 121;
    }
    private void clearMissingPersonUpdate() {
        if (bodyCase_ == 121) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasMissingSighting() {
        return bodyCase_ == 122;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.MissingSightingBody getMissingSighting() {
        if (bodyCase_ == 122) {
            return (app.calvotra.mesh.proto.MissingSightingBody) body_;
        }
        return app.calvotra.mesh.proto.MissingSightingBody.getDefaultInstance();
    }
    private void setMissingSighting(app.calvotra.mesh.proto.MissingSightingBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 122;
    }
    private void mergeMissingSighting(app.calvotra.mesh.proto.MissingSightingBody value) {
        value.getClass();
        if (bodyCase_ == 122 &&
                body_ != app.calvotra.mesh.proto.MissingSightingBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.MissingSightingBody.newBuilder((app.calvotra.mesh.proto.MissingSightingBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 122;
    }
    private void clearMissingSighting() {
        if (bodyCase_ == 122) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasMissingTask() {
        return bodyCase_ == 123;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.MissingTaskBody getMissingTask() {
        if (bodyCase_ == 123) {
            return (app.calvotra.mesh.proto.MissingTaskBody) body_;
        }
        return app.calvotra.mesh.proto.MissingTaskBody.getDefaultInstance();
    }
    private void setMissingTask(app.calvotra.mesh.proto.MissingTaskBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 123;
    }
    private void mergeMissingTask(app.calvotra.mesh.proto.MissingTaskBody value) {
        value.getClass();
        if (bodyCase_ == 123 &&
                body_ != app.calvotra.mesh.proto.MissingTaskBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.MissingTaskBody.newBuilder((app.calvotra.mesh.proto.MissingTaskBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 123;
    }
    private void clearMissingTask() {
        if (bodyCase_ == 123) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasCommunityPost() {
        return bodyCase_ == 124;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.CommunityPostBody getCommunityPost() {
        if (bodyCase_ == 124) {
            return (app.calvotra.mesh.proto.CommunityPostBody) body_;
        }
        return app.calvotra.mesh.proto.CommunityPostBody.getDefaultInstance();
    }
    private void setCommunityPost(app.calvotra.mesh.proto.CommunityPostBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 124;
    }
    private void mergeCommunityPost(app.calvotra.mesh.proto.CommunityPostBody value) {
        value.getClass();
        if (bodyCase_ == 124 &&
                body_ != app.calvotra.mesh.proto.CommunityPostBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.CommunityPostBody.newBuilder((app.calvotra.mesh.proto.CommunityPostBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 124;
    }
    private void clearCommunityPost() {
        if (bodyCase_ == 124) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasHelpTask() {
        return bodyCase_ == 125;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.HelpTaskBody getHelpTask() {
        if (bodyCase_ == 125) {
            return (app.calvotra.mesh.proto.HelpTaskBody) body_;
        }
        return app.calvotra.mesh.proto.HelpTaskBody.getDefaultInstance();
    }
    private void setHelpTask(app.calvotra.mesh.proto.HelpTaskBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 125;
    }
    private void mergeHelpTask(app.calvotra.mesh.proto.HelpTaskBody value) {
        value.getClass();
        if (bodyCase_ == 125 &&
                body_ != app.calvotra.mesh.proto.HelpTaskBody.getDefaultInstance()) {
            body_ = app.calvotra.mesh.proto.HelpTaskBody.newBuilder((app.calvotra.mesh.proto.HelpTaskBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 125;
    }
    private void clearHelpTask() {
        if (bodyCase_ == 125) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static MeshMessage parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MeshMessage parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MeshMessage parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MeshMessage parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MeshMessage parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static MeshMessage parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static MeshMessage parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MeshMessage parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MeshMessage parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static MeshMessage parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static MeshMessage parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static MeshMessage parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(app.calvotra.mesh.proto.MeshMessage prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static app.calvotra.mesh.proto.MeshMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<MeshMessage> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
