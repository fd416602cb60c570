package app.calvotra.mesh.proto;

/**
 * Read-only view shared by LocalEventBody and its Builder, so callers can read fields from either
 * without building. Unset strings read as empty and unset bytes as ByteString.EMPTY, never null,
 * so an absent field and one set to its default look the same. The uint64 fields (event_date,
 * created_at, valid_until) come back as signed Java longs; values above Long.MAX_VALUE read as
 * negative and need Long.toUnsignedString or unsigned comparison. Likewise the uint32 fields
 * (radius_km, ttl_hours, rsvp_count) are Java ints and go negative past Integer.MAX_VALUE. The
 * getXxxBytes accessors here re-encode the stored string as UTF-8 on every call, so callers that
 * need the bytes repeatedly should keep the result.
 */
public interface LocalEventBodyOrBuilder extends
    // @@protoc_insertion_point(interface_extends:app.calvotra.mesh.proto.LocalEventBody)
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
   * <code>uint64 event_date = 6;</code>
   * @return The eventDate.
   */
  long getEventDate();

  /**
   * <code>string event_location = 7;</code>
   * @return The eventLocation.
   */
  java.lang.String getEventLocation();
  /**
   * <code>string event_location = 7;</code>
   * @return The bytes for eventLocation.
   */
  com.google.protobuf.ByteString
      getEventLocationBytes();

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
   * <code>uint32 radius_km = 10;</code>
   * @return The radiusKm.
   */
  int getRadiusKm();

  /**
   * <code>uint64 created_at = 11;</code>
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * <code>uint64 valid_until = 12;</code>
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * <code>uint32 ttl_hours = 13;</code>
   * @return The ttlHours.
   */
  int getTtlHours();

  /**
   * <pre>
   * Count of RSVPs
   * </pre>
   *
   * <code>uint32 rsvp_count = 14;</code>
   * @return The rsvpCount.
   */
  int getRsvpCount();

  /**
   * <code>string rsvp_list = 15;</code>
   * @return The rsvpList.
   */
  java.lang.String getRsvpList();
  /**
   * <code>string rsvp_list = 15;</code>
   * @return The bytes for rsvpList.
   */
  com.google.protobuf.ByteString
      getRsvpListBytes();

  /**
   * <code>bytes poster_public_key = 16;</code>
   * @return The posterPublicKey.
   */
  com.google.protobuf.ByteString getPosterPublicKey();

  /**
   * <code>bytes signature = 17;</code>
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
