package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Parser;

/**
 * Protobuf-lite message for one mesh packet: a fixed envelope (fields 1 to 14) plus a "body" oneof
 * holding at most one typed payload. The only state for the oneof is bodyCase_ and body_, which
 * must always change together.
 */
public final class MeshMessage extends
        com.google.protobuf.GeneratedMessageLite<
                MeshMessage, MeshMessage.Builder> implements
        MeshMessageOrBuilder {
    public static final int BULLETIN_FIELD_NUMBER = 104;
    public static final int CHAT_ACK_FIELD_NUMBER = 81;
    public static final int CHAT_DELETE_FIELD_NUMBER = 84;
    public static final int CHAT_EDIT_FIELD_NUMBER = 96;
    public static final int CHAT_MESSAGE_FIELD_NUMBER = 80;
    public static final int CHAT_PERMISSION_REQUEST_FIELD_NUMBER = 85;
    public static final int CHAT_PERMISSION_RESPONSE_FIELD_NUMBER = 86;
    public static final int CHAT_REACTION_FIELD_NUMBER = 95;
    public static final int CHAT_READ_FIELD_NUMBER = 82;
    public static final int COMMUNITY_POST_FIELD_NUMBER = 124;
    public static final int CONFERENCE_CONTROL_FIELD_NUMBER = 110;
    public static final int CONFERENCE_ROSTER_FIELD_NUMBER = 109;
    public static final int FEEDBACK_FIELD_NUMBER = 43;
    public static final int FILE_MESSAGE_FIELD_NUMBER = 55;
    public static final int FILE_RESEND_FIELD_NUMBER = 56;
    public static final int GROUP_CREATE_FIELD_NUMBER = 90;
    public static final int GROUP_DELETE_FIELD_NUMBER = 112;
    public static final int GROUP_INVITE_FIELD_NUMBER = 91;
    public static final int GROUP_JOIN_FIELD_NUMBER = 92;
    public static final int GROUP_JOIN_RESP_FIELD_NUMBER = 111;
    public static final int GROUP_LEAVE_FIELD_NUMBER = 93;
    public static final int HAZARD_UPDATE_FIELD_NUMBER = 117;
    public static final int HELP_REQUEST_FIELD_NUMBER = 102;
    public static final int HELP_TASK_FIELD_NUMBER = 125;
    public static final int KEY_EXCHANGE_FIELD_NUMBER = 83;
    public static final int LOCAL_EVENT_FIELD_NUMBER = 106;
    public static final int LOCAL_NEWS_FIELD_NUMBER = 101;
    public static final int LOST_FOUND_FIELD_NUMBER = 103;
    public static final int MARKET_LISTING_FIELD_NUMBER = 100;
    public static final int MED_ALERT_FIELD_NUMBER = 119;
    public static final int MED_POINT_UPDATE_FIELD_NUMBER = 120;
    public static final int MESH_TOPOLOGY_FIELD_NUMBER = 70;
    public static final int MISSING_PERSON_UPDATE_FIELD_NUMBER = 121;
    public static final int MISSING_SIGHTING_FIELD_NUMBER = 122;
    public static final int MISSING_TASK_FIELD_NUMBER = 123;
    public static final int MSG_ACK_FIELD_NUMBER = 89;
    /**
     * Created lazily and shared across threads; volatile makes sure a thread sees a parser only
     * after it is fully built.
     */
    private static volatile Parser<MeshMessage> PARSER;
    public static final int PEER_BYE_FIELD_NUMBER = 61;
    public static final int PEER_DISCOVERY_FIELD_NUMBER = 60;
    public static final int REGISTRATION_EXTENSION_FIELD_NUMBER = 97;
    public static final int REGISTRATION_RELAY_REQUEST_FIELD_NUMBER = 107;
    public static final int REGISTRATION_RELAY_RESPONSE_FIELD_NUMBER = 108;
    public static final int RESOURCE_UPDATE_FIELD_NUMBER = 116;
    public static final int SAFETY_CHECK_FIELD_NUMBER = 115;
    public static final int SKILL_FIELD_NUMBER = 105;
    public static final int SOS_ALERT_FIELD_NUMBER = 113;
    public static final int SOS_RESPONSE_FIELD_NUMBER = 114;
    public static final int TRUST_GRANT_FIELD_NUMBER = 118;
    public static final int VERIFY_CONFIRM_FIELD_NUMBER = 87;
    public static final int VERIFY_REVOKE_FIELD_NUMBER = 88;

    private MeshMessage() {
    }

    /**
     * Shared immutable default returned by the getters for unset members. It must be created
     * before the static block registers it, which the order of declarations ensures.
     */
    private static final MeshMessage DEFAULT_INSTANCE = new MeshMessage();

    static {
        GeneratedMessageLite.registerDefaultInstance(MeshMessage.class, DEFAULT_INSTANCE);
    }

    /**
     * Field number of the body member that is currently set, or 0 when no body is set. Every hasX
     * and getX compares against this value, so body_ is cast only after this check.
     */
    private int bodyCase_ = 0;
    /**
     * Holds the message for the member named by bodyCase_, or null when bodyCase_ is 0. Its
     * runtime type follows from bodyCase_, so writing one field without the other breaks the casts
     * in the getters.
     */
    private java.lang.Object body_;

    @java.lang.Override
    public BodyCase
    getBodyCase() {
        // An unknown or zero case number maps to whatever forNumber returns for it, so callers
        // should handle the not-set case and not assume a body is present.
        return BodyCase.forNumber(
                bodyCase_);
    }

    /**
     * Resets both halves of the oneof together. Clearing only the case would leave body_ holding a
     * stale message that a later merge could combine with a different type.
     */
    private void clearBody() {
        bodyCase_ = 0;
        body_ = null;
    }

    public static final int VERSION_FIELD_NUMBER = 1;
    private int version_;
    @java.lang.Override
    public int getVersion() {
        return version_;
    }
    private void setVersion(int value) {

        version_ = value;
    }
    private void clearVersion() {

        version_ = 0;
    }

    public static final int TYPE_FIELD_NUMBER = 2;
    private int type_;
    @java.lang.Override
    public int getTypeValue() {
        return type_;
    }
    @java.lang.Override
    public app.calvotra.mesh.proto.MessageType getType() {
        // forNumber returns null for numbers the MessageType enum lacks, for example values from a
        // newer peer. These map to UNRECOGNIZED, and getTypeValue still gives the raw number.
        app.calvotra.mesh.proto.MessageType result =
                app.calvotra.mesh.proto.MessageType.forNumber(type_);
        return result == null ? app.calvotra.mesh.proto.MessageType.UNRECOGNIZED : result;
    }
    /**
     * Stores the raw number without checking it, so an unknown type can be kept and re-sent
     * unchanged.
     */
    private void setTypeValue(int value) {
        type_ = value;
    }
    private void setType(app.calvotra.mesh.proto.MessageType value) {
        // Stores the enum's wire number. Passing UNRECOGNIZED here makes getNumber throw, so
        // callers should use setTypeValue for raw values.
        type_ = value.getNumber();

    }
    private void clearType() {

        type_ = 0;
    }

    public static final int SENDER_ID_FIELD_NUMBER = 3;
    private java.lang.String senderId_ = "";
    @java.lang.Override
    public java.lang.String getSenderId() {
        return senderId_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
            getSenderIdBytes() {
        // Encodes the string afresh on every call, so each call allocates a new ByteString.
        return com.google.protobuf.ByteString.copyFromUtf8(senderId_);
    }
    private void setSenderId(
            java.lang.String value) {
        // Null check: getClass throws NullPointerException on null, so the field never holds null
        // and its empty default stays "".
        value.getClass();

        senderId_ = value;
    }
    private void clearSenderId() {

        // Restores the default value, the empty string, instead of setting null, so getSenderId
        // never returns null.
        senderId_ = getDefaultInstance().getSenderId();
    }
    private void setSenderIdBytes(
            com.google.protobuf.ByteString value) {
        // Rejects bytes that are not valid UTF-8 before converting, so the stored string always
        // matches what the bytes meant.
        checkByteStringIsUtf8(value);
        senderId_ = value.toStringUtf8();

    }

    public static final int RECIPIENT_ID_FIELD_NUMBER = 4;
    private java.lang.String recipientId_ = "";
    @java.lang.Override
    public java.lang.String getRecipientId() {
        return recipientId_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
            getRecipientIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(recipientId_);
    }
    private void setRecipientId(
            java.lang.String value) {
        value.getClass();

        recipientId_ = value;
    }
    private void clearRecipientId() {

        recipientId_ = getDefaultInstance().getRecipientId();
    }
    private void setRecipientIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        recipientId_ = value.toStringUtf8();

    }

    public static final int MSG_ID_FIELD_NUMBER = 5;
    private java.lang.String msgId_ = "";
    @java.lang.Override
    public java.lang.String getMsgId() {
        return msgId_;
    }
    @java.lang.Override
    public com.google.protobuf.ByteString
            getMsgIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(msgId_);
    }
    private void setMsgId(
            java.lang.String value) {
        value.getClass();

        msgId_ = value;
    }
    private void clearMsgId() {

        msgId_ = getDefaultInstance().getMsgId();
    }
    private void setMsgIdBytes(
            com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        msgId_ = value.toStringUtf8();

    }

    public static final int SEQUENCE_FIELD_NUMBER = 6;
    private long sequence_;
    @java.lang.Override
    public long getSequence() {
        return sequence_;
    }
    private void setSequence(long value) {

        sequence_ = value;
    }
    private void clearSequence() {

        sequence_ = 0L;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 7;
    private long timestamp_;
    @java.lang.Override
    public long getTimestamp() {
        return timestamp_;
    }
    private void setTimestamp(long value) {

        timestamp_ = value;
    }
    private void clearTimestamp() {

        timestamp_ = 0L;
    }

    public static final int HOP_COUNT_FIELD_NUMBER = 8;
    private int hopCount_;
    @java.lang.Override
    public int getHopCount() {
        return hopCount_;
    }
    private void setHopCount(int value) {

        hopCount_ = value;
    }
    private void clearHopCount() {

        hopCount_ = 0;
    }

    public static final int MAX_HOPS_FIELD_NUMBER = 9;
    private int maxHops_;
    @java.lang.Override
    public int getMaxHops() {
        return maxHops_;
    }
    private void setMaxHops(int value) {

        maxHops_ = value;
    }
    private void clearMaxHops() {

        maxHops_ = 0;
    }

    public static final int PAYLOAD_FIELD_NUMBER = 10;
    /**
     * The bytes fields (payload, nonce, ciphertext, GCM tag, sender public key) start as
     * ByteString.EMPTY, not null. An unset field reads back as zero-length, so length checks need
     * no null test.
     */
    private ByteString payload_ = ByteString.EMPTY;
    @java.lang.Override
    public com.google.protobuf.ByteString getPayload() {
        return payload_;
    }
    private void setPayload(com.google.protobuf.ByteString value) {
        // Same null check as for the string setters; clearPayload is the way to empty the field.
        value.getClass();

        payload_ = value;
    }
    private void clearPayload() {

        payload_ = getDefaultInstance().getPayload();
    }

    public static final int NONCE_FIELD_NUMBER = 11;
    private ByteString nonce_ = ByteString.EMPTY;
    @java.lang.Override
    public com.google.protobuf.ByteString getNonce() {
        return nonce_;
    }
    private void setNonce(com.google.protobuf.ByteString value) {
        value.getClass();

        nonce_ = value;
    }
    private void clearNonce() {

        nonce_ = getDefaultInstance().getNonce();
    }

    public static final int CIPHERTEXT_FIELD_NUMBER = 12;
    private ByteString ciphertext_ = ByteString.EMPTY;
    @java.lang.Override
    public com.google.protobuf.ByteString getCiphertext() {
        return ciphertext_;
    }
    private void setCiphertext(com.google.protobuf.ByteString value) {
        value.getClass();

        ciphertext_ = value;
    }
    private void clearCiphertext() {

        ciphertext_ = getDefaultInstance().getCiphertext();
    }

    public static final int GCM_TAG_FIELD_NUMBER = 13;
    /**
     * Kept as a separate field from the ciphertext, so code that decrypts must put the tag and
     * ciphertext back together in whatever order its cipher API expects.
     */
    private ByteString gcmTag_ = ByteString.EMPTY;
    @java.lang.Override
    public com.google.protobuf.ByteString getGcmTag() {
        return gcmTag_;
    }
    private void setGcmTag(com.google.protobuf.ByteString value) {
        value.getClass();

        gcmTag_ = value;
    }
    private void clearGcmTag() {

        gcmTag_ = getDefaultInstance().getGcmTag();
    }

    public static final int SENDER_PUBLIC_KEY_FIELD_NUMBER = 14;
    private ByteString senderPublicKey_ = ByteString.EMPTY;
    @java.lang.Override
    public com.google.protobuf.ByteString getSenderPublicKey() {
        return senderPublicKey_;
    }
    private void setSenderPublicKey(com.google.protobuf.ByteString value) {
        value.getClass();

        senderPublicKey_ = value;
    }
    private void clearSenderPublicKey() {

        senderPublicKey_ = getDefaultInstance().getSenderPublicKey();
    }

    /**
     * Every body member below follows the same pattern: has and get check bodyCase_ against the
     * member's field number, and set, merge and clear write both bodyCase_ and body_.
     */
    public static final int CALL_INVITE_FIELD_NUMBER = 45;
    @java.lang.Override
    public boolean hasCallInvite() {
        // True only when this member is the active one; setting any other body member makes this
        // false.
        return bodyCase_ == 45;
    }
    @java.lang.Override
    public CallInviteBody getCallInvite() {
        // Returns the shared default instance, never null, when another member or no member is
        // active, so callers must use hasCallInvite to tell "absent" apart from "empty".
        if (bodyCase_ == 45) {
            return (CallInviteBody) body_;
        }
        return CallInviteBody.getDefaultInstance();
    }
    /**
     * Setting this member replaces any other active body, because the oneof holds only one value.
     */
    private void setCallInvite(CallInviteBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 45;
    }
    private void mergeCallInvite(CallInviteBody value) {
        value.getClass();
        // Merges field by field only when this member is already active and not the shared
        // default. Otherwise the incoming value is stored as is, because a body of another type
        // cannot be merged into this one.
        if (bodyCase_ == 45 &&
                body_ != CallInviteBody.getDefaultInstance()) {
            // buildPartial skips the required-field check, so merging two partial bodies does not
            // throw.
            body_ = CallInviteBody.newBuilder((CallInviteBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 45;
    }
    private void clearCallInvite() {
        // Clears only when this member is active, so calling clearCallInvite while another body is
        // set leaves that body alone.
        if (bodyCase_ == 45) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_TRYING_FIELD_NUMBER = 46;
    @java.lang.Override
    public boolean hasCallTrying() {
        return bodyCase_ == 46;
    }
    @java.lang.Override
    public CallTryingBody getCallTrying() {
        if (bodyCase_ == 46) {
            return (CallTryingBody) body_;
        }
        return CallTryingBody.getDefaultInstance();
    }
    private void setCallTrying(CallTryingBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 46;
    }
    private void mergeCallTrying(CallTryingBody value) {
        value.getClass();
        if (bodyCase_ == 46 &&
                body_ != CallTryingBody.getDefaultInstance()) {
            body_ = CallTryingBody.newBuilder((CallTryingBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 46;
    }
    private void clearCallTrying() {
        if (bodyCase_ == 46) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_RINGING_FIELD_NUMBER = 47;
    @java.lang.Override
    public boolean hasCallRinging() {
        return bodyCase_ == 47;
    }
    @java.lang.Override
    public CallRingingBody getCallRinging() {
        if (bodyCase_ == 47) {
            return (CallRingingBody) body_;
        }
        return CallRingingBody.getDefaultInstance();
    }
    private void setCallRinging(CallRingingBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 47;
    }
    private void mergeCallRinging(CallRingingBody value) {
        value.getClass();
        if (bodyCase_ == 47 &&
                body_ != CallRingingBody.getDefaultInstance()) {
            body_ = CallRingingBody.newBuilder((CallRingingBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 47;
    }
    private void clearCallRinging() {
        if (bodyCase_ == 47) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_OK_FIELD_NUMBER = 48;
    @java.lang.Override
    public boolean hasCallOk() {
        return bodyCase_ == 48;
    }
    @java.lang.Override
    public CallOkBody getCallOk() {
        if (bodyCase_ == 48) {
            return (CallOkBody) body_;
        }
        return CallOkBody.getDefaultInstance();
    }
    private void setCallOk(CallOkBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 48;
    }
    private void mergeCallOk(CallOkBody value) {
        value.getClass();
        if (bodyCase_ == 48 &&
                body_ != CallOkBody.getDefaultInstance()) {
            body_ = CallOkBody.newBuilder((CallOkBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 48;
    }
    private void clearCallOk() {
        if (bodyCase_ == 48) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_ACK_FIELD_NUMBER = 49;
    @java.lang.Override
    public boolean hasCallAck() {
        return bodyCase_ == 49;
    }
    @java.lang.Override
    public CallAckBody getCallAck() {
        if (bodyCase_ == 49) {
            return (CallAckBody) body_;
        }
        return CallAckBody.getDefaultInstance();
    }
    private void setCallAck(CallAckBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 49;
    }
    private void mergeCallAck(CallAckBody value) {
        value.getClass();
        if (bodyCase_ == 49 &&
                body_ != CallAckBody.getDefaultInstance()) {
            body_ = CallAckBody.newBuilder((CallAckBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 49;
    }
    private void clearCallAck() {
        if (bodyCase_ == 49) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_BYE_FIELD_NUMBER = 50;
    @java.lang.Override
    public boolean hasCallBye() {
        return bodyCase_ == 50;
    }
    @java.lang.Override
    public CallByeBody getCallBye() {
        if (bodyCase_ == 50) {
            return (CallByeBody) body_;
        }
        return CallByeBody.getDefaultInstance();
    }
    private void setCallBye(CallByeBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 50;
    }
    private void mergeCallBye(CallByeBody value) {
        value.getClass();
        if (bodyCase_ == 50 &&
                body_ != CallByeBody.getDefaultInstance()) {
            body_ = CallByeBody.newBuilder((CallByeBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 50;
    }
    private void clearCallBye() {
        if (bodyCase_ == 50) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_REJECT_FIELD_NUMBER = 51;
    @java.lang.Override
    public boolean hasCallReject() {
        return bodyCase_ == 51;
    }
    @java.lang.Override
    public CallRejectBody getCallReject() {
        if (bodyCase_ == 51) {
            return (CallRejectBody) body_;
        }
        return CallRejectBody.getDefaultInstance();
    }
    private void setCallReject(CallRejectBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 51;
    }
    private void mergeCallReject(CallRejectBody value) {
        value.getClass();
        if (bodyCase_ == 51 &&
                body_ != CallRejectBody.getDefaultInstance()) {
            body_ = CallRejectBody.newBuilder((CallRejectBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 51;
    }
    private void clearCallReject() {
        if (bodyCase_ == 51) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_CANCEL_FIELD_NUMBER = 52;
    @java.lang.Override
    public boolean hasCallCancel() {
        return bodyCase_ == 52;
    }
    @java.lang.Override
    public CallCancelBody getCallCancel() {
        if (bodyCase_ == 52) {
            return (CallCancelBody) body_;
        }
        return CallCancelBody.getDefaultInstance();
    }
    private void setCallCancel(CallCancelBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 52;
    }
    private void mergeCallCancel(CallCancelBody value) {
        value.getClass();
        if (bodyCase_ == 52 &&
                body_ != CallCancelBody.getDefaultInstance()) {
            body_ = CallCancelBody.newBuilder((CallCancelBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 52;
    }
    private void clearCallCancel() {
        if (bodyCase_ == 52) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    public static final int CALL_AUDIO_FIELD_NUMBER = 53;
    @java.lang.Override
    public boolean hasCallAudio() {
        return bodyCase_ == 53;
    }
    @java.lang.Override
    public CallAudioBody getCallAudio() {
        if (bodyCase_ == 53) {
            return (CallAudioBody) body_;
        }
        return CallAudioBody.getDefaultInstance();
    }
    private void setCallAudio(CallAudioBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 53;
    }
    private void mergeCallAudio(CallAudioBody value) {
        value.getClass();
        if (bodyCase_ == 53 &&
                body_ != CallAudioBody.getDefaultInstance()) {
            body_ = CallAudioBody.newBuilder((CallAudioBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 53;
    }
    private void clearCallAudio() {
        if (bodyCase_ == 53) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Field numbers have gaps (54, 55, 56 and 58 are not body members here; 55 and 56 name file
     * fields), so bodyCase_ values are not contiguous and must not be used as indexes.
     */
    public static final int CALL_VOICEMAIL_FIELD_NUMBER = 57;
    @java.lang.Override
    public boolean hasCallVoicemail() {
        return bodyCase_ == 57;
    }
    @java.lang.Override
    public CallVoicemailBody getCallVoicemail() {
        if (bodyCase_ == 57) {
            return (CallVoicemailBody) body_;
        }
        return CallVoicemailBody.getDefaultInstance();
    }
    private void setCallVoicemail(CallVoicemailBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 57;
    }
    private void mergeCallVoicemail(CallVoicemailBody value) {
        value.getClass();
        if (bodyCase_ == 57 &&
                body_ != CallVoicemailBody.getDefaultInstance()) {
            body_ = CallVoicemailBody.newBuilder((CallVoicemailBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 57;
    }
    private void clearCallVoicemail() {
        if (bodyCase_ == 57) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Field numbers are fixed by the wire format. Changing or reusing any *_FIELD_NUMBER constant
     * breaks decoding of messages from peers running other builds.
     */
    public static final int PHONE_PROFILE_FIELD_NUMBER = 59;
    @java.lang.Override
    public boolean hasPhoneProfile() {
        return bodyCase_ == 59;
    }
    @java.lang.Override
    public PhoneProfileBody getPhoneProfile() {
        if (bodyCase_ == 59) {
            return (PhoneProfileBody) body_;
        }
        return PhoneProfileBody.getDefaultInstance();
    }
    private void setPhoneProfile(PhoneProfileBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 59;
    }

}
