package app.calvotra.mesh.proto;

/**
 * <pre>
 * Message types
 * </pre>
 */
public enum MessageType
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>MSG_TYPE_UNKNOWN = 0;</code>
   */
  MSG_TYPE_UNKNOWN(0),
  /**
   * <pre>
   * Calls
   * </pre>
   *
   * <code>CALL_INVITE = 160;</code>
   */
  CALL_INVITE(160),
  /**
   * <code>CALL_TRYING = 161;</code>
   */
  CALL_TRYING(161),
  /**
   * <code>CALL_RINGING = 162;</code>
   */
  CALL_RINGING(162),
  /**
   * <code>CALL_OK = 163;</code>
   */
  CALL_OK(163),
  /**
   * <code>CALL_ACK = 164;</code>
   */
  CALL_ACK(164),
  /**
   * <code>CALL_BYE = 165;</code>
   */
  CALL_BYE(165),
  /**
   * <code>CALL_REJECT = 166;</code>
   */
  CALL_REJECT(166),
  /**
   * <code>CALL_CANCEL = 167;</code>
   */
  CALL_CANCEL(167),
  /**
   * <code>CALL_AUDIO = 168;</code>
   */
  CALL_AUDIO(168),
  /**
   * <code>CALL_VOICEMAIL = 169;</code>
   */
  CALL_VOICEMAIL(169),
  /**
   * <pre>
   * Mesh Management 0xAA
   * </pre>
   *
   * <code>PEER_DISCOVERY = 170;</code>
   */
  PEER_DISCOVERY(170),
  /**
   * <code>PEER_BYE = 171;</code>
   */
  PEER_BYE(171),
  /**
   * <code>PHONE_PROFILE = 174;</code>
   */
  PHONE_PROFILE(174),
  /**
   * <code>MESH_TOPOLOGY = 180;</code>
   */
  MESH_TOPOLOGY(180),
  /**
   * <pre>
   * Chat
   * </pre>
   *
   * <code>CHAT_MESSAGE = 200;</code>
   */
  CHAT_MESSAGE(200),
  /**
   * <code>CHAT_ACK = 201;</code>
   */
  CHAT_ACK(201),
  /**
   * <code>CHAT_READ = 202;</code>
   */
  CHAT_READ(202),
  /**
   * <code>KEY_EXCHANGE = 203;</code>
   */
  KEY_EXCHANGE(203),
  /**
   * <code>CHAT_DELETE = 204;</code>
   */
  CHAT_DELETE(204),
  /**
   * <code>CHAT_PERMISSION_REQUEST = 205;</code>
   */
  CHAT_PERMISSION_REQUEST(205),
  /**
   * <code>CHAT_PERMISSION_RESPONSE = 206;</code>
   */
  CHAT_PERMISSION_RESPONSE(206),
  /**
   * <code>VERIFY_CONFIRM = 207;</code>
   */
  VERIFY_CONFIRM(207),
  /**
   * <code>VERIFY_REVOKE = 208;</code>
   */
  VERIFY_REVOKE(208),
  /**
   * <code>MSG_ACK = 209;</code>
   */
  MSG_ACK(209),
  /**
   * <code>CHAT_REACTION = 210;</code>
   */
  CHAT_REACTION(210),
  /**
   * <code>CHAT_EDIT = 211;</code>
   */
  CHAT_EDIT(211),
  /**
   * <code>REGISTRATION_EXTENSION = 212;</code>
   */
  REGISTRATION_EXTENSION(212),
  /**
   * <pre>
   * File transfer
   * </pre>
   *
   * <code>MSG_FILE = 151;</code>
   */
  MSG_FILE(151),
  /**
   * <code>MSG_FILE_RESEND = 152;</code>
   */
  MSG_FILE_RESEND(152),
  /**
   * <pre>
   * Feedback
   * </pre>
   *
   * <code>FEEDBACK = 140;</code>
   */
  FEEDBACK(140),
  /**
   * <pre>
   * Group
   * </pre>
   *
   * <code>GROUP_CREATE = 220;</code>
   */
  GROUP_CREATE(220),
  /**
   * <code>GROUP_INVITE = 221;</code>
   */
  GROUP_INVITE(221),
  /**
   * <code>GROUP_JOIN = 222;</code>
   */
  GROUP_JOIN(222),
  /**
   * <code>GROUP_LEAVE = 223;</code>
   */
  GROUP_LEAVE(223),
  /**
   * <code>GROUP_JOIN_RESP = 224;</code>
   */
  GROUP_JOIN_RESP(224),
  /**
   * <code>GROUP_DELETE = 225;</code>
   */
  GROUP_DELETE(225),
  /**
   * <pre>
   * Local services
   * </pre>
   *
   * <code>MARKET_LISTING = 230;</code>
   */
  MARKET_LISTING(230),
  /**
   * <code>LOCAL_NEWS = 231;</code>
   */
  LOCAL_NEWS(231),
  /**
   * <code>HELP_REQUEST = 232;</code>
   */
  HELP_REQUEST(232),
  /**
   * <code>LOST_FOUND = 233;</code>
   */
  LOST_FOUND(233),
  /**
   * <code>BULLETIN = 234;</code>
   */
  BULLETIN(234),
  /**
   * <code>SKILL = 235;</code>
   */
  SKILL(235),
  /**
   * <code>LOCAL_EVENT = 236;</code>
   */
  LOCAL_EVENT(236),
  /**
   * <code>REGISTRATION_RELAY_REQUEST = 237;</code>
   */
  REGISTRATION_RELAY_REQUEST(237),
  /**
   * <code>REGISTRATION_RELAY_RESPONSE = 238;</code>
   */
  REGISTRATION_RELAY_RESPONSE(238),
  /**
   * <pre>
   * Conference 0xEF-0xF0
   * </pre>
   *
   * <code>CONFERENCE_ROSTER = 239;</code>
   */
  CONFERENCE_ROSTER(239),
  /**
   * <code>CONFERENCE_CONTROL = 240;</code>
   */
  CONFERENCE_CONTROL(240),
  /**
   * <pre>
   * SOS alerts
   * </pre>
   *
   * <code>SOS_ALERT = 241;</code>
   */
  SOS_ALERT(241),
  /**
   * <code>SOS_RESPONSE = 242;</code>
   */
  SOS_RESPONSE(242),
  /**
   * <code>SAFETY_CHECK = 243;</code>
   */
  SAFETY_CHECK(243),
  /**
   * <pre>
   * Mutual Aid Grid
   * </pre>
   *
   * <code>RESOURCE_UPDATE = 244;</code>
   */
  RESOURCE_UPDATE(244),
  /**
   * <code>HAZARD_UPDATE = 245;</code>
   */
  HAZARD_UPDATE(245),
  /**
   * <code>TRUST_GRANT = 246;</code>
   */
  TRUST_GRANT(246),
  /**
   * <code>MED_ALERT = 247;</code>
   */
  MED_ALERT(247),
  /**
   * <pre>
   * Medical
   * </pre>
   *
   * <code>MED_POINT_UPDATE = 248;</code>
   */
  MED_POINT_UPDATE(248),
  /**
   * <pre>
   * Missing Persons
   * </pre>
   *
   * <code>MISSING_PERSON_UPDATE = 249;</code>
   */
  MISSING_PERSON_UPDATE(249),
  /**
   * <code>MISSING_SIGHTING = 250;</code>
   */
  MISSING_SIGHTING(250),
  /**
   * <code>MISSING_TASK = 251;</code>
   */
  MISSING_TASK(251),
  /**
   * <pre>
   * Community
   * </pre>
   *
   * <code>COMMUNITY_POST = 252;</code>
   */
  COMMUNITY_POST(252),
  /**
   * <pre>
   * Help Board
   * </pre>
   *
   * <code>HELP_TASK_UPDATE = 253;</code>
   */
  HELP_TASK_UPDATE(253),
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>MSG_TYPE_UNKNOWN = 0;</code>
   */
  public static final int MSG_TYPE_UNKNOWN_VALUE = 0;
  /**
   * <pre>
   * Calls
   * </pre>
   *
   * <code>CALL_INVITE = 160;</code>
   */
  public static final int CALL_INVITE_VALUE = 160;
  /**
   * <code>CALL_TRYING = 161;</code>
   */
  public static final int CALL_TRYING_VALUE = 161;
  /**
   * <code>CALL_RINGING = 162;</code>
   */
  public static final int CALL_RINGING_VALUE = 162;
  /**
   * <code>CALL_OK = 163;</code>
   */
  public static final int CALL_OK_VALUE = 163;
  /**
   * <code>CALL_ACK = 164;</code>
   */
  public static final int CALL_ACK_VALUE = 164;
  /**
   * <code>CALL_BYE = 165;</code>
   */
  public static final int CALL_BYE_VALUE = 165;
  /**
   * <code>CALL_REJECT = 166;</code>
   */
  public static final int CALL_REJECT_VALUE = 166;
  /**
   * <code>CALL_CANCEL = 167;</code>
   */
  public static final int CALL_CANCEL_VALUE = 167;
  /**
   * <code>CALL_AUDIO = 168;</code>
   */
  public static final int CALL_AUDIO_VALUE = 168;
  /**
   * <code>CALL_VOICEMAIL = 169;</code>
   */
  public static final int CALL_VOICEMAIL_VALUE = 169;
  /**
   * <pre>
   * Mesh Management 0xAA
   * </pre>
   *
   * <code>PEER_DISCOVERY = 170;</code>
   */
  public static final int PEER_DISCOVERY_VALUE = 170;
  /**
   * <code>PEER_BYE = 171;</code>
   */
  public static final int PEER_BYE_VALUE = 171;
  /**
   * <code>PHONE_PROFILE = 174;</code>
   */
  public static final int PHONE_PROFILE_VALUE = 174;
  /**
   * <code>MESH_TOPOLOGY = 180;</code>
   */
  public static final int MESH_TOPOLOGY_VALUE = 180;
  /**
   * <pre>
   * Chat
   * </pre>
   *
   * <code>CHAT_MESSAGE = 200;</code>
   */
  public static final int CHAT_MESSAGE_VALUE = 200;
  /**
   * <code>CHAT_ACK = 201;</code>
   */
  public static final int CHAT_ACK_VALUE = 201;
  /**
   * <code>CHAT_READ = 202;</code>
   */
  public static final int CHAT_READ_VALUE = 202;
  /**
   * <code>KEY_EXCHANGE = 203;</code>
   */
  public static final int KEY_EXCHANGE_VALUE = 203;
  /**
   * <code>CHAT_DELETE = 204;</code>
   */
  public static final int CHAT_DELETE_VALUE = 204;
  /**
   * <code>CHAT_PERMISSION_REQUEST = 205;</code>
   */
  public static final int CHAT_PERMISSION_REQUEST_VALUE = 205;
  /**
   * <code>CHAT_PERMISSION_RESPONSE = 206;</code>
   */
  public static final int CHAT_PERMISSION_RESPONSE_VALUE = 206;
  /**
   * <code>VERIFY_CONFIRM = 207;</code>
   */
  public static final int VERIFY_CONFIRM_VALUE = 207;
  /**
   * <code>VERIFY_REVOKE = 208;</code>
   */
  public static final int VERIFY_REVOKE_VALUE = 208;
  /**
   * <code>MSG_ACK = 209;</code>
   */
  public static final int MSG_ACK_VALUE = 209;
  /**
   * <code>CHAT_REACTION = 210;</code>
   */
  public static final int CHAT_REACTION_VALUE = 210;
  /**
   * <code>CHAT_EDIT = 211;</code>
   */
  public static final int CHAT_EDIT_VALUE = 211;
  /**
   * <code>REGISTRATION_EXTENSION = 212;</code>
   */
  public static final int REGISTRATION_EXTENSION_VALUE = 212;
  /**
   * <pre>
   * File transfer
   * </pre>
   *
   * <code>MSG_FILE = 151;</code>
   */
  public static final int MSG_FILE_VALUE = 151;
  /**
   * <code>MSG_FILE_RESEND = 152;</code>
   */
  public static final int MSG_FILE_RESEND_VALUE = 152;
  /**
   * <pre>
   * Feedback
   * </pre>
   *
   * <code>FEEDBACK = 140;</code>
   */
  public static final int FEEDBACK_VALUE = 140;
  /**
   * <pre>
   * Group
   * </pre>
   *
   * <code>GROUP_CREATE = 220;</code>
   */
  public static final int GROUP_CREATE_VALUE = 220;
  /**
   * <code>GROUP_INVITE = 221;</code>
   */
  public static final int GROUP_INVITE_VALUE = 221;
  /**
   * <code>GROUP_JOIN = 222;</code>
   */
  public static final int GROUP_JOIN_VALUE = 222;
  /**
   * <code>GROUP_LEAVE = 223;</code>
   */
  public static final int GROUP_LEAVE_VALUE = 223;
  /**
   * <code>GROUP_JOIN_RESP = 224;</code>
   */
  public static final int GROUP_JOIN_RESP_VALUE = 224;
  /**
   * <code>GROUP_DELETE = 225;</code>
   */
  public static final int GROUP_DELETE_VALUE = 225;
  /**
   * <pre>
   * Local services
   * </pre>
   *
   * <code>MARKET_LISTING = 230;</code>
   */
  public static final int MARKET_LISTING_VALUE = 230;
  /**
   * <code>LOCAL_NEWS = 231;</code>
   */
  public static final int LOCAL_NEWS_VALUE = 231;
  /**
   * <code>HELP_REQUEST = 232;</code>
   */
  public static final int HELP_REQUEST_VALUE = 232;
  /**
   * <code>LOST_FOUND = 233;</code>
   */
  public static final int LOST_FOUND_VALUE = 233;
  /**
   * <code>BULLETIN = 234;</code>
   */
  public static final int BULLETIN_VALUE = 234;
  /**
   * <code>SKILL = 235;</code>
   */
  public static final int SKILL_VALUE = 235;
  /**
   * <code>LOCAL_EVENT = 236;</code>
   */
  public static final int LOCAL_EVENT_VALUE = 236;
  /**
   * <code>REGISTRATION_RELAY_REQUEST = 237;</code>
   */
  public static final int REGISTRATION_RELAY_REQUEST_VALUE = 237;
  /**
   * <code>REGISTRATION_RELAY_RESPONSE = 238;</code>
   */
  public static final int REGISTRATION_RELAY_RESPONSE_VALUE = 238;
  /**
   * <pre>
   * Conference 0xEF-0xF0
   * </pre>
   *
   * <code>CONFERENCE_ROSTER = 239;</code>
   */
  public static final int CONFERENCE_ROSTER_VALUE = 239;
  /**
   * <code>CONFERENCE_CONTROL = 240;</code>
   */
  public static final int CONFERENCE_CONTROL_VALUE = 240;
  /**
   * <pre>
   * SOS alerts
   * </pre>
   *
   * <code>SOS_ALERT = 241;</code>
   */
  public static final int SOS_ALERT_VALUE = 241;
  /**
   * <code>SOS_RESPONSE = 242;</code>
   */
  public static final int SOS_RESPONSE_VALUE = 242;
  /**
   * <code>SAFETY_CHECK = 243;</code>
   */
  public static final int SAFETY_CHECK_VALUE = 243;
  /**
   * <pre>
   * Mutual Aid Grid
   * </pre>
   *
   * <code>RESOURCE_UPDATE = 244;</code>
   */
  public static final int RESOURCE_UPDATE_VALUE = 244;
  /**
   * <code>HAZARD_UPDATE = 245;</code>
   */
  public static final int HAZARD_UPDATE_VALUE = 245;
  /**
   * <code>TRUST_GRANT = 246;</code>
   */
  public static final int TRUST_GRANT_VALUE = 246;
  /**
   * <code>MED_ALERT = 247;</code>
   */
  public static final int MED_ALERT_VALUE = 247;
  /**
   * <pre>
   * Medical
   * </pre>
   *
   * <code>MED_POINT_UPDATE = 248;</code>
   */
  public static final int MED_POINT_UPDATE_VALUE = 248;
  /**
   * <pre>
   * Missing Persons
   * </pre>
   *
   * <code>MISSING_PERSON_UPDATE = 249;</code>
   */
  public static final int MISSING_PERSON_UPDATE_VALUE = 249;
  /**
   * <code>MISSING_SIGHTING = 250;</code>
   */
  public static final int MISSING_SIGHTING_VALUE = 250;
  /**
   * <code>MISSING_TASK = 251;</code>
   */
  public static final int MISSING_TASK_VALUE = 251;
  /**
   * <pre>
   * Community
   * </pre>
   *
   * <code>COMMUNITY_POST = 252;</code>
   */
  public static final int COMMUNITY_POST_VALUE = 252;
  /**
   * <pre>
   * Help Board
   * </pre>
   *
   * <code>HELP_TASK_UPDATE = 253;</code>
   */
  public static final int HELP_TASK_UPDATE_VALUE = 253;


  @java.lang.Override
  public final int getNumber() {
    // Asking an UNRECOGNIZED constant for its number is a programming error, so the caller gets an
    // IllegalArgumentException rather than a number that would encode as a valid-looking but
    // meaningless type.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    // For every declared constant this is the exact number from the schema, for example
    // CALL_INVITE gives 160 and HELP_TASK_UPDATE gives 253.
    return value;
  }

  /**
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static MessageType valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Maps a wire number back to its constant. The numbers are not contiguous: 140, 151 to 152, 160
   * to 171, 174, 180, 200 to 212, 220 to 225 and 230 to 253 are used, so 172, 173, 213 or 226, for
   * example, all give null.
   */
  public static MessageType forNumber(int value) {
    // The case order follows the declaration order, not numeric order, so file transfer (151, 152)
    // and feedback (140) come after chat. Adding a constant means adding both its case here and
    // its _VALUE field, with the same number in each.
    switch (value) {
      // Zero maps to MSG_TYPE_UNKNOWN, a real constant, so a message that never set its type
      // decodes to that instead of null.
      case 0: return MSG_TYPE_UNKNOWN;
      case 160: return CALL_INVITE;
      case 161: return CALL_TRYING;
      case 162: return CALL_RINGING;
      case 163: return CALL_OK;
      case 164: return CALL_ACK;
      case 165: return CALL_BYE;
      case 166: return CALL_REJECT;
      case 167: return CALL_CANCEL;
      case 168: return CALL_AUDIO;
      case 169: return CALL_VOICEMAIL;
      case 170: return PEER_DISCOVERY;
      case 171: return PEER_BYE;
      case 174: return PHONE_PROFILE;
      case 180: return MESH_TOPOLOGY;
      case 200: return CHAT_MESSAGE;
      case 201: return CHAT_ACK;
      case 202: return CHAT_READ;
      case 203: return KEY_EXCHANGE;
      case 204: return CHAT_DELETE;
      case 205: return CHAT_PERMISSION_REQUEST;
      case 206: return CHAT_PERMISSION_RESPONSE;
      case 207: return VERIFY_CONFIRM;
      case 208: return VERIFY_REVOKE;
      case 209: return MSG_ACK;
      case 210: return CHAT_REACTION;
      case 211: return CHAT_EDIT;
      case 212: return REGISTRATION_EXTENSION;
      case 151: return MSG_FILE;
      case 152: return MSG_FILE_RESEND;
      case 140: return FEEDBACK;
      case 220: return GROUP_CREATE;
      case 221: return GROUP_INVITE;
      case 222: return GROUP_JOIN;
      case 223: return GROUP_LEAVE;
      case 224: return GROUP_JOIN_RESP;
      case 225: return GROUP_DELETE;
      case 230: return MARKET_LISTING;
      case 231: return LOCAL_NEWS;
      case 232: return HELP_REQUEST;
      case 233: return LOST_FOUND;
      case 234: return BULLETIN;
      case 235: return SKILL;
      case 236: return LOCAL_EVENT;
      case 237: return REGISTRATION_RELAY_REQUEST;
      case 238: return REGISTRATION_RELAY_RESPONSE;
      case 239: return CONFERENCE_ROSTER;
      case 240: return CONFERENCE_CONTROL;
      case 241: return SOS_ALERT;
      case 242: return SOS_RESPONSE;
      case 243: return SAFETY_CHECK;
      case 244: return RESOURCE_UPDATE;
      case 245: return HAZARD_UPDATE;
      case 246: return TRUST_GRANT;
      case 247: return MED_ALERT;
      case 248: return MED_POINT_UPDATE;
      case 249: return MISSING_PERSON_UPDATE;
      case 250: return MISSING_SIGHTING;
      case 251: return MISSING_TASK;
      case 252: return COMMUNITY_POST;
      case 253: return HELP_TASK_UPDATE;
      // Unknown numbers, negative ones included, return null and never UNRECOGNIZED; callers must
      // check for null, and the verifier below depends on it.
      default: return null;
    }
  }

  /**
   * Lookup table the protobuf runtime uses to turn a parsed number into a constant; it gives
   * exactly the same answers as forNumber.
   */
  public static com.google.protobuf.Internal.EnumLiteMap<MessageType>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * A single shared instance, created once when the class loads and holding no state, so it can be
   * shared across threads.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      MessageType> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<MessageType>() {
          @java.lang.Override
          public MessageType findValueByNumber(int number) {
            return MessageType.forNumber(number);
          }
        };

  /**
   * The runtime asks this verifier whether a parsed number is known before it stores it as an enum
   * value; a number it rejects is not mapped to any declared constant.
   */
  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return MessageTypeVerifier.INSTANCE;
  }

  /**
   * Holds no state, so the one INSTANCE serves every caller.
   */
  private static final class MessageTypeVerifier implements 
       com.google.protobuf.Internal.EnumVerifier { 
          static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new MessageTypeVerifier();
          @java.lang.Override
          public boolean isInRange(int number) {
            // A number is in range exactly when forNumber knows it, so 0 counts as in range and -1
            // does not, even though UNRECOGNIZED carries -1.
            return MessageType.forNumber(number) != null;
          }
        };

  /**
   * The schema number fixed at construction; it is only read through getNumber.
   */
  private final int value;

  /**
   * Every constant passes its schema number here; UNRECOGNIZED passes -1.
   */
  private MessageType(int value) {
    this.value = value;
  }
}
