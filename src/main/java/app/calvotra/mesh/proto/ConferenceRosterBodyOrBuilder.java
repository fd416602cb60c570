package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

import java.util.List;

/**
 * Read-only view shared by the message and its Builder; the Builder returns participants as an
 * unmodifiable list. The uint64 timestamp comes back as a signed long, so values from 2^63 up read
 * as negative.
 */
public interface ConferenceRosterBodyOrBuilder extends
    MessageLiteOrBuilder {

  /**
   * <code>string conf_id = 1;</code>
   * @return The confId.
   */
  String getConfId();
  /**
   * <code>string conf_id = 1;</code>
   * @return The bytes for confId.
   */
  ByteString
      getConfIdBytes();

  /**
   * <code>string host_id = 2;</code>
   * @return The hostId.
   */
  String getHostId();
  /**
   * <code>string host_id = 2;</code>
   * @return The bytes for hostId.
   */
  ByteString
      getHostIdBytes();

  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  List<ConferenceParticipant> 
      getParticipantsList();
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  ConferenceParticipant getParticipants(int index);
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  int getParticipantsCount();

  /**
   * <code>uint64 timestamp = 4;</code>
   * @return The timestamp.
   */
  long getTimestamp();
}
