package app.calvotra.mesh.proto;

/**
 * Read-only view shared by MissingTaskBody and its Builder, so code that only reads fields can
 * take either one. Unset strings read as "" rather than null, and unset numbers read as 0. The
 * uint32 and uint64 fields come back as signed int and long, so large values show as negative. For
 * example, a radius_m of 4294967295 reads as -1.
 */
public interface MissingTaskBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string task_id = 1;</code>
   * @return The taskId.
   */
  String getTaskId();
  /**
   * <code>string task_id = 1;</code>
   * @return The bytes for taskId.
   */
  com.google.protobuf.ByteString
      getTaskIdBytes();

  /**
   * <code>string person_id = 2;</code>
   * @return The personId.
   */
  String getPersonId();
  /**
   * <code>string person_id = 2;</code>
   * @return The bytes for personId.
   */
  com.google.protobuf.ByteString
      getPersonIdBytes();

  /**
   * <code>string coordinator_id = 3;</code>
   * @return The coordinatorId.
   */
  String getCoordinatorId();
  /**
   * <code>string coordinator_id = 3;</code>
   * @return The bytes for coordinatorId.
   */
  com.google.protobuf.ByteString
      getCoordinatorIdBytes();

  /**
   * <code>string coordinator_name = 4;</code>
   * @return The coordinatorName.
   */
  String getCoordinatorName();
  /**
   * <code>string coordinator_name = 4;</code>
   * @return The bytes for coordinatorName.
   */
  com.google.protobuf.ByteString
      getCoordinatorNameBytes();

  /**
   * <code>string title = 5;</code>
   * @return The title.
   */
  String getTitle();
  /**
   * <code>string title = 5;</code>
   * @return The bytes for title.
   */
  com.google.protobuf.ByteString
      getTitleBytes();

  /**
   * <code>string area_desc = 6;</code>
   * @return The areaDesc.
   */
  String getAreaDesc();
  /**
   * <code>string area_desc = 6;</code>
   * @return The bytes for areaDesc.
   */
  com.google.protobuf.ByteString
      getAreaDescBytes();

  /**
   * <code>double center_lat = 7;</code>
   * @return The centerLat.
   */
  double getCenterLat();

  /**
   * <code>double center_lon = 8;</code>
   * @return The centerLon.
   */
  double getCenterLon();

  /**
   * <code>uint32 radius_m = 9;</code>
   * @return The radiusM.
   */
  int getRadiusM();

  /**
   * <code>uint32 status = 10;</code>
   * @return The status.
   */
  int getStatus();

  /**
   * <code>uint64 updated_at = 11;</code>
   * @return The updatedAt.
   */
  long getUpdatedAt();
}
