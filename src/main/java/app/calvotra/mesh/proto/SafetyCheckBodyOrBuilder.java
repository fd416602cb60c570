package app.calvotra.mesh.proto;

import com.google.protobuf.ByteString;
import com.google.protobuf.MessageLiteOrBuilder;

/**
 * Read-only view shared by SafetyCheckBody and its Builder. uint32 and uint64 fields come back as
 * signed Java int and long, so values above the signed maximum read as negative; use
 * Integer.toUnsignedLong or Long.toUnsignedString when comparing or showing them. Unset fields
 * read as their defaults: 0, empty string, or 0.0. A gps value of 0.0 therefore cannot be told
 * apart from a missing one.
 */
public interface SafetyCheckBodyOrBuilder extends
        MessageLiteOrBuilder {

    /**
     * <pre>
     * Status-Code.
     * </pre>
     *
     * <code>uint32 state = 1;</code>
     * @return The state.
     */
    int getState();

    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     * @return The note.
     */
    String getNote();
    /**
     * <pre>
     * Optionaler Freitext.
     * </pre>
     *
     * <code>string note = 2;</code>
     * @return The bytes for note.
     */
    ByteString
        getNoteBytes();

    /**
     * <pre>
     * Geplanter Folge-Check-in.
     * </pre>
     *
     * <code>uint64 next_checkin_at = 3;</code>
     * @return The nextCheckinAt.
     */
    long getNextCheckinAt();

    /**
     * <pre>
     * GPS — Default 0.0.
     * </pre>
     *
     * <code>double gps_lat = 4;</code>
     * @return The gpsLat.
     */
    double getGpsLat();

    /**
     * <code>double gps_lon = 5;</code>
     * @return The gpsLon.
     */
    double getGpsLon();

    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     * @return The senderName.
     */
    String getSenderName();
    /**
     * <pre>
     * Display-Name des Senders.
     * </pre>
     *
     * <code>string sender_name = 6;</code>
     * @return The bytes for senderName.
     */
    ByteString
        getSenderNameBytes();

    /**
     * <pre>
     * Timestamp der Aktion beim Sender.
     * </pre>
     *
     * <code>uint64 timestamp = 7;</code>
     * @return The timestamp.
     */
    long getTimestamp();
}
