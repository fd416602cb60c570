package app.calvotra.mesh.proto;

/**
 * Read-only view implemented by both CommunityPostBody and its Builder, so callers can read fields
 * without building. Unset strings read as empty and numbers as zero, never null. Each Bytes getter
 * encodes its string field as UTF-8 again on every call.
 */
public interface CommunityPostBodyOrBuilder extends
    // @@protoc_insertion_point(interface_extends:app.calvotra.mesh.proto.CommunityPostBody)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The postId.
   */
  java.lang.String getPostId();
  /**
   * @return The bytes for postId.
   */
  com.google.protobuf.ByteString
      getPostIdBytes();

  /**
   * @return The posterId.
   */
  java.lang.String getPosterId();
  /**
   * @return The bytes for posterId.
   */
  com.google.protobuf.ByteString
      getPosterIdBytes();

  /**
   * @return The posterName.
   */
  java.lang.String getPosterName();
  /**
   * @return The bytes for posterName.
   */
  com.google.protobuf.ByteString
      getPosterNameBytes();

  /**
   * @return The kind.
   */
  java.lang.String getKind();
  /**
   * @return The bytes for kind.
   */
  com.google.protobuf.ByteString
      getKindBytes();

  /**
   * @return The urgency.
   */
  int getUrgency();

  /**
   * @return The title.
   */
  java.lang.String getTitle();
  /**
   * @return The bytes for title.
   */
  com.google.protobuf.ByteString
      getTitleBytes();

  /**
   * @return The content.
   */
  java.lang.String getContent();
  /**
   * @return The bytes for content.
   */
  com.google.protobuf.ByteString
      getContentBytes();

  /**
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * @return The updatedAt.
   */
  long getUpdatedAt();

  /**
   * @return The withdrawn.
   */
  int getWithdrawn();
}
