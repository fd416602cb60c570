package app.calvotra.mesh.proto;

/**
 * Read-only view shared by CallByeBody and its Builder. The uint32 cseq and uint64 timestamp come
 * back as signed int and long, so large values appear negative. An unset string reads as empty,
 * never null.
 */
public interface CallByeBodyOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string call_id = 1;</code>
     * @return The callId.
     */
    java.lang.String getCallId();
    /**
     * <code>string call_id = 1;</code>
     * @return The bytes for callId.
     */
    com.google.protobuf.ByteString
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
    java.lang.String getReason();
    /**
     * <code>string reason = 4;</code>
     * @return The bytes for reason.
     */
    com.google.protobuf.ByteString
    getReasonBytes();
}
