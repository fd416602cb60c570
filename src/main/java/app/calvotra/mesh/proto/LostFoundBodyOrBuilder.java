package app.calvotra.mesh.proto;

/**
 * Read-only view that both LostFoundBody and its Builder implement, so code can read either one
 * without knowing which it has. The string getters never return null; unset strings come back as
 * "", and unset key and signature come back as empty bytes. The uint32 and uint64 fields are held
 * in a signed Java int or long, so values above the signed range read as negative; use
 * Integer.toUnsignedLong or Long.toUnsignedString before comparing or showing them. Each Bytes
 * getter re-encodes the string to UTF-8 on every call.
 */
public interface LostFoundBodyOrBuilder extends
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
   * <code>uint32 type = 3;</code>
   * @return The type.
   */
  int getType();

  /**
   * <code>string category = 4;</code>
   * @return The category.
   */
  java.lang.String getCategory();
  /**
   * <code>string category = 4;</code>
   * @return The bytes for category.
   */
  com.google.protobuf.ByteString
      getCategoryBytes();

  /**
   * <code>string title = 5;</code>
   * @return The title.
   */
  java.lang.String getTitle();
  /**
   * <code>string title = 5;</code>
   * @return The bytes for title.
   */
  com.google.protobuf.ByteString
      getTitleBytes();

  /**
   * <code>string content = 6;</code>
   * @return The content.
   */
  java.lang.String getContent();
  /**
   * <code>string content = 6;</code>
   * @return The bytes for content.
   */
  com.google.protobuf.ByteString
      getContentBytes();

  /**
   * <code>double gps_lat = 7;</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 8;</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>uint32 radius_km = 9;</code>
   * @return The radiusKm.
   */
  int getRadiusKm();

  /**
   * <code>uint64 created_at = 10;</code>
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * <code>uint64 valid_until = 11;</code>
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * <code>uint32 ttl_hours = 12;</code>
   * @return The ttlHours.
   */
  int getTtlHours();

  /**
   * <code>bytes poster_public_key = 13;</code>
   * @return The posterPublicKey.
   */
  com.google.protobuf.ByteString getPosterPublicKey();

  /**
   * <code>bytes signature = 14;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
