package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Objects;

/** Body eines Safety-Checks. */
public final class SafetyCheckBody extends GeneratedMessageLite<SafetyCheckBody, SafetyCheckBody.Builder>
        implements SafetyCheckBodyOrBuilder {
    private SafetyCheckBody() {
    }

    public static final int STATE_FIELD_NUMBER = 1;
    private int state_;
    /**
     * <pre>
     * Status-Code.
     * </pre>
     *
     * <code>uint32 state = 1;</code>
     * @return The state.
     */
    @Override
    public int getState() {
      return state_;
    }
    /**
     * <pre>
     * Status-Code.
     * </pre>
     *
     * <code>uint32 state = 1;</code>
     * @param value The state to set.
     */
    private void setState(int value) {
        state_ = value;
    }
    /**
     * <pre>
     * Status-Code.
     * </pre>
     *
     * <code>uint32 state = 1;</code>
     */
    private void clearState() {

      state_ = 0;
    }

    public static final int NOTE_FIELD_NUMBER = 2;
    private String note_ = "";
    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     * @return The note.
     */
    @Override
    public String getNote() {
      return note_;
    }
    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     * @return The bytes for note.
     */
    @Override
    public ByteString
        getNoteBytes() {
      return ByteString.copyFromUtf8(note_);
    }
    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     * @param value The note to set.
     */
    private void setNote(
        String value) {
      Objects.requireNonNull(value);
      note_ = value;
    }
    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     */
    private void clearNote() {

      note_ = getDefaultInstance().getNote();
    }
    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     * @param value The bytes for note to set.
     */
    private void setNoteBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      note_ = value.toStringUtf8();

    }

    public static final int NEXT_CHECKIN_AT_FIELD_NUMBER = 3;
    private long nextCheckinAt_;
    /**
     * <pre>
     * Geplanter Folge-Check-in.
     * </pre>
     *
     * <code>uint64 next_checkin_at = 3;</code>
     * @return The nextCheckinAt.
     */
    @Override
    public long getNextCheckinAt() {
      return nextCheckinAt_;
    }
    /**
     * <pre>
     * Geplanter Folge-Check-in.
     * </pre>
     *
     * <code>uint64 next_checkin_at = 3;</code>
     * @param value The nextCheckinAt to set.
     */
    private void setNextCheckinAt(long value) {

      nextCheckinAt_ = value;
    }
    /**
     * <pre>
     * Geplanter Folge-Check-in.
     * </pre>
     *
     * <code>uint64 next_checkin_at = 3;</code>
     */
    private void clearNextCheckinAt() {

      nextCheckinAt_ = 0L;
    }

    public static final int GPS_LAT_FIELD_NUMBER = 4;
    private double gpsLat_;
    /**
     * <pre>
     * GPS — Default 0.0.
     * </pre>
     *
     * <code>double gps_lat = 4;</code>
     * @return The gpsLat.
     */
    @Override
    public double getGpsLat() {
      return gpsLat_;
    }
    /**
     * <pre>
     * GPS — Default 0.0.
     * </pre>
     *
     * <code>double gps_lat = 4;</code>
     * @param value The gpsLat to set.
     */
    private void setGpsLat(double value) {

      gpsLat_ = value;
    }
    /**
     * <pre>
     * GPS — Default 0.0.
     * </pre>
     *
     * <code>double gps_lat = 4;</code>
     */
    private void clearGpsLat() {

      gpsLat_ = 0D;
    }

    public static final int GPS_LON_FIELD_NUMBER = 5;
    private double gpsLon_;
    /**
     * <code>double gps_lon = 5;</code>
     * @return The gpsLon.
     */
    @Override
    public double getGpsLon() {
      return gpsLon_;
    }
    /**
     * <code>double gps_lon = 5;</code>
     * @param value The gpsLon to set.
     */
    private void setGpsLon(double value) {

      gpsLon_ = value;
    }
    /**
     * <code>double gps_lon = 5;</code>
     */
    private void clearGpsLon() {

      gpsLon_ = 0D;
    }

    public static final int SENDER_NAME_FIELD_NUMBER = 6;
    private String senderName_ = "";
    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     * @return The senderName.
     */
    @Override
    public String getSenderName() {
      return senderName_;
    }
    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     * @return The bytes for senderName.
     */
    @Override
    public ByteString
        getSenderNameBytes() {
      return ByteString.copyFromUtf8(senderName_);
    }
    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     * @param value The senderName to set.
     */
    private void setSenderName(
        String value) {
      Objects.requireNonNull(value);
      senderName_ = value;
    }
    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     */
    private void clearSenderName() {

      senderName_ = getDefaultInstance().getSenderName();
    }
    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     * @param value The bytes for senderName to set.
     */
    private void setSenderNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      senderName_ = value.toStringUtf8();

    }

    public static final int TIMESTAMP_FIELD_NUMBER = 7;
    private long timestamp_;
    /**
     * <pre>
     * Timestamp der Aktion beim Sender.
     * </pre>
     *
     * <code>uint64 timestamp = 7;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
      return timestamp_;
    }
    /**
     * <pre>
     * Timestamp der Aktion beim Sender.
     * </pre>
     *
     * <code>uint64 timestamp = 7;</code>
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {

      timestamp_ = value;
    }
    /**
     * <pre>
     * Timestamp der Aktion beim Sender.
     * </pre>
     *
     * <code>uint64 timestamp = 7;</code>
     */
    private void clearTimestamp() {

      timestamp_ = 0L;
    }

    public static SafetyCheckBody parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static SafetyCheckBody parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }

      public static SafetyCheckBody parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
      public static SafetyCheckBody parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
      public static SafetyCheckBody parseFrom(
              byte[] data)
              throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
      public static SafetyCheckBody parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
      public static SafetyCheckBody parseFrom(
              InputStream input)
              throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
      public static SafetyCheckBody parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

      public static SafetyCheckBody parseDelimitedFrom(InputStream input)
              throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
      public static SafetyCheckBody parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

      public static SafetyCheckBody parseFrom(
              CodedInputStream input)
              throws IOException {
        return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
      public static SafetyCheckBody parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

      public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
      public static Builder newBuilder(SafetyCheckBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

      /**
     * Builder fuer {@link SafetyCheckBody}.
     */
      public static final class Builder extends
              GeneratedMessageLite.Builder<
                SafetyCheckBody, Builder> implements
            SafetyCheckBodyOrBuilder {
        private Builder() {
          super(DEFAULT_INSTANCE);
        }


          /**
           * <pre>
           * Status-Code.
           * </pre>
           *
           * <code>uint32 state = 1;</code>
           * @return The state.
           */
          @Override
          public int getState() {
            return instance.getState();
          }
          /**
           * <pre>
           * Status-Code.
           * </pre>
           *
           * <code>uint32 state = 1;</code>
           * @param value The state to set.
           * @return This builder for chaining.
           */
          public Builder setState(int value) {
            copyOnWrite();
            instance.setState(value);
            return this;
          }
          /**
           * <pre>
           * Status-Code.
           * </pre>
           *
           * <code>uint32 state = 1;</code>
           * @return This builder for chaining.
           */
          public Builder clearState() {
            copyOnWrite();
            instance.clearState();
            return this;
          }

          /**
           * <pre>
           * Optionaler Freitext.
           * </pre>
           *
           * <code>string note = 2;</code>
           * @return The note.
           */
          @Override
          public String getNote() {
            return instance.getNote();
          }
          /**
           * <pre>
           * Optionaler Freitext.
           * </pre>
           *
           * <code>string note = 2;</code>
           * @return The bytes for note.
           */
          @Override
          public ByteString
              getNoteBytes() {
            return instance.getNoteBytes();
          }
          /**
           * <pre>
           * Optionaler Freitext.
           * </pre>
           *
           * <code>string note = 2;</code>
           * @param value The note to set.
           * @return This builder for chaining.
           */
          public Builder setNote(
              String value) {
            copyOnWrite();
            instance.setNote(value);
            return this;
          }
          /**
           * <pre>
           * Optionaler Freitext.
           * </pre>
           *
           * <code>string note = 2;</code>
           * @return This builder for chaining.
           */
          public Builder clearNote() {
            copyOnWrite();
            instance.clearNote();
            return this;
          }
          /**
           * <pre>
           * Optionaler Freitext.
           * </pre>
           *
           * <code>string note = 2;</code>
           * @param value The bytes for note to set.
           * @return This builder for chaining.
           */
          public Builder setNoteBytes(
              ByteString value) {
            copyOnWrite();
            instance.setNoteBytes(value);
            return this;
          }

          /**
           * <pre>
           * Geplanter Folge-Check-in.
           * </pre>
           *
           * <code>uint64 next_checkin_at = 3;</code>
           * @return The nextCheckinAt.
           */
          @Override
          public long getNextCheckinAt() {
            return instance.getNextCheckinAt();
          }
          /**
           * <pre>
           * Geplanter Folge-Check-in.
           * </pre>
           *
           * <code>uint64 next_checkin_at = 3;</code>
           * @param value The nextCheckinAt to set.
           * @return This builder for chaining.
           */
          public Builder setNextCheckinAt(long value) {
            copyOnWrite();
            instance.setNextCheckinAt(value);
            return this;
          }
          /**
           * <pre>
           * Geplanter Folge-Check-in.
           * </pre>
           *
           * <code>uint64 next_checkin_at = 3;</code>
           * @return This builder for chaining.
           */
          public Builder clearNextCheckinAt() {
            copyOnWrite();
            instance.clearNextCheckinAt();
            return this;
          }

          /**
           * <pre>
           * GPS — Default 0.0.
           * </pre>
           *
           * <code>double gps_lat = 4;</code>
           * @return The gpsLat.
           */
          @Override
          public double getGpsLat() {
            return instance.getGpsLat();
          }
          /**
           * <pre>
           * GPS — Default 0.0.
           * </pre>
           *
           * <code>double gps_lat = 4;</code>
           * @param value The gpsLat to set.
           * @return This builder for chaining.
           */
          public Builder setGpsLat(double value) {
            copyOnWrite();
            instance.setGpsLat(value);
            return this;
          }
          /**
           * <pre>
           * GPS — Default 0.0.
           * </pre>
           *
           * <code>double gps_lat = 4;</code>
           * @return This builder for chaining.
           */
          public Builder clearGpsLat() {
            copyOnWrite();
            instance.clearGpsLat();
            return this;
          }

          /**
           * <code>double gps_lon = 5;</code>
           * @return The gpsLon.
           */
          @Override
          public double getGpsLon() {
            return instance.getGpsLon();
          }
          /**
           * <code>double gps_lon = 5;</code>
           * @param value The gpsLon to set.
           * @return This builder for chaining.
           */
          public Builder setGpsLon(double value) {
            copyOnWrite();
            instance.setGpsLon(value);
            return this;
          }
          /**
           * <code>double gps_lon = 5;</code>
           * @return This builder for chaining.
           */
          public Builder clearGpsLon() {
            copyOnWrite();
            instance.clearGpsLon();
            return this;
          }

          /**
           * <pre>
           * Display-Name des Senders.
           * </pre>
           *
           * <code>string sender_name = 6;</code>
           * @return The senderName.
           */
          @Override
          public String getSenderName() {
            return instance.getSenderName();
          }
          /**
           * <pre>
           * Display-Name des Senders.
           * </pre>
           *
           * <code>string sender_name = 6;</code>
           * @return The bytes for senderName.
           */
          @Override
          public ByteString
              getSenderNameBytes() {
            return instance.getSenderNameBytes();
          }
          /**
           * <pre>
           * Display-Name des Senders.
           * </pre>
           *
           * <code>string sender_name = 6;</code>
           * @param value The senderName to set.
           * @return This builder for chaining.
           */
          public Builder setSenderName(
              String value) {
            copyOnWrite();
            instance.setSenderName(value);
            return this;
          }
          /**
           * <pre>
           * Display-Name des Senders.
           * </pre>
           *
           * <code>string sender_name = 6;</code>
           * @return This builder for chaining.
           */
          public Builder clearSenderName() {
            copyOnWrite();
            instance.clearSenderName();
            return this;
          }
          /**
           * <pre>
           * Display-Name des Senders.
           * </pre>
           *
           * <code>string sender_name = 6;</code>
           * @param value The bytes for senderName to set.
           * @return This builder for chaining.
           */
          public Builder setSenderNameBytes(
              ByteString value) {
            copyOnWrite();
            instance.setSenderNameBytes(value);
            return this;
          }

          /**
           * <pre>
           * Timestamp der Aktion beim Sender.
           * </pre>
           *
           * <code>uint64 timestamp = 7;</code>
           * @return The timestamp.
           */
          @Override
          public long getTimestamp() {
            return instance.getTimestamp();
          }
          /**
           * <pre>
           * Timestamp der Aktion beim Sender.
           * </pre>
           *
           * <code>uint64 timestamp = 7;</code>
           * @param value The timestamp to set.
           * @return This builder for chaining.
           */
          public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
          }
          /**
           * <pre>
           * Timestamp der Aktion beim Sender.
           * </pre>
           *
           * <code>uint64 timestamp = 7;</code>
           * @return This builder for chaining.
           */
          public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
          }
      }
    @Override
    @SuppressWarnings({"SwitchOnEnum", "UnusedVariable"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new SafetyCheckBody();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "state_",
            "note_",
            "nextCheckinAt_",
            "gpsLat_",
            "gpsLon_",
            "senderName_",
            "timestamp_",
          };
          String info =
              "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u000b\u0002\u0208" +
              "\u0003\u0003\u0004\u0000\u0005\u0000\u0006\u0208\u0007\u0003";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<SafetyCheckBody> parser = PARSER;
          if (parser == null) {
            synchronized (SafetyCheckBody.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<SafetyCheckBody>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
        case GET_MEMOIZED_IS_INITIALIZED: {
          return Byte.valueOf((byte)1);
        }
        case SET_MEMOIZED_IS_INITIALIZED: {
          return null;
        }
      }
      throw new UnsupportedOperationException();
    }


    private static final SafetyCheckBody DEFAULT_INSTANCE;
    static {
      SafetyCheckBody defaultInstance = new SafetyCheckBody();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        SafetyCheckBody.class, defaultInstance);
    }

    public static SafetyCheckBody getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<SafetyCheckBody> PARSER;

    public static Parser<SafetyCheckBody> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
}
