package app.calvotra.mesh.proto;

public interface MeshMessageOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <pre>
   * --- Header ---
   * </pre>
   *
   * @return The version.
   */
  int getVersion();

  /**
   * @return The msgId.
   */
  java.lang.String getMsgId();
  /**
   * @return The bytes for msgId.
   */
  com.google.protobuf.ByteString
      getMsgIdBytes();

  /**
   * @return The senderId.
   */
  java.lang.String getSenderId();
  /**
   * @return The bytes for senderId.
   */
  com.google.protobuf.ByteString
      getSenderIdBytes();

  /**
   * @return The recipientId.
   */
  java.lang.String getRecipientId();
  /**
   * @return The bytes for recipientId.
   */
  com.google.protobuf.ByteString
      getRecipientIdBytes();

  /**
   * @return The timestamp.
   */
  long getTimestamp();

  /**
   * @return The sequence.
   */
  long getSequence();

  /**
   * <pre>
   * --- Routing ---
   * </pre>
   *
   * @return The hopCount.
   */
  int getHopCount();

  /**
   * @return The maxHops.
   */
  int getMaxHops();

  /**
   * <pre>
   * --- Type ---
   * </pre>
   *
   * @return The enum numeric value on the wire for type.
   */
  int getTypeValue();
  /**
   * @return The type.
   */
  app.calvotra.mesh.proto.MessageType getType();

  /**
   * @return The payload.
   */
  com.google.protobuf.ByteString getPayload();

  /**
   * @return The ciphertext.
   */
  com.google.protobuf.ByteString getCiphertext();

  /**
   * <pre>
   * AES-GCM authentication tag
   * </pre>
   *
   * @return The gcmTag.
   */
  com.google.protobuf.ByteString getGcmTag();

  /**
   * @return The nonce.
   */
  com.google.protobuf.ByteString getNonce();

  /**
   * @return The senderPublicKey.
   */
  com.google.protobuf.ByteString getSenderPublicKey();

  /**
   * @return Whether the chatMessage field is set.
   */
  boolean hasChatMessage();
  /**
   * @return The chatMessage.
   */
  app.calvotra.mesh.proto.ChatMessageBody getChatMessage();

  /**
   * @return Whether the msgAck field is set.
   */
  boolean hasMsgAck();
  /**
   * @return The msgAck.
   */
  app.calvotra.mesh.proto.MsgAckBody getMsgAck();

  /**
   * @return Whether the fileMessage field is set.
   */
  boolean hasFileMessage();
  /**
   * @return The fileMessage.
   */
  app.calvotra.mesh.proto.FileMessageBody getFileMessage();

  /**
   * @return Whether the chatEdit field is set.
   */
  boolean hasChatEdit();
  /**
   * @return The chatEdit.
   */
  app.calvotra.mesh.proto.ChatEditBody getChatEdit();

  /**
   * @return Whether the chatRead field is set.
   */
  boolean hasChatRead();
  /**
   * @return The chatRead.
   */
  app.calvotra.mesh.proto.ChatReadBody getChatRead();

  /**
   * @return Whether the keyExchange field is set.
   */
  boolean hasKeyExchange();
  /**
   * @return The keyExchange.
   */
  app.calvotra.mesh.proto.KeyExchangeBody getKeyExchange();

  /**
   * @return Whether the peerDiscovery field is set.
   */
  boolean hasPeerDiscovery();
  /**
   * @return The peerDiscovery.
   */
  app.calvotra.mesh.proto.PeerDiscoveryBody getPeerDiscovery();

  /**
   * @return Whether the groupCreate field is set.
   */
  boolean hasGroupCreate();
  /**
   * @return The groupCreate.
   */
  app.calvotra.mesh.proto.GroupCreateBody getGroupCreate();

  /**
   * @return Whether the groupInvite field is set.
   */
  boolean hasGroupInvite();
  /**
   * @return The groupInvite.
   */
  app.calvotra.mesh.proto.GroupInviteBody getGroupInvite();

  /**
   * @return Whether the groupJoin field is set.
   */
  boolean hasGroupJoin();
  /**
   * @return The groupJoin.
   */
  app.calvotra.mesh.proto.GroupJoinBody getGroupJoin();

  /**
   * @return Whether the groupJoinResp field is set.
   */
  boolean hasGroupJoinResp();
  /**
   * @return The groupJoinResp.
   */
  app.calvotra.mesh.proto.GroupJoinRespBody getGroupJoinResp();

  /**
   * @return Whether the groupLeave field is set.
   */
  boolean hasGroupLeave();
  /**
   * @return The groupLeave.
   */
  app.calvotra.mesh.proto.GroupLeaveBody getGroupLeave();

  /**
   * @return Whether the groupDelete field is set.
   */
  boolean hasGroupDelete();
  /**
   * @return The groupDelete.
   */
  app.calvotra.mesh.proto.GroupDeleteBody getGroupDelete();

  /**
   * @return Whether the chatReaction field is set.
   */
  boolean hasChatReaction();
  /**
   * @return The chatReaction.
   */
  app.calvotra.mesh.proto.ChatReactionBody getChatReaction();

  /**
   * @return Whether the chatPermissionRequest field is set.
   */
  boolean hasChatPermissionRequest();
  /**
   * @return The chatPermissionRequest.
   */
  app.calvotra.mesh.proto.ChatPermissionRequestBody getChatPermissionRequest();

  /**
   * @return Whether the chatPermissionResponse field is set.
   */
  boolean hasChatPermissionResponse();
  /**
   * @return The chatPermissionResponse.
   */
  app.calvotra.mesh.proto.ChatPermissionResponseBody getChatPermissionResponse();

  /**
   * @return Whether the chatDelete field is set.
   */
  boolean hasChatDelete();
  /**
   * @return The chatDelete.
   */
  app.calvotra.mesh.proto.ChatDeleteBody getChatDelete();

  /**
   * @return Whether the chatAck field is set.
   */
  boolean hasChatAck();
  /**
   * @return The chatAck.
   */
  app.calvotra.mesh.proto.ChatAckBody getChatAck();

  /**
   * @return Whether the fileResend field is set.
   */
  boolean hasFileResend();
  /**
   * @return The fileResend.
   */
  app.calvotra.mesh.proto.FileResendBody getFileResend();

  /**
   * @return Whether the phoneProfile field is set.
   */
  boolean hasPhoneProfile();
  /**
   * @return The phoneProfile.
   */
  app.calvotra.mesh.proto.PhoneProfileBody getPhoneProfile();

  /**
   * @return Whether the medAlert field is set.
   */
  boolean hasMedAlert();
  /**
   * @return The medAlert.
   */
  app.calvotra.mesh.proto.MedAlertBody getMedAlert();

  /**
   * @return Whether the bulletin field is set.
   */
  boolean hasBulletin();
  /**
   * @return The bulletin.
   */
  app.calvotra.mesh.proto.BulletinBody getBulletin();

  /**
   * @return Whether the missingPersonUpdate field is set.
   */
  boolean hasMissingPersonUpdate();
  /**
   * @return The missingPersonUpdate.
   */
  app.calvotra.mesh.proto.MissingPersonBody getMissingPersonUpdate();

  /**
   * @return Whether the missingSighting field is set.
   */
  boolean hasMissingSighting();
  /**
   * @return The missingSighting.
   */
  app.calvotra.mesh.proto.MissingSightingBody getMissingSighting();

  /**
   * @return Whether the helpRequest field is set.
   */
  boolean hasHelpRequest();
  /**
   * @return The helpRequest.
   */
  app.calvotra.mesh.proto.HelpRequestBody getHelpRequest();

  /**
   * @return Whether the helpTask field is set.
   */
  boolean hasHelpTask();
  /**
   * @return The helpTask.
   */
  app.calvotra.mesh.proto.HelpTaskBody getHelpTask();

  /**
   * @return Whether the lostFound field is set.
   */
  boolean hasLostFound();
  /**
   * @return The lostFound.
   */
  app.calvotra.mesh.proto.LostFoundBody getLostFound();

  /**
   * @return Whether the missingTask field is set.
   */
  boolean hasMissingTask();
  /**
   * @return The missingTask.
   */
  app.calvotra.mesh.proto.MissingTaskBody getMissingTask();

  /**
   * @return Whether the safetyCheck field is set.
   */
  boolean hasSafetyCheck();
  /**
   * @return The safetyCheck.
   */
  app.calvotra.mesh.proto.SafetyCheckBody getSafetyCheck();

  /**
   * @return Whether the sosAlert field is set.
   */
  boolean hasSosAlert();
  /**
   * @return The sosAlert.
   */
  app.calvotra.mesh.proto.SosAlertBody getSosAlert();

  /**
   * @return Whether the sosResponse field is set.
   */
  boolean hasSosResponse();
  /**
   * @return The sosResponse.
   */
  app.calvotra.mesh.proto.SosResponseBody getSosResponse();

  /**
   * @return Whether the hazardUpdate field is set.
   */
  boolean hasHazardUpdate();
  /**
   * @return The hazardUpdate.
   */
  app.calvotra.mesh.proto.HazardUpdateBody getHazardUpdate();

  /**
   * @return Whether the resourceUpdate field is set.
   */
  boolean hasResourceUpdate();
  /**
   * @return The resourceUpdate.
   */
  app.calvotra.mesh.proto.ResourceUpdateBody getResourceUpdate();

  /**
   * @return Whether the communityPost field is set.
   */
  boolean hasCommunityPost();
  /**
   * @return The communityPost.
   */
  app.calvotra.mesh.proto.CommunityPostBody getCommunityPost();

  /**
   * @return Whether the skill field is set.
   */
  boolean hasSkill();
  /**
   * @return The skill.
   */
  app.calvotra.mesh.proto.SkillBody getSkill();

  /**
   * @return Whether the feedback field is set.
   */
  boolean hasFeedback();
  /**
   * @return The feedback.
   */
  app.calvotra.mesh.proto.FeedbackBody getFeedback();

  /**
   * @return Whether the localNews field is set.
   */
  boolean hasLocalNews();
  /**
   * @return The localNews.
   */
  app.calvotra.mesh.proto.LocalNewsBody getLocalNews();

  /**
   * @return Whether the localEvent field is set.
   */
  boolean hasLocalEvent();
  /**
   * @return The localEvent.
   */
  app.calvotra.mesh.proto.LocalEventBody getLocalEvent();

  /**
   * @return Whether the marketListing field is set.
   */
  boolean hasMarketListing();
  /**
   * @return The marketListing.
   */
  app.calvotra.mesh.proto.MarketListingBody getMarketListing();

  /**
   * @return Whether the meshTopology field is set.
   */
  boolean hasMeshTopology();
  /**
   * @return The meshTopology.
   */
  app.calvotra.mesh.proto.MeshTopologyBody getMeshTopology();

  /**
   * @return Whether the registrationExtension field is set.
   */
  boolean hasRegistrationExtension();
  /**
   * @return The registrationExtension.
   */
  app.calvotra.mesh.proto.RegistrationExtensionBody getRegistrationExtension();

  /**
   * @return Whether the registrationRelayRequest field is set.
   */
  boolean hasRegistrationRelayRequest();
  /**
   * @return The registrationRelayRequest.
   */
  app.calvotra.mesh.proto.RegistrationRelayRequestBody getRegistrationRelayRequest();

  /**
   * @return Whether the registrationRelayResponse field is set.
   */
  boolean hasRegistrationRelayResponse();
  /**
   * @return The registrationRelayResponse.
   */
  app.calvotra.mesh.proto.RegistrationRelayResponseBody getRegistrationRelayResponse();

  /**
   * @return Whether the callInvite field is set.
   */
  boolean hasCallInvite();
  /**
   * @return The callInvite.
   */
  app.calvotra.mesh.proto.CallInviteBody getCallInvite();

  /**
   * @return Whether the callRinging field is set.
   */
  boolean hasCallRinging();
  /**
   * @return The callRinging.
   */
  app.calvotra.mesh.proto.CallRingingBody getCallRinging();

  /**
   * @return Whether the callOk field is set.
   */
  boolean hasCallOk();
  /**
   * @return The callOk.
   */
  app.calvotra.mesh.proto.CallOkBody getCallOk();

  /**
   * @return Whether the callBye field is set.
   */
  boolean hasCallBye();
  /**
   * @return The callBye.
   */
  app.calvotra.mesh.proto.CallByeBody getCallBye();

  /**
   * @return Whether the callAudio field is set.
   */
  boolean hasCallAudio();
  /**
   * @return The callAudio.
   */
  app.calvotra.mesh.proto.CallAudioBody getCallAudio();

  /**
   * @return Whether the trustGrant field is set.
   */
  boolean hasTrustGrant();
  /**
   * @return The trustGrant.
   */
  app.calvotra.mesh.proto.TrustGrantBody getTrustGrant();

  /**
   * @return Whether the verifyConfirm field is set.
   */
  boolean hasVerifyConfirm();
  /**
   * @return The verifyConfirm.
   */
  app.calvotra.mesh.proto.VerifyConfirmBody getVerifyConfirm();

  /**
   * @return Whether the verifyRevoke field is set.
   */
  boolean hasVerifyRevoke();
  /**
   * @return The verifyRevoke.
   */
  app.calvotra.mesh.proto.VerifyRevokeBody getVerifyRevoke();

  /**
   * @return Whether the callReject field is set.
   */
  boolean hasCallReject();
  /**
   * @return The callReject.
   */
  app.calvotra.mesh.proto.CallRejectBody getCallReject();

  /**
   * @return Whether the callCancel field is set.
   */
  boolean hasCallCancel();
  /**
   * @return The callCancel.
   */
  app.calvotra.mesh.proto.CallCancelBody getCallCancel();

  /**
   * @return Whether the callTrying field is set.
   */
  boolean hasCallTrying();
  /**
   * @return The callTrying.
   */
  app.calvotra.mesh.proto.CallTryingBody getCallTrying();

  /**
   * @return Whether the callAck field is set.
   */
  boolean hasCallAck();
  /**
   * @return The callAck.
   */
  app.calvotra.mesh.proto.CallAckBody getCallAck();

  /**
   * @return Whether the callVoicemail field is set.
   */
  boolean hasCallVoicemail();
  /**
   * @return The callVoicemail.
   */
  app.calvotra.mesh.proto.CallVoicemailBody getCallVoicemail();

  /**
   * @return Whether the conferenceControl field is set.
   */
  boolean hasConferenceControl();
  /**
   * @return The conferenceControl.
   */
  app.calvotra.mesh.proto.ConferenceControlBody getConferenceControl();

  /**
   * @return Whether the conferenceRoster field is set.
   */
  boolean hasConferenceRoster();
  /**
   * @return The conferenceRoster.
   */
  app.calvotra.mesh.proto.ConferenceRosterBody getConferenceRoster();

  /**
   * @return Whether the medPointUpdate field is set.
   */
  boolean hasMedPointUpdate();
  /**
   * @return The medPointUpdate.
   */
  app.calvotra.mesh.proto.MedPointUpdateBody getMedPointUpdate();

  /**
   * @return Whether the peerBye field is set.
   */
  boolean hasPeerBye();
  /**
   * @return The peerBye.
   */
  app.calvotra.mesh.proto.PeerByeBody getPeerBye();

  /**
   * Names which body, if any, is set, and is the single switch to branch on instead of probing
   * every hasX. It returns BODY_NOT_SET when no body was set, and also when the only body on the
   * wire uses a field number this build does not know; that data is kept as unknown fields rather
   * than surfaced through any getter. Adding a body case means every switch over this value needs
   * a new branch.
   */
  app.calvotra.mesh.proto.MeshMessage.BodyCase getBodyCase();
}
