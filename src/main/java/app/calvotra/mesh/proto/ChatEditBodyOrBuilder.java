package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;

/**
 * Read-only view shared by ChatEditBody and its Builder, so callers can inspect either one the
 * same way. Unset string fields read as empty strings and unset bytes fields as ByteString.EMPTY,
 * never null; edited_at is a uint64 carried in a signed long, so values above Long.MAX_VALUE come
 * back negative.
 */
public interface ChatEditBodyOrBuilder extends
        com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string msg_id = 1;</code>
     *
     * @return The msgId.
     */
    String getMsgId();
    /**
     * <code>string msg_id = 1;</code>
     *
     * @return The bytes for msgId.
     */
    ByteString
            getMsgIdBytes();

    /**
     * <code>string text = 2;</code>
     *
     * @return The text.
     */
    String getText();
    /**
     * <code>string text = 2;</code>
     *
     * @return The bytes for text.
     */
    ByteString
            getTextBytes();

    /**
     * <code>bytes sender_public_key = 10;</code>
     *
     * @return The senderPublicKey.
     */
    ByteString getSenderPublicKey();

    /**
     * <code>bytes nonce = 11;</code>
     *
     * @return The nonce.
     */
    ByteString getNonce();

    /**
     * <code>bytes ciphertext = 12;</code>
     *
     * @return The ciphertext.
     */
    ByteString getCiphertext();

    /**
     * <code>bytes tag = 13;</code>
     *
     * @return The tag.
     */
    ByteString getTag();

    /**
     * <code>bytes hmac = 14;</code>
     *
     * @return The hmac.
     */
    ByteString getHmac();

    /**
     * <code>uint64 edited_at = 20;</code>
     *
     * @return The editedAt.
     */
    long getEditedAt();
}
