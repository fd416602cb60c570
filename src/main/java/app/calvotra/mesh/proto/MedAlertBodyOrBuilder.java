package app.calvotra.mesh.proto;

/**
 * Read-only view shared by MedAlertBody and its Builder, so callers can read fields without caring
 * which one they hold. Unset strings read as "", numbers as 0 and the flag as false, never null.
 * The uint32 fields come back as Java int and created_at as long, so values at or above 2^31 (or
 * 2^63) read as negative: for example, a wire injury_type of 4294967295 reads as -1. Use
 * Integer.toUnsignedLong or Long.toUnsignedString where the full unsigned range matters.
 */
public interface MedAlertBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string med_id = 1;</code>
   * @return The medId.
   */
  java.lang.String getMedId();
  /**
   * <code>string med_id = 1;</code>
   * @return The bytes for medId.
   */
  com.google.protobuf.ByteString
      getMedIdBytes();

  /**
   * <code>string sender_id = 2;</code>
   * @return The senderId.
   */
  java.lang.String getSenderId();
  /**
   * <code>string sender_id = 2;</code>
   * @return The bytes for senderId.
   */
  com.google.protobuf.ByteString
      getSenderIdBytes();

  /**
   * <code>string sender_name = 3;</code>
   * @return The senderName.
   */
  java.lang.String getSenderName();
  /**
   * <code>string sender_name = 3;</code>
   * @return The bytes for senderName.
   */
  com.google.protobuf.ByteString
      getSenderNameBytes();

  /**
   * <code>uint32 injury_type = 4;</code>
   * @return The injuryType.
   */
  int getInjuryType();

  /**
   * <code>uint32 people_count = 5;</code>
   * @return The peopleCount.
   */
  int getPeopleCount();

  /**
   * <code>uint32 consciousness = 6;</code>
   * @return The consciousness.
   */
  int getConsciousness();

  /**
   * <code>bool first_aider_present = 7;</code>
   * @return The firstAiderPresent.
   */
  boolean getFirstAiderPresent();

  /**
   * <code>string help_needed = 8;</code>
   * @return The helpNeeded.
   */
  java.lang.String getHelpNeeded();
  /**
   * <code>string help_needed = 8;</code>
   * @return The bytes for helpNeeded.
   */
  com.google.protobuf.ByteString
      getHelpNeededBytes();

  /**
   * <code>string condition_note = 9;</code>
   * @return The conditionNote.
   */
  java.lang.String getConditionNote();
  /**
   * <code>string condition_note = 9;</code>
   * @return The bytes for conditionNote.
   */
  com.google.protobuf.ByteString
      getConditionNoteBytes();

  /**
   * <code>string med_note = 10;</code>
   * @return The medNote.
   */
  java.lang.String getMedNote();
  /**
   * <code>string med_note = 10;</code>
   * @return The bytes for medNote.
   */
  com.google.protobuf.ByteString
      getMedNoteBytes();

  /**
   * <code>double gps_lat = 11;</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 12;</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>uint64 created_at = 13;</code>
   * @return The createdAt.
   */
  long getCreatedAt();
}
