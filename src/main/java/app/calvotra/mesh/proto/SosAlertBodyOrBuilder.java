package app.calvotra.mesh.proto;

/**
 * Read-only view shared by SosAlertBody and its Builder. The uint32 fields come back as Java int,
 * so values above 2^31-1 read as negative (4294967295 reads as -1). The uint64 created_at comes
 * back as long, with the same wrap past 2^63-1. String getters never return null: an unset field
 * reads as "", and the Bytes variants re-encode that text as UTF-8 on each call.
 */
public interface SosAlertBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string sos_id = 1;</code>
   * @return The sosId.
   */
  java.lang.String getSosId();
  /**
   * <code>string sos_id = 1;</code>
   * @return The bytes for sosId.
   */
  com.google.protobuf.ByteString
      getSosIdBytes();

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
   * <code>uint32 emergency_type = 4;</code>
   * @return The emergencyType.
   */
  int getEmergencyType();

  /**
   * <code>uint32 urgency = 5;</code>
   * @return The urgency.
   */
  int getUrgency();

  /**
   * <code>uint32 people_count = 6;</code>
   * @return The peopleCount.
   */
  int getPeopleCount();

  /**
   * <code>string description = 7;</code>
   * @return The description.
   */
  java.lang.String getDescription();
  /**
   * <code>string description = 7;</code>
   * @return The bytes for description.
   */
  com.google.protobuf.ByteString
      getDescriptionBytes();

  /**
   * <code>double gps_lat = 8;</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 9;</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>uint64 created_at = 10;</code>
   * @return The createdAt.
   */
  long getCreatedAt();
}
