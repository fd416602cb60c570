/*
 * Maps link technologies to the fixed numbers 0 through 7 that protobuf messages carry. forNumber
 * turns a number back into a constant and returns null for anything else. The value map and the
 * verifier both delegate to it, so a new constant also needs a new case there. UNRECOGNIZED covers
 * numbers outside the list and has no usable number of its own.
 */
package app.calvotra.mesh.proto;

public enum LinkTechnology
    implements com.google.protobuf.Internal.EnumLite {
  /**
   * <code>LINK_UNKNOWN = 0;</code>
   */
  LINK_UNKNOWN(0),
  /**
   * <code>LINK_LAN = 1;</code>
   */
  LINK_LAN(1),
  /**
   * <code>LINK_WIFI_DIRECT = 2;</code>
   */
  LINK_WIFI_DIRECT(2),
  /**
   * <code>LINK_WIFI_AWARE = 3;</code>
   */
  LINK_WIFI_AWARE(3),
  /**
   * <code>LINK_HOTSPOT = 4;</code>
   */
  LINK_HOTSPOT(4),
  /**
   * <code>LINK_BLUETOOTH = 5;</code>
   */
  LINK_BLUETOOTH(5),
  /**
   * <code>LINK_BTLE = 6;</code>
   */
  LINK_BTLE(6),
  /**
   * <code>LINK_MOBILE_INTERNET = 7;</code>
   */
  LINK_MOBILE_INTERNET(7),
  /**
   * Holds -1, which no case in forNumber maps back; getNumber throws for this constant instead of
   * returning it.
   */
  UNRECOGNIZED(-1),
  ;

  /**
   * <code>LINK_UNKNOWN = 0;</code>
   */
  public static final int LINK_UNKNOWN_VALUE = 0;
  /**
   * <code>LINK_LAN = 1;</code>
   */
  public static final int LINK_LAN_VALUE = 1;
  /**
   * <code>LINK_WIFI_DIRECT = 2;</code>
   */
  public static final int LINK_WIFI_DIRECT_VALUE = 2;
  /**
   * <code>LINK_WIFI_AWARE = 3;</code>
   */
  public static final int LINK_WIFI_AWARE_VALUE = 3;
  /**
   * <code>LINK_HOTSPOT = 4;</code>
   */
  public static final int LINK_HOTSPOT_VALUE = 4;
  /**
   * <code>LINK_BLUETOOTH = 5;</code>
   */
  public static final int LINK_BLUETOOTH_VALUE = 5;
  /**
   * <code>LINK_BTLE = 6;</code>
   */
  public static final int LINK_BTLE_VALUE = 6;
  /**
   * <code>LINK_MOBILE_INTERNET = 7;</code>
   */
  public static final int LINK_MOBILE_INTERNET_VALUE = 7;


  public final int getNumber() {
    // Throwing here keeps the -1 of UNRECOGNIZED from being read as a real number and written into
    // a message.
    if (this == UNRECOGNIZED) {
      throw new java.lang.IllegalArgumentException(
          "Can't get the number of an unknown enum value.");
    }
    return value;
  }

  /**
   * @param value The number of the enum to look for.
   * @return The enum associated with the given number.
   * @deprecated Use {@link #forNumber(int)} instead.
   */
  @java.lang.Deprecated
  public static LinkTechnology valueOf(int value) {
    return forNumber(value);
  }

  /**
   * Example: forNumber(3) returns LINK_WIFI_AWARE, while forNumber(8) or forNumber(-1) returns
   * null rather than UNRECOGNIZED, so callers must handle null.
   */
  public static LinkTechnology forNumber(int value) {
    switch (value) {
      case 0: return LINK_UNKNOWN;
      case 1: return LINK_LAN;
      case 2: return LINK_WIFI_DIRECT;
      case 3: return LINK_WIFI_AWARE;
      case 4: return LINK_HOTSPOT;
      case 5: return LINK_BLUETOOTH;
      case 6: return LINK_BTLE;
      case 7: return LINK_MOBILE_INTERNET;
      default: return null;
    }
  }

  public static com.google.protobuf.Internal.EnumLiteMap<LinkTechnology>
      internalGetValueMap() {
    return internalValueMap;
  }
  /**
   * Lookup handed to the protobuf runtime; it only delegates to forNumber, so an unknown number
   * yields null here as well.
   */
  private static final com.google.protobuf.Internal.EnumLiteMap<
      LinkTechnology> internalValueMap =
        new com.google.protobuf.Internal.EnumLiteMap<LinkTechnology>() {
          public LinkTechnology findValueByNumber(int number) {
            return LinkTechnology.forNumber(number);
          }
        };

  public static com.google.protobuf.Internal.EnumVerifier 
      internalGetVerifier() {
    return LinkTechnologyVerifier.INSTANCE;
  }

  private static final class LinkTechnologyVerifier implements 
           com.google.protobuf.Internal.EnumVerifier { 
              static final com.google.protobuf.Internal.EnumVerifier           INSTANCE = new LinkTechnologyVerifier();
              @java.lang.Override
              public boolean isInRange(int number) {
                // A number counts as in range exactly when forNumber knows it, so 0 through 7 pass
                // and -1 fails.
                return LinkTechnology.forNumber(number) != null;
              }
            };

  /**
   * Number set by each constant's declaration; it is -1 only for UNRECOGNIZED.
   */
  private final int value;

  private LinkTechnology(int value) {
    this.value = value;
  }

}
