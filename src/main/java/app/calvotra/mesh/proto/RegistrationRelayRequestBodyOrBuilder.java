package app.calvotra.mesh.proto;

/**
 * Read-only view shared by the message and its Builder, so code can take either one without
 * building. Unset string fields read as the empty string, never null, and an unset timestamp reads
 * as 0, so callers cannot tell an unset field from one explicitly set to the default value.
 */
public interface RegistrationRelayRequestBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>string requester_id = 1;</code>
   * @return The requesterId.
   */
  String getRequesterId();
  /**
   * <code>string requester_id = 1;</code>
   * @return The bytes for requesterId.
   */
  com.google.protobuf.ByteString
      getRequesterIdBytes();

  /**
   * <code>string android_id = 2;</code>
   * @return The androidId.
   */
  String getAndroidId();
  /**
   * <code>string android_id = 2;</code>
   * @return The bytes for androidId.
   */
  com.google.protobuf.ByteString
      getAndroidIdBytes();

  /**
   * <code>string system_id = 3;</code>
   * @return The systemId.
   */
  String getSystemId();
  /**
   * <code>string system_id = 3;</code>
   * @return The bytes for systemId.
   */
  com.google.protobuf.ByteString
      getSystemIdBytes();

  /**
   * <code>string app_version = 4;</code>
   * @return The appVersion.
   */
  String getAppVersion();
  /**
   * <code>string app_version = 4;</code>
   * @return The bytes for appVersion.
   */
  com.google.protobuf.ByteString
      getAppVersionBytes();

  /**
   * <code>string device_model = 5;</code>
   * @return The deviceModel.
   */
  String getDeviceModel();
  /**
   * <code>string device_model = 5;</code>
   * @return The bytes for deviceModel.
   */
  com.google.protobuf.ByteString
      getDeviceModelBytes();

  /**
   * <code>string android_version = 6;</code>
   * @return The androidVersion.
   */
  String getAndroidVersion();
  /**
   * <code>string android_version = 6;</code>
   * @return The bytes for androidVersion.
   */
  com.google.protobuf.ByteString
      getAndroidVersionBytes();

  /**
   * <code>int64 timestamp = 7;</code>
   * @return The timestamp.
   */
  long getTimestamp();
}
