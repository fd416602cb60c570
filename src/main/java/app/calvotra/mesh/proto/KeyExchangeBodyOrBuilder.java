/*
 * Read-only accessors that KeyExchangeBody and its Builder both implement; the builder's getters
 * delegate to the message it is building.
 */
package app.calvotra.mesh.proto;

import com.google.protobuf.MessageLiteOrBuilder;

public interface KeyExchangeBodyOrBuilder extends
    MessageLiteOrBuilder {

  com.google.protobuf.ByteString getPublicKey();

  java.lang.String getSystemId();
  com.google.protobuf.ByteString
      getSystemIdBytes();

  long getTimestamp();

  com.google.protobuf.ByteString getSignature();

  int getKeyVersion();
}
