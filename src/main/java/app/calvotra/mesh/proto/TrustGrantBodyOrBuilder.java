package app.calvotra.mesh.proto;

/**
 * Read-only view shared by TrustGrantBody and its Builder, so field readers can take either one.
 * Unset fields read as "", 0 or an empty ByteString, never null. The uint32 and uint64 fields come
 * back as signed Java int and long, so values above the signed maximum read as negative. On the
 * message, each *Bytes getter re-encodes the string as UTF-8 on every call.
 */
public interface TrustGrantBodyOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string grant_id = 1;</code>
     * @return The grantId.
     */
    String getGrantId();
    /**
     * <code>string grant_id = 1;</code>
     * @return The bytes for grantId.
     */
    com.google.protobuf.ByteString
    getGrantIdBytes();

    /**
     * <code>string subject_id = 2;</code>
     * @return The subjectId.
     */
    String getSubjectId();
    /**
     * <code>string subject_id = 2;</code>
     * @return The bytes for subjectId.
     */
    com.google.protobuf.ByteString
    getSubjectIdBytes();

    /**
     * <code>uint32 role = 3;</code>
     * @return The role.
     */
    int getRole();

    /**
     * <code>string scope = 4;</code>
     * @return The scope.
     */
    String getScope();
    /**
     * <code>string scope = 4;</code>
     * @return The bytes for scope.
     */
    com.google.protobuf.ByteString
    getScopeBytes();

    /**
     * <code>string granted_by = 5;</code>
     * @return The grantedBy.
     */
    String getGrantedBy();
    /**
     * <code>string granted_by = 5;</code>
     * @return The bytes for grantedBy.
     */
    com.google.protobuf.ByteString
    getGrantedByBytes();

    /**
     * <code>string granted_by_name = 6;</code>
     * @return The grantedByName.
     */
    String getGrantedByName();
    /**
     * <code>string granted_by_name = 6;</code>
     * @return The bytes for grantedByName.
     */
    com.google.protobuf.ByteString
    getGrantedByNameBytes();

    /**
     * <code>uint64 issued_at = 7;</code>
     * @return The issuedAt.
     */
    long getIssuedAt();

    /**
     * <code>uint64 expires_at = 8;</code>
     * @return The expiresAt.
     */
    long getExpiresAt();

    /**
     * <code>uint32 action = 9;</code>
     * @return The action.
     */
    int getAction();

    /**
     * <code>bytes signature = 10;</code>
     * @return The signature.
     */
    com.google.protobuf.ByteString getSignature();

    /**
     * <code>bytes signer_public_key = 11;</code>
     * @return The signerPublicKey.
     */
    com.google.protobuf.ByteString getSignerPublicKey();
}
