package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Holds the accessors for the message body oneof: for each body type there is a
 * has-check, a getter, a setter, a merge step and a clear step, all keyed on the
 * body case number.
 */
public final class MeshMessage extends
		GeneratedMessageLite<MeshMessage, MeshMessage.Builder> implements
		MeshMessageOrBuilder {
	/**
	 * Tag of the active body; 0 means no body is set. Every accessor tests this value alone, so
	 * body_ is only meaningful, and only safe to cast, while the tag matches the accessor's case
	 * number.
	 */
	private int bodyCase_ = 0;
	/**
	 * Holds one body object at a time, shared by all body types; its runtime class must always
	 * match bodyCase_, or the casts in the getters and merge steps throw ClassCastException.
	 */
	private Object body_;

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

}
