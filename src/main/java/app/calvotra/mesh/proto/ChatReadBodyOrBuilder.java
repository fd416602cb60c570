/*
 * Read-only accessors that both ChatReadBody and its Builder implement.
 */
package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

public interface ChatReadBodyOrBuilder extends
        MessageLiteOrBuilder {

    
    String getMsgId();
    
    ByteString
            getMsgIdBytes();

    
    /**
     * Unset value reads as 0.
     */
    long getReadAt();
}
