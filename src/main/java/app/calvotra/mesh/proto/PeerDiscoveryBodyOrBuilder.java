/*
 * Read access to a peer discovery announcement, which MeshService fills as the profile one peer
 * may see of another. Each string field has a String getter and a ByteString getter holding its
 * UTF-8 bytes. Each repeated address field has a list getter, a count and indexed getters. The
 * preferred link can be read both as its enum and as its raw number.
 */
package app.calvotra.mesh.proto;

/**
 * Read-only view of a peer discovery announcement, shared by PeerDiscoveryBody and its Builder.
 */
public interface PeerDiscoveryBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  java.lang.String getPeerName();
  com.google.protobuf.ByteString getPeerNameBytes();
  java.lang.String getPeerId();
  com.google.protobuf.ByteString getPeerIdBytes();
  int getCapabilities();
  boolean getWifiAware();
  boolean getWifiDirect();
  long getTimestamp();
  boolean getSupportsLan();
  boolean getSupportsWifiDirect();
  boolean getSupportsWifiAware();
  boolean getSupportsHotspot();
  boolean getSupportsBluetooth();
  boolean getSupportsBtle();
  boolean getSupportsMobileInternet();
  java.util.List<java.lang.String> getIpv4AddressesList();
  int getIpv4AddressesCount();
  java.lang.String getIpv4Addresses(int index);
  com.google.protobuf.ByteString getIpv4AddressesBytes(int index);
  java.util.List<java.lang.String> getIpv6LinkLocalAddressesList();
  int getIpv6LinkLocalAddressesCount();
  java.lang.String getIpv6LinkLocalAddresses(int index);
  com.google.protobuf.ByteString getIpv6LinkLocalAddressesBytes(int index);
  /**
   * Returns the wire number as sent, which can be a value that LinkTechnology does not name.
   */
  int getPreferredLinkValue();
  LinkTechnology getPreferredLink();
  int getUserStatus();
  java.lang.String getCustomStatusText();
  com.google.protobuf.ByteString getCustomStatusTextBytes();
  /**
   * MeshService sends -1 here when battery visibility hides it from this peer or when the level
   * cannot be read.
   */
  int getBatteryPct();
  boolean getSignalHidden();
  java.lang.String getDeviceModel();
  com.google.protobuf.ByteString getDeviceModelBytes();
  java.lang.String getAndroidVersion();
  com.google.protobuf.ByteString getAndroidVersionBytes();
  java.lang.String getAppVersion();
  com.google.protobuf.ByteString getAppVersionBytes();
}
