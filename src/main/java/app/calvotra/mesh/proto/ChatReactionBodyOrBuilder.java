/*
 * Read-only accessors shared by ChatReactionBody and its Builder, letting callers read a
 * reaction's fields from either.
 */
package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatReactionBodyOrBuilder extends
        MessageLiteOrBuilder {

    
    String getMsgId();
    
    /**
     * Implementations return the UTF-8 bytes of getMsgId().
     */
    ByteString
            getMsgIdBytes();

    
    String getReactorId();
    
    ByteString
            getReactorIdBytes();

    
    String getEmoji();
    
    ByteString
            getEmojiBytes();

    
    long getTimestamp();
}
