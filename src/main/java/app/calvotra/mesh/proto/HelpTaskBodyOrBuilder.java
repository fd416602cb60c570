/*
 * Read-only accessors for a help-task record: creator, title and description, location, status,
 * who accepted it, timestamps and source. Each text field has a paired ByteString getter, so
 * callers can read the same value as bytes.
 */
package app.calvotra.mesh.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface HelpTaskBodyOrBuilder extends
    MessageLiteOrBuilder {

  java.lang.String getTaskId();
  com.google.protobuf.ByteString
      getTaskIdBytes();

  java.lang.String getCreatorId();
  com.google.protobuf.ByteString
      getCreatorIdBytes();

  java.lang.String getCreatorName();
  com.google.protobuf.ByteString
      getCreatorNameBytes();

  /**
   * Kind, urgency, status and requester confirmation are plain ints rather than enum types, so no
   * range check applies when they are read.
   */
  int getKind();

  int getUrgency();

  java.lang.String getTitle();
  com.google.protobuf.ByteString
      getTitleBytes();

  java.lang.String getDescription();
  com.google.protobuf.ByteString
      getDescriptionBytes();

  double getGpsLat();

  double getGpsLon();

  int getStatus();

  java.lang.String getAcceptedById();
  com.google.protobuf.ByteString
      getAcceptedByIdBytes();

  java.lang.String getAcceptedByName();
  com.google.protobuf.ByteString
      getAcceptedByNameBytes();

  long getCreatedAt();

  long getUpdatedAt();

  int getRequesterConfirmed();

  java.lang.String getSourceKind();
  com.google.protobuf.ByteString
      getSourceKindBytes();

  java.lang.String getSourceId();
  com.google.protobuf.ByteString
      getSourceIdBytes();
}
