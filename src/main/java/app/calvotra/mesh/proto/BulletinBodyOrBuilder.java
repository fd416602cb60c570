package app.calvotra.mesh.proto;

/**
 * Read-only view shared by BulletinBody and its Builder. String getters never return null: unset
 * fields read as "", bytes fields as ByteString.EMPTY, numeric fields as zero. The uint32 and
 * uint64 fields come back as Java int and long, so values above the signed maximum read as
 * negative numbers; for example, a radius_km of 4294967295 on the wire reads as -1 here, and
 * callers must use Integer.toUnsignedLong or Long.compareUnsigned when comparing or
 * range-checking. A getXxxBytes call on the message re-encodes the string as UTF-8 each time.
 */
public interface BulletinBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string poster_system_id = 1 [json_name = "posterSystemId"];</code>
   * @return The posterSystemId.
   */
  java.lang.String getPosterSystemId();
  /**
   * <code>string poster_system_id = 1 [json_name = "posterSystemId"];</code>
   * @return The bytes for posterSystemId.
   */
  com.google.protobuf.ByteString
      getPosterSystemIdBytes();

  /**
   * <code>string poster_name = 2 [json_name = "posterName"];</code>
   * @return The posterName.
   */
  java.lang.String getPosterName();
  /**
   * <code>string poster_name = 2 [json_name = "posterName"];</code>
   * @return The bytes for posterName.
   */
  com.google.protobuf.ByteString
      getPosterNameBytes();

  /**
   * <code>string category = 3;</code>
   * @return The category.
   */
  java.lang.String getCategory();
  /**
   * <code>string category = 3;</code>
   * @return The bytes for category.
   */
  com.google.protobuf.ByteString
      getCategoryBytes();

  /**
   * <code>string title = 4;</code>
   * @return The title.
   */
  java.lang.String getTitle();
  /**
   * <code>string title = 4;</code>
   * @return The bytes for title.
   */
  com.google.protobuf.ByteString
      getTitleBytes();

  /**
   * <code>string content = 5;</code>
   * @return The content.
   */
  java.lang.String getContent();
  /**
   * <code>string content = 5;</code>
   * @return The bytes for content.
   */
  com.google.protobuf.ByteString
      getContentBytes();

  /**
   * <code>double gps_lat = 6 [json_name = "gpsLat"];</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 7 [json_name = "gpsLon"];</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>uint32 radius_km = 8 [json_name = "radiusKm"];</code>
   * @return The radiusKm.
   */
  int getRadiusKm();

  /**
   * <code>uint64 created_at = 9 [json_name = "createdAt"];</code>
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * <code>uint64 valid_until = 10 [json_name = "validUntil"];</code>
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * <code>uint32 ttl_hours = 11 [json_name = "ttlHours"];</code>
   * @return The ttlHours.
   */
  int getTtlHours();

  /**
   * <code>bytes poster_public_key = 12 [json_name = "posterPublicKey"];</code>
   * @return The posterPublicKey.
   */
  com.google.protobuf.ByteString getPosterPublicKey();

  /**
   * <code>bytes signature = 13;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
