package app.calvotra.mesh.proto;

/**
 * Read-only view shared by MedPointUpdateBody and its Builder. Unset fields read as "" or 0 with
 * no has-method, so "empty" and "never set" look the same. kind is a uint32 held in an int and
 * updated_at a uint64 held in a long, so large values read negative: a kind of 4294967295 comes
 * back as -1.
 */
public interface MedPointUpdateBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string point_id = 1;</code>
   * @return The pointId.
   */
  java.lang.String getPointId();
  /**
   * <code>string point_id = 1;</code>
   * @return The bytes for pointId.
   */
  com.google.protobuf.ByteString
      getPointIdBytes();

  /**
   * <code>string creator_id = 2;</code>
   * @return The creatorId.
   */
  java.lang.String getCreatorId();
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
  java.lang.String getCreatorName();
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
   * <code>string name = 5;</code>
   * @return The name.
   */
  java.lang.String getName();
  /**
   * <code>string name = 5;</code>
   * @return The bytes for name.
   */
  com.google.protobuf.ByteString
      getNameBytes();

  /**
   * <code>string description = 6;</code>
   * @return The description.
   */
  java.lang.String getDescription();
  /**
   * <code>string description = 6;</code>
   * @return The bytes for description.
   */
  com.google.protobuf.ByteString
      getDescriptionBytes();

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
   * <code>uint64 updated_at = 9;</code>
   * @return The updatedAt.
   */
  long getUpdatedAt();
}
