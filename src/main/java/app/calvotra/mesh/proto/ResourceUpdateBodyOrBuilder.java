package app.calvotra.mesh.proto;

/**
 * Shared by the message and its Builder, so readers can take either. String getters never return
 * null, because setters throw on null, and each Bytes getter encodes a new UTF-8 copy per call.
 * The uint32 and uint64 fields come back as signed int and long, so large values read as negative:
 * uint32 4294967295 reads as -1. Unset numeric fields read as 0, the same as an explicit zero.
 */
public interface ResourceUpdateBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string entry_id = 1;</code>
   * @return The entryId.
   */
  String getEntryId();
  /**
   * <code>string entry_id = 1;</code>
   * @return The bytes for entryId.
   */
  com.google.protobuf.ByteString
      getEntryIdBytes();

  /**
   * <code>string creator_id = 2;</code>
   * @return The creatorId.
   */
  String getCreatorId();
  /**
   * <code>string creator_id = 2;</code>
   * @return The bytes for creatorId.
   */
  com.google.protobuf.ByteString
      getCreatorIdBytes();

  /**
   * <code>string creator_name = 3;</code>
   * @return The creatorName.
   */
  String getCreatorName();
  /**
   * <code>string creator_name = 3;</code>
   * @return The bytes for creatorName.
   */
  com.google.protobuf.ByteString
      getCreatorNameBytes();

  /**
   * <code>uint32 kind = 4;</code>
   * @return The kind.
   */
  int getKind();

  /**
   * <code>uint32 category = 5;</code>
   * @return The category.
   */
  int getCategory();

  /**
   * <code>string item = 6;</code>
   * @return The item.
   */
  String getItem();
  /**
   * <code>string item = 6;</code>
   * @return The bytes for item.
   */
  com.google.protobuf.ByteString
      getItemBytes();

  /**
   * <code>string quantity = 7;</code>
   * @return The quantity.
   */
  String getQuantity();
  /**
   * <code>string quantity = 7;</code>
   * @return The bytes for quantity.
   */
  com.google.protobuf.ByteString
      getQuantityBytes();

  /**
   * <code>string location = 8;</code>
   * @return The location.
   */
  String getLocation();
  /**
   * <code>string location = 8;</code>
   * @return The bytes for location.
   */
  com.google.protobuf.ByteString
      getLocationBytes();

  /**
   * <code>double gps_lat = 9;</code>
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * <code>double gps_lon = 10;</code>
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * <code>uint64 needed_by = 11;</code>
   * @return The neededBy.
   */
  long getNeededBy();

  /**
   * <code>uint32 status = 12;</code>
   * @return The status.
   */
  int getStatus();

  /**
   * <code>string accepted_by = 13;</code>
   * @return The acceptedBy.
   */
  String getAcceptedBy();
  /**
   * <code>string accepted_by = 13;</code>
   * @return The bytes for acceptedBy.
   */
  com.google.protobuf.ByteString
      getAcceptedByBytes();

  /**
   * <code>uint32 verified = 14;</code>
   * @return The verified.
   */
  int getVerified();

  /**
   * <code>uint64 updated_at = 15;</code>
   * @return The updatedAt.
   */
  long getUpdatedAt();
}
