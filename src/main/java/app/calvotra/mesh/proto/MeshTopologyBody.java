package app.calvotra.mesh.proto;

// =============================================================
// Atualiza a visão de topologia de todos os dispositivos do mesh.
// =============================================================
public final class MeshTopologyBody extends
        com.google.protobuf.GeneratedMessageLite<
            MeshTopologyBody, MeshTopologyBody.Builder> implements
        // @@protoc_insertion_point(message_implements:app.calvotra.mesh.proto.MeshTopologyBody)
        MeshTopologyBodyOrBuilder {
  private MeshTopologyBody() {
    peerId_ = "";
    peerName_ = "";
    knownPeers_ = emptyProtobufList();
    survivalMode_ = false;
  }
  public static final int PEER_ID_FIELD_NUMBER = 1;
  private String peerId_;
  /**
   * <code>string peer_id = 1;</code>
   * @return The peerId.
   */
  @Override
  public String getPeerId() {
    return peerId_;
  }
  /**
   * <code>string peer_id = 1;</code>
   * @return The bytes for peerId.
   */
  @Override
  public com.google.protobuf.ByteString
      getPeerIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(peerId_);
  }
  /**
   * <code>string peer_id = 1;</code>
   * @param value The peerId to set.
   */
  private void setPeerId(
      String value) {
    value.getClass();
  peerId_ = value;
  }
  /**
   * <code>string peer_id = 1;</code>
   */
  private void clearPeerId() {
    peerId_ = getDefaultInstance().getPeerId();
  }
  /**
   * <code>string peer_id = 1;</code>
   * @param value The bytes for peerId to set.
   */
  private void setPeerIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    peerId_ = value.toStringUtf8();

  }

  public static final int PEER_NAME_FIELD_NUMBER = 2;
  private String peerName_;
  /**
   * <code>string peer_name = 2;</code>
   * @return The peerName.
   */
  @Override
  public String getPeerName() {
    return peerName_;
  }
  /**
   * <code>string peer_name = 2;</code>
   * @return The bytes for peerName.
   */
  @Override
  public com.google.protobuf.ByteString
      getPeerNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(peerName_);
  }
  /**
   * <code>string peer_name = 2;</code>
   * @param value The peerName to set.
   */
  private void setPeerName(
      String value) {
    value.getClass();
  peerName_ = value;
  }
  /**
   * <code>string peer_name = 2;</code>
   */
  private void clearPeerName() {
    peerName_ = getDefaultInstance().getPeerName();
  }
  /**
   * <code>string peer_name = 2;</code>
   * @param value The bytes for peerName to set.
   */
  private void setPeerNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    peerName_ = value.toStringUtf8();

  }

  public static final int HAS_LAN_FIELD_NUMBER = 3;
  private boolean hasLan_;
  /**
   * <code>bool has_lan = 3;</code>
   * @return The hasLan.
   */
  @Override
  public boolean getHasLan() {
    return hasLan_;
  }
  /**
   * <code>bool has_lan = 3;</code>
   * @param value The hasLan to set.
   */
  private void setHasLan(boolean value) {

    hasLan_ = value;
  }
  /**
   * <code>bool has_lan = 3;</code>
   */
  private void clearHasLan() {

    hasLan_ = false;
  }

  public static final int HAS_WIFI_DIRECT_FIELD_NUMBER = 4;
  private boolean hasWifiDirect_;
  /**
   * <code>bool has_wifi_direct = 4;</code>
   * @return The hasWifiDirect.
   */
  @Override
  public boolean getHasWifiDirect() {
    return hasWifiDirect_;
  }
  /**
   * <code>bool has_wifi_direct = 4;</code>
   * @param value The hasWifiDirect to set.
   */
  private void setHasWifiDirect(boolean value) {

    hasWifiDirect_ = value;
  }
  /**
   * <code>bool has_wifi_direct = 4;</code>
   */
  private void clearHasWifiDirect() {

    hasWifiDirect_ = false;
  }

  public static final int HAS_WIFI_AWARE_FIELD_NUMBER = 5;
  private boolean hasWifiAware_;
  /**
   * <code>bool has_wifi_aware = 5;</code>
   * @return The hasWifiAware.
   */
  @Override
  public boolean getHasWifiAware() {
    return hasWifiAware_;
  }
  /**
   * <code>bool has_wifi_aware = 5;</code>
   * @param value The hasWifiAware to set.
   */
  private void setHasWifiAware(boolean value) {

    hasWifiAware_ = value;
  }
  /**
   * <code>bool has_wifi_aware = 5;</code>
   */
  private void clearHasWifiAware() {

    hasWifiAware_ = false;
  }

  public static final int KNOWN_PEERS_FIELD_NUMBER = 6;
  private com.google.protobuf.Internal.ProtobufList<String> knownPeers_;
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @return A list containing the knownPeers.
   */
  @Override
  public java.util.List<String>
      getKnownPeersList() {
    return knownPeers_;
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @return The count of knownPeers.
   */
  @Override
  public int getKnownPeersCount() {
    return knownPeers_.size();
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @param index The index of the element to return.
   * @return The knownPeers at the given index.
   */
  @Override
  public String getKnownPeers(int index) {
    return knownPeers_.get(index);
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @param index The index of the element to return.
   * @return The bytes of the knownPeers at the given index.
   */
  @Override
  public com.google.protobuf.ByteString
      getKnownPeersBytes(int index) {
    return com.google.protobuf.ByteString.copyFromUtf8(
        knownPeers_.get(index));
  }
  private void ensureKnownPeersIsMutable() {
    com.google.protobuf.Internal.ProtobufList<String> tmp = knownPeers_;
    if (!tmp.isModifiable()) {
      knownPeers_ =
          com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
     }
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @param index The index to set the value at.
   * @param value The knownPeers to set.
   */
  private void setKnownPeers(
      int index, String value) {
    value.getClass();
    ensureKnownPeersIsMutable();
    knownPeers_.set(index, value);
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @param value The knownPeers to add.
   */
  private void addKnownPeers(
      String value) {
    value.getClass();
    ensureKnownPeersIsMutable();
    knownPeers_.add(value);
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @param values The knownPeers to add.
   */
  private void addAllKnownPeers(
      Iterable<String> values) {
    ensureKnownPeersIsMutable();
    com.google.protobuf.AbstractMessageLite.addAll(
        values, knownPeers_);
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   */
  private void clearKnownPeers() {
    knownPeers_ = emptyProtobufList();
  }
  /**
   * IDs dos peers conhecidos por este nó (topologia completa do mesh)
   * </pre>
   *
   * <code>repeated string known_peers = 6;</code>
   * @param value The bytes of the knownPeers to add.
   */
  private void addKnownPeersBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    ensureKnownPeersIsMutable();
    knownPeers_.add(value.toStringUtf8());
  }

  public static final int IS_RELAY_FIELD_NUMBER = 7;
  private boolean isRelay_;
  /**
   * Se este nó está atuando como relay para outros peers
   * </pre>
   *
   * <code>bool is_relay = 7;</code>
   * @return The isRelay.
   */
  @Override
  public boolean getIsRelay() {
    return isRelay_;
  }
  /**
   * Se este nó está atuando como relay para outros peers
   * </pre>
   *
   * <code>bool is_relay = 7;</code>
   * @param value The isRelay to set.
   */
  private void setIsRelay(boolean value) {

    isRelay_ = value;
  }
  /**
   * Se este nó está atuando como relay para outros peers
   * </pre>
   *
   * <code>bool is_relay = 7;</code>
   */
  private void clearIsRelay() {

    isRelay_ = false;
  }

  public static final int IS_BRIDGE_FIELD_NUMBER = 8;
  private boolean isBridge_;
  /**
   * Se este nó é exit bridge (tem acesso simultâneo a duas redes)
   * </pre>
   *
   * <code>bool is_bridge = 8;</code>
   * @return The isBridge.
   */
  @Override
  public boolean getIsBridge() {
    return isBridge_;
  }
  /**
   * Se este nó é exit bridge (tem acesso simultâneo a duas redes)
   * </pre>
   *
   * <code>bool is_bridge = 8;</code>
   * @param value The isBridge to set.
   */
  private void setIsBridge(boolean value) {

    isBridge_ = value;
  }
  /**
   * Se este nó é exit bridge (tem acesso simultâneo a duas redes)
   * </pre>
   *
   * <code>bool is_bridge = 8;</code>
   */
  private void clearIsBridge() {

    isBridge_ = false;
  }

  public static final int TIMESTAMP_FIELD_NUMBER = 9;
  private long timestamp_;
  /**
   * @return The timestamp.
   */
  @Override
  public long getTimestamp() {
    return timestamp_;
  }
  /**
   * @param value The timestamp to set.
   */
  private void setTimestamp(long value) {

    timestamp_ = value;
  }
  private void clearTimestamp() {

    timestamp_ = 0L;
  }

  public static final int SUPPORTS_LAN_FIELD_NUMBER = 10;
  private boolean supportsLan_;
  @Override
  public boolean getSupportsLan() {
    return supportsLan_;
  }
  private void setSupportsLan(boolean value) {

    supportsLan_ = value;
  }
  private void clearSupportsLan() {

    supportsLan_ = false;
  }

  public static final int SUPPORTS_WIFI_DIRECT_FIELD_NUMBER = 11;
  private boolean supportsWifiDirect_;
  @Override
  public boolean getSupportsWifiDirect() {
    return supportsWifiDirect_;
  }
  private void setSupportsWifiDirect(boolean value) {

    supportsWifiDirect_ = value;
  }
  private void clearSupportsWifiDirect() {

    supportsWifiDirect_ = false;
  }

  public static final int SUPPORTS_WIFI_AWARE_FIELD_NUMBER = 12;
  private boolean supportsWifiAware_;
  @Override
  public boolean getSupportsWifiAware() {
    return supportsWifiAware_;
  }
  private void setSupportsWifiAware(boolean value) {

    supportsWifiAware_ = value;
  }
  private void clearSupportsWifiAware() {

    supportsWifiAware_ = false;
  }

  public static final int SUPPORTS_HOTSPOT_FIELD_NUMBER = 13;
  private boolean supportsHotspot_;
  @Override
  public boolean getSupportsHotspot() {
    return supportsHotspot_;
  }
  private void setSupportsHotspot(boolean value) {

    supportsHotspot_ = value;
  }
  private void clearSupportsHotspot() {

    supportsHotspot_ = false;
  }

  public static final int SUPPORTS_BLUETOOTH_FIELD_NUMBER = 14;
  private boolean supportsBluetooth_;
  @Override
  public boolean getSupportsBluetooth() {
    return supportsBluetooth_;
  }
  private void setSupportsBluetooth(boolean value) {

    supportsBluetooth_ = value;
  }
  private void clearSupportsBluetooth() {

    supportsBluetooth_ = false;
  }

  public static final int SUPPORTS_BTLE_FIELD_NUMBER = 15;
  private boolean supportsBtle_;
  @Override
  public boolean getSupportsBtle() {
    return supportsBtle_;
  }
  private void setSupportsBtle(boolean value) {

    supportsBtle_ = value;
  }
  private void clearSupportsBtle() {

    supportsBtle_ = false;
  }

  public static final int SUPPORTS_MOBILE_INTERNET_FIELD_NUMBER = 16;
  private boolean supportsMobileInternet_;
  @Override
  public boolean getSupportsMobileInternet() {
    return supportsMobileInternet_;
  }
  private void setSupportsMobileInternet(boolean value) {

    supportsMobileInternet_ = value;
  }
  private void clearSupportsMobileInternet() {

    supportsMobileInternet_ = false;
  }

  public static final int PREFERRED_LINK_FIELD_NUMBER = 17;
  private int preferredLink_;
  /**
   * <pre>
   * Preferência local de transporte (traduzível em ops/preferência)
   * </pre>
   *
   * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
   * @return The enum numeric value on the wire for preferredLink.
   */
  @Override
  public int getPreferredLinkValue() {
    return preferredLink_;
  }
  /**
   * <pre>
   * Preferência local de transporte (traduzível em ops/preferência)
   * </pre>
   *
   * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
   * @return The preferredLink.
   */
  @Override
  public LinkTechnology getPreferredLink() {
    LinkTechnology result = LinkTechnology.forNumber(preferredLink_);
    return result == null ? LinkTechnology.UNRECOGNIZED : result;
  }
  /**
   * <pre>
   * Preferência local de transporte (traduzível em ops/preferência)
   * </pre>
   *
   * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
   * @param value The enum numeric value on the wire for preferredLink to set.
   */
  private void setPreferredLinkValue(int value) {
      preferredLink_ = value;
  }
  /**
   * <pre>
   * Preferência local de transporte (traduzível em ops/preferência)
   * </pre>
   *
   * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
   * @param value The preferredLink to set.
   */
  private void setPreferredLink(LinkTechnology value) {
    preferredLink_ = value.getNumber();

  }
  /**
   * <pre>
   * Preferência local de transporte (traduzível em ops/preferência)
   * </pre>
   *
   * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
   */
  private void clearPreferredLink() {

    preferredLink_ = 0;
  }

  public static final int SURVIVAL_MODE_FIELD_NUMBER = 18;
  private boolean survivalMode_;
  /**
   * <pre>
   * Modo de sobrevivência ativo
   * </pre>
   *
   * <code>bool survival_mode = 18;</code>
   * @return The survivalMode.
   */
  @Override
  public boolean getSurvivalMode() {
    return survivalMode_;
  }
  /**
   * <pre>
   * Modo de sobrevivência ativo
   * </pre>
   *
   * <code>bool survival_mode = 18;</code>
   * @param value The survivalMode to set.
   */
  private void setSurvivalMode(boolean value) {

    survivalMode_ = value;
  }
  /**
   * <pre>
   * Modo de sobrevivência ativo
   * </pre>
   *
   * <code>bool survival_mode = 18;</code>
   */
  private void clearSurvivalMode() {

    survivalMode_ = false;
  }

  public static MeshTopologyBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MeshTopologyBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MeshTopologyBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MeshTopologyBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MeshTopologyBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static MeshTopologyBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static MeshTopologyBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MeshTopologyBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MeshTopologyBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static MeshTopologyBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static MeshTopologyBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static MeshTopologyBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(MeshTopologyBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  /**
   * <pre>
   * =============================================================
   * Atualiza a visão de topologia de todos os dispositivos do mesh.
   * =============================================================
   * </pre>
   *
   * Protobuf type {@code app.calvotra.mesh.proto.MeshTopologyBody}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        MeshTopologyBody, Builder> implements
      // @@protoc_insertion_point(builder_implements:app.calvotra.mesh.proto.MeshTopologyBody)
      MeshTopologyBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MeshTopologyBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string peer_id = 1;</code>
     * @return The peerId.
     */
    @Override
    public String getPeerId() {
      return instance.getPeerId();
    }
    /**
     * <code>string peer_id = 1;</code>
     * @return The bytes for peerId.
     */
    @Override
    public com.google.protobuf.ByteString
        getPeerIdBytes() {
      return instance.getPeerIdBytes();
    }
    /**
     * <code>string peer_id = 1;</code>
     * @param value The peerId to set.
     * @return This builder for chaining.
     */
    public Builder setPeerId(
        String value) {
      copyOnWrite();
      instance.setPeerId(value);
      return this;
    }
    /**
     * <code>string peer_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearPeerId() {
      copyOnWrite();
      instance.clearPeerId();
      return this;
    }
    /**
     * <code>string peer_id = 1;</code>
     * @param value The bytes for peerId to set.
     * @return This builder for chaining.
     */
    public Builder setPeerIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPeerIdBytes(value);
      return this;
    }

    /**
     * <code>string peer_name = 2;</code>
     * @return The peerName.
     */
    @Override
    public String getPeerName() {
      return instance.getPeerName();
    }
    /**
     * <code>string peer_name = 2;</code>
     * @return The bytes for peerName.
     */
    @Override
    public com.google.protobuf.ByteString
        getPeerNameBytes() {
      return instance.getPeerNameBytes();
    }
    /**
     * <code>string peer_name = 2;</code>
     * @param value The peerName to set.
     * @return This builder for chaining.
     */
    public Builder setPeerName(
        String value) {
      copyOnWrite();
      instance.setPeerName(value);
      return this;
    }
    /**
     * <code>string peer_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearPeerName() {
      copyOnWrite();
      instance.clearPeerName();
      return this;
    }
    /**
     * <code>string peer_name = 2;</code>
     * @param value The bytes for peerName to set.
     * @return This builder for chaining.
     */
    public Builder setPeerNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPeerNameBytes(value);
      return this;
    }

    /**
     * <code>bool has_lan = 3;</code>
     * @return The hasLan.
     */
    @Override
    public boolean getHasLan() {
      return instance.getHasLan();
    }
    /**
     * <code>bool has_lan = 3;</code>
     * @param value The hasLan to set.
     * @return This builder for chaining.
     */
    public Builder setHasLan(boolean value) {
      copyOnWrite();
      instance.setHasLan(value);
      return this;
    }
    /**
     * <code>bool has_lan = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearHasLan() {
      copyOnWrite();
      instance.clearHasLan();
      return this;
    }

    /**
     * <code>bool has_wifi_direct = 4;</code>
     * @return The hasWifiDirect.
     */
    @Override
    public boolean getHasWifiDirect() {
      return instance.getHasWifiDirect();
    }
    /**
     * <code>bool has_wifi_direct = 4;</code>
     * @param value The hasWifiDirect to set.
     * @return This builder for chaining.
     */
    public Builder setHasWifiDirect(boolean value) {
      copyOnWrite();
      instance.setHasWifiDirect(value);
      return this;
    }
    /**
     * <code>bool has_wifi_direct = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearHasWifiDirect() {
      copyOnWrite();
      instance.clearHasWifiDirect();
      return this;
    }

    /**
     * <code>bool has_wifi_aware = 5;</code>
     * @return The hasWifiAware.
     */
    @Override
    public boolean getHasWifiAware() {
      return instance.getHasWifiAware();
    }
    /**
     * <code>bool has_wifi_aware = 5;</code>
     * @param value The hasWifiAware to set.
     * @return This builder for chaining.
     */
    public Builder setHasWifiAware(boolean value) {
      copyOnWrite();
      instance.setHasWifiAware(value);
      return this;
    }
    /**
     * <code>bool has_wifi_aware = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearHasWifiAware() {
      copyOnWrite();
      instance.clearHasWifiAware();
      return this;
    }

    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @return A list containing the knownPeers.
     */
    @Override
    public java.util.List<String>
        getKnownPeersList() {
      return java.util.Collections.unmodifiableList(
          instance.getKnownPeersList());
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @return The count of knownPeers.
     */
    @Override
    public int getKnownPeersCount() {
      return instance.getKnownPeersCount();
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @param index The index of the element to return.
     * @return The knownPeers at the given index.
     */
    @Override
    public String getKnownPeers(int index) {
      return instance.getKnownPeers(index);
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @param index The index of the value to return.
     * @return The bytes of the knownPeers at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getKnownPeersBytes(int index) {
      return instance.getKnownPeersBytes(index);
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @param index The index to set the value at.
     * @param value The knownPeers to set.
     * @return This builder for chaining.
     */
    public Builder setKnownPeers(
        int index, String value) {
      copyOnWrite();
      instance.setKnownPeers(index, value);
      return this;
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @param value The knownPeers to add.
     * @return This builder for chaining.
     */
    public Builder addKnownPeers(
        String value) {
      copyOnWrite();
      instance.addKnownPeers(value);
      return this;
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @param values The knownPeers to add.
     * @return This builder for chaining.
     */
    public Builder addAllKnownPeers(
        Iterable<String> values) {
      copyOnWrite();
      instance.addAllKnownPeers(values);
      return this;
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearKnownPeers() {
      copyOnWrite();
      instance.clearKnownPeers();
      return this;
    }
    /**
     * <pre>
     * IDs dos peers conhecidos por este nó (topologia completa do mesh)
     * </pre>
     *
     * <code>repeated string known_peers = 6;</code>
     * @param value The bytes of the knownPeers to add.
     * @return This builder for chaining.
     */
    public Builder addKnownPeersBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.addKnownPeersBytes(value);
      return this;
    }

    /**
     * <pre>
     * Se este nó está atuando como relay para outros peers
     * </pre>
     *
     * <code>bool is_relay = 7;</code>
     * @return The isRelay.
     */
    @Override
    public boolean getIsRelay() {
      return instance.getIsRelay();
    }
    /**
     * <pre>
     * Se este nó está atuando como relay para outros peers
     * </pre>
     *
     * <code>bool is_relay = 7;</code>
     * @param value The isRelay to set.
     * @return This builder for chaining.
     */
    public Builder setIsRelay(boolean value) {
      copyOnWrite();
      instance.setIsRelay(value);
      return this;
    }
    /**
     * <pre>
     * Se este nó está atuando como relay para outros peers
     * </pre>
     *
     * <code>bool is_relay = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsRelay() {
      copyOnWrite();
      instance.clearIsRelay();
      return this;
    }

    /**
     * <pre>
     * Se este nó é exit bridge (tem acesso simultâneo a duas redes)
     * </pre>
     *
     * <code>bool is_bridge = 8;</code>
     * @return The isBridge.
     */
    @Override
    public boolean getIsBridge() {
      return instance.getIsBridge();
    }
    /**
     * <pre>
     * Se este nó é exit bridge (tem acesso simultâneo a duas redes)
     * </pre>
     *
     * <code>bool is_bridge = 8;</code>
     * @param value The isBridge to set.
     * @return This builder for chaining.
     */
    public Builder setIsBridge(boolean value) {
      copyOnWrite();
      instance.setIsBridge(value);
      return this;
    }
    /**
     * <pre>
     * Se este nó é exit bridge (tem acesso simultâneo a duas redes)
     * </pre>
     *
     * <code>bool is_bridge = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearIsBridge() {
      copyOnWrite();
      instance.clearIsBridge();
      return this;
    }

    /**
     * <code>int64 timestamp = 9;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
      return instance.getTimestamp();
    }
    /**
     * <code>int64 timestamp = 9;</code>
     * @param value The timestamp to set.
     * @return This builder for chaining.
     */
    public Builder setTimestamp(long value) {
      copyOnWrite();
      instance.setTimestamp(value);
      return this;
    }
    /**
     * <code>int64 timestamp = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearTimestamp() {
      copyOnWrite();
      instance.clearTimestamp();
      return this;
    }

    /**
     * <code>bool supports_lan = 10;</code>
     * @return The supportsLan.
     */
    @Override
    public boolean getSupportsLan() {
      return instance.getSupportsLan();
    }
    /**
     * <code>bool supports_lan = 10;</code>
     * @param value The supportsLan to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsLan(boolean value) {
      copyOnWrite();
      instance.setSupportsLan(value);
      return this;
    }
    /**
     * <code>bool supports_lan = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsLan() {
      copyOnWrite();
      instance.clearSupportsLan();
      return this;
    }

    /**
     * <code>bool supports_wifi_direct = 11;</code>
     * @return The supportsWifiDirect.
     */
    @Override
    public boolean getSupportsWifiDirect() {
      return instance.getSupportsWifiDirect();
    }
    /**
     * <code>bool supports_wifi_direct = 11;</code>
     * @param value The supportsWifiDirect to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsWifiDirect(boolean value) {
      copyOnWrite();
      instance.setSupportsWifiDirect(value);
      return this;
    }
    /**
     * <code>bool supports_wifi_direct = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsWifiDirect() {
      copyOnWrite();
      instance.clearSupportsWifiDirect();
      return this;
    }

    /**
     * <code>bool supports_wifi_aware = 12;</code>
     * @return The supportsWifiAware.
     */
    @Override
    public boolean getSupportsWifiAware() {
      return instance.getSupportsWifiAware();
    }
    /**
     * <code>bool supports_wifi_aware = 12;</code>
     * @param value The supportsWifiAware to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsWifiAware(boolean value) {
      copyOnWrite();
      instance.setSupportsWifiAware(value);
      return this;
    }
    /**
     * <code>bool supports_wifi_aware = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsWifiAware() {
      copyOnWrite();
      instance.clearSupportsWifiAware();
      return this;
    }

    /**
     * <code>bool supports_hotspot = 13;</code>
     * @return The supportsHotspot.
     */
    @Override
    public boolean getSupportsHotspot() {
      return instance.getSupportsHotspot();
    }
    /**
     * <code>bool supports_hotspot = 13;</code>
     * @param value The supportsHotspot to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsHotspot(boolean value) {
      copyOnWrite();
      instance.setSupportsHotspot(value);
      return this;
    }
    /**
     * <code>bool supports_hotspot = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsHotspot() {
      copyOnWrite();
      instance.clearSupportsHotspot();
      return this;
    }

    /**
     * <code>bool supports_bluetooth = 14;</code>
     * @return The supportsBluetooth.
     */
    @Override
    public boolean getSupportsBluetooth() {
      return instance.getSupportsBluetooth();
    }
    /**
     * <code>bool supports_bluetooth = 14;</code>
     * @param value The supportsBluetooth to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsBluetooth(boolean value) {
      copyOnWrite();
      instance.setSupportsBluetooth(value);
      return this;
    }
    /**
     * <code>bool supports_bluetooth = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsBluetooth() {
      copyOnWrite();
      instance.clearSupportsBluetooth();
      return this;
    }

    /**
     * <code>bool supports_btle = 15;</code>
     * @return The supportsBtle.
     */
    @Override
    public boolean getSupportsBtle() {
      return instance.getSupportsBtle();
    }
    /**
     * <code>bool supports_btle = 15;</code>
     * @param value The supportsBtle to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsBtle(boolean value) {
      copyOnWrite();
      instance.setSupportsBtle(value);
      return this;
    }
    /**
     * <code>bool supports_btle = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsBtle() {
      copyOnWrite();
      instance.clearSupportsBtle();
      return this;
    }

    /**
     * <code>bool supports_mobile_internet = 16;</code>
     * @return The supportsMobileInternet.
     */
    @Override
    public boolean getSupportsMobileInternet() {
      return instance.getSupportsMobileInternet();
    }
    /**
     * <code>bool supports_mobile_internet = 16;</code>
     * @param value The supportsMobileInternet to set.
     * @return This builder for chaining.
     */
    public Builder setSupportsMobileInternet(boolean value) {
      copyOnWrite();
      instance.setSupportsMobileInternet(value);
      return this;
    }
    /**
     * <code>bool supports_mobile_internet = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearSupportsMobileInternet() {
      copyOnWrite();
      instance.clearSupportsMobileInternet();
      return this;
    }

    /**
     * <pre>
     * Preferência local de transporte (traduzível em ops/preferência)
     * </pre>
     *
     * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
     * @return The enum numeric value on the wire for preferredLink.
     */
    @Override
    public int getPreferredLinkValue() {
      return instance.getPreferredLinkValue();
    }
    /**
     * <pre>
     * Preferência local de transporte (traduzível em ops/preferência)
     * </pre>
     *
     * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
     * @param value The enum numeric value on the wire for preferredLink to set.
     * @return This builder for chaining.
     */
    public Builder setPreferredLinkValue(int value) {
      copyOnWrite();
      instance.setPreferredLinkValue(value);
      return this;
    }
    /**
     * <pre>
     * Preferência local de transporte (traduzível em ops/preferência)
     * </pre>
     *
     * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
     * @return The preferredLink.
     */
    @Override
    public LinkTechnology getPreferredLink() {
      return instance.getPreferredLink();
    }
    /**
     * <pre>
     * Preferência local de transporte (traduzível em ops/preferência)
     * </pre>
     *
     * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
     * @param value The preferredLink to set.
     * @return This builder for chaining.
     */
    public Builder setPreferredLink(LinkTechnology value) {
      copyOnWrite();
      instance.setPreferredLink(value);
      return this;
    }
    /**
     * <pre>
     * Preferência local de transporte (traduzível em ops/preferência)
     * </pre>
     *
     * <code>.calvotra.mesh.LinkTechnology preferred_link = 17;</code>
     * @return This builder for chaining.
     */
    public Builder clearPreferredLink() {
      copyOnWrite();
      instance.clearPreferredLink();
      return this;
    }

    /**
     * <pre>
     * Modo de sobrevivência ativo
     * </pre>
     *
     * <code>bool survival_mode = 18;</code>
     * @return The survivalMode.
     */
    @Override
    public boolean getSurvivalMode() {
      return instance.getSurvivalMode();
    }
    /**
     * <pre>
     * Modo de sobrevivência ativo
     * </pre>
     *
     * <code>bool survival_mode = 18;</code>
     * @param value The survivalMode to set.
     * @return This builder for chaining.
     */
    public Builder setSurvivalMode(boolean value) {
      copyOnWrite();
      instance.setSurvivalMode(value);
      return this;
    }
    /**
     * <pre>
     * Modo de sobrevivência ativo
     * </pre>
     *
     * <code>bool survival_mode = 18;</code>
     * @return This builder for chaining.
     */
    public Builder clearSurvivalMode() {
      copyOnWrite();
      instance.clearSurvivalMode();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:app.calvotra.mesh.proto.MeshTopologyBody)
  }
  @Override
  @SuppressWarnings({"unchecked", "fallthrough"})
  protected final Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new MeshTopologyBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          Object[] objects = new Object[] {
            "peerId_",
            "peerName_",
            "hasLan_",
            "hasWifiDirect_",
            "hasWifiAware_",
            "knownPeers_",
            "isRelay_",
            "isBridge_",
            "timestamp_",
            "supportsLan_",
            "supportsWifiDirect_",
            "supportsWifiAware_",
            "supportsHotspot_",
            "supportsBluetooth_",
            "supportsBtle_",
            "supportsMobileInternet_",
            "preferredLink_",
            "survivalMode_",
          };
          String info =
              "\u0000\u0012\u0000\u0000\u0001\u0012\u0012\u0000\u0001\u0000\u0001\u0208\u0002\u0208"
              + "\u0003\u0007\u0004\u0007\u0005\u0007\u0006\u021a\u0007\u0007\b\u0007\t\u0003\n\u0007\u000b"
              + "\u0007\f\u0007\r\u0007\u000e\u0007\u000f\u0007\u0010\u0007\u0011\f\u0012\u0007";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<MeshTopologyBody> parser = PARSER;
        if (parser == null) {
          synchronized (MeshTopologyBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<MeshTopologyBody>(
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


  // @@protoc_insertion_point(class_scope:app.calvotra.mesh.proto.MeshTopologyBody)
  private static final MeshTopologyBody DEFAULT_INSTANCE;
  static {
    MeshTopologyBody defaultInstance = new MeshTopologyBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MeshTopologyBody.class, defaultInstance);
  }

  public static MeshTopologyBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MeshTopologyBody> PARSER;

  public static com.google.protobuf.Parser<MeshTopologyBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
