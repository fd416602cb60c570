package app.calvotra.mesh.proto;

/**
 * Read-only view shared by MissingPersonBody and its Builder, so code that only reads fields can
 * accept either.
 */
public interface MissingPersonBodyOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string person_id = 1;</code>
   * @return The personId.
   */
  String getPersonId();
  /**
   * <code>string person_id = 1;</code>
   * @return The bytes for personId.
   */
  com.google.protobuf.ByteString
      getPersonIdBytes();

  /**
   * <code>string reporter_id = 2;</code>
   * @return The reporterId.
   */
  String getReporterId();
  /**
   * <code>string reporter_id = 2;</code>
   * @return The bytes for reporterId.
   */
  com.google.protobuf.ByteString
      getReporterIdBytes();

  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   * @return The reporterName.
   */
  String getReporterName();
  /**
   * <pre>
   * nome di chi segnala
   * </pre>
   *
   * <code>string reporter_name = 3;</code>
   * @return The bytes for reporterName.
   */
  com.google.protobuf.ByteString
      getReporterNameBytes();

  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   * @return The name.
   */
  String getName();
  /**
   * <pre>
   * dati persona
   * </pre>
   *
   * <code>string name = 4;</code>
   * @return The bytes for name.
   */
  com.google.protobuf.ByteString
      getNameBytes();

  /**
   * <code>uint32 age = 5;</code>
   * @return The age.
   */
  int getAge();

  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   * @return The description.
   */
  String getDescription();
  /**
   * <pre>
   * descrizione distintiva
   * </pre>
   *
   * <code>string description = 6;</code>
   * @return The bytes for description.
   */
  com.google.protobuf.ByteString
      getDescriptionBytes();

  /**
   * <code>bool vulnerable = 7;</code>
   * @return The vulnerable.
   */
  boolean getVulnerable();

  /**
   * <pre>
   * ultimo avvistamento
   * </pre>
   *
   * <code>uint64 last_seen_at = 8;</code>
   * @return The lastSeenAt.
   */
  long getLastSeenAt();

  /**
   * <code>double last_lat = 9;</code>
   * @return The lastLat.
   */
  double getLastLat();

  /**
   * <code>double last_lon = 10;</code>
   * @return The lastLon.
   */
  double getLastLon();

  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   * @return The lastLocDesc.
   */
  String getLastLocDesc();
  /**
   * <pre>
   * descrizione testuale ultimo luogo
   * </pre>
   *
   * <code>string last_loc_desc = 11;</code>
   * @return The bytes for lastLocDesc.
   */
  com.google.protobuf.ByteString
      getLastLocDescBytes();

  /**
   * <code>uint32 status = 12;</code>
   * @return The status.
   */
  int getStatus();

  /**
   * <code>uint64 updated_at = 13;</code>
   * @return The updatedAt.
   */
  long getUpdatedAt();
}
