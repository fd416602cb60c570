package app.calvotra.mesh.proto;

/**
 * Read-only view shared by HazardUpdateBody and its Builder, so code can read fields from either.
 * String getters return "" when unset and never null, since the setters reject null. An unset
 * field reads the same as one set to zero or "". Unsigned fields are held in Java int and long, so
 * a uint32 of 4294967295 reads back as -1. Each *Bytes getter re-encodes the string on every call.
 */
public interface HazardUpdateBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string hazard_id = 1;</code>
   * @return The hazardId.
   */
  java.lang.String getHazardId();
  /**
   * <code>string hazard_id = 1;</code>
   * @return The bytes for hazardId.
   */
  com.google.protobuf.ByteString
      getHazardIdBytes();

  /**
   * <code>string reporter_id = 2;</code>
   * @return The reporterId.
   */
  java.lang.String getReporterId();
  /**
   * <code>string reporter_id = 2;</code>
   * @return The bytes for reporterId.
   */
  com.google.protobuf.ByteString
      getReporterIdBytes();

  /**
   * <code>string reporter_name = 3;</code>
   * @return The reporterName.
   */
  java.lang.String getReporterName();
  /**
   * <code>string reporter_name = 3;</code>
   * @return The bytes for reporterName.
   */
  com.google.protobuf.ByteString
      getReporterNameBytes();

  /**
   * <code>uint32 hazard_type = 4;</code>
   * @return The hazardType.
   */
  int getHazardType();

  /**
   * <code>string description = 5;</code>
   * @return The description.
   */
  java.lang.String getDescription();
  /**
   * <code>string description = 5;</code>
   * @return The bytes for description.
   */
  com.google.protobuf.ByteString
      getDescriptionBytes();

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
   * <code>uint64 observed_at = 8;</code>
   * @return The observedAt.
   */
  long getObservedAt();

  /**
   * <code>uint32 verify_status = 9;</code>
   * @return The verifyStatus.
   */
  int getVerifyStatus();

  /**
   * <code>uint32 confirm_count = 10;</code>
   * @return The confirmCount.
   */
  int getConfirmCount();

  /**
   * <code>string confirmer_ids = 11;</code>
   * @return The confirmerIds.
   */
  java.lang.String getConfirmerIds();
  /**
   * <code>string confirmer_ids = 11;</code>
   * @return The bytes for confirmerIds.
   */
  com.google.protobuf.ByteString
      getConfirmerIdsBytes();

  /**
   * <code>uint64 valid_until = 12;</code>
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * <code>uint64 updated_at = 13;</code>
   * @return The updatedAt.
   */
  long getUpdatedAt();
}
