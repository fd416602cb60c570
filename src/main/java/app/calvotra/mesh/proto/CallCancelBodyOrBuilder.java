package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by CallCancelBody and its Builder. The uint32 cseq and uint64 timestamp
 * arrive as Java int and long, so values above the signed maximum read as negative. An unset
 * string field yields an empty string, never null.
 */
public interface CallCancelBodyOrBuilder extends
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

    /**
     * <code>string reason = 4;</code>
     * @return The reason.
     */
    String getReason();
    /**
     * <code>string reason = 4;</code>
     * @return The bytes for reason.
     */
    ByteString
    getReasonBytes();
}
