package app.calvotra.mesh.proto;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Immutable mesh message with a nested Builder that exposes one has/get/set/merge/clear group per
 * body type. Reads on the Builder pass straight to the wrapped instance, and every mutator calls
 * copyOnWrite() before it touches that instance.
 */
public final class MeshMessage extends GeneratedMessageLite<MeshMessage, MeshMessage.Builder>
        implements MeshMessageOrBuilder {

    /**
     * Builder for MeshMessage.
     */
    public static final class Builder
            extends GeneratedMessageLite.Builder<
            MeshMessage, Builder> implements MeshMessageOrBuilder {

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
    }
}
