package app.calvotra.mesh.proto;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class ConferenceRosterBody extends
    GeneratedMessageLite<
        ConferenceRosterBody, ConferenceRosterBody.Builder> implements
    ConferenceRosterBodyOrBuilder {
  private ConferenceRosterBody() {
    confId_ = "";
    hostId_ = "";
    participants_ = emptyProtobufList();
  }
  public static final int CONF_ID_FIELD_NUMBER = 1;
  private String confId_;
  /**
   * <code>string conf_id = 1;</code>
   * @return The confId.
   */
  @Override
  public String getConfId() {
    return confId_;
  }
  /**
   * <code>string conf_id = 1;</code>
   * @return The bytes for confId.
   */
  @Override
  public ByteString
      getConfIdBytes() {
    return ByteString.copyFromUtf8(confId_);
  }
  /**
   * <code>string conf_id = 1;</code>
   * @param value The confId to set.
   */
  private void setConfId(
      String value) {
    value.getClass();
  
    confId_ = value;
  }
  /**
   * <code>string conf_id = 1;</code>
   */
  private void clearConfId() {
    
    confId_ = getDefaultInstance().getConfId();
  }
  /**
   * <code>string conf_id = 1;</code>
   * @param value The bytes for confId to set.
   */
  private void setConfIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    confId_ = value.toStringUtf8();
    
  }

  public static final int HOST_ID_FIELD_NUMBER = 2;
  private String hostId_;
  /**
   * <code>string host_id = 2;</code>
   * @return The hostId.
   */
  @Override
  public String getHostId() {
    return hostId_;
  }
  /**
   * <code>string host_id = 2;</code>
   * @return The bytes for hostId.
   */
  @Override
  public ByteString
      getHostIdBytes() {
    return ByteString.copyFromUtf8(hostId_);
  }
  /**
   * <code>string host_id = 2;</code>
   * @param value The hostId to set.
   */
  private void setHostId(
      String value) {
    value.getClass();
  
    hostId_ = value;
  }
  /**
   * <code>string host_id = 2;</code>
   */
  private void clearHostId() {
    
    hostId_ = getDefaultInstance().getHostId();
  }
  /**
   * <code>string host_id = 2;</code>
   * @param value The bytes for hostId to set.
   */
  private void setHostIdBytes(
      ByteString value) {
    checkByteStringIsUtf8(value);
    hostId_ = value.toStringUtf8();
    
  }

  public static final int PARTICIPANTS_FIELD_NUMBER = 3;
  private Internal.ProtobufList<ConferenceParticipant> participants_;
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  @Override
  public List<ConferenceParticipant> getParticipantsList() {
    return participants_;
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  public List<? extends ConferenceParticipantOrBuilder>
      getParticipantsOrBuilderList() {
    return participants_;
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  @Override
  public int getParticipantsCount() {
    return participants_.size();
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  @Override
  public ConferenceParticipant getParticipants(int index) {
    return participants_.get(index);
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  public ConferenceParticipantOrBuilder getParticipantsOrBuilder(
      int index) {
    return participants_.get(index);
  }
  private void ensureParticipantsIsMutable() {
    Internal.ProtobufList<ConferenceParticipant> tmp = participants_;
    if (!tmp.isModifiable()) {
      participants_ =
          GeneratedMessageLite.mutableCopy(tmp);
     }
  }

  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  private void setParticipants(
      int index, ConferenceParticipant value) {
    value.getClass();
    ensureParticipantsIsMutable();
    participants_.set(index, value);
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  private void addParticipants(ConferenceParticipant value) {
    value.getClass();
    ensureParticipantsIsMutable();
    participants_.add(value);
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  private void addParticipants(
      int index, ConferenceParticipant value) {
    value.getClass();
    ensureParticipantsIsMutable();
    participants_.add(index, value);
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  private void addAllParticipants(
      Iterable<? extends ConferenceParticipant> values) {
    ensureParticipantsIsMutable();
    AbstractMessageLite.addAll(
        values, participants_);
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  private void clearParticipants() {
    participants_ = emptyProtobufList();
  }
  /**
   * <code>repeated ConferenceParticipant participants = 3;</code>
   */
  private void removeParticipants(int index) {
    ensureParticipantsIsMutable();
    participants_.remove(index);
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 4;
  private long timestamp_;
  /**
   * <code>uint64 timestamp = 4;</code>
   * @return The timestamp.
   */
  @Override
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * <code>uint64 timestamp = 4;</code>
   * @param value The timestamp to set.
   */
  private void setTimestamp(long value) {
    
    timestamp_ = value;
  }
  /**
   * <code>uint64 timestamp = 4;</code>
   */
  private void clearTimestamp() {

    timestamp_ = 0L;
  }

  public static ConferenceRosterBody parseFrom(
      ByteBuffer data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ConferenceRosterBody parseFrom(
      ByteBuffer data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConferenceRosterBody parseFrom(
      ByteString data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ConferenceRosterBody parseFrom(
      ByteString data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConferenceRosterBody parseFrom(byte[] data)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
  }
  public static ConferenceRosterBody parseFrom(
      byte[] data,
      ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static ConferenceRosterBody parseFrom(InputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ConferenceRosterBody parseFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ConferenceRosterBody parseDelimitedFrom(InputStream input)
      throws IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static ConferenceRosterBody parseDelimitedFrom(
      InputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return parseDelimitedFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static ConferenceRosterBody parseFrom(
      CodedInputStream input)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static ConferenceRosterBody parseFrom(
      CodedInputStream input,
      ExtensionRegistryLite extensionRegistry)
      throws IOException {
    return GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(ConferenceRosterBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      GeneratedMessageLite.Builder<
        ConferenceRosterBody, Builder> implements
      ConferenceRosterBodyOrBuilder {
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string conf_id = 1;</code>
     * @return The confId.
     */
    @Override
    public String getConfId() {
      return instance.getConfId();
    }
    /**
     * <code>string conf_id = 1;</code>
     * @return The bytes for confId.
     */
    @Override
    public ByteString
        getConfIdBytes() {
      return instance.getConfIdBytes();
    }
    /**
     * <code>string conf_id = 1;</code>
     * @param value The confId to set.
     * @return This builder for chaining.
     */
    public Builder setConfId(
        String value) {
      copyOnWrite();
      instance.setConfId(value);
      return this;
    }
    /**
     * <code>string conf_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearConfId() {
      copyOnWrite();
      instance.clearConfId();
      return this;
    }
    /**
     * <code>string conf_id = 1;</code>
     * @param value The bytes for confId to set.
     * @return This builder for chaining.
     */
    public Builder setConfIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setConfIdBytes(value);
      return this;
    }

    /**
     * <code>string host_id = 2;</code>
     * @return The hostId.
     */
    @Override
    public String getHostId() {
      return instance.getHostId();
    }
    /**
     * <code>string host_id = 2;</code>
     * @return The bytes for hostId.
     */
    @Override
    public ByteString
        getHostIdBytes() {
      return instance.getHostIdBytes();
    }
    /**
     * <code>string host_id = 2;</code>
     * @param value The hostId to set.
     * @return This builder for chaining.
     */
    public Builder setHostId(
        String value) {
      copyOnWrite();
      instance.setHostId(value);
      return this;
    }
    /**
     * <code>string host_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearHostId() {
      copyOnWrite();
      instance.clearHostId();
      return this;
    }
    /**
     * <code>string host_id = 2;</code>
     * @param value The bytes for hostId to set.
     * @return This builder for chaining.
     */
    public Builder setHostIdBytes(
        ByteString value) {
      copyOnWrite();
      instance.setHostIdBytes(value);
      return this;
    }

    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    @Override
    public List<ConferenceParticipant> getParticipantsList() {
      return Collections.unmodifiableList(
          instance.getParticipantsList());
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    @Override
    public int getParticipantsCount() {
      return instance.getParticipantsCount();
    }/**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    @Override
    public ConferenceParticipant getParticipants(int index) {
      return instance.getParticipants(index);
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder setParticipants(
        int index, ConferenceParticipant value) {
      copyOnWrite();
      instance.setParticipants(index, value);
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder setParticipants(
        int index, ConferenceParticipant.Builder builderForValue) {
      copyOnWrite();
      instance.setParticipants(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder addParticipants(ConferenceParticipant value) {
      copyOnWrite();
      instance.addParticipants(value);
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder addParticipants(
        int index, ConferenceParticipant value) {
      copyOnWrite();
      instance.addParticipants(index, value);
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder addParticipants(
        ConferenceParticipant.Builder builderForValue) {
      copyOnWrite();
      instance.addParticipants(builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder addParticipants(
        int index, ConferenceParticipant.Builder builderForValue) {
      copyOnWrite();
      instance.addParticipants(index, builderForValue.build());
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder addAllParticipants(
        Iterable<? extends ConferenceParticipant> values) {
      copyOnWrite();
      instance.addAllParticipants(values);
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder clearParticipants() {
      copyOnWrite();
      instance.clearParticipants();
      return this;
    }
    /**
     * <code>repeated ConferenceParticipant participants = 3;</code>
     */
    public Builder removeParticipants(int index) {
      copyOnWrite();
      instance.removeParticipants(index);
      return this;
    }

    /**
     * <code>uint64 timestamp = 4;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <code>uint64 timestamp = 4;</code>
     * @param value The timestamp to set.
     * @return This builder for chaining.
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <code>uint64 timestamp = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new ConferenceRosterBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "confId_",
            "hostId_",
            "participants_",
            ConferenceParticipant.class,
            "timestamp_",
          };
          String info =
              "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0001\u0000" +
              "\u0001\u0208\u0002\u0208\u0003\u001b\u0004\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        Parser<ConferenceRosterBody> parser = PARSER;
        if (parser == null) {
          synchronized (ConferenceRosterBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<ConferenceRosterBody>(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
    }
    case GET_MEMOIZED_IS_INITIALIZED: {
      return (byte) 1;
    }
    case SET_MEMOIZED_IS_INITIALIZED: {
      return null;
    }
    }
    throw new UnsupportedOperationException();
  }


  private static final ConferenceRosterBody DEFAULT_INSTANCE;
  static {
    ConferenceRosterBody defaultInstance = new ConferenceRosterBody();
    DEFAULT_INSTANCE = defaultInstance;
    GeneratedMessageLite.registerDefaultInstance(
      ConferenceRosterBody.class, defaultInstance);
  }

  public static ConferenceRosterBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile Parser<ConferenceRosterBody> PARSER;

  public static Parser<ConferenceRosterBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
