package app.calvotra.mesh.proto;

/**
 * Read-only view of one peer's topology report. The supports flags describe link capability, while
 * the has flags describe links currently up. Each boolean reads false when unset, so an absent
 * flag cannot be told from a reported false. knownPeers keeps wire order and duplicates;
 * getKnownPeers(index) accepts only 0 to getKnownPeersCount() minus 1. getPreferredLinkValue keeps
 * numbers LinkTechnology does not list.
 */
public interface MeshTopologyBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The peerId.
   */
  java.lang.String getPeerId();
  /**
   * @return The bytes for peerId.
   */
  com.google.protobuf.ByteString
      getPeerIdBytes();

  /**
   * @return The peerName.
   */
  java.lang.String getPeerName();
  /**
   * @return The bytes for peerName.
   */
  com.google.protobuf.ByteString
      getPeerNameBytes();

  /**
   * @return The isBridge.
   */
  boolean getIsBridge();

  /**
   * @return The isRelay.
   */
  boolean getIsRelay();

  /**
   * <pre>
   * Link capabilities
   * </pre>
   *
   * @return The supportsWifiAware.
   */
  boolean getSupportsWifiAware();

  /**
   * @return The supportsWifiDirect.
   */
  boolean getSupportsWifiDirect();

  /**
   * @return The supportsBtle.
   */
  boolean getSupportsBtle();

  /**
   * @return The supportsLan.
   */
  boolean getSupportsLan();

  /**
   * @return The supportsMobileInternet.
   */
  boolean getSupportsMobileInternet();

  /**
   * @return The supportsHotspot.
   */
  boolean getSupportsHotspot();

  /**
   * @return The supportsBluetooth.
   */
  boolean getSupportsBluetooth();

  /**
   * @return The enum numeric value on the wire for preferredLink.
   */
  int getPreferredLinkValue();
  /**
   * @return The preferredLink.
   */
  app.calvotra.mesh.proto.LinkTechnology getPreferredLink();

  /**
   * <pre>
   * Connectivity state
   * </pre>
   *
   * @return The hasWifiDirect.
   */
  boolean getHasWifiDirect();

  /**
   * @return The hasWifiAware.
   */
  boolean getHasWifiAware();

  /**
   * @return The hasLan.
   */
  boolean getHasLan();

  /**
   * @return The survivalMode.
   */
  boolean getSurvivalMode();

  /**
   * @return The timestamp.
   */
  long getTimestamp();

  /**
   * @return A list containing the knownPeers.
   */
  java.util.List<java.lang.String>
      getKnownPeersList();
  /**
   * @return The count of knownPeers.
   */
  int getKnownPeersCount();
  /**
   * @param index The index of the element to return.
   * @return The knownPeers at the given index.
   */
  java.lang.String getKnownPeers(int index);
  /**
   * @param index The index of the value to return.
   * @return The bytes of the knownPeers at the given index.
   */
  com.google.protobuf.ByteString
      getKnownPeersBytes(int index);
}
