package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by the message and its Builder; the uint64 timestamp comes back as a
 * signed long, negative from 2^63 up.
 */
public interface FeedbackBodyOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string sender_name = 1;</code>
   * @return The senderName.
   */
  String getSenderName();
  /**
   * <code>string sender_name = 1;</code>
   * @return The bytes for senderName.
   */
  ByteString
      getSenderNameBytes();

  /**
   * <code>string message = 2;</code>
   * @return The message.
   */
  String getMessage();
  /**
   * <code>string message = 2;</code>
   * @return The bytes for message.
   */
  ByteString
      getMessageBytes();

  /**
   * <code>uint64 timestamp = 3;</code>
   * @return The timestamp.
   */
  long getTimestamp();
}
