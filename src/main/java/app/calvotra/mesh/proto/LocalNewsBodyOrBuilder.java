package app.calvotra.mesh.proto;

/**
 * Read-only view shared by LocalNewsBody and its Builder, so code can read fields without knowing
 * which it holds. Unset fields read as defaults, never null: strings "", byte fields
 * ByteString.EMPTY, numbers zero. A zero radius or ttl therefore cannot be told apart from one
 * never set. The radius and ttl getters return Java int for uint32, so values above 2147483647
 * come back negative.
 */
public interface LocalNewsBodyOrBuilder extends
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
   * <code>double gps_lat = 5;</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 6;</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>uint32 radius_km = 7;</code>
   * @return The radiusKm.
   */
  int getRadiusKm();

  /**
   * <code>int64 created_at = 8;</code>
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * <code>int64 valid_until = 9;</code>
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * <code>uint32 ttl_hours = 10;</code>
   * @return The ttlHours.
   */
  int getTtlHours();

  /**
   * <code>bytes poster_public_key = 11;</code>
   * @return The posterPublicKey.
   */
  com.google.protobuf.ByteString getPosterPublicKey();

  /**
   * <code>bytes signature = 12;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
