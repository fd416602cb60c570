package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its Builder. State is uint32 held in an int, so values above
 * 2147483647 read back negative.
 */
public interface ConferenceParticipantOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string peer_id = 1;</code>
     */
    String getPeerId();

    /**
     * <code>string peer_id = 1;</code>
     */
    ByteString
    getPeerIdBytes();

    /**
     * <code>string peer_name = 2;</code>
     */
    String getPeerName();

    /**
     * <code>string peer_name = 2;</code>
     */
    ByteString
    getPeerNameBytes();

    /**
     * <code>uint32 state = 3;</code>
     */
    int getState();

    /**
     * <code>bool is_host = 4;</code>
     */
    boolean getIsHost();
}
