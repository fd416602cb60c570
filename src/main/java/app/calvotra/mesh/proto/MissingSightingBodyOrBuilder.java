package app.calvotra.mesh.proto;

/**
 * Read-only view shared by the message and its Builder, so code can take either without forcing a
 * build. String getters never return null: unset fields read as the empty string, doubles as 0.0
 * and seen_at as 0. Under proto3 rules these defaults are indistinguishable from explicitly set
 * zero or empty values, so callers cannot test whether a field was sent.
 */
public interface MissingSightingBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string sighting_id = 1;</code>
   * @return The sightingId.
   */
  java.lang.String getSightingId();
  /**
   * <code>string sighting_id = 1;</code>
   * @return The bytes for sightingId.
   */
  com.google.protobuf.ByteString
      getSightingIdBytes();

  /**
   * <code>string person_id = 2;</code>
   * @return The personId.
   */
  java.lang.String getPersonId();
  /**
   * <code>string person_id = 2;</code>
   * @return The bytes for personId.
   */
  com.google.protobuf.ByteString
      getPersonIdBytes();

  /**
   * <code>string reporter_id = 3;</code>
   * @return The reporterId.
   */
  java.lang.String getReporterId();
  /**
   * <code>string reporter_id = 3;</code>
   * @return The bytes for reporterId.
   */
  com.google.protobuf.ByteString
      getReporterIdBytes();

  /**
   * <code>string reporter_name = 4;</code>
   * @return The reporterName.
   */
  java.lang.String getReporterName();
  /**
   * <code>string reporter_name = 4;</code>
   * @return The bytes for reporterName.
   */
  com.google.protobuf.ByteString
      getReporterNameBytes();

  /**
   * <code>string note = 5;</code>
   * @return The note.
   */
  java.lang.String getNote();
  /**
   * <code>string note = 5;</code>
   * @return The bytes for note.
   */
  com.google.protobuf.ByteString
      getNoteBytes();

  /**
   * <code>double gps_lat = 6;</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 7;</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>int64 seen_at = 8;</code>
   * @return The seenAt.
   */
  long getSeenAt();
}
