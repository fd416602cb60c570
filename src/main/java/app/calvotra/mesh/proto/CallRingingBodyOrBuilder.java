package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Shared by CallRingingBody and its Builder. The uint32 cseq comes back as a signed int, so
 * 2147483648 reads as -2147483648.
 */
public interface CallRingingBodyOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <code>string call_id = 1;</code>
     * @return The callId.
     */
    String getCallId();
    /**
     * <code>string call_id = 1;</code>
     * @return The bytes for callId.
     */
    ByteString
    getCallIdBytes();

    /**
     * <code>uint32 cseq = 2;</code>
     * @return The cseq.
     */
    int getCseq();

    /**
     * <code>uint64 timestamp = 3;</code>
     * @return The timestamp.
     */
    long getTimestamp();
}
