package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read view shared by the message and its Builder. Action and timestamp are unsigned in the
 * schema, so values above the signed maximum read back negative.
 */
public interface ConferenceControlBodyOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string conf_id = 1;</code>
     */
    String getConfId();

    /**
     * <code>string conf_id = 1;</code>
     */
    ByteString
    getConfIdBytes();

    /**
     * <code>uint32 action = 2;</code>
     */
    int getAction();

    /**
     * <code>string target_id = 3;</code>
     */
    String getTargetId();

    /**
     * <code>string target_id = 3;</code>
     */
    ByteString
    getTargetIdBytes();

    /**
     * <code>uint64 timestamp = 4;</code>
     */
    long getTimestamp();
}
