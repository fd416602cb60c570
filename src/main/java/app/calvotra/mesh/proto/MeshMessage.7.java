package app.calvotra.mesh.proto;
import com.google.protobuf.GeneratedMessageLite;

/**
 * Lite protobuf message for one mesh packet. At most one body is present at a time, and BodyCase
 * reports which one. Setting any body replaces whichever body was set before.
 */
public final class MeshMessage extends GeneratedMessageLite<MeshMessage, MeshMessage.Builder>
        implements MeshMessageOrBuilder {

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

    /**
     * Builder that delegates every read and write to a private message instance. Reads go straight
     * to the instance without copying. Writes first call copyOnWrite.
     */
    public static final class Builder extends
            GeneratedMessageLite.Builder<MeshMessage, Builder> implements MeshMessageOrBuilder {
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
