package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Implemented by both the message and its Builder. Unset strings read as empty. The unsigned
 * fields use signed Java types, so a reason of 4294967295 reads as -1.
 */
public interface CallRejectBodyOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>uint32 reason = 1;</code>
     * @return The reason.
     */
    int getReason();

    /**
     * <code>uint64 timestamp = 2;</code>
     * @return The timestamp.
     */
    long getTimestamp();

    /**
     * <code>string reject_message = 3;</code>
     * @return The rejectMessage.
     */
    String getRejectMessage();
    /**
     * <code>string reject_message = 3;</code>
     * @return The bytes for rejectMessage.
     */
    ByteString
    getRejectMessageBytes();

    /**
     * <code>string call_id = 4;</code>
     * @return The callId.
     */
    String getCallId();
    /**
     * <code>string call_id = 4;</code>
     * @return The bytes for callId.
     */
    ByteString
    getCallIdBytes();

    /**
     * <code>uint32 cseq = 5;</code>
     * @return The cseq.
     */
    int getCseq();
}
