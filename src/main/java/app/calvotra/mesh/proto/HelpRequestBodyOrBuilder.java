package app.calvotra.mesh.proto;

/**
 * Read-only view shared by HelpRequestBody and its Builder. Unset strings read as "", unset bytes
 * as ByteString.EMPTY, and unset numbers as 0, never null. The uint32 and uint64 fields come back
 * as signed Java int and long, so values above the signed maximum read as negative; compare them
 * with Integer.compareUnsigned or Long.compareUnsigned. The poster_public_key and signature fields
 * are plain bytes here; nothing on this interface checks them against the other fields.
 */
public interface HelpRequestBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string poster_system_id = 1;</code>
   * @return The posterSystemId.
   */
  java.lang.String getPosterSystemId();
  /**
   * <code>string poster_system_id = 1;</code>
   * @return The bytes for posterSystemId.
   */
  com.google.protobuf.ByteString
      getPosterSystemIdBytes();

  /**
   * <code>string poster_name = 2;</code>
   * @return The posterName.
   */
  java.lang.String getPosterName();
  /**
   * <code>string poster_name = 2;</code>
   * @return The bytes for posterName.
   */
  com.google.protobuf.ByteString
      getPosterNameBytes();

  /**
   * <code>string title = 3;</code>
   * @return The title.
   */
  java.lang.String getTitle();
  /**
   * <code>string title = 3;</code>
   * @return The bytes for title.
   */
  com.google.protobuf.ByteString
      getTitleBytes();

  /**
   * <code>string content = 4;</code>
   * @return The content.
   */
  java.lang.String getContent();
  /**
   * <code>string content = 4;</code>
   * @return The bytes for content.
   */
  com.google.protobuf.ByteString
      getContentBytes();

  /**
   * <code>uint32 priority = 5;</code>
   * @return The priority.
   */
  int getPriority();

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
   * <code>uint32 radius_km = 8;</code>
   * @return The radiusKm.
   */
  int getRadiusKm();

  /**
   * <code>uint64 created_at = 9;</code>
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * <code>uint64 valid_until = 10;</code>
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * <code>uint32 ttl_hours = 11;</code>
   * @return The ttlHours.
   */
  int getTtlHours();

  /**
   * <code>bytes poster_public_key = 12;</code>
   * @return The posterPublicKey.
   */
  com.google.protobuf.ByteString getPosterPublicKey();

  /**
   * <code>bytes signature = 13;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
