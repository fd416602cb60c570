package app.calvotra.mesh.proto;

import com.google.protobuf.GeneratedMessageLite;

/**
 * Accessors for the oneof body of a mesh message. The active case keeps its message in
 * {@code body_} and its field number in {@code bodyCase_}; 0 means no body is set.
 */
public final class MeshMessage extends
        GeneratedMessageLite<
                MeshMessage, MeshMessage.Builder> implements
        MeshMessageOrBuilder {
    private Object body_;
    private int bodyCase_ = 0;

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

}
