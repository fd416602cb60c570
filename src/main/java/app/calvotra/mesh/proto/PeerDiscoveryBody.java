package app.calvotra.mesh.proto;

import java.io.InputStream;

public final class PeerDiscoveryBody extends
        com.google.protobuf.GeneratedMessageLite<
                PeerDiscoveryBody, PeerDiscoveryBody.Builder> implements
        PeerDiscoveryBodyOrBuilder {
    private PeerDiscoveryBody() {
        ipv4Addresses_ = emptyProtobufList();
        ipv6LinkLocalAddresses_ = emptyProtobufList();
        customStatusText_ = "";
        deviceModel_ = "";
        androidVersion_ = "";
        appVersion_ = "";
    }
    public static final int PEER_NAME_FIELD_NUMBER = 1;
    private String peerName_ = "";
    /**
     * <code>string peer_name = 1;</code>
     * @return The peerName.
     */
    @Override
    public String getPeerName() {
        return peerName_;
    }
    /**
     * <code>string peer_name = 1;</code>
     * @return The bytes for peerName.
     */
    @Override
    public com.google.protobuf.ByteString
        getPeerNameBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(peerName_);
    }
    /**
     * <code>string peer_name = 1;</code>
     * @param value The peerName to set.
     */
    private void setPeerName(
        String value) {
        value.getClass();
  
        peerName_ = value;
    }
    /**
     * <code>string peer_name = 1;</code>
     */
    private void clearPeerName() {
      
        peerName_ = getDefaultInstance().getPeerName();
    }
    /**
     * <code>string peer_name = 1;</code>
     * @param value The bytes for peerName to set.
     */
    private void setPeerNameBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        peerName_ = value.toStringUtf8();
        
    }

    public static final int PEER_ID_FIELD_NUMBER = 2;
    private String peerId_ = "";
    /**
     * <code>string peer_id = 2;</code>
     * @return The peerId.
     */
    @Override
    public String getPeerId() {
        return peerId_;
    }
    /**
     * <code>string peer_id = 2;</code>
     * @return The bytes for peerId.
     */
    @Override
    public com.google.protobuf.ByteString
        getPeerIdBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(peerId_);
    }
    /**
     * <code>string peer_id = 2;</code>
     * @param value The peerId to set.
     */
    private void setPeerId(
        String value) {
        value.getClass();
  
        peerId_ = value;
    }
    /**
     * <code>string peer_id = 2;</code>
     */
    private void clearPeerId() {
      
        peerId_ = getDefaultInstance().getPeerId();
    }
    /**
     * <code>string peer_id = 2;</code>
     * @param value The bytes for peerId to set.
     */
    private void setPeerIdBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        peerId_ = value.toStringUtf8();
        
    }

    public static final int CAPABILITIES_FIELD_NUMBER = 3;
    private int capabilities_;
    /**
     * <code>uint32 capabilities = 3;</code>
     * @return The capabilities.
     */
    @Override
    public int getCapabilities() {
        return capabilities_;
    }
    /**
     * <code>uint32 capabilities = 3;</code>
     * @param value The capabilities to set.
     */
    private void setCapabilities(int value) {
        
        capabilities_ = value;
    }
    /**
     * <code>uint32 capabilities = 3;</code>
     */
    private void clearCapabilities() {
        
        capabilities_ = 0;
    }

    public static final int WIFI_AWARE_FIELD_NUMBER = 4;
    private boolean wifiAware_;
    /**
     * <code>bool wifi_aware = 4;</code>
     * @return The wifiAware.
     */
    @Override
    public boolean getWifiAware() {
        return wifiAware_;
    }
    /**
     * <code>bool wifi_aware = 4;</code>
     * @param value The wifiAware to set.
     */
    private void setWifiAware(boolean value) {
        
        wifiAware_ = value;
    }
    /**
     * <code>bool wifi_aware = 4;</code>
     */
    private void clearWifiAware() {
        
        wifiAware_ = false;
    }

    public static final int WIFI_DIRECT_FIELD_NUMBER = 5;
    private boolean wifiDirect_;
    /**
     * <code>bool wifi_direct = 5;</code>
     * @return The wifiDirect.
     */
    @Override
    public boolean getWifiDirect() {
        return wifiDirect_;
    }
    /**
     * <code>bool wifi_direct = 5;</code>
     * @param value The wifiDirect to set.
     */
    private void setWifiDirect(boolean value) {
        
        wifiDirect_ = value;
    }
    /**
     * <code>bool wifi_direct = 5;</code>
     */
    private void clearWifiDirect() {
        
        wifiDirect_ = false;
    }

    public static final int TIMESTAMP_FIELD_NUMBER = 6;
    private long timestamp_;
    /**
     * <code>uint64 timestamp = 6;</code>
     * @return The timestamp.
     */
    @Override
    public long getTimestamp() {
        return timestamp_;
    }
    /**
     * <code>uint64 timestamp = 6;</code>
     * @param value The timestamp to set.
     */
    private void setTimestamp(long value) {
        
        timestamp_ = value;
    }
    /**
     * <code>uint64 timestamp = 6;</code>
     */
    private void clearTimestamp() {
        
        timestamp_ = 0L;
    }

    public static final int SUPPORTS_LAN_FIELD_NUMBER = 7;
    private boolean supportsLan_;
    /**
     * field 7
     *
     * <code>bool supports_lan = 7;</code>
     * @return The supportsLan.
     */
    @Override
    public boolean getSupportsLan() {
        return supportsLan_;
    }
    /**
     * field 7
     *
     * <code>bool supports_lan = 7;</code>
     * @param value The supportsLan to set.
     */
    private void setSupportsLan(boolean value) {
        
        supportsLan_ = value;
    }
    /**
     * field 7
     *
     * <code>bool supports_lan = 7;</code>
     */
    private void clearSupportsLan() {
        
        supportsLan_ = false;
    }

    public static final int SUPPORTS_WIFI_DIRECT_FIELD_NUMBER = 8;
    private boolean supportsWifiDirect_;
    /**
     * field 8
     *
     * <code>bool supports_wifi_direct = 8;</code>
     * @return The supportsWifiDirect.
     */
    @Override
    public boolean getSupportsWifiDirect() {
        return supportsWifiDirect_;
    }
    /**
     * field 8
     *
     * <code>bool supports_wifi_direct = 8;</code>
     * @param value The supportsWifiDirect to set.
     */
    private void setSupportsWifiDirect(boolean value) {
        
        supportsWifiDirect_ = value;
    }
    /**
     * field 8
     *
     * <code>bool supports_wifi_direct = 8;</code>
     */
    private void clearSupportsWifiDirect() {
        
        supportsWifiDirect_ = false;
    }

    public static final int SUPPORTS_WIFI_AWARE_FIELD_NUMBER = 9;
    private boolean supportsWifiAware_;
    /**
     * field 9
     *
     * <code>bool supports_wifi_aware = 9;</code>
     * @return The supportsWifiAware.
     */
    @Override
    public boolean getSupportsWifiAware() {
        return supportsWifiAware_;
    }
    /**
     * field 9
     *
     * <code>bool supports_wifi_aware = 9;</code>
     * @param value The supportsWifiAware to set.
     */
    private void setSupportsWifiAware(boolean value) {
        
        supportsWifiAware_ = value;
    }
    /**
     * field 9
     *
     * <code>bool supports_wifi_aware = 9;</code>
     */
    private void clearSupportsWifiAware() {
        
        supportsWifiAware_ = false;
    }

    public static final int SUPPORTS_HOTSPOT_FIELD_NUMBER = 10;
    private boolean supportsHotspot_;
    /**
     * field 10
     *
     * <code>bool supports_hotspot = 10;</code>
     * @return The supportsHotspot.
     */
    @Override
    public boolean getSupportsHotspot() {
        return supportsHotspot_;
    }
    /**
     * field 10
     *
     * <code>bool supports_hotspot = 10;</code>
     * @param value The supportsHotspot to set.
     */
    private void setSupportsHotspot(boolean value) {
        
        supportsHotspot_ = value;
    }
    /**
     * field 10
     *
     * <code>bool supports_hotspot = 10;</code>
     */
    private void clearSupportsHotspot() {
        
        supportsHotspot_ = false;
    }

    public static final int SUPPORTS_BLUETOOTH_FIELD_NUMBER = 11;
    private boolean supportsBluetooth_;
    /**
     * <code>bool supports_bluetooth = 11;</code>
     * @return The supportsBluetooth.
     */
    @Override
    public boolean getSupportsBluetooth() {
        return supportsBluetooth_;
    }
    /**
     * <code>bool supports_bluetooth = 11;</code>
     * @param value The supportsBluetooth to set.
     */
    private void setSupportsBluetooth(boolean value) {
        
        supportsBluetooth_ = value;
    }
    /**
     * <code>bool supports_bluetooth = 11;</code>
     */
    private void clearSupportsBluetooth() {
        
        supportsBluetooth_ = false;
    }

    public static final int SUPPORTS_BTLE_FIELD_NUMBER = 12;
    private boolean supportsBtle_;
    /**
     * <code>bool supports_btle = 12;</code>
     * @return The supportsBtle.
     */
    @Override
    public boolean getSupportsBtle() {
        return supportsBtle_;
    }
    /**
     * <code>bool supports_btle = 12;</code>
     * @param value The supportsBtle to set.
     */
    private void setSupportsBtle(boolean value) {
        
        supportsBtle_ = value;
    }
    /**
     * <code>bool supports_btle = 12;</code>
     */
    private void clearSupportsBtle() {
        
        supportsBtle_ = false;
    }

    public static final int SUPPORTS_MOBILE_INTERNET_FIELD_NUMBER = 13;
    private boolean supportsMobileInternet_;
    /**
     * <code>bool supports_mobile_internet = 13;</code>
     * @return The supportsMobileInternet.
     */
    @Override
    public boolean getSupportsMobileInternet() {
        return supportsMobileInternet_;
    }
    /**
     * <code>bool supports_mobile_internet = 13;</code>
     * @param value The supportsMobileInternet to set.
     */
    private void setSupportsMobileInternet(boolean value) {
        
        supportsMobileInternet_ = value;
    }
    /**
     * <code>bool supports_mobile_internet = 13;</code>
     */
    private void clearSupportsMobileInternet() {
        
        supportsMobileInternet_ = false;
    }

    public static final int IPV4_ADDRESSES_FIELD_NUMBER = 14;
    private com.google.protobuf.Internal.ProtobufList<String> ipv4Addresses_;
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @return A list containing the ipv4Addresses.
     */
    @Override
    public java.util.List<String>
        getIpv4AddressesList() {
        return ipv4Addresses_;
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @return The count of ipv4Addresses.
     */
    @Override
    public int getIpv4AddressesCount() {
        return ipv4Addresses_.size();
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @param index The index of the element to return.
     * @return The ipv4Addresses at the given index.
     */
    @Override
    public String getIpv4Addresses(int index) {
        return ipv4Addresses_.get(index);
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @param index The index of the value to return.
     * @return The bytes of the ipv4Addresses at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getIpv4AddressesBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
            ipv4Addresses_.get(index));
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @param index The index to set the value at.
     * @param value The ipv4Addresses to set.
     */
    private void setIpv4Addresses(
        int index, String value) {
        value.getClass();
  ensureIpv4AddressesIsMutable();
        ipv4Addresses_.set(index, value);
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @param value The ipv4Addresses to add.
     */
    private void addIpv4Addresses(
        String value) {
        value.getClass();
  ensureIpv4AddressesIsMutable();
        ipv4Addresses_.add(value);
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @param values The ipv4Addresses to add.
     */
    private void addAllIpv4Addresses(
        Iterable<String> values) {
        ensureIpv4AddressesIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, ipv4Addresses_);
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     */
    private void clearIpv4Addresses() {
        ipv4Addresses_ = emptyProtobufList();
    }
    /**
     * <code>repeated string ipv4_addresses = 14;</code>
     * @param value The bytes of the ipv4Addresses to add.
     */
    private void addIpv4AddressesBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
      ensureIpv4AddressesIsMutable();
        ipv4Addresses_.add(value.toStringUtf8());
    }
    private void ensureIpv4AddressesIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp = ipv4Addresses_;
        if (!tmp.isModifiable()) {
            ipv4Addresses_ =
                com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    public static final int IPV6_LINK_LOCAL_ADDRESSES_FIELD_NUMBER = 15;
    private com.google.protobuf.Internal.ProtobufList<String> ipv6LinkLocalAddresses_;
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @return A list containing the ipv6LinkLocalAddresses.
     */
    @Override
    public java.util.List<String>
        getIpv6LinkLocalAddressesList() {
        return ipv6LinkLocalAddresses_;
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @return The count of ipv6LinkLocalAddresses.
     */
    @Override
    public int getIpv6LinkLocalAddressesCount() {
        return ipv6LinkLocalAddresses_.size();
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @param index The index of the element to return.
     * @return The ipv6LinkLocalAddresses at the given index.
     */
    @Override
    public String getIpv6LinkLocalAddresses(int index) {
        return ipv6LinkLocalAddresses_.get(index);
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @param index The index of the value to return.
     * @return The bytes of the ipv6LinkLocalAddresses at the given index.
     */
    @Override
    public com.google.protobuf.ByteString
        getIpv6LinkLocalAddressesBytes(int index) {
        return com.google.protobuf.ByteString.copyFromUtf8(
            ipv6LinkLocalAddresses_.get(index));
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @param index The index to set the value at.
     * @param value The ipv6LinkLocalAddresses to set.
     */
    private void setIpv6LinkLocalAddresses(
        int index, String value) {
        value.getClass();
  ensureIpv6LinkLocalAddressesIsMutable();
        ipv6LinkLocalAddresses_.set(index, value);
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @param value The ipv6LinkLocalAddresses to add.
     */
    private void addIpv6LinkLocalAddresses(
        String value) {
        value.getClass();
  ensureIpv6LinkLocalAddressesIsMutable();
        ipv6LinkLocalAddresses_.add(value);
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @param values The ipv6LinkLocalAddresses to add.
     */
    private void addAllIpv6LinkLocalAddresses(
        Iterable<String> values) {
        ensureIpv6LinkLocalAddressesIsMutable();
        com.google.protobuf.AbstractMessageLite.addAll(
            values, ipv6LinkLocalAddresses_);
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     */
    private void clearIpv6LinkLocalAddresses() {
        ipv6LinkLocalAddresses_ = emptyProtobufList();
    }
    /**
     * <code>repeated string ipv6_link_local_addresses = 15;</code>
     * @param value The bytes of the ipv6LinkLocalAddresses to add.
     */
    private void addIpv6LinkLocalAddressesBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
      ensureIpv6LinkLocalAddressesIsMutable();
        ipv6LinkLocalAddresses_.add(value.toStringUtf8());
    }
    private void ensureIpv6LinkLocalAddressesIsMutable() {
        com.google.protobuf.Internal.ProtobufList<String> tmp = ipv6LinkLocalAddresses_;
        if (!tmp.isModifiable()) {
            ipv6LinkLocalAddresses_ =
                com.google.protobuf.GeneratedMessageLite.mutableCopy(tmp);
         }
    }

    public static final int PREFERRED_LINK_FIELD_NUMBER = 16;
    private int preferredLink_;
    /**
     * <code>LinkTechnology preferred_link = 16;</code>
     * @return The enum numeric value on the wire for preferredLink.
     */
    @Override
    public int getPreferredLinkValue() {
        return preferredLink_;
    }
    /**
     * <code>LinkTechnology preferred_link = 16;</code>
     * @return The preferredLink.
     */
    @Override
    public LinkTechnology getPreferredLink() {
        LinkTechnology result = LinkTechnology.forNumber(preferredLink_);
        return result == null ? LinkTechnology.UNRECOGNIZED : result;
    }
    /**
     * <code>LinkTechnology preferred_link = 16;</code>
     * @param value The enum numeric value on the wire for preferredLink to set.
     */
    private void setPreferredLinkValue(int value) {
        preferredLink_ = value;
    }
    /**
     * <code>LinkTechnology preferred_link = 16;</code>
     * @param value The preferredLink to set.
     */
    private void setPreferredLink(LinkTechnology value) {
        preferredLink_ = value.getNumber();
        
    }
    /**
     * <code>LinkTechnology preferred_link = 16;</code>
     */
    private void clearPreferredLink() {
      
        preferredLink_ = 0;
    }

    public static final int USER_STATUS_FIELD_NUMBER = 17;
    private int userStatus_;
    /**
     * Status fields.
     *
     * <code>int32 user_status = 17;</code>
     * @return The userStatus.
     */
    @Override
    public int getUserStatus() {
        return userStatus_;
    }
    /**
     * Status fields.
     *
     * <code>int32 user_status = 17;</code>
     * @param value The userStatus to set.
     */
    private void setUserStatus(int value) {
        
        userStatus_ = value;
    }
    /**
     * Status fields.
     *
     * <code>int32 user_status = 17;</code>
     */
    private void clearUserStatus() {
      
        userStatus_ = 0;
    }

    public static final int CUSTOM_STATUS_TEXT_FIELD_NUMBER = 18;
    private String customStatusText_;
    /**
     * <code>string custom_status_text = 18;</code>
     * @return The customStatusText.
     */
    @Override
    public String getCustomStatusText() {
        return customStatusText_;
    }
    /**
     * <code>string custom_status_text = 18;</code>
     * @return The bytes for customStatusText.
     */
    @Override
    public com.google.protobuf.ByteString
        getCustomStatusTextBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(customStatusText_);
    }
    /**
     * <code>string custom_status_text = 18;</code>
     * @param value The customStatusText to set.
     */
    private void setCustomStatusText(
        String value) {
        value.getClass();
  
        customStatusText_ = value;
    }
    /**
     * <code>string custom_status_text = 18;</code>
     */
    private void clearCustomStatusText() {
      
        customStatusText_ = getDefaultInstance().getCustomStatusText();
    }
    /**
     * <code>string custom_status_text = 18;</code>
     * @param value The bytes for customStatusText to set.
     */
    private void setCustomStatusTextBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        customStatusText_ = value.toStringUtf8();
        
    }

    public static final int BATTERY_PCT_FIELD_NUMBER = 19;
    private int batteryPct_;
    /**
     * <code>int32 battery_pct = 19;</code>
     * @return The batteryPct.
     */
    @Override
    public int getBatteryPct() {
        return batteryPct_;
    }
    /**
     * <code>int32 battery_pct = 19;</code>
     * @param value The batteryPct to set.
     */
    private void setBatteryPct(int value) {
        
        batteryPct_ = value;
    }
    /**
     * <code>int32 battery_pct = 19;</code>
     */
    private void clearBatteryPct() {
        
        batteryPct_ = 0;
    }

    public static final int SIGNAL_HIDDEN_FIELD_NUMBER = 20;
    private boolean signalHidden_;
    /**
     * <code>bool signal_hidden = 20;</code>
     * @return The signalHidden.
     */
    @Override
    public boolean getSignalHidden() {
        return signalHidden_;
    }
    /**
     * <code>bool signal_hidden = 20;</code>
     * @param value The signalHidden to set.
     */
    private void setSignalHidden(boolean value) {
        
        signalHidden_ = value;
    }
    /**
     * <code>bool signal_hidden = 20;</code>
     */
    private void clearSignalHidden() {
        
        signalHidden_ = false;
    }

    public static final int DEVICE_MODEL_FIELD_NUMBER = 21;
    private String deviceModel_;
    /**
     * Info fields.
     *
     * <code>string device_model = 21;</code>
     * @return The deviceModel.
     */
    @Override
    public String getDeviceModel() {
        return deviceModel_;
    }
    /**
     * Info fields.
     *
     * <code>string device_model = 21;</code>
     * @return The bytes for deviceModel.
     */
    @Override
    public com.google.protobuf.ByteString
        getDeviceModelBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(deviceModel_);
    }
    /**
     * Info fields.
     *
     * <code>string device_model = 21;</code>
     * @param value The deviceModel to set.
     */
    private void setDeviceModel(
        String value) {
        value.getClass();
  
        deviceModel_ = value;
    }
    /**
     * Info fields.
     *
     * <code>string device_model = 21;</code>
     */
    private void clearDeviceModel() {
      
        deviceModel_ = getDefaultInstance().getDeviceModel();
    }
    /**
     * Info fields.
     *
     * <code>string device_model = 21;</code>
     * @param value The bytes for deviceModel to set.
     */
    private void setDeviceModelBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        deviceModel_ = value.toStringUtf8();
        
    }

    public static final int ANDROID_VERSION_FIELD_NUMBER = 22;
    private String androidVersion_;
    /**
     * <code>string android_version = 22;</code>
     * @return The androidVersion.
     */
    @Override
    public String getAndroidVersion() {
        return androidVersion_;
    }
    /**
     * <code>string android_version = 22;</code>
     * @return The bytes for androidVersion.
     */
    @Override
    public com.google.protobuf.ByteString
        getAndroidVersionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(androidVersion_);
    }
    /**
     * <code>string android_version = 22;</code>
     * @param value The androidVersion to set.
     */
    private void setAndroidVersion(
        String value) {
        value.getClass();
  
        androidVersion_ = value;
    }
    /**
     * <code>string android_version = 22;</code>
     */
    private void clearAndroidVersion() {
      
        androidVersion_ = getDefaultInstance().getAndroidVersion();
    }
    /**
     * <code>string android_version = 22;</code>
     * @param value The bytes for androidVersion to set.
     */
    private void setAndroidVersionBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        androidVersion_ = value.toStringUtf8();
        
    }

    public static final int APP_VERSION_FIELD_NUMBER = 23;
    private String appVersion_;
    /**
     * <code>string app_version = 23;</code>
     * @return The appVersion.
     */
    @Override
    public String getAppVersion() {
        return appVersion_;
    }
    /**
     * <code>string app_version = 23;</code>
     * @return The bytes for appVersion.
     */
    @Override
    public com.google.protobuf.ByteString
        getAppVersionBytes() {
        return com.google.protobuf.ByteString.copyFromUtf8(appVersion_);
    }
    /**
     * <code>string app_version = 23;</code>
     * @param value The appVersion to set.
     */
    private void setAppVersion(
        String value) {
        value.getClass();
  
        appVersion_ = value;
    }
    /**
     * <code>string app_version = 23;</code>
     */
    private void clearAppVersion() {
      
        appVersion_ = getDefaultInstance().getAppVersion();
    }
    /**
     * <code>string app_version = 23;</code>
     * @param value The bytes for appVersion to set.
     */
    private void setAppVersionBytes(
        com.google.protobuf.ByteString value) {
        checkByteStringIsUtf8(value);
        appVersion_ = value.toStringUtf8();
        
    }

    public static PeerDiscoveryBody parseFrom(
            java.nio.ByteBuffer data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PeerDiscoveryBody parseFrom(
            java.nio.ByteBuffer data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PeerDiscoveryBody parseFrom(
            com.google.protobuf.ByteString data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PeerDiscoveryBody parseFrom(
            com.google.protobuf.ByteString data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PeerDiscoveryBody parseFrom(byte[] data)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data);
    }
    public static PeerDiscoveryBody parseFrom(
            byte[] data,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws com.google.protobuf.InvalidProtocolBufferException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static PeerDiscoveryBody parseFrom(InputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PeerDiscoveryBody parseFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PeerDiscoveryBody parseDelimitedFrom(InputStream input)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static PeerDiscoveryBody parseDelimitedFrom(
            InputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static PeerDiscoveryBody parseFrom(
            com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input);
    }
    public static PeerDiscoveryBody parseFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return com.google.protobuf.GeneratedMessageLite.parseFrom(
                DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
        return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(PeerDiscoveryBody prototype) {
        return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
            com.google.protobuf.GeneratedMessageLite.Builder<
                PeerDiscoveryBody, Builder> implements
            PeerDiscoveryBodyOrBuilder {
        // Construct using app.calvotra.mesh.proto.PeerDiscoveryBody.newBuilder()
        private Builder() {
            super(DEFAULT_INSTANCE);
        }


        /**
         * <code>string peer_name = 1;</code>
         * @return The peerName.
         */
        @Override
        public String getPeerName() {
            return instance.getPeerName();
        }
        /**
         * <code>string peer_name = 1;</code>
         * @return The bytes for peerName.
         */
        @Override
        public com.google.protobuf.ByteString
            getPeerNameBytes() {
            return instance.getPeerNameBytes();
        }
        /**
         * <code>string peer_name = 1;</code>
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
         * <code>string peer_name = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearPeerName() {
            copyOnWrite();
            instance.clearPeerName();
            return this;
        }
        /**
         * <code>string peer_name = 1;</code>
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
         * <code>string peer_id = 2;</code>
         * @return The peerId.
         */
        @Override
        public String getPeerId() {
            return instance.getPeerId();
        }
        /**
         * <code>string peer_id = 2;</code>
         * @return The bytes for peerId.
         */
        @Override
        public com.google.protobuf.ByteString
            getPeerIdBytes() {
            return instance.getPeerIdBytes();
        }
        /**
         * <code>string peer_id = 2;</code>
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
         * <code>string peer_id = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearPeerId() {
            copyOnWrite();
            instance.clearPeerId();
            return this;
        }
        /**
         * <code>string peer_id = 2;</code>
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
         * <code>uint32 capabilities = 3;</code>
         * @return The capabilities.
         */
        @Override
        public int getCapabilities() {
            return instance.getCapabilities();
        }
        /**
         * <code>uint32 capabilities = 3;</code>
         * @param value The capabilities to set.
         * @return This builder for chaining.
         */
        public Builder setCapabilities(int value) {
            copyOnWrite();
            instance.setCapabilities(value);
            return this;
        }
        /**
         * <code>uint32 capabilities = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearCapabilities() {
            copyOnWrite();
            instance.clearCapabilities();
            return this;
        }

        /**
         * <code>bool wifi_aware = 4;</code>
         * @return The wifiAware.
         */
        @Override
        public boolean getWifiAware() {
            return instance.getWifiAware();
        }
        /**
         * <code>bool wifi_aware = 4;</code>
         * @param value The wifiAware to set.
         * @return This builder for chaining.
         */
        public Builder setWifiAware(boolean value) {
            copyOnWrite();
            instance.setWifiAware(value);
            return this;
        }
        /**
         * <code>bool wifi_aware = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearWifiAware() {
            copyOnWrite();
            instance.clearWifiAware();
            return this;
        }

        /**
         * <code>bool wifi_direct = 5;</code>
         * @return The wifiDirect.
         */
        @Override
        public boolean getWifiDirect() {
            return instance.getWifiDirect();
        }
        /**
         * <code>bool wifi_direct = 5;</code>
         * @param value The wifiDirect to set.
         * @return This builder for chaining.
         */
        public Builder setWifiDirect(boolean value) {
            copyOnWrite();
            instance.setWifiDirect(value);
            return this;
        }
        /**
         * <code>bool wifi_direct = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearWifiDirect() {
            copyOnWrite();
            instance.clearWifiDirect();
            return this;
        }

        /**
         * <code>uint64 timestamp = 6;</code>
         * @return The timestamp.
         */
        @Override
        public long getTimestamp() {
            return instance.getTimestamp();
        }
        /**
         * <code>uint64 timestamp = 6;</code>
         * @param value The timestamp to set.
         * @return This builder for chaining.
         */
        public Builder setTimestamp(long value) {
            copyOnWrite();
            instance.setTimestamp(value);
            return this;
        }
        /**
         * <code>uint64 timestamp = 6;</code>
         * @return This builder for chaining.
         */
        public Builder clearTimestamp() {
            copyOnWrite();
            instance.clearTimestamp();
            return this;
        }

        /**
         * field 7
         *
         * <code>bool supports_lan = 7;</code>
         * @return The supportsLan.
         */
        @Override
        public boolean getSupportsLan() {
            return instance.getSupportsLan();
        }
        /**
         * field 7
         *
         * <code>bool supports_lan = 7;</code>
         * @param value The supportsLan to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsLan(boolean value) {
            copyOnWrite();
            instance.setSupportsLan(value);
            return this;
        }
        /**
         * field 7
         *
         * <code>bool supports_lan = 7;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsLan() {
            copyOnWrite();
            instance.clearSupportsLan();
            return this;
        }

        /**
         * field 8
         *
         * <code>bool supports_wifi_direct = 8;</code>
         * @return The supportsWifiDirect.
         */
        @Override
        public boolean getSupportsWifiDirect() {
            return instance.getSupportsWifiDirect();
        }
        /**
         * field 8
         *
         * <code>bool supports_wifi_direct = 8;</code>
         * @param value The supportsWifiDirect to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsWifiDirect(boolean value) {
            copyOnWrite();
            instance.setSupportsWifiDirect(value);
            return this;
        }
        /**
         * field 8
         *
         * <code>bool supports_wifi_direct = 8;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsWifiDirect() {
            copyOnWrite();
            instance.clearSupportsWifiDirect();
            return this;
        }

        /**
         * field 9
         *
         * <code>bool supports_wifi_aware = 9;</code>
         * @return The supportsWifiAware.
         */
        @Override
        public boolean getSupportsWifiAware() {
            return instance.getSupportsWifiAware();
        }
        /**
         * field 9
         *
         * <code>bool supports_wifi_aware = 9;</code>
         * @param value The supportsWifiAware to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsWifiAware(boolean value) {
            copyOnWrite();
            instance.setSupportsWifiAware(value);
            return this;
        }
        /**
         * field 9
         *
         * <code>bool supports_wifi_aware = 9;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsWifiAware() {
            copyOnWrite();
            instance.clearSupportsWifiAware();
            return this;
        }

        /**
         * field 10
         *
         * <code>bool supports_hotspot = 10;</code>
         * @return The supportsHotspot.
         */
        @Override
        public boolean getSupportsHotspot() {
            return instance.getSupportsHotspot();
        }
        /**
         * field 10
         *
         * <code>bool supports_hotspot = 10;</code>
         * @param value The supportsHotspot to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsHotspot(boolean value) {
            copyOnWrite();
            instance.setSupportsHotspot(value);
            return this;
        }
        /**
         * field 10
         *
         * <code>bool supports_hotspot = 10;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsHotspot() {
            copyOnWrite();
            instance.clearSupportsHotspot();
            return this;
        }

        /**
         * <code>bool supports_bluetooth = 11;</code>
         * @return The supportsBluetooth.
         */
        @Override
        public boolean getSupportsBluetooth() {
            return instance.getSupportsBluetooth();
        }
        /**
         * <code>bool supports_bluetooth = 11;</code>
         * @param value The supportsBluetooth to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsBluetooth(boolean value) {
            copyOnWrite();
            instance.setSupportsBluetooth(value);
            return this;
        }
        /**
         * <code>bool supports_bluetooth = 11;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsBluetooth() {
            copyOnWrite();
            instance.clearSupportsBluetooth();
            return this;
        }

        /**
         * <code>bool supports_btle = 12;</code>
         * @return The supportsBtle.
         */
        @Override
        public boolean getSupportsBtle() {
            return instance.getSupportsBtle();
        }
        /**
         * <code>bool supports_btle = 12;</code>
         * @param value The supportsBtle to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsBtle(boolean value) {
            copyOnWrite();
            instance.setSupportsBtle(value);
            return this;
        }
        /**
         * <code>bool supports_btle = 12;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsBtle() {
            copyOnWrite();
            instance.clearSupportsBtle();
            return this;
        }

        /**
         * <code>bool supports_mobile_internet = 13;</code>
         * @return The supportsMobileInternet.
         */
        @Override
        public boolean getSupportsMobileInternet() {
            return instance.getSupportsMobileInternet();
        }
        /**
         * <code>bool supports_mobile_internet = 13;</code>
         * @param value The supportsMobileInternet to set.
         * @return This builder for chaining.
         */
        public Builder setSupportsMobileInternet(boolean value) {
            copyOnWrite();
            instance.setSupportsMobileInternet(value);
            return this;
        }
        /**
         * <code>bool supports_mobile_internet = 13;</code>
         * @return This builder for chaining.
         */
        public Builder clearSupportsMobileInternet() {
            copyOnWrite();
            instance.clearSupportsMobileInternet();
            return this;
        }

        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @return A list containing the ipv4Addresses.
         */
        @Override
        public java.util.List<String>
            getIpv4AddressesList() {
            return java.util.Collections.unmodifiableList(
                instance.getIpv4AddressesList());
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @return The count of ipv4Addresses.
         */
        @Override
        public int getIpv4AddressesCount() {
            return instance.getIpv4AddressesCount();
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @param index The index of the element to return.
         * @return The ipv4Addresses at the given index.
         */
        @Override
        public String getIpv4Addresses(int index) {
            return instance.getIpv4Addresses(index);
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @param index The index of the value to return.
         * @return The bytes of the ipv4Addresses at the given index.
         */
        @Override
        public com.google.protobuf.ByteString
            getIpv4AddressesBytes(int index) {
            return instance.getIpv4AddressesBytes(index);
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @param index The index to set the value at.
         * @param value The ipv4Addresses to set.
         * @return This builder for chaining.
         */
        public Builder setIpv4Addresses(
            int index, String value) {
            copyOnWrite();
            instance.setIpv4Addresses(index, value);
            return this;
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @param value The ipv4Addresses to add.
         * @return This builder for chaining.
         */
        public Builder addIpv4Addresses(
            String value) {
            copyOnWrite();
            instance.addIpv4Addresses(value);
            return this;
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @param values The ipv4Addresses to add.
         * @return This builder for chaining.
         */
        public Builder addAllIpv4Addresses(
            Iterable<String> values) {
            copyOnWrite();
            instance.addAllIpv4Addresses(values);
            return this;
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @return This builder for chaining.
         */
        public Builder clearIpv4Addresses() {
            copyOnWrite();
            instance.clearIpv4Addresses();
            return this;
        }
        /**
         * <code>repeated string ipv4_addresses = 14;</code>
         * @param value The bytes of the ipv4Addresses to add.
         * @return This builder for chaining.
         */
        public Builder addIpv4AddressesBytes(
            com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.addIpv4AddressesBytes(value);
            return this;
        }

        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @return A list containing the ipv6LinkLocalAddresses.
         */
        @Override
        public java.util.List<String>
            getIpv6LinkLocalAddressesList() {
            return java.util.Collections.unmodifiableList(
                instance.getIpv6LinkLocalAddressesList());
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @return The count of ipv6LinkLocalAddresses.
         */
        @Override
        public int getIpv6LinkLocalAddressesCount() {
            return instance.getIpv6LinkLocalAddressesCount();
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @param index The index of the element to return.
         * @return The ipv6LinkLocalAddresses at the given index.
         */
        @Override
        public String getIpv6LinkLocalAddresses(int index) {
            return instance.getIpv6LinkLocalAddresses(index);
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @param index The index of the value to return.
         * @return The bytes of the ipv6LinkLocalAddresses at the given index.
         */
        @Override
        public com.google.protobuf.ByteString
            getIpv6LinkLocalAddressesBytes(int index) {
            return instance.getIpv6LinkLocalAddressesBytes(index);
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @param index The index to set the value at.
         * @param value The ipv6LinkLocalAddresses to set.
         * @return This builder for chaining.
         */
        public Builder setIpv6LinkLocalAddresses(
            int index, String value) {
            copyOnWrite();
            instance.setIpv6LinkLocalAddresses(index, value);
            return this;
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @param value The ipv6LinkLocalAddresses to add.
         * @return This builder for chaining.
         */
        public Builder addIpv6LinkLocalAddresses(
            String value) {
            copyOnWrite();
            instance.addIpv6LinkLocalAddresses(value);
            return this;
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @param values The ipv6LinkLocalAddresses to add.
         * @return This builder for chaining.
         */
        public Builder addAllIpv6LinkLocalAddresses(
            Iterable<String> values) {
            copyOnWrite();
            instance.addAllIpv6LinkLocalAddresses(values);
            return this;
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @return This builder for chaining.
         */
        public Builder clearIpv6LinkLocalAddresses() {
            copyOnWrite();
            instance.clearIpv6LinkLocalAddresses();
            return this;
        }
        /**
         * <code>repeated string ipv6_link_local_addresses = 15;</code>
         * @param value The bytes of the ipv6LinkLocalAddresses to add.
         * @return This builder for chaining.
         */
        public Builder addIpv6LinkLocalAddressesBytes(
            com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.addIpv6LinkLocalAddressesBytes(value);
            return this;
        }

        /**
         * <code>LinkTechnology preferred_link = 16;</code>
         * @return The enum numeric value on the wire for preferredLink.
         */
        @Override
        public int getPreferredLinkValue() {
            return instance.getPreferredLinkValue();
        }
        /**
         * <code>LinkTechnology preferred_link = 16;</code>
         * @param value The enum numeric value on the wire for preferredLink to set.
         * @return This builder for chaining.
         */
        public Builder setPreferredLinkValue(int value) {
            copyOnWrite();
            instance.setPreferredLinkValue(value);
            return this;
        }
        /**
         * <code>LinkTechnology preferred_link = 16;</code>
         * @return The preferredLink.
         */
        @Override
        public LinkTechnology getPreferredLink() {
            return instance.getPreferredLink();
        }
        /**
         * <code>LinkTechnology preferred_link = 16;</code>
         * @param value The preferredLink to set.
         * @return This builder for chaining.
         */
        public Builder setPreferredLink(LinkTechnology value) {
            copyOnWrite();
            instance.setPreferredLink(value);
            return this;
        }
        /**
         * <code>LinkTechnology preferred_link = 16;</code>
         * @return This builder for chaining.
         */
        public Builder clearPreferredLink() {
            copyOnWrite();
            instance.clearPreferredLink();
            return this;
        }

        /**
         * <pre>
         * Status fields.
         * </pre>
         *
         * <code>int32 user_status = 17;</code>
         * @return The userStatus.
         */
        @Override
        public int getUserStatus() {
            return instance.getUserStatus();
        }
        /**
         * <pre>
         * Status fields.
         * </pre>
         *
         * <code>int32 user_status = 17;</code>
         * @param value The userStatus to set.
         * @return This builder for chaining.
         */
        public Builder setUserStatus(int value) {
            copyOnWrite();
            instance.setUserStatus(value);
            return this;
        }
        /**
         * <pre>
         * Status fields.
         * </pre>
         *
         * <code>int32 user_status = 17;</code>
         * @return This builder for chaining.
         */
        public Builder clearUserStatus() {
            copyOnWrite();
            instance.clearUserStatus();
            return this;
        }

        /**
         * <code>string custom_status_text = 18;</code>
         * @return The customStatusText.
         */
        @Override
        public String getCustomStatusText() {
            return instance.getCustomStatusText();
        }
        /**
         * <code>string custom_status_text = 18;</code>
         * @return The bytes for customStatusText.
         */
        @Override
        public com.google.protobuf.ByteString
            getCustomStatusTextBytes() {
            return instance.getCustomStatusTextBytes();
        }
        /**
         * <code>string custom_status_text = 18;</code>
         * @param value The customStatusText to set.
         * @return This builder for chaining.
         */
        public Builder setCustomStatusText(
            String value) {
            copyOnWrite();
            instance.setCustomStatusText(value);
            return this;
        }
        /**
         * <code>string custom_status_text = 18;</code>
         * @return This builder for chaining.
         */
        public Builder clearCustomStatusText() {
            copyOnWrite();
            instance.clearCustomStatusText();
            return this;
        }
        /**
         * <code>string custom_status_text = 18;</code>
         * @param value The bytes for customStatusText to set.
         * @return This builder for chaining.
         */
        public Builder setCustomStatusTextBytes(
            com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setCustomStatusTextBytes(value);
            return this;
        }

        /**
         * <code>int32 battery_pct = 19;</code>
         * @return The batteryPct.
         */
        @Override
        public int getBatteryPct() {
            return instance.getBatteryPct();
        }
        /**
         * <code>int32 battery_pct = 19;</code>
         * @param value The batteryPct to set.
         * @return This builder for chaining.
         */
        public Builder setBatteryPct(int value) {
            copyOnWrite();
            instance.setBatteryPct(value);
            return this;
        }
        /**
         * <code>int32 battery_pct = 19;</code>
         * @return This builder for chaining.
         */
        public Builder clearBatteryPct() {
            copyOnWrite();
            instance.clearBatteryPct();
            return this;
        }

        /**
         * <code>bool signal_hidden = 20;</code>
         * @return The signalHidden.
         */
        @Override
        public boolean getSignalHidden() {
            return instance.getSignalHidden();
        }
        /**
         * <code>bool signal_hidden = 20;</code>
         * @param value The signalHidden to set.
         * @return This builder for chaining.
         */
        public Builder setSignalHidden(boolean value) {
            copyOnWrite();
            instance.setSignalHidden(value);
            return this;
        }
        /**
         * <code>bool signal_hidden = 20;</code>
         * @return This builder for chaining.
         */
        public Builder clearSignalHidden() {
            copyOnWrite();
            instance.clearSignalHidden();
            return this;
        }

        /**
         * <pre>
         * Info fields.
         * </pre>
         *
         * <code>string device_model = 21;</code>
         * @return The deviceModel.
         */
        @Override
        public String getDeviceModel() {
            return instance.getDeviceModel();
        }
        /**
         * <pre>
         * Info fields.
         * </pre>
         *
         * <code>string device_model = 21;</code>
         * @return The bytes for deviceModel.
         */
        @Override
        public com.google.protobuf.ByteString
            getDeviceModelBytes() {
            return instance.getDeviceModelBytes();
        }
        /**
         * <pre>
         * Info fields.
         * </pre>
         *
         * <code>string device_model = 21;</code>
         * @param value The deviceModel to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceModel(
            String value) {
            copyOnWrite();
            instance.setDeviceModel(value);
            return this;
        }
        /**
         * <pre>
         * Info fields.
         * </pre>
         *
         * <code>string device_model = 21;</code>
         * @return This builder for chaining.
         */
        public Builder clearDeviceModel() {
            copyOnWrite();
            instance.clearDeviceModel();
            return this;
        }
        /**
         * <pre>
         * Info fields.
         * </pre>
         *
         * <code>string device_model = 21;</code>
         * @param value The bytes for deviceModel to set.
         * @return This builder for chaining.
         */
        public Builder setDeviceModelBytes(
            com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setDeviceModelBytes(value);
            return this;
        }

        /**
         * <code>string android_version = 22;</code>
         * @return The androidVersion.
         */
        @Override
        public String getAndroidVersion() {
            return instance.getAndroidVersion();
        }
        /**
         * <code>string android_version = 22;</code>
         * @return The bytes for androidVersion.
         */
        @Override
        public com.google.protobuf.ByteString
            getAndroidVersionBytes() {
            return instance.getAndroidVersionBytes();
        }
        /**
         * <code>string android_version = 22;</code>
         * @param value The androidVersion to set.
         * @return This builder for chaining.
         */
        public Builder setAndroidVersion(
            String value) {
            copyOnWrite();
            instance.setAndroidVersion(value);
            return this;
        }
        /**
         * <code>string android_version = 22;</code>
         * @return This builder for chaining.
         */
        public Builder clearAndroidVersion() {
            copyOnWrite();
            instance.clearAndroidVersion();
            return this;
        }
        /**
         * <code>string android_version = 22;</code>
         * @param value The bytes for androidVersion to set.
         * @return This builder for chaining.
         */
        public Builder setAndroidVersionBytes(
            com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setAndroidVersionBytes(value);
            return this;
        }

        /**
         * <code>string app_version = 23;</code>
         * @return The appVersion.
         */
        @Override
        public String getAppVersion() {
            return instance.getAppVersion();
        }
        /**
         * <code>string app_version = 23;</code>
         * @return The bytes for appVersion.
         */
        @Override
        public com.google.protobuf.ByteString
            getAppVersionBytes() {
            return instance.getAppVersionBytes();
        }
        /**
         * <code>string app_version = 23;</code>
         * @param value The appVersion to set.
         * @return This builder for chaining.
         */
        public Builder setAppVersion(
            String value) {
            copyOnWrite();
            instance.setAppVersion(value);
            return this;
        }
        /**
         * <code>string app_version = 23;</code>
         * @return This builder for chaining.
         */
        public Builder clearAppVersion() {
            copyOnWrite();
            instance.clearAppVersion();
            return this;
        }
        /**
         * <code>string app_version = 23;</code>
         * @param value The bytes for appVersion to set.
         * @return This builder for chaining.
         */
        public Builder setAppVersionBytes(
            com.google.protobuf.ByteString value) {
            copyOnWrite();
            instance.setAppVersionBytes(value);
            return this;
        }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
            com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
            Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new PeerDiscoveryBody();
            }
            case NEW_BUILDER: {
                return new Builder();
            }
            case BUILD_MESSAGE_INFO: {
                Object[] objects = new Object[] {
                    "peerName_",
                    "peerId_",
                    "capabilities_",
                    "wifiAware_",
                    "wifiDirect_",
                    "timestamp_",
                    "supportsLan_",
                    "supportsWifiDirect_",
                    "supportsWifiAware_",
                    "supportsHotspot_",
                    "supportsBluetooth_",
                    "supportsBtle_",
                    "supportsMobileInternet_",
                    "ipv4Addresses_",
                    "ipv6LinkLocalAddresses_",
                    "preferredLink_",
                    "userStatus_",
                    "customStatusText_",
                    "batteryPct_",
                    "signalHidden_",
                    "deviceModel_",
                    "androidVersion_",
                    "appVersion_",
                };
                String info =
                    "\u0000\u0017\u0000\u0000\u0001\u0017\u0017\u0000\u0002\u0000\u0001\u0208\u0002\u0208" +
                    "\u0003\u000b\u0004\u0007\u0005\u0007\u0006\u0003\u0007\u0007\b\u0007\t\u0007\n\u0007" +
                    "\u000b\u0007\f\u0007\r\u0007\u000e\u021a\u000f\u021a\u0010\f\u0011\u0004\u0012\u0208\u0013" +
                    "\u0004\u0014\u0007\u0015\u0208\u0016\u0208\u0017\u0208";
                return newMessageInfo(DEFAULT_INSTANCE, info, objects);
            }
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                com.google.protobuf.Parser<PeerDiscoveryBody> parser = PARSER;
                if (parser == null) {
                    synchronized (PeerDiscoveryBody.class) {
                        parser = PARSER;
                        if (parser == null) {
                            parser =
                                new DefaultInstanceBasedParser<PeerDiscoveryBody>(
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


    private static final PeerDiscoveryBody DEFAULT_INSTANCE;
    static {
        PeerDiscoveryBody defaultInstance = new PeerDiscoveryBody();
        // New instances are implicitly immutable so no need to make
        // immutable.
        DEFAULT_INSTANCE = defaultInstance;
        com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
          PeerDiscoveryBody.class, defaultInstance);
    }

    public static PeerDiscoveryBody getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<PeerDiscoveryBody> PARSER;

    public static com.google.protobuf.Parser<PeerDiscoveryBody> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }
}
