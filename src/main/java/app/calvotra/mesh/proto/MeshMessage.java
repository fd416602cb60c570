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


	// ── Profiles ─────────────────────────────────────────────────────────

	/** Merges the given PhoneProfileBody into the current message. */
	private void mergePhoneProfile(PhoneProfileBody value) {
		// Throws NullPointerException on a null value before any field is touched, so a null
		// argument leaves bodyCase_ and body_ as they were.
		value.getClass();
		// Field-wise merge happens only when this same body type is already held and is not the
		// shared default instance; the default is compared by identity, not by content.
		if (bodyCase_ == 59 && body_ != PhoneProfileBody.getDefaultInstance()) {
			// Builds a fresh body from the current one plus value, so neither the old body nor
			// value is changed; buildPartial does not reject a result that lacks required fields.
			body_ =
					PhoneProfileBody.newBuilder((PhoneProfileBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			// A different body type, or none, is replaced outright rather than merged, so merging
			// into another case discards the previous body.
			body_ = value;
		}
		// Set after body_ so both fields agree on return; merge and set move the tag the same way,
		// as 59 here.
		bodyCase_ = 59;
	}

	/** Clears the phoneProfile. */
	private void clearPhoneProfile() {
		// Clearing is a no-op when another body is active, so calling the wrong clear step never
		// drops the current body.
		if (bodyCase_ == 59) {
			bodyCase_ = 0;
			// Dropped together with the tag, so no stale object stays reachable under case 0.
			body_ = null;
		}
	}

	// ── Discovery ────────────────────────────────────────────────────────

	/** @return Whether the peerDiscovery field is set. */
	public boolean hasPeerDiscovery() {
		// True only for case 60; a body set to its default instance still counts as present here.
		return bodyCase_ == 60;
	}

	/** @return The peerDiscovery. */
	public PeerDiscoveryBody getPeerDiscovery() {
		// Checked before the cast because body_ may hold any other body type.
		if (bodyCase_ == 60) {
			return (PeerDiscoveryBody) body_;
		}
		// An absent body reads as the shared default instance, never null, so callers must use
		// hasPeerDiscovery to tell "unset" from "set but empty".
		return PeerDiscoveryBody.getDefaultInstance();
	}

	/** Sets the peerDiscovery. */
	private void setPeerDiscovery(PeerDiscoveryBody value) {
		// A null value is rejected here, before body_ is overwritten, so a failed set leaves the
		// previous body in place.
		value.getClass();
		// Replaces whatever body was set, of any type; there is no merge on this path.
		body_ = value;
		bodyCase_ = 60;
	}

	/** Merges the given PeerDiscoveryBody into the current message. */
	private void mergePeerDiscovery(PeerDiscoveryBody value) {
		value.getClass();
		// Case 60 with a non-default body is the only state that merges; any other state falls to
		// plain assignment below.
		if (bodyCase_ == 60 && body_ != PeerDiscoveryBody.getDefaultInstance()) {
			body_ =
					PeerDiscoveryBody.newBuilder((PeerDiscoveryBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			// Assignment keeps a reference to value itself, not a copy.
			body_ = value;
		}
		bodyCase_ = 60;
	}

	/** Clears the peerDiscovery. */
	private void clearPeerDiscovery() {
		// Only case 60 is reset; another active body is left alone.
		if (bodyCase_ == 60) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the peerBye field is set. */
	public boolean hasPeerBye() {
		return bodyCase_ == 61;
	}

	/** @return The peerBye. */
	public PeerByeBody getPeerBye() {
		if (bodyCase_ == 61) {
			return (PeerByeBody) body_;
		}
		return PeerByeBody.getDefaultInstance();
	}

	/** Sets the peerBye. */
	private void setPeerBye(PeerByeBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 61;
	}

	/** Merges the given PeerByeBody into the current message. */
	private void mergePeerBye(PeerByeBody value) {
		value.getClass();
		// Same merge rule as the other bodies, keyed on case 61.
		if (bodyCase_ == 61 && body_ != PeerByeBody.getDefaultInstance()) {
			body_ =
					PeerByeBody.newBuilder((PeerByeBody) body_).mergeFrom(value).buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 61;
	}

	/** Clears the peerBye. */
	private void clearPeerBye() {
		if (bodyCase_ == 61) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	// ── Mesh ─────────────────────────────────────────────────────────────

	/** @return Whether the meshTopology field is set. */
	public boolean hasMeshTopology() {
		// Case 70 is the mesh topology body; case numbers are spaced apart by area rather than
		// packed, so new bodies must take an unused number in this class.
		return bodyCase_ == 70;
	}

	/** @return The meshTopology. */
	public MeshTopologyBody getMeshTopology() {
		// A default MeshTopologyBody is returned rather than null when another case, or none, is
		// active.
		if (bodyCase_ == 70) {
			return (MeshTopologyBody) body_;
		}
		return MeshTopologyBody.getDefaultInstance();
	}

	/** Sets the meshTopology. */
	private void setMeshTopology(MeshTopologyBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 70;
	}

	/** Merges the given MeshTopologyBody into the current message. */
	private void mergeMeshTopology(MeshTopologyBody value) {
		value.getClass();
		// Keyed on case 70 and on identity with the default instance, matching the other merge
		// steps.
		if (bodyCase_ == 70 && body_ != MeshTopologyBody.getDefaultInstance()) {
			body_ =
					MeshTopologyBody.newBuilder((MeshTopologyBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 70;
	}

	/** Clears the meshTopology. */
	private void clearMeshTopology() {
		if (bodyCase_ == 70) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	// ── Chat / DM ────────────────────────────────────────────────────────

	/** @return Whether the chatMessage field is set. */
	public boolean hasChatMessage() {
		// Case 80 opens the chat range that runs through 89; 95 to 97 continue it after the group
		// cases 90 and 91.
		return bodyCase_ == 80;
	}

	/** @return The chatMessage. */
	public ChatMessageBody getChatMessage() {
		if (bodyCase_ == 80) {
			return (ChatMessageBody) body_;
		}
		return ChatMessageBody.getDefaultInstance();
	}

	/** Sets the chatMessage. */
	private void setChatMessage(ChatMessageBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 80;
	}

	/** Merges the given ChatMessageBody into the current message. */
	private void mergeChatMessage(ChatMessageBody value) {
		value.getClass();
		// A ChatMessageBody already held under case 80 is merged field-wise; an empty default is
		// replaced instead.
		if (bodyCase_ == 80 && body_ != ChatMessageBody.getDefaultInstance()) {
			body_ =
					ChatMessageBody.newBuilder((ChatMessageBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 80;
	}

	/** Clears the chatMessage. */
	private void clearChatMessage() {
		if (bodyCase_ == 80) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatAck field is set. */
	public boolean hasChatAck() {
		return bodyCase_ == 81;
	}

	/** @return The chatAck. */
	public ChatAckBody getChatAck() {
		if (bodyCase_ == 81) {
			return (ChatAckBody) body_;
		}
		return ChatAckBody.getDefaultInstance();
	}

	/** Sets the chatAck. */
	private void setChatAck(ChatAckBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 81;
	}

	/** Merges the given ChatAckBody into the current message. */
	private void mergeChatAck(ChatAckBody value) {
		value.getClass();
		if (bodyCase_ == 81 && body_ != ChatAckBody.getDefaultInstance()) {
			body_ =
					ChatAckBody.newBuilder((ChatAckBody) body_).mergeFrom(value).buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 81;
	}

	/** Clears the chatAck. */
	private void clearChatAck() {
		if (bodyCase_ == 81) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatRead field is set. */
	public boolean hasChatRead() {
		return bodyCase_ == 82;
	}

	/** @return The chatRead. */
	public ChatReadBody getChatRead() {
		if (bodyCase_ == 82) {
			return (ChatReadBody) body_;
		}
		return ChatReadBody.getDefaultInstance();
	}

	/** Sets the chatRead. */
	private void setChatRead(ChatReadBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 82;
	}

	/** Merges the given ChatReadBody into the current message. */
	private void mergeChatRead(ChatReadBody value) {
		value.getClass();
		if (bodyCase_ == 82 && body_ != ChatReadBody.getDefaultInstance()) {
			body_ =
					ChatReadBody.newBuilder((ChatReadBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 82;
	}

	/** Clears the chatRead. */
	private void clearChatRead() {
		if (bodyCase_ == 82) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the keyExchange field is set. */
	public boolean hasKeyExchange() {
		return bodyCase_ == 83;
	}

	/** @return The keyExchange. */
	public KeyExchangeBody getKeyExchange() {
		if (bodyCase_ == 83) {
			return (KeyExchangeBody) body_;
		}
		return KeyExchangeBody.getDefaultInstance();
	}

	/** Sets the keyExchange. */
	private void setKeyExchange(KeyExchangeBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 83;
	}

	/** Merges the given KeyExchangeBody into the current message. */
	private void mergeKeyExchange(KeyExchangeBody value) {
		value.getClass();
		// Merge for case 83 follows the same rule: only an existing non-default key exchange body
		// is merged into.
		if (bodyCase_ == 83 && body_ != KeyExchangeBody.getDefaultInstance()) {
			body_ =
					KeyExchangeBody.newBuilder((KeyExchangeBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 83;
	}

	/** Clears the keyExchange. */
	private void clearKeyExchange() {
		if (bodyCase_ == 83) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatDelete field is set. */
	public boolean hasChatDelete() {
		return bodyCase_ == 84;
	}

	/** @return The chatDelete. */
	public ChatDeleteBody getChatDelete() {
		if (bodyCase_ == 84) {
			return (ChatDeleteBody) body_;
		}
		return ChatDeleteBody.getDefaultInstance();
	}

	/** Sets the chatDelete. */
	private void setChatDelete(ChatDeleteBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 84;
	}

	/** Merges the given ChatDeleteBody into the current message. */
	private void mergeChatDelete(ChatDeleteBody value) {
		value.getClass();
		if (bodyCase_ == 84 && body_ != ChatDeleteBody.getDefaultInstance()) {
			body_ =
					ChatDeleteBody.newBuilder((ChatDeleteBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 84;
	}

	/** Clears the chatDelete. */
	private void clearChatDelete() {
		if (bodyCase_ == 84) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatPermissionRequest field is set. */
	public boolean hasChatPermissionRequest() {
		return bodyCase_ == 85;
	}

	/** @return The chatPermissionRequest. */
	public ChatPermissionRequestBody getChatPermissionRequest() {
		if (bodyCase_ == 85) {
			return (ChatPermissionRequestBody) body_;
		}
		return ChatPermissionRequestBody.getDefaultInstance();
	}

	/** Sets the chatPermissionRequest. */
	private void setChatPermissionRequest(ChatPermissionRequestBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 85;
	}

	/** Merges the given ChatPermissionRequestBody into the current message. */
	private void mergeChatPermissionRequest(ChatPermissionRequestBody value) {
		value.getClass();
		// Split over two lines only for length; the condition is the same two-part test as the
		// other merge steps.
		if (bodyCase_ == 85
				&& body_ != ChatPermissionRequestBody.getDefaultInstance()) {
			body_ =
					ChatPermissionRequestBody.newBuilder(
							(ChatPermissionRequestBody) body_)
							.mergeFrom(value).buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 85;
	}

	/** Clears the chatPermissionRequest. */
	private void clearChatPermissionRequest() {
		if (bodyCase_ == 85) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatPermissionResponse field is set. */
	public boolean hasChatPermissionResponse() {
		return bodyCase_ == 86;
	}

	/** @return The chatPermissionResponse. */
	public ChatPermissionResponseBody getChatPermissionResponse() {
		if (bodyCase_ == 86) {
			return (ChatPermissionResponseBody) body_;
		}
		return ChatPermissionResponseBody.getDefaultInstance();
	}

	/** Sets the chatPermissionResponse. */
	private void setChatPermissionResponse(ChatPermissionResponseBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 86;
	}

	/** Merges the given ChatPermissionResponseBody into the current message. */
	private void mergeChatPermissionResponse(ChatPermissionResponseBody value) {
		value.getClass();
		if (bodyCase_ == 86
				&& body_ != ChatPermissionResponseBody.getDefaultInstance()) {
			body_ =
					ChatPermissionResponseBody.newBuilder(
							(ChatPermissionResponseBody) body_)
							.mergeFrom(value).buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 86;
	}

	/** Clears the chatPermissionResponse. */
	private void clearChatPermissionResponse() {
		if (bodyCase_ == 86) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the verifyConfirm field is set. */
	public boolean hasVerifyConfirm() {
		return bodyCase_ == 87;
	}

	/** @return The verifyConfirm. */
	public VerifyConfirmBody getVerifyConfirm() {
		if (bodyCase_ == 87) {
			return (VerifyConfirmBody) body_;
		}
		return VerifyConfirmBody.getDefaultInstance();
	}

	/** Sets the verifyConfirm. */
	private void setVerifyConfirm(VerifyConfirmBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 87;
	}

	/** Merges the given VerifyConfirmBody into the current message. */
	private void mergeVerifyConfirm(VerifyConfirmBody value) {
		value.getClass();
		if (bodyCase_ == 87 && body_ != VerifyConfirmBody.getDefaultInstance()) {
			body_ =
					VerifyConfirmBody.newBuilder((VerifyConfirmBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 87;
	}

	/** Clears the verifyConfirm. */
	private void clearVerifyConfirm() {
		if (bodyCase_ == 87) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the verifyRevoke field is set. */
	public boolean hasVerifyRevoke() {
		return bodyCase_ == 88;
	}

	/** @return The verifyRevoke. */
	public VerifyRevokeBody getVerifyRevoke() {
		if (bodyCase_ == 88) {
			return (VerifyRevokeBody) body_;
		}
		return VerifyRevokeBody.getDefaultInstance();
	}

	/** Sets the verifyRevoke. */
	private void setVerifyRevoke(VerifyRevokeBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 88;
	}

	/** Merges the given VerifyRevokeBody into the current message. */
	private void mergeVerifyRevoke(VerifyRevokeBody value) {
		value.getClass();
		if (bodyCase_ == 88 && body_ != VerifyRevokeBody.getDefaultInstance()) {
			body_ =
					VerifyRevokeBody.newBuilder((VerifyRevokeBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 88;
	}

	/** Clears the verifyRevoke. */
	private void clearVerifyRevoke() {
		if (bodyCase_ == 88) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the msgAck field is set. */
	public boolean hasMsgAck() {
		// Case 89 is a separate message-level acknowledgement, distinct from chatAck at case 81.
		return bodyCase_ == 89;
	}

	/** @return The msgAck. */
	public MsgAckBody getMsgAck() {
		if (bodyCase_ == 89) {
			return (MsgAckBody) body_;
		}
		return MsgAckBody.getDefaultInstance();
	}

	/** Sets the msgAck. */
	private void setMsgAck(MsgAckBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 89;
	}

	/** Merges the given MsgAckBody into the current message. */
	private void mergeMsgAck(MsgAckBody value) {
		value.getClass();
		if (bodyCase_ == 89 && body_ != MsgAckBody.getDefaultInstance()) {
			// The result replaces body_; value itself is left unchanged.
			body_ = MsgAckBody.newBuilder((MsgAckBody) body_).mergeFrom(value).buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 89;
	}

	/** Clears the msgAck. */
	private void clearMsgAck() {
		if (bodyCase_ == 89) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatReaction field is set. */
	public boolean hasChatReaction() {
		// Case 95 follows msgAck at 89 with a gap; numbers 92 to 94 are not used by any accessor
		// here.
		return bodyCase_ == 95;
	}

	/** @return The chatReaction. */
	public ChatReactionBody getChatReaction() {
		if (bodyCase_ == 95) {
			return (ChatReactionBody) body_;
		}
		return ChatReactionBody.getDefaultInstance();
	}

	/** Sets the chatReaction. */
	private void setChatReaction(ChatReactionBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 95;
	}

	/** Merges the given ChatReactionBody into the current message. */
	private void mergeChatReaction(ChatReactionBody value) {
		value.getClass();
		if (bodyCase_ == 95 && body_ != ChatReactionBody.getDefaultInstance()) {
			body_ =
					ChatReactionBody.newBuilder((ChatReactionBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 95;
	}

	/** Clears the chatReaction. */
	private void clearChatReaction() {
		if (bodyCase_ == 95) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the chatEdit field is set. */
	public boolean hasChatEdit() {
		return bodyCase_ == 96;
	}

	/** @return The chatEdit. */
	public ChatEditBody getChatEdit() {
		if (bodyCase_ == 96) {
			return (ChatEditBody) body_;
		}
		return ChatEditBody.getDefaultInstance();
	}

	/** Sets the chatEdit. */
	private void setChatEdit(ChatEditBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 96;
	}

	/** Merges the given ChatEditBody into the current message. */
	private void mergeChatEdit(ChatEditBody value) {
		value.getClass();
		if (bodyCase_ == 96 && body_ != ChatEditBody.getDefaultInstance()) {
			body_ =
					ChatEditBody.newBuilder((ChatEditBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 96;
	}

	/** Clears the chatEdit. */
	private void clearChatEdit() {
		if (bodyCase_ == 96) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the registrationExtension field is set. */
	public boolean hasRegistrationExtension() {
		return bodyCase_ == 97;
	}

	/** @return The registrationExtension. */
	public RegistrationExtensionBody getRegistrationExtension() {
		if (bodyCase_ == 97) {
			return (RegistrationExtensionBody) body_;
		}
		return RegistrationExtensionBody.getDefaultInstance();
	}

	/** Sets the registrationExtension. */
	private void setRegistrationExtension(RegistrationExtensionBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 97;
	}

	/** Merges the given RegistrationExtensionBody into the current message. */
	private void mergeRegistrationExtension(RegistrationExtensionBody value) {
		value.getClass();
		// Identity test against the default instance, so an equal but separate empty body is still
		// merged into.
		if (bodyCase_ == 97
				&& body_ != RegistrationExtensionBody.getDefaultInstance()) {
			body_ =
					RegistrationExtensionBody.newBuilder((RegistrationExtensionBody) body_)
							.mergeFrom(value).buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 97;
	}

	/** Clears the registrationExtension. */
	private void clearRegistrationExtension() {
		if (bodyCase_ == 97) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	// ── File transfer (55-56) ────────────────────────────────────────────

	/** @return Whether the fileMessage field is set. */
	public boolean hasFileMessage() {
		// File transfer uses cases 55 and 56, below the profile case 59, though written later in
		// the class.
		return bodyCase_ == 55;
	}

	/** @return The fileMessage. */
	public FileMessageBody getFileMessage() {
		if (bodyCase_ == 55) {
			return (FileMessageBody) body_;
		}
		return FileMessageBody.getDefaultInstance();
	}

	/** Sets the fileMessage. */
	private void setFileMessage(FileMessageBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 55;
	}

	/** Merges the given FileMessageBody into the current message. */
	private void mergeFileMessage(FileMessageBody value) {
		value.getClass();
		// As for the other bodies, merging into a different active case replaces that body.
		if (bodyCase_ == 55 && body_ != FileMessageBody.getDefaultInstance()) {
			body_ =
					FileMessageBody.newBuilder((FileMessageBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 55;
	}

	/** Clears the fileMessage. */
	private void clearFileMessage() {
		if (bodyCase_ == 55) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the fileResend field is set. */
	public boolean hasFileResend() {
		return bodyCase_ == 56;
	}

	/** @return The fileResend. */
	public FileResendBody getFileResend() {
		if (bodyCase_ == 56) {
			return (FileResendBody) body_;
		}
		return FileResendBody.getDefaultInstance();
	}

	/** Sets the fileResend. */
	private void setFileResend(FileResendBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 56;
	}

	/** Merges the given FileResendBody into the current message. */
	private void mergeFileResend(FileResendBody value) {
		value.getClass();
		if (bodyCase_ == 56 && body_ != FileResendBody.getDefaultInstance()) {
			body_ =
					FileResendBody.newBuilder((FileResendBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 56;
	}

	/** Clears the fileResend. */
	private void clearFileResend() {
		if (bodyCase_ == 56) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	// ── Feedback (43) ────────────────────────────────────────────────────

	/** @return Whether the feedback field is set. */
	public boolean hasFeedback() {
		// Case 43 is the lowest body number in use here.
		return bodyCase_ == 43;
	}

	/** @return The feedback. */
	public FeedbackBody getFeedback() {
		if (bodyCase_ == 43) {
			return (FeedbackBody) body_;
		}
		return FeedbackBody.getDefaultInstance();
	}

	/** Sets the feedback. */
	private void setFeedback(FeedbackBody value) {
		value.getClass();
		body_ = value;
		bodyCase_ = 43;
	}

	/** Merges the given FeedbackBody into the current message. */
	private void mergeFeedback(FeedbackBody value) {
		value.getClass();
		if (bodyCase_ == 43 && body_ != FeedbackBody.getDefaultInstance()) {
			body_ =
					FeedbackBody.newBuilder((FeedbackBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 43;
	}

	/** Clears the feedback. */
	private void clearFeedback() {
		if (bodyCase_ == 43) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	// ── Group messaging ──────────────────────────────────────────────────

	/** @return Whether the groupCreate field is set. */
	public boolean hasGroupCreate() {
		// Group cases 90 and 91 sit between msgAck at 89 and chatReaction at 95.
		return bodyCase_ == 90;
	}

	/** @return The groupCreate. */
	public GroupCreateBody getGroupCreate() {
		if (bodyCase_ == 90) {
			return (GroupCreateBody) body_;
		}
		return GroupCreateBody.getDefaultInstance();
	}

	/** Sets the groupCreate. */
	private void setGroupCreate(GroupCreateBody value) {
		value.getClass();
		// Overwrites any other body; no set step here clears first, since assigning both fields
		// has the same effect.
		body_ = value;
		bodyCase_ = 90;
	}

	/** Merges the given GroupCreateBody into the current message. */
	private void mergeGroupCreate(GroupCreateBody value) {
		value.getClass();
		if (bodyCase_ == 90 && body_ != GroupCreateBody.getDefaultInstance()) {
			body_ =
					GroupCreateBody.newBuilder((GroupCreateBody) body_).mergeFrom(value)
							.buildPartial();
		} else {
			body_ = value;
		}
		bodyCase_ = 90;
	}

	/** Clears the groupCreate. */
	private void clearGroupCreate() {
		if (bodyCase_ == 90) {
			bodyCase_ = 0;
			body_ = null;
		}
	}

	/** @return Whether the groupInvite field is set. */
	public boolean hasGroupInvite() {
		// Only has, get and set exist for groupInvite; there is no merge or clear step for case
		// 91.
		return bodyCase_ == 91;
	}

	/** @return The groupInvite. */
	public GroupInviteBody getGroupInvite() {
		if (bodyCase_ == 91) {
			return (GroupInviteBody) body_;
		}
		return GroupInviteBody.getDefaultInstance();
	}

	/** Sets the groupInvite. */
	private void setGroupInvite(GroupInviteBody value) {
		// Null is rejected before the tag moves to 91, so bodyCase_ never points at a null body_.
		value.getClass();
		body_ = value;
		bodyCase_ = 91;
	}


    /**
     * Merging into this case keeps the fields of a group invite that is already set, with fields
     * set in value taking precedence. Any body of another case is dropped, because the message
     * holds one body at a time.
     */
    private void mergeGroupInvite(GroupInviteBody value) {
        // Null check only: getClass() throws NullPointerException on null before any state
        // changes, so a null argument leaves body_ and bodyCase_ as they were.
        value.getClass();
        // The field-wise merge runs only when this case is active and body_ is not the shared
        // default instance, compared by identity. In every other case value is stored as it is,
        // with no copy, since merging into an empty body would give the same fields.
        if (bodyCase_ == 91 &&
                body_ != GroupInviteBody.getDefaultInstance()) {
            // buildPartial() does not check that required fields are set, so a merge never fails
            // on an incomplete result.
            body_ = GroupInviteBody.newBuilder((GroupInviteBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        // The case is written last in every setter and merger. Each field number here must stay
        // equal to the field number of the matching oneof member, because has/get/clear compare
        // against it.
        bodyCase_ = 91;
    }

    /**
     * A clear acts only when its own case is active. Clearing a member that is not set leaves
     * another member's body in place, so the clearers of different members can be called in any
     * order.
     */
    private void clearGroupInvite() {
        if (bodyCase_ == 91) {
            // Case 0 with a null body is the "no body" state. Every has* accessor then returns
            // false, and every getter returns its type's default instance.
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * True only while the active case is 92. It stays true even when the stored body has no fields
     * set.
     */
    @java.lang.Override
    public boolean hasGroupJoin() {
        return bodyCase_ == 92;
    }

    /**
     * Never returns null. When another case, or none, is active, this returns the shared default
     * instance. That instance is not the stored body, so changes to it are not written into this
     * message.
     */
    @java.lang.Override
    public GroupJoinBody getGroupJoin() {
        if (bodyCase_ == 92) {
            // This cast is safe because body_ is only assigned a GroupJoinBody together with case
            // 92.
            return (GroupJoinBody) body_;
        }
        return GroupJoinBody.getDefaultInstance();
    }

    /**
     * Replaces any current body whatever its case, without merging. Calling set with one member's
     * value drops the body of another member.
     */
    private void setGroupJoin(GroupJoinBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 92;
    }

    /**
     * Same merge rule as group invite: a field-wise merge only into an existing non-default group
     * join body, otherwise a plain replace.
     */
    private void mergeGroupJoin(GroupJoinBody value) {
        value.getClass();
        if (bodyCase_ == 92 &&
                body_ != GroupJoinBody.getDefaultInstance()) {
            body_ = GroupJoinBody.newBuilder((GroupJoinBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 92;
    }

    /**
     * Does nothing unless group join is the active case.
     */
    private void clearGroupJoin() {
        if (bodyCase_ == 92) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Field numbers are not contiguous: the group members use 91 to 93, and the rest use 100 to
     * 118. Member order in this file does not follow the numbers, so 111 and 112 come before 100.
     * Any code that switches on bodyCase_ must list each number explicitly and cannot use ranges.
     */
    @java.lang.Override
    public boolean hasGroupLeave() {
        return bodyCase_ == 93;
    }

    @java.lang.Override
    public GroupLeaveBody getGroupLeave() {
        if (bodyCase_ == 93) {
            return (GroupLeaveBody) body_;
        }
        return GroupLeaveBody.getDefaultInstance();
    }

    /**
     * Replaces the body outright. To combine with an existing group leave, use the merge method
     * instead.
     */
    private void setGroupLeave(GroupLeaveBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 93;
    }

    /**
     * If a different member is active, its body is discarded and value becomes the body unchanged.
     */
    private void mergeGroupLeave(GroupLeaveBody value) {
        value.getClass();
        if (bodyCase_ == 93 &&
                body_ != GroupLeaveBody.getDefaultInstance()) {
            body_ = GroupLeaveBody.newBuilder((GroupLeaveBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 93;
    }

    private void clearGroupLeave() {
        if (bodyCase_ == 93) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Case 111 belongs to the group join response even though it appears next to the group
     * members.
     */
    @java.lang.Override
    public boolean hasGroupJoinResp() {
        return bodyCase_ == 111;
    }

    @java.lang.Override
    public GroupJoinRespBody getGroupJoinResp() {
        if (bodyCase_ == 111) {
            return (GroupJoinRespBody) body_;
        }
        return GroupJoinRespBody.getDefaultInstance();
    }

    private void setGroupJoinResp(GroupJoinRespBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 111;
    }

    /**
     * The identity test against the default instance means an explicitly stored default instance
     * is replaced, not merged. The result is the same either way.
     */
    private void mergeGroupJoinResp(GroupJoinRespBody value) {
        value.getClass();
        if (bodyCase_ == 111 &&
                body_ != GroupJoinRespBody.getDefaultInstance()) {
            body_ = GroupJoinRespBody.newBuilder((GroupJoinRespBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 111;
    }

    private void clearGroupJoinResp() {
        if (bodyCase_ == 111) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Case 112 is group delete.
     */
    @java.lang.Override
    public boolean hasGroupDelete() {
        return bodyCase_ == 112;
    }

    @java.lang.Override
    public GroupDeleteBody getGroupDelete() {
        if (bodyCase_ == 112) {
            return (GroupDeleteBody) body_;
        }
        return GroupDeleteBody.getDefaultInstance();
    }

    private void setGroupDelete(GroupDeleteBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 112;
    }

    private void mergeGroupDelete(GroupDeleteBody value) {
        value.getClass();
        if (bodyCase_ == 112 &&
                body_ != GroupDeleteBody.getDefaultInstance()) {
            body_ = GroupDeleteBody.newBuilder((GroupDeleteBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 112;
    }

    private void clearGroupDelete() {
        if (bodyCase_ == 112) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Case 100 begins the second block of members.
     */
    @java.lang.Override
    public boolean hasMarketListing() {
        return bodyCase_ == 100;
    }

    @java.lang.Override
    public MarketListingBody getMarketListing() {
        if (bodyCase_ == 100) {
            return (MarketListingBody) body_;
        }
        return MarketListingBody.getDefaultInstance();
    }

    private void setMarketListing(MarketListingBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 100;
    }

    private void mergeMarketListing(MarketListingBody value) {
        value.getClass();
        if (bodyCase_ == 100 &&
                body_ != MarketListingBody.getDefaultInstance()) {
            body_ = MarketListingBody.newBuilder((MarketListingBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 100;
    }

    private void clearMarketListing() {
        if (bodyCase_ == 100) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasLocalNews() {
        return bodyCase_ == 101;
    }

    @java.lang.Override
    public LocalNewsBody getLocalNews() {
        if (bodyCase_ == 101) {
            return (LocalNewsBody) body_;
        }
        return LocalNewsBody.getDefaultInstance();
    }

    private void setLocalNews(LocalNewsBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 101;
    }

    private void mergeLocalNews(LocalNewsBody value) {
        value.getClass();
        if (bodyCase_ == 101 &&
                body_ != LocalNewsBody.getDefaultInstance()) {
            body_ = LocalNewsBody.newBuilder((LocalNewsBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 101;
    }

    private void clearLocalNews() {
        if (bodyCase_ == 101) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasHelpRequest() {
        return bodyCase_ == 102;
    }

    @java.lang.Override
    public HelpRequestBody getHelpRequest() {
        if (bodyCase_ == 102) {
            return (HelpRequestBody) body_;
        }
        return HelpRequestBody.getDefaultInstance();
    }

    private void setHelpRequest(HelpRequestBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 102;
    }

    private void mergeHelpRequest(HelpRequestBody value) {
        value.getClass();
        if (bodyCase_ == 102 &&
                body_ != HelpRequestBody.getDefaultInstance()) {
            body_ = HelpRequestBody.newBuilder((HelpRequestBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 102;
    }

    private void clearHelpRequest() {
        if (bodyCase_ == 102) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasLostFound() {
        return bodyCase_ == 103;
    }

    @java.lang.Override
    public LostFoundBody getLostFound() {
        if (bodyCase_ == 103) {
            return (LostFoundBody) body_;
        }
        return LostFoundBody.getDefaultInstance();
    }

    private void setLostFound(LostFoundBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 103;
    }

    private void mergeLostFound(LostFoundBody value) {
        value.getClass();
        if (bodyCase_ == 103 &&
                body_ != LostFoundBody.getDefaultInstance()) {
            body_ = LostFoundBody.newBuilder((LostFoundBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 103;
    }

    private void clearLostFound() {
        if (bodyCase_ == 103) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasBulletin() {
        return bodyCase_ == 104;
    }

    @java.lang.Override
    public BulletinBody getBulletin() {
        if (bodyCase_ == 104) {
            return (BulletinBody) body_;
        }
        return BulletinBody.getDefaultInstance();
    }

    private void setBulletin(BulletinBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 104;
    }

    private void mergeBulletin(BulletinBody value) {
        value.getClass();
        if (bodyCase_ == 104 &&
                body_ != BulletinBody.getDefaultInstance()) {
            body_ = BulletinBody.newBuilder((BulletinBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 104;
    }

    private void clearBulletin() {
        if (bodyCase_ == 104) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasSkill() {
        return bodyCase_ == 105;
    }

    @java.lang.Override
    public SkillBody getSkill() {
        if (bodyCase_ == 105) {
            return (SkillBody) body_;
        }
        return SkillBody.getDefaultInstance();
    }

    private void setSkill(SkillBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 105;
    }

    private void mergeSkill(SkillBody value) {
        value.getClass();
        if (bodyCase_ == 105 &&
                body_ != SkillBody.getDefaultInstance()) {
            body_ = SkillBody.newBuilder((SkillBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 105;
    }

    private void clearSkill() {
        if (bodyCase_ == 105) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasLocalEvent() {
        return bodyCase_ == 106;
    }

    @java.lang.Override
    public LocalEventBody getLocalEvent() {
        if (bodyCase_ == 106) {
            return (LocalEventBody) body_;
        }
        return LocalEventBody.getDefaultInstance();
    }

    private void setLocalEvent(LocalEventBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 106;
    }

    private void mergeLocalEvent(LocalEventBody value) {
        value.getClass();
        if (bodyCase_ == 106 &&
                body_ != LocalEventBody.getDefaultInstance()) {
            body_ = LocalEventBody.newBuilder((LocalEventBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 106;
    }

    private void clearLocalEvent() {
        if (bodyCase_ == 106) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasRegistrationRelayRequest() {
        return bodyCase_ == 107;
    }

    @java.lang.Override
    public RegistrationRelayRequestBody getRegistrationRelayRequest() {
        if (bodyCase_ == 107) {
            return (RegistrationRelayRequestBody) body_;
        }
        return RegistrationRelayRequestBody.getDefaultInstance();
    }

    private void setRegistrationRelayRequest(RegistrationRelayRequestBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 107;
    }

    private void mergeRegistrationRelayRequest(RegistrationRelayRequestBody value) {
        value.getClass();
        if (bodyCase_ == 107 &&
                body_ != RegistrationRelayRequestBody.getDefaultInstance()) {
            body_ = RegistrationRelayRequestBody.newBuilder((RegistrationRelayRequestBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 107;
    }

    private void clearRegistrationRelayRequest() {
        if (bodyCase_ == 107) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasRegistrationRelayResponse() {
        return bodyCase_ == 108;
    }

    @java.lang.Override
    public RegistrationRelayResponseBody getRegistrationRelayResponse() {
        if (bodyCase_ == 108) {
            return (RegistrationRelayResponseBody) body_;
        }
        return RegistrationRelayResponseBody.getDefaultInstance();
    }

    private void setRegistrationRelayResponse(RegistrationRelayResponseBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 108;
    }

    private void mergeRegistrationRelayResponse(RegistrationRelayResponseBody value) {
        value.getClass();
        if (bodyCase_ == 108 &&
                body_ != RegistrationRelayResponseBody.getDefaultInstance()) {
            body_ = RegistrationRelayResponseBody.newBuilder((RegistrationRelayResponseBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 108;
    }

    private void clearRegistrationRelayResponse() {
        if (bodyCase_ == 108) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasConferenceRoster() {
        return bodyCase_ == 109;
    }

    @java.lang.Override
    public ConferenceRosterBody getConferenceRoster() {
        if (bodyCase_ == 109) {
            return (ConferenceRosterBody) body_;
        }
        return ConferenceRosterBody.getDefaultInstance();
    }

    private void setConferenceRoster(ConferenceRosterBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 109;
    }

    private void mergeConferenceRoster(ConferenceRosterBody value) {
        value.getClass();
        if (bodyCase_ == 109 &&
                body_ != ConferenceRosterBody.getDefaultInstance()) {
            body_ = ConferenceRosterBody.newBuilder((ConferenceRosterBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 109;
    }

    private void clearConferenceRoster() {
        if (bodyCase_ == 109) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasConferenceControl() {
        return bodyCase_ == 110;
    }

    @java.lang.Override
    public ConferenceControlBody getConferenceControl() {
        if (bodyCase_ == 110) {
            return (ConferenceControlBody) body_;
        }
        return ConferenceControlBody.getDefaultInstance();
    }

    private void setConferenceControl(ConferenceControlBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 110;
    }

    private void mergeConferenceControl(ConferenceControlBody value) {
        value.getClass();
        if (bodyCase_ == 110 &&
                body_ != ConferenceControlBody.getDefaultInstance()) {
            body_ = ConferenceControlBody.newBuilder((ConferenceControlBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 110;
    }

    private void clearConferenceControl() {
        if (bodyCase_ == 110) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasSosAlert() {
        return bodyCase_ == 113;
    }

    @java.lang.Override
    public SosAlertBody getSosAlert() {
        if (bodyCase_ == 113) {
            return (SosAlertBody) body_;
        }
        return SosAlertBody.getDefaultInstance();
    }

    private void setSosAlert(SosAlertBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 113;
    }

    private void mergeSosAlert(SosAlertBody value) {
        value.getClass();
        if (bodyCase_ == 113 &&
                body_ != SosAlertBody.getDefaultInstance()) {
            body_ = SosAlertBody.newBuilder((SosAlertBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 113;
    }

    private void clearSosAlert() {
        if (bodyCase_ == 113) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasSosResponse() {
        return bodyCase_ == 114;
    }

    @java.lang.Override
    public SosResponseBody getSosResponse() {
        if (bodyCase_ == 114) {
            return (SosResponseBody) body_;
        }
        return SosResponseBody.getDefaultInstance();
    }

    private void setSosResponse(SosResponseBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 114;
    }

    private void mergeSosResponse(SosResponseBody value) {
        value.getClass();
        if (bodyCase_ == 114 &&
                body_ != SosResponseBody.getDefaultInstance()) {
            body_ = SosResponseBody.newBuilder((SosResponseBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 114;
    }

    private void clearSosResponse() {
        if (bodyCase_ == 114) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasSafetyCheck() {
        return bodyCase_ == 115;
    }

    @java.lang.Override
    public SafetyCheckBody getSafetyCheck() {
        if (bodyCase_ == 115) {
            return (SafetyCheckBody) body_;
        }
        return SafetyCheckBody.getDefaultInstance();
    }

    private void setSafetyCheck(SafetyCheckBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 115;
    }

    private void mergeSafetyCheck(SafetyCheckBody value) {
        value.getClass();
        if (bodyCase_ == 115 &&
                body_ != SafetyCheckBody.getDefaultInstance()) {
            body_ = SafetyCheckBody.newBuilder((SafetyCheckBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 115;
    }

    private void clearSafetyCheck() {
        if (bodyCase_ == 115) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasResourceUpdate() {
        return bodyCase_ == 116;
    }

    @java.lang.Override
    public ResourceUpdateBody getResourceUpdate() {
        if (bodyCase_ == 116) {
            return (ResourceUpdateBody) body_;
        }
        return ResourceUpdateBody.getDefaultInstance();
    }

    private void setResourceUpdate(ResourceUpdateBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 116;
    }

    private void mergeResourceUpdate(ResourceUpdateBody value) {
        value.getClass();
        if (bodyCase_ == 116 &&
                body_ != ResourceUpdateBody.getDefaultInstance()) {
            body_ = ResourceUpdateBody.newBuilder((ResourceUpdateBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 116;
    }

    private void clearResourceUpdate() {
        if (bodyCase_ == 116) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    @java.lang.Override
    public boolean hasHazardUpdate() {
        return bodyCase_ == 117;
    }

    @java.lang.Override
    public HazardUpdateBody getHazardUpdate() {
        if (bodyCase_ == 117) {
            return (HazardUpdateBody) body_;
        }
        return HazardUpdateBody.getDefaultInstance();
    }

    private void setHazardUpdate(HazardUpdateBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 117;
    }

    private void mergeHazardUpdate(HazardUpdateBody value) {
        value.getClass();
        if (bodyCase_ == 117 &&
                body_ != HazardUpdateBody.getDefaultInstance()) {
            body_ = HazardUpdateBody.newBuilder((HazardUpdateBody) body_)
                    .mergeFrom(value).buildPartial();
        } else {
            body_ = value;
        }
        bodyCase_ = 117;
    }

    private void clearHazardUpdate() {
        if (bodyCase_ == 117) {
            bodyCase_ = 0;
            body_ = null;
        }
    }

    /**
     * Case 118. The has* and get* accessors agree with setTrustGrant, which writes the body
     * together with this case.
     */
    @java.lang.Override
    public boolean hasTrustGrant() {
        return bodyCase_ == 118;
    }

    @java.lang.Override
    public TrustGrantBody getTrustGrant() {
        if (bodyCase_ == 118) {
            return (TrustGrantBody) body_;
        }
        return TrustGrantBody.getDefaultInstance();
    }

    /**
     * Like the other setters, this rejects null before writing anything. It also replaces whatever
     * body is currently held.
     */
    private void setTrustGrant(TrustGrantBody value) {
        value.getClass();
        body_ = value;
        bodyCase_ = 118;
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



    /**
     * Tags of the body oneof. Each constant's number is the field number used on the wire, so
     * renumbering one breaks compatibility with peers that were built against the old numbers. The
     * declaration order does not follow the numbers, so ordinal() must never be used as a wire
     * value.
     */
    public enum BodyCase {
        CALL_INVITE(45),
        CALL_TRYING(46),
        CALL_RINGING(47),
        CALL_OK(48),
        CALL_ACK(49),
        CALL_BYE(50),
        CALL_REJECT(51),
        CALL_CANCEL(52),
        CALL_AUDIO(53),
        CALL_VOICEMAIL(57),
        PHONE_PROFILE(59),
        PEER_DISCOVERY(60),
        PEER_BYE(61),
        MESH_TOPOLOGY(70),
        CHAT_MESSAGE(80),
        CHAT_ACK(81),
        CHAT_READ(82),
        KEY_EXCHANGE(83),
        CHAT_DELETE(84),
        CHAT_PERMISSION_REQUEST(85),
        CHAT_PERMISSION_RESPONSE(86),
        VERIFY_CONFIRM(87),
        VERIFY_REVOKE(88),
        MSG_ACK(89),
        CHAT_REACTION(95),
        CHAT_EDIT(96),
        REGISTRATION_EXTENSION(97),
        FILE_MESSAGE(55),
        FILE_RESEND(56),
        FEEDBACK(43),
        GROUP_CREATE(90),
        GROUP_INVITE(91),
        GROUP_JOIN(92),
        GROUP_LEAVE(93),
        GROUP_JOIN_RESP(111),
        GROUP_DELETE(112),
        MARKET_LISTING(100),
        LOCAL_NEWS(101),
        HELP_REQUEST(102),
        LOST_FOUND(103),
        BULLETIN(104),
        SKILL(105),
        LOCAL_EVENT(106),
        REGISTRATION_RELAY_REQUEST(107),
        REGISTRATION_RELAY_RESPONSE(108),
        CONFERENCE_ROSTER(109),
        CONFERENCE_CONTROL(110),
        SOS_ALERT(113),
        SOS_RESPONSE(114),
        SAFETY_CHECK(115),
        RESOURCE_UPDATE(116),
        HAZARD_UPDATE(117),
        TRUST_GRANT(118),
        MED_ALERT(119),
        MED_POINT_UPDATE(120),
        MISSING_PERSON_UPDATE(121),
        MISSING_SIGHTING(122),
        MISSING_TASK(123),
        COMMUNITY_POST(124),
        HELP_TASK(125),
        /**
         * Zero means no body is set. This is what a freshly built message reports, and also what a
         * message reports after its current body is cleared.
         */
        BODY_NOT_SET(0);
        private final int value;
        private BodyCase(int value) { this.value = value; }
        /** @deprecated Use {@link #forNumber(int)} instead. */
        @Deprecated
        public static BodyCase valueOf(int value) { return forNumber(value); }
        /**
         * Maps a wire field number to its case. Numbers that are not listed, including the gaps
         * such as 44, 54, 58 and 62 to 69, return null instead of throwing. A caller decoding
         * input from a newer peer must therefore handle null separately from BODY_NOT_SET.
         */
        public static BodyCase forNumber(int value) {
            switch (value) {
                case 0: return BODY_NOT_SET;
                case 45: return CALL_INVITE;
                case 46: return CALL_TRYING;
                case 47: return CALL_RINGING;
                case 48: return CALL_OK;
                case 49: return CALL_ACK;
                case 50: return CALL_BYE;
                case 51: return CALL_REJECT;
                case 52: return CALL_CANCEL;
                case 53: return CALL_AUDIO;
                case 55: return FILE_MESSAGE;
                case 56: return FILE_RESEND;
                case 57: return CALL_VOICEMAIL;
                case 59: return PHONE_PROFILE;
                case 60: return PEER_DISCOVERY;
                case 61: return PEER_BYE;
                case 70: return MESH_TOPOLOGY;
                case 80: return CHAT_MESSAGE;
                case 81: return CHAT_ACK;
                case 82: return CHAT_READ;
                case 83: return KEY_EXCHANGE;
                case 84: return CHAT_DELETE;
                case 85: return CHAT_PERMISSION_REQUEST;
                case 86: return CHAT_PERMISSION_RESPONSE;
                case 87: return VERIFY_CONFIRM;
                case 88: return VERIFY_REVOKE;
                case 89: return MSG_ACK;
                case 95: return CHAT_REACTION;
                case 96: return CHAT_EDIT;
                case 97: return REGISTRATION_EXTENSION;
                case 43: return FEEDBACK;
                case 90: return GROUP_CREATE;
                case 91: return GROUP_INVITE;
                case 92: return GROUP_JOIN;
                case 93: return GROUP_LEAVE;
                case 111: return GROUP_JOIN_RESP;
                case 112: return GROUP_DELETE;
                case 100: return MARKET_LISTING;
                case 101: return LOCAL_NEWS;
                case 102: return HELP_REQUEST;
                case 103: return LOST_FOUND;
                case 104: return BULLETIN;
                case 105: return SKILL;
                case 106: return LOCAL_EVENT;
                case 107: return REGISTRATION_RELAY_REQUEST;
                case 108: return REGISTRATION_RELAY_RESPONSE;
                case 109: return CONFERENCE_ROSTER;
                case 110: return CONFERENCE_CONTROL;
                case 113: return SOS_ALERT;
                case 114: return SOS_RESPONSE;
                case 115: return SAFETY_CHECK;
                case 116: return RESOURCE_UPDATE;
                case 117: return HAZARD_UPDATE;
                case 118: return TRUST_GRANT;
                case 119: return MED_ALERT;
                case 120: return MED_POINT_UPDATE;
                case 121: return MISSING_PERSON_UPDATE;
                case 122: return MISSING_SIGHTING;
                case 123: return MISSING_TASK;
                case 124: return COMMUNITY_POST;
                case 125: return HELP_TASK;
                // Unknown numbers fall through to here. A new body added to the enum above also
                // needs a case in this switch, otherwise forNumber returns null for it.
                default: return null;
            }
        }
        /**
         * Returns the wire field number, not the ordinal. For example, SOS_ALERT gives 113 even
         * though it is declared well after constants that have larger numbers, such as 111.
         */
        public int getNumber() { return value; }
    }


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

  /**
   * Every mutator calls copyOnWrite() first so the message being built is copied
   * before it is changed; the change itself is delegated to the outer message.
   */

    /**
     * The tag bytes are handed to the instance unchanged; any check on their length or content
     * happens in the outer message's setter, not here.
     */
    public Builder setGcmTag(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setGcmTag(value);
      return this;
    }
    /**
     * Clearing goes through copyOnWrite() like a set, so clearing a field never changes a message
     * that was already built from this builder.
     */
    public Builder clearGcmTag() {
      copyOnWrite();
      instance.clearGcmTag();
      return this;
    }

    /**
     * Read-only accessors go straight to the current instance without copyOnWrite(), since reading
     * needs no private copy; the value returned reflects every mutation made through this builder
     * so far.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSenderPublicKey() {
      return instance.getSenderPublicKey();
    }
    /**
     * The sender key bytes are passed through unchanged; this builder applies no size or format
     * check of its own.
     */
    public Builder setSenderPublicKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSenderPublicKey(value);
      return this;
    }
    public Builder clearSenderPublicKey() {
      copyOnWrite();
      instance.clearSenderPublicKey();
      return this;
    }


    /**
     * Reports presence of the call-invite field on the instance as built so far; use it to tell an
     * unset field apart from one set to its default.
     */
    @java.lang.Override
    public boolean hasCallInvite() {
      return instance.hasCallInvite();
    }
    @java.lang.Override
    public CallInviteBody getCallInvite() {
      return instance.getCallInvite();
    }
    /**
     * Replaces any call-invite value already present with the given body as a whole.
     */
    public Builder setCallInvite(CallInviteBody value) {
      copyOnWrite();
      instance.setCallInvite(value);
      return this;
      }
    public Builder setCallInvite(
        CallInviteBody.Builder builderForValue) {
      copyOnWrite();
      // The nested builder is built here, at call time, so later changes to that builder do not
      // reach this message; to apply them, call this setter again.
      instance.setCallInvite(builderForValue.build());
      return this;
    }
    /**
     * Unlike setCallInvite, this combines the given body with whatever call-invite value the
     * instance already holds instead of replacing it; the combining rule belongs to the outer
     * message's mergeCallInvite.
     */
    public Builder mergeCallInvite(CallInviteBody value) {
      copyOnWrite();
      instance.mergeCallInvite(value);
      return this;
    }
    /**
     * copyOnWrite() sits on the same line as the signature here, but it still runs before the
     * clear, as in every other mutator.
     */
    public Builder clearCallInvite() {  copyOnWrite();
      instance.clearCallInvite();
      return this;
    }

    @java.lang.Override
    public boolean hasCallTrying() {
      return instance.hasCallTrying();
    }
    @java.lang.Override
    public CallTryingBody getCallTrying() {
      return instance.getCallTrying();
    }
    public Builder setCallTrying(CallTryingBody value) {
      copyOnWrite();
      instance.setCallTrying(value);
      return this;
      }
    /**
     * Same snapshot rule as setCallInvite(CallInviteBody.Builder): the body is built once, here,
     * and later edits to the passed builder are not seen.
     */
    public Builder setCallTrying(
        CallTryingBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallTrying(builderForValue.build());
      return this;
    }
    /**
     * Merges into the current call-trying value rather than overwriting it; use setCallTrying to
     * replace it outright.
     */
    public Builder mergeCallTrying(CallTryingBody value) {
      copyOnWrite();
      instance.mergeCallTrying(value);
      return this;
    }
    public Builder clearCallTrying() {  copyOnWrite();
      instance.clearCallTrying();
      return this;
    }

    @java.lang.Override
    public boolean hasCallRinging() {
      return instance.hasCallRinging();
    }
    @java.lang.Override
    public CallRingingBody getCallRinging() {
      return instance.getCallRinging();
    }
    public Builder setCallRinging(CallRingingBody value) {
      copyOnWrite();
      instance.setCallRinging(value);
      return this;
      }
    public Builder setCallRinging(
        CallRingingBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallRinging(builderForValue.build());
      return this;
    }
    public Builder mergeCallRinging(CallRingingBody value) {
      copyOnWrite();
      instance.mergeCallRinging(value);
      return this;
    }
    public Builder clearCallRinging() {  copyOnWrite();
      instance.clearCallRinging();
      return this;
    }

    @java.lang.Override
    public boolean hasCallOk() {
      return instance.hasCallOk();
    }
    @java.lang.Override
    public CallOkBody getCallOk() {
      return instance.getCallOk();
    }
    public Builder setCallOk(CallOkBody value) {
      copyOnWrite();
      instance.setCallOk(value);
      return this;
      }
    public Builder setCallOk(
        CallOkBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallOk(builderForValue.build());
      return this;
    }
    public Builder mergeCallOk(CallOkBody value) {
      copyOnWrite();
      instance.mergeCallOk(value);
      return this;
    }
    public Builder clearCallOk() {  copyOnWrite();
      instance.clearCallOk();
      return this;
    }

    @java.lang.Override
    public boolean hasCallAck() {
      return instance.hasCallAck();
    }
    @java.lang.Override
    public CallAckBody getCallAck() {
      return instance.getCallAck();
    }
    public Builder setCallAck(CallAckBody value) {
      copyOnWrite();
      instance.setCallAck(value);
      return this;
      }
    public Builder setCallAck(
        CallAckBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallAck(builderForValue.build());
      return this;
    }
    public Builder mergeCallAck(CallAckBody value) {
      copyOnWrite();
      instance.mergeCallAck(value);
      return this;
    }
    public Builder clearCallAck() {  copyOnWrite();
      instance.clearCallAck();
      return this;
    }

    @java.lang.Override
    public boolean hasCallBye() {
      return instance.hasCallBye();
    }
    @java.lang.Override
    public CallByeBody getCallBye() {
      return instance.getCallBye();
    }
    public Builder setCallBye(CallByeBody value) {
      copyOnWrite();
      instance.setCallBye(value);
      return this;
      }
    public Builder setCallBye(
        CallByeBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallBye(builderForValue.build());
      return this;
    }
    public Builder mergeCallBye(CallByeBody value) {
      copyOnWrite();
      instance.mergeCallBye(value);
      return this;
    }
    public Builder clearCallBye() {  copyOnWrite();
      instance.clearCallBye();
      return this;
    }

    @java.lang.Override
    public boolean hasCallReject() {
      return instance.hasCallReject();
    }
    @java.lang.Override
    public CallRejectBody getCallReject() {
      return instance.getCallReject();
    }
    public Builder setCallReject(CallRejectBody value) {
      copyOnWrite();
      instance.setCallReject(value);
      return this;
      }
    public Builder setCallReject(
        CallRejectBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallReject(builderForValue.build());
      return this;
    }
    public Builder mergeCallReject(CallRejectBody value) {
      copyOnWrite();
      instance.mergeCallReject(value);
      return this;
    }
    public Builder clearCallReject() {  copyOnWrite();
      instance.clearCallReject();
      return this;
    }

    @java.lang.Override
    public boolean hasCallCancel() {
      return instance.hasCallCancel();
    }
    @java.lang.Override
    public CallCancelBody getCallCancel() {
      return instance.getCallCancel();
    }
    public Builder setCallCancel(CallCancelBody value) {
      copyOnWrite();
      instance.setCallCancel(value);
      return this;
      }
    public Builder setCallCancel(
        CallCancelBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallCancel(builderForValue.build());
      return this;
    }
    public Builder mergeCallCancel(CallCancelBody value) {
      copyOnWrite();
      instance.mergeCallCancel(value);
      return this;
    }
    public Builder clearCallCancel() {  copyOnWrite();
      instance.clearCallCancel();
      return this;
    }

    @java.lang.Override
    public boolean hasCallAudio() {
      return instance.hasCallAudio();
    }
    @java.lang.Override
    public CallAudioBody getCallAudio() {
      return instance.getCallAudio();
    }
    public Builder setCallAudio(CallAudioBody value) {
      copyOnWrite();
      instance.setCallAudio(value);
      return this;
      }
    public Builder setCallAudio(
        CallAudioBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallAudio(builderForValue.build());
      return this;
    }
    public Builder mergeCallAudio(CallAudioBody value) {
      copyOnWrite();
      instance.mergeCallAudio(value);
      return this;
    }
    public Builder clearCallAudio() {  copyOnWrite();
      instance.clearCallAudio();
      return this;
    }

    @java.lang.Override
    public boolean hasCallVoicemail() {
      return instance.hasCallVoicemail();
    }
    @java.lang.Override
    public CallVoicemailBody getCallVoicemail() {
      return instance.getCallVoicemail();
    }
    public Builder setCallVoicemail(CallVoicemailBody value) {
      copyOnWrite();
      instance.setCallVoicemail(value);
      return this;
      }
    public Builder setCallVoicemail(
        CallVoicemailBody.Builder builderForValue) {
      copyOnWrite();
      instance.setCallVoicemail(builderForValue.build());
      return this;
    }
    public Builder mergeCallVoicemail(CallVoicemailBody value) {
      copyOnWrite();
      instance.mergeCallVoicemail(value);
      return this;
    }
    public Builder clearCallVoicemail() {  copyOnWrite();
      instance.clearCallVoicemail();
      return this;
    }

    @java.lang.Override
    public boolean hasPhoneProfile() {
      return instance.hasPhoneProfile();
    }
    @java.lang.Override
    public PhoneProfileBody getPhoneProfile() {
      return instance.getPhoneProfile();
    }
    public Builder setPhoneProfile(PhoneProfileBody value) {
      copyOnWrite();
      instance.setPhoneProfile(value);
      return this;
      }
    public Builder setPhoneProfile(
        PhoneProfileBody.Builder builderForValue) {
      copyOnWrite();
      instance.setPhoneProfile(builderForValue.build());
      return this;
    }
    public Builder mergePhoneProfile(PhoneProfileBody value) {
      copyOnWrite();
      instance.mergePhoneProfile(value);
      return this;
    }
    public Builder clearPhoneProfile() {  copyOnWrite();
      instance.clearPhoneProfile();
      return this;
    }

    @java.lang.Override
    public boolean hasPeerDiscovery() {
      return instance.hasPeerDiscovery();
    }
    @java.lang.Override
    public PeerDiscoveryBody getPeerDiscovery() {
      return instance.getPeerDiscovery();
    }
    public Builder setPeerDiscovery(PeerDiscoveryBody value) {
      copyOnWrite();
      instance.setPeerDiscovery(value);
      return this;
      }
    public Builder setPeerDiscovery(
        PeerDiscoveryBody.Builder builderForValue) {
      copyOnWrite();
      instance.setPeerDiscovery(builderForValue.build());
      return this;
    }
    public Builder mergePeerDiscovery(PeerDiscoveryBody value) {
      copyOnWrite();
      instance.mergePeerDiscovery(value);
      return this;
    }
    public Builder clearPeerDiscovery() {  copyOnWrite();
      instance.clearPeerDiscovery();
      return this;
    }

    @java.lang.Override
    public boolean hasPeerBye() {
      return instance.hasPeerBye();
    }
    @java.lang.Override
    public PeerByeBody getPeerBye() {
      return instance.getPeerBye();
    }
    public Builder setPeerBye(PeerByeBody value) {
      copyOnWrite();
      instance.setPeerBye(value);
      return this;
      }
    public Builder setPeerBye(
        PeerByeBody.Builder builderForValue) {
      copyOnWrite();
      instance.setPeerBye(builderForValue.build());
      return this;
    }
    public Builder mergePeerBye(PeerByeBody value) {
      copyOnWrite();
      instance.mergePeerBye(value);
      return this;
    }
    public Builder clearPeerBye() {  copyOnWrite();
      instance.clearPeerBye();
      return this;
    }

    @java.lang.Override
    public boolean hasMeshTopology() {
      return instance.hasMeshTopology();
    }
    @java.lang.Override
    public MeshTopologyBody getMeshTopology() {
      return instance.getMeshTopology();
    }
    public Builder setMeshTopology(MeshTopologyBody value) {
      copyOnWrite();
      instance.setMeshTopology(value);
      return this;
      }
    public Builder setMeshTopology(
        MeshTopologyBody.Builder builderForValue) {
      copyOnWrite();
      instance.setMeshTopology(builderForValue.build());
      return this;
    }
    public Builder mergeMeshTopology(MeshTopologyBody value) {
      copyOnWrite();
      instance.mergeMeshTopology(value);
      return this;
    }
    public Builder clearMeshTopology() {  copyOnWrite();
      instance.clearMeshTopology();
      return this;
    }

    @java.lang.Override
    public boolean hasChatMessage() {
      return instance.hasChatMessage();
    }
    @java.lang.Override
    public ChatMessageBody getChatMessage() {
      return instance.getChatMessage();
    }
    public Builder setChatMessage(ChatMessageBody value) {
      copyOnWrite();
      instance.setChatMessage(value);
      return this;
      }
    /**
     * The chat body is built at call time, so edits made to the passed builder afterwards are not
     * carried into this message.
     */
    public Builder setChatMessage(
        ChatMessageBody.Builder builderForValue) {
      copyOnWrite();
      instance.setChatMessage(builderForValue.build());
      return this;
    }
    /**
     * Merges the given chat body into the one already held; fields the given body leaves unset
     * keep their current values only as far as the outer message's merge rule allows.
     */
    public Builder mergeChatMessage(ChatMessageBody value) {
      copyOnWrite();
      instance.mergeChatMessage(value);
      return this;
    }
    public Builder clearChatMessage() {  copyOnWrite();
      instance.clearChatMessage();
      return this;
    }

    @java.lang.Override
    public boolean hasChatAck() {
      return instance.hasChatAck();
    }
    @java.lang.Override
    public ChatAckBody getChatAck() {
      return instance.getChatAck();
    }
    public Builder setChatAck(ChatAckBody value) {
      copyOnWrite();
      instance.setChatAck(value);
      return this;
      }
    public Builder setChatAck(
        ChatAckBody.Builder builderForValue) {
      copyOnWrite();
      instance.setChatAck(builderForValue.build());
      return this;
    }
    public Builder mergeChatAck(ChatAckBody value) {
      copyOnWrite();
      instance.mergeChatAck(value);
      return this;
    }
    public Builder clearChatAck() {  copyOnWrite();
      instance.clearChatAck();
      return this;
    }

    @java.lang.Override
    public boolean hasChatRead() {
      return instance.hasChatRead();
    }
    @java.lang.Override
    public ChatReadBody getChatRead() {
      return instance.getChatRead();
    }
    public Builder setChatRead(ChatReadBody value) {
      copyOnWrite();
      instance.setChatRead(value);
      return this;
      }
    public Builder setChatRead(
        ChatReadBody.Builder builderForValue) {
      copyOnWrite();
      instance.setChatRead(builderForValue.build());
      return this;
    }
    public Builder mergeChatRead(ChatReadBody value) {
      copyOnWrite();
      instance.mergeChatRead(value);
      return this;
    }
    public Builder clearChatRead() {  copyOnWrite();
      instance.clearChatRead();
      return this;
    }

    @java.lang.Override
    public boolean hasKeyExchange() {
      return instance.hasKeyExchange();
    }
    @java.lang.Override
    public KeyExchangeBody getKeyExchange() {
      return instance.getKeyExchange();
    }
    public Builder setKeyExchange(KeyExchangeBody value) {
      copyOnWrite();
      instance.setKeyExchange(value);
      return this;
      }
    /**
     * The key-exchange body is captured by building it now; reusing the same builder for a later
     * message does not alter this one.
     */
    public Builder setKeyExchange(
        KeyExchangeBody.Builder builderForValue) {
      copyOnWrite();
      instance.setKeyExchange(builderForValue.build());
      return this;
    }
    /**
     * Combines with any key-exchange value already present instead of replacing it.
     */
    public Builder mergeKeyExchange(KeyExchangeBody value) {
      copyOnWrite();
      instance.mergeKeyExchange(value);
      return this;
    }
    public Builder clearKeyExchange() {  copyOnWrite();
      instance.clearKeyExchange();
      return this;
    }

    @java.lang.Override
    public boolean hasChatDelete() {
      return instance.hasChatDelete();
    }
    @java.lang.Override
    public ChatDeleteBody getChatDelete() {
      return instance.getChatDelete();
    }
    public Builder setChatDelete(ChatDeleteBody value) {
      copyOnWrite();
      instance.setChatDelete(value);
      return this;
      }
    public Builder setChatDelete(
        ChatDeleteBody.Builder builderForValue) {
      copyOnWrite();
      instance.setChatDelete(builderForValue.build());
      return this;
    }
    public Builder mergeChatDelete(ChatDeleteBody value) {
      copyOnWrite();
      instance.mergeChatDelete(value);
      return this;
    }
    public Builder clearChatDelete() {  copyOnWrite();
      instance.clearChatDelete();
      return this;
    }

    @java.lang.Override
    public boolean hasChatPermissionRequest() {
      return instance.hasChatPermissionRequest();
    }
    @java.lang.Override
    public ChatPermissionRequestBody getChatPermissionRequest() {
      return instance.getChatPermissionRequest();
    }
    public Builder setChatPermissionRequest(ChatPermissionRequestBody value) {
      copyOnWrite();
      instance.setChatPermissionRequest(value);
      return this;
      }
    /**
     * Built at call time, like the other builder-taking setters, so the permission request is
     * fixed as of this call.
     */
    public Builder setChatPermissionRequest(
        ChatPermissionRequestBody.Builder builderForValue) {
      copyOnWrite();
      instance.setChatPermissionRequest(builderForValue.build());
      return this;
    }
    public Builder mergeChatPermissionRequest(ChatPermissionRequestBody value) {
      copyOnWrite();
      instance.mergeChatPermissionRequest(value);
      return this;
    }
    public Builder clearChatPermissionRequest() {  copyOnWrite();
      instance.clearChatPermissionRequest();
      return this;
    }

    @java.lang.Override
    public boolean hasChatPermissionResponse() {
      return instance.hasChatPermissionResponse();
    }
    @java.lang.Override
    public ChatPermissionResponseBody getChatPermissionResponse() {
      return instance.getChatPermissionResponse();
    }
    public Builder setChatPermissionResponse(ChatPermissionResponseBody value) {
      copyOnWrite();
      instance.setChatPermissionResponse(value);
      return this;
      }
    /**
     * The response body is built now; later edits to the passed builder need another call to take
     * effect.
     */
    public Builder setChatPermissionResponse(
        ChatPermissionResponseBody.Builder builderForValue) {
      copyOnWrite();
      instance.setChatPermissionResponse(builderForValue.build());
      return this;
    }
    public Builder mergeChatPermissionResponse(ChatPermissionResponseBody value) {
      copyOnWrite();
      instance.mergeChatPermissionResponse(value);
      return this;
    }
    public Builder clearChatPermissionResponse() {  copyOnWrite();
      instance.clearChatPermissionResponse();
      return this;
    }

    @java.lang.Override
    public boolean hasVerifyConfirm() {
      return instance.hasVerifyConfirm();
    }
    @java.lang.Override
    public VerifyConfirmBody getVerifyConfirm() {
      return instance.getVerifyConfirm();
    }
    public Builder setVerifyConfirm(VerifyConfirmBody value) {
      copyOnWrite();
      instance.setVerifyConfirm(value);
      return this;
      }
    /**
     * The confirm body is built when this setter runs, not when the outer message is built.
     */
    public Builder setVerifyConfirm(
        VerifyConfirmBody.Builder builderForValue) {
      copyOnWrite();
      instance.setVerifyConfirm(builderForValue.build());
      return this;
    }
    /**
     * Merges into the existing verify-confirm value; use setVerifyConfirm to overwrite it instead.
     */
    public Builder mergeVerifyConfirm(VerifyConfirmBody value) {
      copyOnWrite();
      instance.mergeVerifyConfirm(value);
      return this;
    }
    public Builder clearVerifyConfirm() {  copyOnWrite();
      instance.clearVerifyConfirm();
      return this;
    }

    /**
     * Presence check against the instance as built so far; it takes no copy and changes nothing.
     */
    @java.lang.Override
    public boolean hasVerifyRevoke() {
      return instance.hasVerifyRevoke();
    }

    /**
     * Builder for MeshMessage.
     */

        /**
         * Read-only access goes to the current instance without copyOnWrite(), because reading can
         * never change a message that build() has already handed out.
         */
        @Override

        public VerifyRevokeBody getVerifyRevoke() {
            return instance.getVerifyRevoke();
        }

        public Builder setVerifyRevoke(VerifyRevokeBody value) {
            // copyOnWrite() must run before the instance is changed. After build(), the builder
            // and the returned message can share one instance, and skipping this step would let
            // later setter calls change a message that callers treat as immutable.
            copyOnWrite();
            // The value is stored as given, so it replaces whatever VerifyRevoke body was there
            // before rather than combining with it.
            instance.setVerifyRevoke(value);
            return this;
        }

        public Builder setVerifyRevoke(
                VerifyRevokeBody.Builder builderForValue) {
            copyOnWrite();
            // The nested builder is built once, here, so the message keeps a snapshot. Changes
            // made to builderForValue after this call do not reach this message unless the setter
            // is called again.
            instance.setVerifyRevoke(builderForValue.build());
            return this;
        }

        /**
         * Unlike setVerifyRevoke, merging combines value with any body already present, following
         * protobuf message-merge rules: fields set in value win and repeated fields are appended.
         * With no body present, the result equals value.
         */
        public Builder mergeVerifyRevoke(VerifyRevokeBody value) {
            copyOnWrite();
            instance.mergeVerifyRevoke(value);
            return this;
        }

        /**
         * Resets the field to its unset state. Afterwards the getter returns the default instance
         * of the body type, not null.
         */
        public Builder clearVerifyRevoke() {
            copyOnWrite();
            instance.clearVerifyRevoke();
            return this;
        }

        /**
         * Tells an absent MsgAck apart from one that is present but empty. The getter alone cannot
         * do this, because both cases return a default-valued body.
         */
        @Override

        public boolean hasMsgAck() {
            return instance.hasMsgAck();
        }

        @Override

        public MsgAckBody getMsgAck() {
            return instance.getMsgAck();
        }

        public Builder setMsgAck(MsgAckBody value) {
            // This is the same copy-before-mutate rule as in the VerifyRevoke setters. Every
            // mutator in this Builder calls copyOnWrite() first, and any new mutator must keep
            // that order.
            copyOnWrite();
            instance.setMsgAck(value);
            return this;
        }

        public Builder setMsgAck(
                MsgAckBody.Builder builderForValue) {
            copyOnWrite();
            // builderForValue.build() runs before the instance is touched. If it throws, this
            // builder is left as it was apart from the copy.
            instance.setMsgAck(builderForValue.build());
            return this;
        }

        public Builder mergeMsgAck(MsgAckBody value) {
            copyOnWrite();
            // Merging into an absent MsgAck gives a copy of value. Merging into a present one
            // keeps the fields that value leaves unset.
            instance.mergeMsgAck(value);
            return this;
        }

        public Builder clearMsgAck() {
            copyOnWrite();
            // After clearing, hasMsgAck() returns false until one of the setters or mergeMsgAck is
            // called again.
            instance.clearMsgAck();
            return this;
        }

        @Override

        public boolean hasChatReaction() {
            // Call this instead of comparing getChatReaction() with a default body, since an
            // explicitly set empty body and an unset field look the same through the getter.
            return instance.hasChatReaction();
        }

        @Override

        public ChatReactionBody getChatReaction() {
            return instance.getChatReaction();
        }

        public Builder setChatReaction(ChatReactionBody value) {
            copyOnWrite();
            instance.setChatReaction(value);
            return this;
        }

        public Builder setChatReaction(
                ChatReactionBody.Builder builderForValue) {
            copyOnWrite();
            // The built body is a snapshot, so later edits to the passed builder have no effect
            // here.
            instance.setChatReaction(builderForValue.build());
            return this;
        }

        public Builder mergeChatReaction(ChatReactionBody value) {
            copyOnWrite();
            // Merge keeps existing ChatReaction fields that value does not set. Use
            // setChatReaction when the old body must be fully replaced.
            instance.mergeChatReaction(value);
            return this;
        }

        public Builder clearChatReaction() {
            copyOnWrite();
            instance.clearChatReaction();
            return this;
        }

        @Override

        public boolean hasChatEdit() {
            // Presence check for ChatEdit. An unset field still returns a non-null default body
            // from getChatEdit().
            return instance.hasChatEdit();
        }

        @Override

        public ChatEditBody getChatEdit() {
            return instance.getChatEdit();
        }

        public Builder setChatEdit(ChatEditBody value) {
            copyOnWrite();
            instance.setChatEdit(value);
            return this;
        }

        public Builder setChatEdit(
                ChatEditBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body now, so this message keeps a fixed snapshot of it.
            instance.setChatEdit(builderForValue.build());
            return this;
        }

        public Builder mergeChatEdit(ChatEditBody value) {
            copyOnWrite();
            // Combines value into any ChatEdit body already present instead of replacing it.
            instance.mergeChatEdit(value);
            return this;
        }

        public Builder clearChatEdit() {
            copyOnWrite();
            instance.clearChatEdit();
            return this;
        }

        @Override

        public boolean hasRegistrationExtension() {
            // Presence check for RegistrationExtension. Prefer this to inspecting the body
            // returned by the getter.
            return instance.hasRegistrationExtension();
        }

        @Override

        public RegistrationExtensionBody getRegistrationExtension() {
            return instance.getRegistrationExtension();
        }

        public Builder setRegistrationExtension(RegistrationExtensionBody value) {
            copyOnWrite();
            instance.setRegistrationExtension(value);
            return this;
        }

        public Builder setRegistrationExtension(
                RegistrationExtensionBody.Builder builderForValue) {
            copyOnWrite();
            // The nested builder is built at call time. Changing it afterwards does not update
            // this message.
            instance.setRegistrationExtension(builderForValue.build());
            return this;
        }

        public Builder mergeRegistrationExtension(RegistrationExtensionBody value) {
            copyOnWrite();
            // Merge semantics: fields already present are kept unless value sets them, and
            // repeated fields grow.
            instance.mergeRegistrationExtension(value);
            return this;
        }

        public Builder clearRegistrationExtension() {
            copyOnWrite();
            instance.clearRegistrationExtension();
            return this;
        }

        @Override

        public boolean hasFileMessage() {
            // Presence check for FileMessage. An unset field still yields a default body through
            // getFileMessage().
            return instance.hasFileMessage();
        }

        @Override

        public FileMessageBody getFileMessage() {
            return instance.getFileMessage();
        }

        public Builder setFileMessage(FileMessageBody value) {
            copyOnWrite();
            instance.setFileMessage(value);
            return this;
        }

        public Builder setFileMessage(
                FileMessageBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot of the nested builder taken here; later changes to it are not seen.
            instance.setFileMessage(builderForValue.build());
            return this;
        }

        public Builder mergeFileMessage(FileMessageBody value) {
            copyOnWrite();
            // Merging twice with the same value can duplicate its repeated fields, because
            // repeated fields are appended on each merge.
            instance.mergeFileMessage(value);
            return this;
        }

        public Builder clearFileMessage() {
            copyOnWrite();
            instance.clearFileMessage();
            return this;
        }

        @Override

        public boolean hasFileResend() {
            return instance.hasFileResend();
        }

        @Override

        public FileResendBody getFileResend() {
            return instance.getFileResend();
        }

        public Builder setFileResend(FileResendBody value) {
            copyOnWrite();
            instance.setFileResend(value);
            return this;
        }

        public Builder setFileResend(
                FileResendBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body at call time so this message holds a fixed copy.
            instance.setFileResend(builderForValue.build());
            return this;
        }

        public Builder mergeFileResend(FileResendBody value) {
            copyOnWrite();
            instance.mergeFileResend(value);
            return this;
        }

        public Builder clearFileResend() {
            copyOnWrite();
            instance.clearFileResend();
            return this;
        }

        @Override

        public boolean hasFeedback() {
            return instance.hasFeedback();
        }

        @Override

        public FeedbackBody getFeedback() {
            return instance.getFeedback();
        }

        public Builder setFeedback(FeedbackBody value) {
            copyOnWrite();
            instance.setFeedback(value);
            return this;
        }

        public Builder setFeedback(
                FeedbackBody.Builder builderForValue) {
            copyOnWrite();
            // The nested builder is built here, and edits made to it later do not reach this
            // message.
            instance.setFeedback(builderForValue.build());
            return this;
        }

        public Builder mergeFeedback(FeedbackBody value) {
            copyOnWrite();
            instance.mergeFeedback(value);
            return this;
        }

        public Builder clearFeedback() {
            copyOnWrite();
            instance.clearFeedback();
            return this;
        }

        @Override

        public boolean hasGroupCreate() {
            // Presence check for GroupCreate. The getter returns a default body when the field is
            // unset.
            return instance.hasGroupCreate();
        }

        @Override

        public GroupCreateBody getGroupCreate() {
            return instance.getGroupCreate();
        }

        public Builder setGroupCreate(GroupCreateBody value) {
            copyOnWrite();
            instance.setGroupCreate(value);
            return this;
        }

        public Builder setGroupCreate(
                GroupCreateBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot of the nested builder taken at this call.
            instance.setGroupCreate(builderForValue.build());
            return this;
        }

        public Builder mergeGroupCreate(GroupCreateBody value) {
            copyOnWrite();
            // Merge keeps existing GroupCreate fields that value leaves unset.
            instance.mergeGroupCreate(value);
            return this;
        }

        public Builder clearGroupCreate() {
            copyOnWrite();
            instance.clearGroupCreate();
            return this;
        }

        @Override

        public boolean hasGroupInvite() {
            return instance.hasGroupInvite();
        }

        @Override

        public GroupInviteBody getGroupInvite() {
            return instance.getGroupInvite();
        }

        public Builder setGroupInvite(GroupInviteBody value) {
            copyOnWrite();
            instance.setGroupInvite(value);
            return this;
        }

        public Builder setGroupInvite(
                GroupInviteBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body now, so this message keeps a fixed snapshot.
            instance.setGroupInvite(builderForValue.build());
            return this;
        }

        public Builder mergeGroupInvite(GroupInviteBody value) {
            copyOnWrite();
            instance.mergeGroupInvite(value);
            return this;
        }

        public Builder clearGroupInvite() {
            copyOnWrite();
            instance.clearGroupInvite();
            return this;
        }

        @Override

        public boolean hasGroupJoin() {
            return instance.hasGroupJoin();
        }

        @Override

        public GroupJoinBody getGroupJoin() {
            return instance.getGroupJoin();
        }

        public Builder setGroupJoin(GroupJoinBody value) {
            copyOnWrite();
            instance.setGroupJoin(value);
            return this;
        }

        public Builder setGroupJoin(
                GroupJoinBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot taken here; call setGroupJoin again to pick up later builder changes.
            instance.setGroupJoin(builderForValue.build());
            return this;
        }

        public Builder mergeGroupJoin(GroupJoinBody value) {
            copyOnWrite();
            instance.mergeGroupJoin(value);
            return this;
        }

        public Builder clearGroupJoin() {
            copyOnWrite();
            instance.clearGroupJoin();
            return this;
        }

        @Override

        public boolean hasGroupLeave() {
            return instance.hasGroupLeave();
        }

        @Override

        public GroupLeaveBody getGroupLeave() {
            return instance.getGroupLeave();
        }

        public Builder setGroupLeave(GroupLeaveBody value) {
            copyOnWrite();
            instance.setGroupLeave(value);
            return this;
        }

        public Builder setGroupLeave(
                GroupLeaveBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body at call time.
            instance.setGroupLeave(builderForValue.build());
            return this;
        }

        public Builder mergeGroupLeave(GroupLeaveBody value) {
            copyOnWrite();
            instance.mergeGroupLeave(value);
            return this;
        }

        public Builder clearGroupLeave() {
            copyOnWrite();
            instance.clearGroupLeave();
            return this;
        }

        @Override

        public boolean hasGroupJoinResp() {
            return instance.hasGroupJoinResp();
        }

        @Override

        public GroupJoinRespBody getGroupJoinResp() {
            return instance.getGroupJoinResp();
        }

        public Builder setGroupJoinResp(GroupJoinRespBody value) {
            copyOnWrite();
            instance.setGroupJoinResp(value);
            return this;
        }

        public Builder setGroupJoinResp(
                GroupJoinRespBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot of the nested builder taken at this call.
            instance.setGroupJoinResp(builderForValue.build());
            return this;
        }

        public Builder mergeGroupJoinResp(GroupJoinRespBody value) {
            copyOnWrite();
            instance.mergeGroupJoinResp(value);
            return this;
        }

        public Builder clearGroupJoinResp() {
            copyOnWrite();
            instance.clearGroupJoinResp();
            return this;
        }

        @Override

        public boolean hasGroupDelete() {
            return instance.hasGroupDelete();
        }

        @Override

        public GroupDeleteBody getGroupDelete() {
            return instance.getGroupDelete();
        }

        public Builder setGroupDelete(GroupDeleteBody value) {
            copyOnWrite();
            instance.setGroupDelete(value);
            return this;
        }

        public Builder setGroupDelete(
                GroupDeleteBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body now; later builder edits are not seen by this message.
            instance.setGroupDelete(builderForValue.build());
            return this;
        }

        public Builder mergeGroupDelete(GroupDeleteBody value) {
            copyOnWrite();
            instance.mergeGroupDelete(value);
            return this;
        }

        public Builder clearGroupDelete() {
            copyOnWrite();
            instance.clearGroupDelete();
            return this;
        }

        @Override

        public boolean hasMarketListing() {
            return instance.hasMarketListing();
        }

        @Override

        public MarketListingBody getMarketListing() {
            return instance.getMarketListing();
        }

        public Builder setMarketListing(MarketListingBody value) {
            copyOnWrite();
            instance.setMarketListing(value);
            return this;
        }

        public Builder setMarketListing(
                MarketListingBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot of the nested builder taken at this call.
            instance.setMarketListing(builderForValue.build());
            return this;
        }

        public Builder mergeMarketListing(MarketListingBody value) {
            copyOnWrite();
            instance.mergeMarketListing(value);
            return this;
        }

        public Builder clearMarketListing() {
            copyOnWrite();
            instance.clearMarketListing();
            return this;
        }

        @Override

        public boolean hasLocalNews() {
            return instance.hasLocalNews();
        }

        @Override

        public LocalNewsBody getLocalNews() {
            return instance.getLocalNews();
        }

        public Builder setLocalNews(LocalNewsBody value) {
            copyOnWrite();
            instance.setLocalNews(value);
            return this;
        }

        public Builder setLocalNews(
                LocalNewsBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body at call time.
            instance.setLocalNews(builderForValue.build());
            return this;
        }

        public Builder mergeLocalNews(LocalNewsBody value) {
            copyOnWrite();
            instance.mergeLocalNews(value);
            return this;
        }

        public Builder clearLocalNews() {
            copyOnWrite();
            instance.clearLocalNews();
            return this;
        }

        @Override

        public boolean hasHelpRequest() {
            return instance.hasHelpRequest();
        }

        @Override

        public HelpRequestBody getHelpRequest() {
            return instance.getHelpRequest();
        }

        public Builder setHelpRequest(HelpRequestBody value) {
            copyOnWrite();
            instance.setHelpRequest(value);
            return this;
        }

        public Builder setHelpRequest(
                HelpRequestBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot taken here; call setHelpRequest again to pick up later builder changes.
            instance.setHelpRequest(builderForValue.build());
            return this;
        }

        public Builder mergeHelpRequest(HelpRequestBody value) {
            copyOnWrite();
            instance.mergeHelpRequest(value);
            return this;
        }

        public Builder clearHelpRequest() {
            copyOnWrite();
            instance.clearHelpRequest();
            return this;
        }

        @Override

        public boolean hasLostFound() {
            return instance.hasLostFound();
        }

        @Override

        public LostFoundBody getLostFound() {
            return instance.getLostFound();
        }

        public Builder setLostFound(LostFoundBody value) {
            copyOnWrite();
            instance.setLostFound(value);
            return this;
        }

        public Builder setLostFound(
                LostFoundBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body now, so this message keeps a fixed copy.
            instance.setLostFound(builderForValue.build());
            return this;
        }

        public Builder mergeLostFound(LostFoundBody value) {
            copyOnWrite();
            instance.mergeLostFound(value);
            return this;
        }

        public Builder clearLostFound() {
            copyOnWrite();
            instance.clearLostFound();
            return this;
        }

        @Override

        public boolean hasBulletin() {
            return instance.hasBulletin();
        }

        @Override

        public BulletinBody getBulletin() {
            return instance.getBulletin();
        }

        public Builder setBulletin(BulletinBody value) {
            copyOnWrite();
            instance.setBulletin(value);
            return this;
        }

        public Builder setBulletin(
                BulletinBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot of the nested builder taken at this call.
            instance.setBulletin(builderForValue.build());
            return this;
        }

        public Builder mergeBulletin(BulletinBody value) {
            copyOnWrite();
            instance.mergeBulletin(value);
            return this;
        }

        public Builder clearBulletin() {
            copyOnWrite();
            instance.clearBulletin();
            return this;
        }

        @Override

        public boolean hasSkill() {
            return instance.hasSkill();
        }

        @Override

        public SkillBody getSkill() {
            return instance.getSkill();
        }

        public Builder setSkill(SkillBody value) {
            copyOnWrite();
            instance.setSkill(value);
            return this;
        }

        public Builder setSkill(
                SkillBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body at call time.
            instance.setSkill(builderForValue.build());
            return this;
        }

        public Builder mergeSkill(SkillBody value) {
            copyOnWrite();
            instance.mergeSkill(value);
            return this;
        }

        public Builder clearSkill() {
            copyOnWrite();
            instance.clearSkill();
            return this;
        }

        @Override

        public boolean hasLocalEvent() {
            return instance.hasLocalEvent();
        }

        @Override

        public LocalEventBody getLocalEvent() {
            return instance.getLocalEvent();
        }

        public Builder setLocalEvent(LocalEventBody value) {
            copyOnWrite();
            instance.setLocalEvent(value);
            return this;
        }

        public Builder setLocalEvent(
                LocalEventBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot taken here; later edits to the passed builder have no effect.
            instance.setLocalEvent(builderForValue.build());
            return this;
        }

        public Builder mergeLocalEvent(LocalEventBody value) {
            copyOnWrite();
            instance.mergeLocalEvent(value);
            return this;
        }

        public Builder clearLocalEvent() {
            copyOnWrite();
            instance.clearLocalEvent();
            return this;
        }

        @Override

        public boolean hasRegistrationRelayRequest() {
            // Presence check for RegistrationRelayRequest. The getter returns a default body when
            // the field is unset.
            return instance.hasRegistrationRelayRequest();
        }

        @Override

        public RegistrationRelayRequestBody getRegistrationRelayRequest() {
            return instance.getRegistrationRelayRequest();
        }

        public Builder setRegistrationRelayRequest(RegistrationRelayRequestBody value) {
            copyOnWrite();
            instance.setRegistrationRelayRequest(value);
            return this;
        }

        public Builder setRegistrationRelayRequest(
                RegistrationRelayRequestBody.Builder builderForValue) {
            copyOnWrite();
            // Builds the nested body now, so this message keeps a fixed snapshot.
            instance.setRegistrationRelayRequest(builderForValue.build());
            return this;
        }

        public Builder mergeRegistrationRelayRequest(RegistrationRelayRequestBody value) {
            copyOnWrite();
            instance.mergeRegistrationRelayRequest(value);
            return this;
        }

        public Builder clearRegistrationRelayRequest() {
            copyOnWrite();
            instance.clearRegistrationRelayRequest();
            return this;
        }

        @Override

        public boolean hasRegistrationRelayResponse() {
            // Presence check for RegistrationRelayResponse. Use it rather than inspecting the
            // default body the getter returns when the field is unset.
            return instance.hasRegistrationRelayResponse();
        }

        @Override

        public RegistrationRelayResponseBody getRegistrationRelayResponse() {
            return instance.getRegistrationRelayResponse();
        }

        public Builder setRegistrationRelayResponse(RegistrationRelayResponseBody value) {
            copyOnWrite();
            instance.setRegistrationRelayResponse(value);
            return this;
        }

        public Builder setRegistrationRelayResponse(
                RegistrationRelayResponseBody.Builder builderForValue) {
            copyOnWrite();
            // Snapshot of the nested builder taken at this call.
            instance.setRegistrationRelayResponse(builderForValue.build());
            return this;
        }

        public Builder mergeRegistrationRelayResponse(RegistrationRelayResponseBody value) {
            copyOnWrite();
            // Combines value into any RegistrationRelayResponse body already present instead of
            // replacing it.
            instance.mergeRegistrationRelayResponse(value);
            return this;
        }

    /**
     * Builder that delegates every read and write to a private message instance. Reads go straight
     * to the instance without copying. Writes first call copyOnWrite.
     */
        public MeshMessage.Builder clearRegistrationRelayResponse() {
            // copyOnWrite must run before the cast-and-mutate on the next line: it gives this
            // builder its own instance, so a message already returned by build() is never changed
            // by later calls on the builder. Every mutator below keeps the same order for the same
            // reason.
            copyOnWrite();
            ((MeshMessage) instance).clearRegistrationRelayResponse();
            return this;
        }

        @Override
        public boolean hasConferenceRoster() {
            // This read goes directly to the current instance and performs no copy, so it sees
            // every mutation made so far on this builder.
            return instance.hasConferenceRoster();
        }

        @Override
        public ConferenceRosterBody getConferenceRoster() {
            return instance.getConferenceRoster();
        }

        /**
         * This puts the roster into the body oneof, which drops any other body that was already
         * set, for example a conference control. A test with hasConferenceControl will then return
         * false.
         */
        public Builder setConferenceRoster(ConferenceRosterBody value) {
            copyOnWrite();
            ((MeshMessage) instance).setConferenceRoster(value);
            return this;
        }

        /**
         * The nested builder is built at this moment. Edits made to builderForValue after this
         * call are not reflected in this message.
         */
        public Builder setConferenceRoster(ConferenceRosterBody.Builder builderForValue) {
            copyOnWrite();
            ((MeshMessage) instance).setConferenceRoster(builderForValue.build());
            return this;
        }

        /**
         * Merges field by field into the current roster. If the oneof held a different body, the
         * value effectively becomes the body here, and the previous body is dropped.
         */
        public Builder mergeConferenceRoster(ConferenceRosterBody value) {
            copyOnWrite();
            ((MeshMessage) instance).mergeConferenceRoster(value);
            return this;
        }

        /**
         * This only clears the body when the roster is the active case. The oneof then reports
         * BODY_NOT_SET.
         */
        public Builder clearConferenceRoster() {
            copyOnWrite();
            ((MeshMessage) instance).clearConferenceRoster();
            return this;
        }

        @Override
        public boolean hasConferenceControl() {
            return instance.hasConferenceControl();
        }

        @Override
        public ConferenceControlBody getConferenceControl() {
            return instance.getConferenceControl();
        }

        /**
         * This has the same oneof rule as setConferenceRoster: setting the control body removes a
         * roster, or any other body, that was set before.
         */
        public Builder setConferenceControl(ConferenceControlBody value) {
            copyOnWrite();
            ((MeshMessage) instance).setConferenceControl(value);
            return this;
        }

        public Builder setConferenceControl(ConferenceControlBody.Builder builderForValue) {
            copyOnWrite();
            ((MeshMessage) instance).setConferenceControl(builderForValue.build());
            return this;
        }

        public Builder mergeConferenceControl(ConferenceControlBody value) {
            copyOnWrite();
            ((MeshMessage) instance).mergeConferenceControl(value);
            return this;
        }

        public Builder clearConferenceControl() {
            copyOnWrite();
            ((MeshMessage) instance).clearConferenceControl();
            return this;
        }

        // ─── emergency bodies builders ──────────────────────────────────

        @Override
        public boolean hasSosAlert() { return instance.hasSosAlert(); }
        @Override
        public SosAlertBody getSosAlert() { return instance.getSosAlert(); }
        /**
         * An SOS alert occupies the single body slot, so it cannot travel in the same message as
         * an SOS response or a safety check. Each of these needs its own message.
         */
        public Builder setSosAlert(SosAlertBody value) {
            copyOnWrite(); ((MeshMessage) instance).setSosAlert(value); return this;
        }
        /**
         * builder.build() is called immediately, so the body is fixed as it is at this moment.
         * Later edits to the builder are not reflected in this message.
         */
        public Builder setSosAlert(SosAlertBody.Builder builder) {
            copyOnWrite(); ((MeshMessage) instance).setSosAlert(builder.build()); return this;
        }
        public Builder mergeSosAlert(SosAlertBody value) {
            copyOnWrite(); ((MeshMessage) instance).mergeSosAlert(value); return this;
        }
        public Builder clearSosAlert() {
            copyOnWrite(); ((MeshMessage) instance).clearSosAlert(); return this;
        }

        @Override
        public boolean hasSosResponse() { return instance.hasSosResponse(); }
        @Override
        public SosResponseBody getSosResponse() { return instance.getSosResponse(); }
        public Builder setSosResponse(SosResponseBody value) {
            copyOnWrite(); ((MeshMessage) instance).setSosResponse(value); return this;
        }
        public Builder setSosResponse(SosResponseBody.Builder builder) {
            copyOnWrite(); ((MeshMessage) instance).setSosResponse(builder.build()); return this;
        }
        public Builder mergeSosResponse(SosResponseBody value) {
            copyOnWrite(); ((MeshMessage) instance).mergeSosResponse(value); return this;
        }
        public Builder clearSosResponse() {
            copyOnWrite(); ((MeshMessage) instance).clearSosResponse(); return this;
        }

        @Override
        public boolean hasSafetyCheck() { return instance.hasSafetyCheck(); }
        @Override
        public SafetyCheckBody getSafetyCheck() { return instance.getSafetyCheck(); }
        public Builder setSafetyCheck(SafetyCheckBody value) {
            copyOnWrite(); ((MeshMessage) instance).setSafetyCheck(value); return this;
        }
        public Builder setSafetyCheck(SafetyCheckBody.Builder builder) {
            copyOnWrite(); ((MeshMessage) instance).setSafetyCheck(builder.build()); return this;
        }
        public Builder mergeSafetyCheck(SafetyCheckBody value) {
            copyOnWrite(); ((MeshMessage) instance).mergeSafetyCheck(value); return this;
        }
        public Builder clearSafetyCheck() {
            copyOnWrite(); ((MeshMessage) instance).clearSafetyCheck(); return this;
        }

        @Override
        public boolean hasResourceUpdate() { return instance.hasResourceUpdate(); }
        @Override
        public ResourceUpdateBody getResourceUpdate() { return instance.getResourceUpdate(); }
        public Builder setResourceUpdate(ResourceUpdateBody value) {
            copyOnWrite(); ((MeshMessage) instance).setResourceUpdate(value); return this;
        }
        public Builder setResourceUpdate(ResourceUpdateBody.Builder builder) {
            copyOnWrite(); ((MeshMessage) instance).setResourceUpdate(builder.build()); return this;
        }
        public Builder mergeResourceUpdate(ResourceUpdateBody value) {
            copyOnWrite(); ((MeshMessage) instance).mergeResourceUpdate(value); return this;
        }
        public Builder clearResourceUpdate() {
            copyOnWrite(); ((MeshMessage) instance).clearResourceUpdate(); return this;
        }

        @Override
        public boolean hasHazardUpdate() { return instance.hasHazardUpdate(); }
        @Override
        public HazardUpdateBody getHazardUpdate() { return instance.getHazardUpdate(); }
        public Builder setHazardUpdate(HazardUpdateBody value) {
            copyOnWrite(); ((MeshMessage) instance).setHazardUpdate(value); return this;
        }
        public Builder setHazardUpdate(HazardUpdateBody.Builder builder) {
            copyOnWrite(); ((MeshMessage) instance).setHazardUpdate(builder.build()); return this;
        }
        public Builder mergeHazardUpdate(HazardUpdateBody value) {
            copyOnWrite(); ((MeshMessage) instance).mergeHazardUpdate(value); return this;
        }
        public Builder clearHazardUpdate() {
            copyOnWrite(); ((MeshMessage) instance).clearHazardUpdate(); return this;
        }

        @Override
        public boolean hasTrustGrant() { return instance.hasTrustGrant(); }
        @Override
        public TrustGrantBody getTrustGrant() { return instance.getTrustGrant(); }
        /**
         * A trust grant replaces any other body in the same way as every other setter here. A
         * message cannot carry a grant alongside another payload.
         */
        public Builder setTrustGrant(TrustGrantBody value) {
            copyOnWrite(); ((MeshMessage) instance).setTrustGrant(value); return this;
        }
        public Builder setTrustGrant(TrustGrantBody.Builder builder) {
            copyOnWrite(); ((MeshMessage) instance).setTrustGrant(builder.build()); return this;
        }
        public Builder mergeTrustGrant(TrustGrantBody value) {
            copyOnWrite(); ((MeshMessage) instance).mergeTrustGrant(value); return this;
        }
        public Builder clearTrustGrant() {
            copyOnWrite(); ((MeshMessage) instance).clearTrustGrant(); return this;
        }

        // ─── medical alerts & medical points builders ───────────────────
        @Override public boolean hasMedAlert() { return instance.hasMedAlert(); }
        @Override public MedAlertBody getMedAlert() { return instance.getMedAlert(); }
        public Builder setMedAlert(MedAlertBody value) { copyOnWrite(); ((MeshMessage) instance).setMedAlert(value); return this; }
        public Builder setMedAlert(MedAlertBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setMedAlert(b.build()); return this; }
        public Builder mergeMedAlert(MedAlertBody value) { copyOnWrite(); ((MeshMessage) instance).mergeMedAlert(value); return this; }
        public Builder clearMedAlert() { copyOnWrite(); ((MeshMessage) instance).clearMedAlert(); return this; }

        @Override public boolean hasMedPointUpdate() { return instance.hasMedPointUpdate(); }
        @Override public MedPointUpdateBody getMedPointUpdate() { return instance.getMedPointUpdate(); }
        public Builder setMedPointUpdate(MedPointUpdateBody value) { copyOnWrite(); ((MeshMessage) instance).setMedPointUpdate(value); return this; }
        public Builder setMedPointUpdate(MedPointUpdateBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setMedPointUpdate(b.build()); return this; }
        public Builder mergeMedPointUpdate(MedPointUpdateBody value) { copyOnWrite(); ((MeshMessage) instance).mergeMedPointUpdate(value); return this; }
        public Builder clearMedPointUpdate() { copyOnWrite(); ((MeshMessage) instance).clearMedPointUpdate(); return this; }

        // ─── missing persons bodies ─────────────────────────────────────
        @Override public boolean hasMissingPersonUpdate() { return instance.hasMissingPersonUpdate(); }
        /**
         * The getter name ends in Update, but the type it returns is MissingPersonBody. That type
         * matches the MISSING_PERSON_UPDATE case with tag 121.
         */
        @Override public MissingPersonBody getMissingPersonUpdate() { return instance.getMissingPersonUpdate(); }
        public Builder setMissingPersonUpdate(MissingPersonBody value) { copyOnWrite(); ((MeshMessage) instance).setMissingPersonUpdate(value); return this; }
        public Builder setMissingPersonUpdate(MissingPersonBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setMissingPersonUpdate(b.build()); return this; }
        public Builder mergeMissingPersonUpdate(MissingPersonBody value) { copyOnWrite(); ((MeshMessage) instance).mergeMissingPersonUpdate(value); return this; }
        public Builder clearMissingPersonUpdate() { copyOnWrite(); ((MeshMessage) instance).clearMissingPersonUpdate(); return this; }

        @Override public boolean hasMissingSighting() { return instance.hasMissingSighting(); }
        @Override public MissingSightingBody getMissingSighting() { return instance.getMissingSighting(); }
        public Builder setMissingSighting(MissingSightingBody value) { copyOnWrite(); ((MeshMessage) instance).setMissingSighting(value); return this; }
        public Builder setMissingSighting(MissingSightingBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setMissingSighting(b.build()); return this; }
        public Builder mergeMissingSighting(MissingSightingBody value) { copyOnWrite(); ((MeshMessage) instance).mergeMissingSighting(value); return this; }
        public Builder clearMissingSighting() { copyOnWrite(); ((MeshMessage) instance).clearMissingSighting(); return this; }

        @Override public boolean hasMissingTask() { return instance.hasMissingTask(); }
        @Override public MissingTaskBody getMissingTask() { return instance.getMissingTask(); }
        /**
         * As with every setter here, this call changes the active body case to MISSING_TASK, which
         * is tag 123.
         */
        public Builder setMissingTask(MissingTaskBody value) { copyOnWrite(); ((MeshMessage) instance).setMissingTask(value); return this; }
        public Builder setMissingTask(MissingTaskBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setMissingTask(b.build()); return this; }
        public Builder mergeMissingTask(MissingTaskBody value) { copyOnWrite(); ((MeshMessage) instance).mergeMissingTask(value); return this; }
        public Builder clearMissingTask() { copyOnWrite(); ((MeshMessage) instance).clearMissingTask(); return this; }

        // ─── community & help tasks builders ────────────────────────────
        @Override public boolean hasCommunityPost() { return instance.hasCommunityPost(); }
        @Override public CommunityPostBody getCommunityPost() { return instance.getCommunityPost(); }
        public Builder setCommunityPost(CommunityPostBody value) { copyOnWrite(); ((MeshMessage) instance).setCommunityPost(value); return this; }
        public Builder setCommunityPost(CommunityPostBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setCommunityPost(b.build()); return this; }
        public Builder mergeCommunityPost(CommunityPostBody value) { copyOnWrite(); ((MeshMessage) instance).mergeCommunityPost(value); return this; }
        public Builder clearCommunityPost() { copyOnWrite(); ((MeshMessage) instance).clearCommunityPost(); return this; }

        @Override public boolean hasHelpTask() { return instance.hasHelpTask(); }
        @Override public HelpTaskBody getHelpTask() { return instance.getHelpTask(); }
        /**
         * HELP_TASK has tag 125, the highest tag in BodyCase. A new body needs a number that is
         * unused in the enum and in the forNumber switch.
         */
        public Builder setHelpTask(HelpTaskBody value) { copyOnWrite(); ((MeshMessage) instance).setHelpTask(value); return this; }
        public Builder setHelpTask(HelpTaskBody.Builder b) { copyOnWrite(); ((MeshMessage) instance).setHelpTask(b.build()); return this; }
        public Builder mergeHelpTask(HelpTaskBody value) { copyOnWrite(); ((MeshMessage) instance).mergeHelpTask(value); return this; }
        public Builder clearHelpTask() { copyOnWrite(); ((MeshMessage) instance).clearHelpTask(); return this; }
    }
}
