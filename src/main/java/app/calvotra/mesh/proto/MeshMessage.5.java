package app.calvotra.mesh.proto;

public final class MeshMessage extends
        com.google.protobuf.GeneratedMessageLite<
            MeshMessage, MeshMessage.Builder> implements
        MeshMessageOrBuilder {

  /**
   * Every mutator calls copyOnWrite() first so the message being built is copied
   * before it is changed; the change itself is delegated to the outer message.
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        MeshMessage, Builder> implements
      MeshMessageOrBuilder {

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
  }
}
