package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

public final class TrustGrantBody extends
        GeneratedMessageLite<TrustGrantBody, TrustGrantBody.Builder> implements
        TrustGrantBodyOrBuilder {
    private TrustGrantBody() {
        grantId_ = "";
        subjectId_ = "";
        scope_ = "";
        grantedBy_ = "";
        grantedByName_ = "";
        signature_ = com.google.protobuf.ByteString.EMPTY;
        signerPublicKey_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int GRANT_ID_FIELD_NUMBER = 1;
    private String grantId_;
    /**
     * <code>string grant_id = 1;</code>
     * @return The grantId.
     */
    @Override
    public String getGrantId() {
        return grantId_;
    }
    /**
     * <code>string grant_id = 1;</code>
     * @return The bytes for grantId.
     */
    @Override
    public com.google.protobuf.ByteString
        getGrantIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(grantId_);
    }
    /**
     * <code>string grant_id = 1;</code>
     * @param value The grantId to set.
     */
    private void setGrantId(
            String value) {
        value.getClass();
  grantId_ = value;
    }
    /**
     * <code>string grant_id = 1;</code>
     */
    private void clearGrantId() {
        grantId_ = getDefaultInstance().getGrantId();
    }
    /**
     * <code>string grant_id = 1;</code>
     * @param value The bytes for grantId to set.
     */
    private void setGrantIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        grantId_ = value.toStringUtf8();
    }

    public static final int SUBJECT_ID_FIELD_NUMBER = 2;
    private String subjectId_;
    /**
     * <code>string subject_id = 2;</code>
     * @return The subjectId.
     */
    @Override
    public String getSubjectId() {
        return subjectId_;
    }
    /**
     * <code>string subject_id = 2;</code>
     * @return The bytes for subjectId.
     */
    @Override
    public com.google.protobuf.ByteString
        getSubjectIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(subjectId_);
    }
    /**
     * <code>string subject_id = 2;</code>
     * @param value The subjectId to set.
     */
    private void setSubjectId(
            String value) {
        value.getClass();
  subjectId_ = value;
    }
    /**
     * <code>string subject_id = 2;</code>
     */
    private void clearSubjectId() {
        subjectId_ = getDefaultInstance().getSubjectId();
    }
    /**
     * <code>string subject_id = 2;</code>
     * @param value The bytes for subjectId to set.
     */
    private void setSubjectIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        subjectId_ = value.toStringUtf8();
    }

    public static final int ROLE_FIELD_NUMBER = 3;
    private int role_;
    /**
     * <code>uint32 role = 3;</code>
     * @return The role.
     */
    @Override
    public int getRole() {
        return role_;
    }
    /**
     * <code>uint32 role = 3;</code>
     * @param value The role to set.
     */
    private void setRole(int value) {

        role_ = value;
    }
    /**
     * <code>uint32 role = 3;</code>
     */
    private void clearRole() {

        role_ = 0;
    }

    public static final int SCOPE_FIELD_NUMBER = 4;
    private String scope_;
    /**
     * <code>string scope = 4;</code>
     * @return The scope.
     */
    @Override
    public String getScope() {
        return scope_;
    }
    /**
     * <code>string scope = 4;</code>
     * @return The bytes for scope.
     */
    @Override
    public com.google.protobuf.ByteString
        getScopeBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(scope_);
    }
    /**
     * <code>string scope = 4;</code>
     * @param value The scope to set.
     */
    private void setScope(
            String value) {
        value.getClass();
  scope_ = value;
    }
    /**
     * <code>string scope = 4;</code>
     */
    private void clearScope() {
        scope_ = getDefaultInstance().getScope();
    }
    /**
     * <code>string scope = 4;</code>
     * @param value The bytes for scope to set.
     */
    private void setScopeBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        scope_ = value.toStringUtf8();
    }

    public static final int GRANTED_BY_FIELD_NUMBER = 5;
    private String grantedBy_;
    /**
     * <code>string granted_by = 5;</code>
     * @return The grantedBy.
     */
    @Override
    public String getGrantedBy() {
        return grantedBy_;
    }
    /**
     * <code>string granted_by = 5;</code>
     * @return The bytes for grantedBy.
     */
    @Override
    public com.google.protobuf.ByteString
        getGrantedByBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(grantedBy_);
    }
    /**
     * <code>string granted_by = 5;</code>
     * @param value The grantedBy to set.
     */
    private void setGrantedBy(
            String value) {
        value.getClass();
  grantedBy_ = value;
    }
    /**
     * <code>string granted_by = 5;</code>
     */
    private void clearGrantedBy() {
        grantedBy_ = getDefaultInstance().getGrantedBy();
    }
    /**
     * <code>string granted_by = 5;</code>
     * @param value The bytes for grantedBy to set.
     */
    private void setGrantedByBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        grantedBy_ = value.toStringUtf8();
    }

    public static final int GRANTED_BY_NAME_FIELD_NUMBER = 6;
    private String grantedByName_;
    /**
     * <code>string granted_by_name = 6;</code>
     * @return The grantedByName.
     */
    @Override
    public String getGrantedByName() {
        return grantedByName_;
    }
    /**
     * <code>string granted_by_name = 6;</code>
     * @return The bytes for grantedByName.
     */
    @Override
    public com.google.protobuf.ByteString
        getGrantedByNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(grantedByName_);
    }
    /**
     * <code>string granted_by_name = 6;</code>
     * @param value The grantedByName to set.
     */
    private void setGrantedByName(
            String value) {
        value.getClass();
  grantedByName_ = value;
    }
    /**
     * <code>string granted_by_name = 6;</code>
     */
    private void clearGrantedByName() {
        grantedByName_ = getDefaultInstance().getGrantedByName();
    }
    /**
     * <code>string granted_by_name = 6;</code>
     * @param value The bytes for grantedByName to set.
     */
    private void setGrantedByNameBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        grantedByName_ = value.toStringUtf8();
    }

    public static final int ISSUED_AT_FIELD_NUMBER = 7;
    private long issuedAt_;
    /**
     * <code>uint64 issued_at = 7;</code>
     * @return The issuedAt.
     */
    @Override
    public long getIssuedAt() {
        return issuedAt_;
    }
    /**
     * <code>uint64 issued_at = 7;</code>
     * @param value The issuedAt to set.
     */
    private void setIssuedAt(long value) {

        issuedAt_ = value;
    }
    /**
     * <code>uint64 issued_at = 7;</code>
     */
    private void clearIssuedAt() {

        issuedAt_ = 0L;
    }

    public static final int EXPIRES_AT_FIELD_NUMBER = 8;
    private long expiresAt_;
    /**
     * <code>uint64 expires_at = 8;</code>
     * @return The expiresAt.
     */
    @Override
    public long getExpiresAt() {
        return expiresAt_;
    }
    /**
     * <code>uint64 expires_at = 8;</code>
     * @param value The expiresAt to set.
     */
    private void setExpiresAt(long value) {

        expiresAt_ = value;
    }
    /**
     * <code>uint64 expires_at = 8;</code>
     */
    private void clearExpiresAt() {

        expiresAt_ = 0L;
    }

    public static final int ACTION_FIELD_NUMBER = 9;
    private int action_;
    /**
     * <code>uint32 action = 9;</code>
     * @return The action.
     */
    @Override
    public int getAction() {
        return action_;
    }
    /**
     * <code>uint32 action = 9;</code>
     * @param value The action to set.
     */
    private void setAction(int value) {

        action_ = value;
    }
    /**
     * <code>uint32 action = 9;</code>
     */
    private void clearAction() {

        action_ = 0;
    }

    public static final int SIGNATURE_FIELD_NUMBER = 10;
    private com.google.protobuf.ByteString signature_;
    /**
     * <code>bytes signature = 10;</code>
     * @return The signature.
     */
    @Override
    public com.google.protobuf.ByteString getSignature() {
        return signature_;
    }
    /**
     * <code>bytes signature = 10;</code>
     * @param value The signature to set.
     */
    private void setSignature(com.google.protobuf.ByteString value) {
        value.getClass();

        signature_ = value;
    }
    /**
     * <code>bytes signature = 10;</code>
     */
    private void clearSignature() {

        signature_ = getDefaultInstance().getSignature();
    }

    public static final int SIGNER_PUBLIC_KEY_FIELD_NUMBER = 11;
    private com.google.protobuf.ByteString signerPublicKey_;
    /**
     * <code>bytes signer_public_key = 11;</code>
     * @return The signerPublicKey.
     */
    @Override
    public com.google.protobuf.ByteString getSignerPublicKey() {
        return signerPublicKey_;
    }
    /**
     * <code>bytes signer_public_key = 11;</code>
     * @param value The signerPublicKey to set.
     */
    private void setSignerPublicKey(com.google.protobuf.ByteString value) {
        value.getClass();

        signerPublicKey_ = value;
    }
    /**
     * <code>bytes signer_public_key = 11;</code>
     */
    private void clearSignerPublicKey() {

        signerPublicKey_ = getDefaultInstance().getSignerPublicKey();
    }

    public static TrustGrantBody parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static TrustGrantBody parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TrustGrantBody parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static TrustGrantBody parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TrustGrantBody parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static TrustGrantBody parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static TrustGrantBody parseFrom(
            java.io.InputStream input)
            throws java.io.IOException {
        return parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static TrustGrantBody parseFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TrustGrantBody parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static TrustGrantBody parseDelimitedFrom(
            java.io.InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static TrustGrantBody parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static TrustGrantBody parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(TrustGrantBody prototype) {
        return DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                    TrustGrantBody, Builder> implements
            TrustGrantBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.TrustGrantBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string grant_id = 1;</code>
         * @return The grantId.
         */
        @Override
        public String getGrantId() {
            // Yes, we need to call instance.getGrantId() because this is a builder, not the
            // message itself.
            return instance.getGrantId();
        }
        /**
         * <code>string grant_id = 1;</code>
         * @return The bytes for grantId.
         */
        @Override
        public com.google.protobuf.ByteString
        getGrantIdBytes() {
            return instance.getGrantIdBytes();
        }
        /**
         * <code>string grant_id = 1;</code>
         * @param value The grantId to set.
         * @return This builder for chaining.
         */
        public Builder setGrantId(
                String value) {
            copyOnWrite();
            instance.setGrantId(value);
            return this;
        }
        /**
         * <code>string grant_id = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearGrantId() {
            copyOnWrite();
            instance.clearGrantId();
            return this;
        }
        /**
         * <code>string grant_id = 1;</code>
         * @param value The bytes for grantId to set.
         * @return This builder for chaining.
         */
        public Builder setGrantIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setGrantIdBytes(value);
            return this;
        }

        /**
         * <code>string subject_id = 2;</code>
         * @return The subjectId.
         */
        @Override
        public String getSubjectId() {
            // Yes, we need to call instance.getSubjectId() because this is a builder, not the
            // message itself.
            return instance.getSubjectId();
        }
        /**
         * <code>string subject_id = 2;</code>
         * @return The bytes for subjectId.
         */
        @Override
        public com.google.protobuf.ByteString
        getSubjectIdBytes() {
            return instance.getSubjectIdBytes();
        }
        /**
         * <code>string subject_id = 2;</code>
         * @param value The subjectId to set.
         * @return This builder for chaining.
         */
        public Builder setSubjectId(
                String value) {
            copyOnWrite();
            instance.setSubjectId(value);
            return this;
        }
        /**
         * <code>string subject_id = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSubjectId() {
            copyOnWrite();
            instance.clearSubjectId();
            return this;
        }
        /**
         * <code>string subject_id = 2;</code>
         * @param value The bytes for subjectId to set.
         * @return This builder for chaining.
         */
        public Builder setSubjectIdBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSubjectIdBytes(value);
            return this;
        }

        /**
         * <code>uint32 role = 3;</code>
         * @return The role.
         */
        @Override
        public int getRole() {
            return instance.getRole();
        }
        /**
         * <code>uint32 role = 3;</code>
         * @param value The role to set.
         * @return This builder for chaining.
         */
        public Builder setRole(int value) {
            copyOnWrite();
            instance.setRole(value);
            return this;
        }
        /**
         * <code>uint32 role = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearRole() {
            copyOnWrite();
            instance.clearRole();
            return this;
        }

        /**
         * <code>string scope = 4;</code>
         * @return The scope.
         */
        @Override
        public String getScope() {
            // Yes, we need to call instance.getScope() because this is a builder, not the
            // message itself.
            return instance.getScope();
        }
        /**
         * <code>string scope = 4;</code>
         * @return The bytes for scope.
         */
        @Override
        public com.google.protobuf.ByteString
        getScopeBytes() {
            return instance.getScopeBytes();
        }
        /**
         * <code>string scope = 4;</code>
         * @param value The scope to set.
         * @return This builder for chaining.
         */
        public Builder setScope(
                String value) {
            copyOnWrite();
            instance.setScope(value);
            return this;
        }
        /**
         * <code>string scope = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearScope() {
            copyOnWrite();
            instance.clearScope();
            return this;
        }
        /**
         * <code>string scope = 4;</code>
         * @param value The bytes for scope to set.
         * @return This builder for chaining.
         */
        public Builder setScopeBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setScopeBytes(value);
            return this;
        }

        /**
         * <code>string granted_by = 5;</code>
         * @return The grantedBy.
         */
        @Override
        public String getGrantedBy() {
            // Yes, we need to call instance.getGrantedBy() because this is a builder, not the
            // message itself.
            return instance.getGrantedBy();
        }
        /**
         * <code>string granted_by = 5;</code>
         * @return The bytes for grantedBy.
         */
        @Override
        public com.google.protobuf.ByteString
        getGrantedByBytes() {
            return instance.getGrantedByBytes();
        }
        /**
         * <code>string granted_by = 5;</code>
         * @param value The grantedBy to set.
         * @return This builder for chaining.
         */
        public Builder setGrantedBy(
                String value) {
            copyOnWrite();
            instance.setGrantedBy(value);
            return this;
        }
        /**
         * <code>string granted_by = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearGrantedBy() {
            copyOnWrite();
            instance.clearGrantedBy();
            return this;
        }
        /**
         * <code>string granted_by = 5;</code>
         * @param value The bytes for grantedBy to set.
         * @return This builder for chaining.
         */
        public Builder setGrantedByBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setGrantedByBytes(value);
            return this;
        }

        /**
         * <code>string granted_by_name = 6;</code>
         * @return The grantedByName.
         */
        @Override
        public String getGrantedByName() {
            // Yes, we need to call instance.getGrantedByName() because this is a builder, not the
            // message itself.
            return instance.getGrantedByName();
        }
        /**
         * <code>string granted_by_name = 6;</code>
         * @return The bytes for grantedByName.
         */
        @Override
        public com.google.protobuf.ByteString
        getGrantedByNameBytes() {
            return instance.getGrantedByNameBytes();
        }
        /**
         * <code>string granted_by_name = 6;</code>
         * @param value The grantedByName to set.
         * @return This builder for chaining.
         */
        public Builder setGrantedByName(
                String value) {
            copyOnWrite();
            instance.setGrantedByName(value);
            return this;
        }
        /**
         * <code>string granted_by_name = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearGrantedByName() {
            copyOnWrite();
            instance.clearGrantedByName();
            return this;
        }
        /**
         * <code>string granted_by_name = 6;</code>
         * @param value The bytes for grantedByName to set.
         * @return This builder for chaining.
         */
        public Builder setGrantedByNameBytes(
                com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setGrantedByNameBytes(value);
            return this;
        }

        /**
         * <code>uint64 issued_at = 7;</code>
         * @return The issuedAt.
         */
        @Override
        public long getIssuedAt() {
            return instance.getIssuedAt();
        }
        /**
         * <code>uint64 issued_at = 7;</code>
         * @param value The issuedAt to set.
         * @return This builder for chaining.
         */
        public Builder setIssuedAt(long value) {
            copyOnWrite();
            instance.setIssuedAt(value);
            return this;
        }
        /**
         * <code>uint64 issued_at = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearIssuedAt() {
            copyOnWrite();
            instance.clearIssuedAt();
            return this;
        }

        /**
         * <code>uint64 expires_at = 8;</code>
         * @return The expiresAt.
         */
        @Override
        public long getExpiresAt() {
            return instance.getExpiresAt();
        }
        /**
         * <code>uint64 expires_at = 8;</code>
         * @param value The expiresAt to set.
         * @return This builder for chaining.
         */
        public Builder setExpiresAt(long value) {
            copyOnWrite();
            instance.setExpiresAt(value);
            return this;
        }
        /**
         * <code>uint64 expires_at = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearExpiresAt() {
            copyOnWrite();
            instance.clearExpiresAt();
            return this;
        }

        /**
         * <code>uint32 action = 9;</code>
         * @return The action.
         */
        @Override
        public int getAction() {
            return instance.getAction();
        }
        /**
         * <code>uint32 action = 9;</code>
         * @param value The action to set.
         * @return This builder for chaining.
         */
        public Builder setAction(int value) {
            copyOnWrite();
            instance.setAction(value);
            return this;
        }
        /**
         * <code>uint32 action = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearAction() {
            copyOnWrite();
            instance.clearAction();
            return this;
        }

        /**
         * <code>bytes signature = 10;</code>
         * @return The signature.
         */
        @Override
        public com.google.protobuf.ByteString getSignature() {
            return instance.getSignature();
        }
        /**
         * <code>bytes signature = 10;</code>
         * @param value The signature to set.
         * @return This builder for chaining.
         */
        public Builder setSignature(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSignature(value);
            return this;
        }
        /**
         * <code>bytes signature = 10;</code>
         * @return This builder for chaining.
         */
        public Builder clearSignature() {
            copyOnWrite();
            instance.clearSignature();
            return this;
        }

        /**
         * <code>bytes signer_public_key = 11;</code>
         * @return The signerPublicKey.
         */
        @Override
        public com.google.protobuf.ByteString getSignerPublicKey() {
            return instance.getSignerPublicKey();
        }
        /**
         * <code>bytes signer_public_key = 11;</code>
         * @param value The signerPublicKey to set.
         * @return This builder for chaining.
         */
        public Builder setSignerPublicKey(com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setSignerPublicKey(value);
            return this;
        }
        /**
         * <code>bytes signer_public_key = 11;</code>
         * @return This builder for chaining.
         */
        public Builder clearSignerPublicKey() {
            copyOnWrite();
            instance.clearSignerPublicKey();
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
                return new TrustGrantBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                        "grantId_",
                        "subjectId_",
                        "role_",
                        "scope_",
                        "grantedBy_",
                        "grantedByName_",
                        "issuedAt_",
                        "expiresAt_",
                        "action_",
                        "signature_",
                        "signerPublicKey_",
                };
                String info =
                        "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0208\u0002" +
                                "\u0208\u0003\u000b\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0003\b\u0003\t\u000b" +
                                "\n\n\u000b\n";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<TrustGrantBody> parser = PARSER;
                if (parser == null) {
                    synchronized (TrustGrantBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                    new DefaultInstanceBasedParser<TrustGrantBody>(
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


    private static final TrustGrantBody DEFAULT_INSTANCE;
    static {
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = new TrustGrantBody();
        GeneratedMessageLite.registerDefaultInstance(
                TrustGrantBody.class, DEFAULT_INSTANCE);
    }

    /** Returns the default instance (used when a message is unset/null). */
    public static TrustGrantBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<TrustGrantBody> PARSER;

    public static com.google.protobuf.Parser<TrustGrantBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
