package app.calvotra.mesh.proto;

@SuppressWarnings("overrides")
public final class MarketListingBody extends
    com.google.protobuf.GeneratedMessageLite<
        MarketListingBody, MarketListingBody.Builder> implements
    MarketListingBodyOrBuilder {
  private MarketListingBody() {
    producerSystemId_ = "";
    producerName_ = "";
    productName_ = "";
    productDescription_ = "";
    licenseNumber_ = "";
    price_ = "";
    location_ = "";
    category_ = "";
    productionMethod_ = "";
    availabilityPeriod_ = "";
    qualityCertification_ = "";
    photoPaths_ = "";
    sellerPublicKey_ = com.google.protobuf.ByteString.EMPTY;
    signature_ = com.google.protobuf.ByteString.EMPTY;
  }
  public static final int PRODUCER_SYSTEM_ID_FIELD_NUMBER = 1;
  private java.lang.String producerSystemId_;
  /**
   * <code>string producer_system_id = 1;</code>
   * @return The producerSystemId.
   */
  @java.lang.Override
  public java.lang.String getProducerSystemId() {
    return producerSystemId_;
  }
  /**
   * <code>string producer_system_id = 1;</code>
   * @return The bytes for producerSystemId.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProducerSystemIdBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(producerSystemId_);
  }
  /**
   * <code>string producer_system_id = 1;</code>
   * @param value The producerSystemId to set.
   */
  private void setProducerSystemId(
      java.lang.String value) {
    value.getClass();
  
    producerSystemId_ = value;
  }
  /**
   * <code>string producer_system_id = 1;</code>
   */
  private void clearProducerSystemId() {
    
    producerSystemId_ = getDefaultInstance().getProducerSystemId();
  }
  /**
   * <code>string producer_system_id = 1;</code>
   * @param value The bytes for producerSystemId to set.
   */
  private void setProducerSystemIdBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    producerSystemId_ = value.toStringUtf8();
    
  }

  public static final int PRODUCER_NAME_FIELD_NUMBER = 2;
  private java.lang.String producerName_;
  /**
   * <code>string producer_name = 2;</code>
   * @return The producerName.
   */
  @java.lang.Override
  public java.lang.String getProducerName() {
    return producerName_;
  }
  /**
   * <code>string producer_name = 2;</code>
   * @return The bytes for producerName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProducerNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(producerName_);
  }
  /**
   * <code>string producer_name = 2;</code>
   * @param value The producerName to set.
   */
  private void setProducerName(
      java.lang.String value) {
    value.getClass();
  
    producerName_ = value;
  }
  /**
   * <code>string producer_name = 2;</code>
   */
  private void clearProducerName() {
    
    producerName_ = getDefaultInstance().getProducerName();
  }
  /**
   * <code>string producer_name = 2;</code>
   * @param value The bytes for producerName to set.
   */
  private void setProducerNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    producerName_ = value.toStringUtf8();
    
  }

  public static final int PRODUCT_NAME_FIELD_NUMBER = 3;
  private java.lang.String productName_;
  /**
   * <code>string product_name = 3;</code>
   * @return The productName.
   */
  @java.lang.Override
  public java.lang.String getProductName() {
    return productName_;
  }
  /**
   * <code>string product_name = 3;</code>
   * @return The bytes for productName.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductNameBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(productName_);
  }
  /**
   * <code>string product_name = 3;</code>
   * @param value The productName to set.
   */
  private void setProductName(
      java.lang.String value) {
    value.getClass();
  
    productName_ = value;
  }
  /**
   * <code>string product_name = 3;</code>
   */
  private void clearProductName() {
    
    productName_ = getDefaultInstance().getProductName();
  }
  /**
   * <code>string product_name = 3;</code>
   * @param value The bytes for productName to set.
   */
  private void setProductNameBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    productName_ = value.toStringUtf8();
    
  }

  public static final int PRODUCT_DESCRIPTION_FIELD_NUMBER = 4;
  private java.lang.String productDescription_;
  /**
   * <code>string product_description = 4;</code>
   * @return The productDescription.
   */
  @java.lang.Override
  public java.lang.String getProductDescription() {
    return productDescription_;
  }
  /**
   * <code>string product_description = 4;</code>
   * @return The bytes for productDescription.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductDescriptionBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(productDescription_);
  }
  /**
   * <code>string product_description = 4;</code>
   * @param value The productDescription to set.
   */
  private void setProductDescription(
      java.lang.String value) {
    value.getClass();
  
    productDescription_ = value;
  }
  /**
   * <code>string product_description = 4;</code>
   */
  private void clearProductDescription() {
    
    productDescription_ = getDefaultInstance().getProductDescription();
  }
  /**
   * <code>string product_description = 4;</code>
   * @param value The bytes for productDescription to set.
   */
  private void setProductDescriptionBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    productDescription_ = value.toStringUtf8();
    
  }

  public static final int LICENSE_NUMBER_FIELD_NUMBER = 5;
  private java.lang.String licenseNumber_;
  /**
   * <code>string license_number = 5;</code>
   * @return The licenseNumber.
   */
  @java.lang.Override
  public java.lang.String getLicenseNumber() {
    return licenseNumber_;
  }
  /**
   * <code>string license_number = 5;</code>
   * @return The bytes for licenseNumber.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLicenseNumberBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(licenseNumber_);
  }
  /**
   * <code>string license_number = 5;</code>
   * @param value The licenseNumber to set.
   */
  private void setLicenseNumber(
      java.lang.String value) {
    value.getClass();
  
    licenseNumber_ = value;
  }
  /**
   * <code>string license_number = 5;</code>
   */
  private void clearLicenseNumber() {
    
    licenseNumber_ = getDefaultInstance().getLicenseNumber();
  }
  /**
   * <code>string license_number = 5;</code>
   * @param value The bytes for licenseNumber to set.
   */
  private void setLicenseNumberBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    licenseNumber_ = value.toStringUtf8();
    
  }

  public static final int PRICE_FIELD_NUMBER = 6;
  private java.lang.String price_;
  /**
   * <code>string price = 6;</code>
   * @return The price.
   */
  @java.lang.Override
  public java.lang.String getPrice() {
    return price_;
  }
  /**
   * <code>string price = 6;</code>
   * @return The bytes for price.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPriceBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(price_);
  }
  /**
   * <code>string price = 6;</code>
   * @param value The price to set.
   */
  private void setPrice(
      java.lang.String value) {
    value.getClass();
  
    price_ = value;
  }
  /**
   * <code>string price = 6;</code>
   */
  private void clearPrice() {
    
    price_ = getDefaultInstance().getPrice();
  }
  /**
   * <code>string price = 6;</code>
   * @param value The bytes for price to set.
   */
  private void setPriceBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    price_ = value.toStringUtf8();
    
  }

  public static final int LOCATION_FIELD_NUMBER = 7;
  private java.lang.String location_;
  /**
   * <pre>
   * Calvotra room or region identifier
   * </pre>
   *
   * <code>string location = 7;</code>
   * @return The location.
   */
  @java.lang.Override
  public java.lang.String getLocation() {
    return location_;
  }
  /**
   * <pre>
   * Calvotra room or region identifier
   * </pre>
   *
   * <code>string location = 7;</code>
   * @return The bytes for location.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getLocationBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(location_);
  }
  /**
   * <pre>
   * Calvotra room or region identifier
   * </pre>
   *
   * <code>string location = 7;</code>
   * @param value The location to set.
   */
  private void setLocation(
      java.lang.String value) {
    value.getClass();
  
    location_ = value;
  }
  /**
   * <pre>
   * Calvotra room or region identifier
   * </pre>
   *
   * <code>string location = 7;</code>
   */
  private void clearLocation() {
    
    location_ = getDefaultInstance().getLocation();
  }
  /**
   * <pre>
   * Calvotra room or region identifier
   * </pre>
   *
   * <code>string location = 7;</code>
   * @param value The bytes for location to set.
   */
  private void setLocationBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    location_ = value.toStringUtf8();
    
  }

  public static final int CATEGORY_FIELD_NUMBER = 8;
  private java.lang.String category_;
  /**
   * <code>string category = 8;</code>
   * @return The category.
   */
  @java.lang.Override
  public java.lang.String getCategory() {
    return category_;
  }
  /**
   * <code>string category = 8;</code>
   * @return The bytes for category.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getCategoryBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(category_);
  }
  /**
   * <code>string category = 8;</code>
   * @param value The category to set.
   */
  private void setCategory(
      java.lang.String value) {
    value.getClass();
  
    category_ = value;
  }
  /**
   * <code>string category = 8;</code>
   */
  private void clearCategory() {
    
    category_ = getDefaultInstance().getCategory();
  }
  /**
   * <code>string category = 8;</code>
   * @param value The bytes for category to set.
   */
  private void setCategoryBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    category_ = value.toStringUtf8();
    
  }

  public static final int PRODUCTION_METHOD_FIELD_NUMBER = 9;
  private java.lang.String productionMethod_;
  /**
   * <code>string production_method = 9;</code>
   * @return The productionMethod.
   */
  @java.lang.Override
  public java.lang.String getProductionMethod() {
    return productionMethod_;
  }
  /**
   * <code>string production_method = 9;</code>
   * @return The bytes for productionMethod.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getProductionMethodBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(productionMethod_);
  }
  /**
   * <code>string production_method = 9;</code>
   * @param value The productionMethod to set.
   */
  private void setProductionMethod(
      java.lang.String value) {
    value.getClass();
  
    productionMethod_ = value;
  }
  /**
   * <code>string production_method = 9;</code>
   */
  private void clearProductionMethod() {
    
    productionMethod_ = getDefaultInstance().getProductionMethod();
  }
  /**
   * <code>string production_method = 9;</code>
   * @param value The bytes for productionMethod to set.
   */
  private void setProductionMethodBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    productionMethod_ = value.toStringUtf8();
    
  }

  public static final int AVAILABILITY_PERIOD_FIELD_NUMBER = 10;
  private java.lang.String availabilityPeriod_;
  /**
   * <code>string availability_period = 10;</code>
   * @return The availabilityPeriod.
   */
  @java.lang.Override
  public java.lang.String getAvailabilityPeriod() {
    return availabilityPeriod_;
  }
  /**
   * <code>string availability_period = 10;</code>
   * @return The bytes for availabilityPeriod.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getAvailabilityPeriodBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(availabilityPeriod_);
  }
  /**
   * <code>string availability_period = 10;</code>
   * @param value The availabilityPeriod to set.
   */
  private void setAvailabilityPeriod(
      java.lang.String value) {
    value.getClass();
  
    availabilityPeriod_ = value;
  }
  /**
   * <code>string availability_period = 10;</code>
   */
  private void clearAvailabilityPeriod() {
    
    availabilityPeriod_ = getDefaultInstance().getAvailabilityPeriod();
  }
  /**
   * <code>string availability_period = 10;</code>
   * @param value The bytes for availabilityPeriod to set.
   */
  private void setAvailabilityPeriodBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    availabilityPeriod_ = value.toStringUtf8();
    
  }

  public static final int DELIVERY_AVAILABLE_FIELD_NUMBER = 11;
  private boolean deliveryAvailable_;
  /**
   * <code>bool delivery_available = 11;</code>
   * @return The deliveryAvailable.
   */
  @java.lang.Override
  public boolean getDeliveryAvailable() {
    return deliveryAvailable_;
  }
  /**
   * <code>bool delivery_available = 11;</code>
   * @param value The deliveryAvailable to set.
   */
  private void setDeliveryAvailable(boolean value) {
    
    deliveryAvailable_ = value;
  }
  /**
   * <code>bool delivery_available = 11;</code>
   */
  private void clearDeliveryAvailable() {
    
    deliveryAvailable_ = false;
  }

  public static final int QUALITY_CERTIFICATION_FIELD_NUMBER = 12;
  private java.lang.String qualityCertification_;
  /**
   * <code>string quality_certification = 12;</code>
   * @return The qualityCertification.
   */
  @java.lang.Override
  public java.lang.String getQualityCertification() {
    return qualityCertification_;
  }
  /**
   * <code>string quality_certification = 12;</code>
   * @return The bytes for qualityCertification.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getQualityCertificationBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(qualityCertification_);
  }
  /**
   * <code>string quality_certification = 12;</code>
   * @param value The qualityCertification to set.
   */
  private void setQualityCertification(
      java.lang.String value) {
    value.getClass();
  
    qualityCertification_ = value;
  }
  /**
   * <code>string quality_certification = 12;</code>
   */
  private void clearQualityCertification() {
    
    qualityCertification_ = getDefaultInstance().getQualityCertification();
  }
  /**
   * <code>string quality_certification = 12;</code>
   * @param value The bytes for qualityCertification to set.
   */
  private void setQualityCertificationBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    qualityCertification_ = value.toStringUtf8();
    
  }

  public static final int PHOTO_PATHS_FIELD_NUMBER = 13;
  private java.lang.String photoPaths_;
  /**
   * <code>string photo_paths = 13;</code>
   * @return The photoPaths.
   */
  @java.lang.Override
  public java.lang.String getPhotoPaths() {
    return photoPaths_;
  }
  /**
   * <code>string photo_paths = 13;</code>
   * @return The bytes for photoPaths.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString
      getPhotoPathsBytes() {
    return com.google.protobuf.ByteString.copyFromUtf8(photoPaths_);
  }
  /**
   * <code>string photo_paths = 13;</code>
   * @param value The photoPaths to set.
   */
  private void setPhotoPaths(
      java.lang.String value) {
    value.getClass();
  
    photoPaths_ = value;
  }
  /**
   * <code>string photo_paths = 13;</code>
   */
  private void clearPhotoPaths() {
    
    photoPaths_ = getDefaultInstance().getPhotoPaths();
  }
  /**
   * <code>string photo_paths = 13;</code>
   * @param value The bytes for photoPaths to set.
   */
  private void setPhotoPathsBytes(
      com.google.protobuf.ByteString value) {
    checkByteStringIsUtf8(value);
    photoPaths_ = value.toStringUtf8();
    
  }

  public static final int CREATED_AT_FIELD_NUMBER = 14;
  private long createdAt_;
  /**
   * <code>uint64 created_at = 14;</code>
   * @return The createdAt.
   */
  @java.lang.Override
  public long getCreatedAt() {
    return createdAt_;
  }
  /**
   * <code>uint64 created_at = 14;</code>
   * @param value The createdAt to set.
   */
  private void setCreatedAt(long value) {
    
    createdAt_ = value;
  }
  /**
   * <code>uint64 created_at = 14;</code>
   */
  private void clearCreatedAt() {
    
    createdAt_ = 0L;
  }

  public static final int VALID_UNTIL_FIELD_NUMBER = 15;
  private long validUntil_;
  /**
   * <code>uint64 valid_until = 15;</code>
   * @return The validUntil.
   */
  @java.lang.Override
  public long getValidUntil() {
    return validUntil_;
  }
  /**
   * <code>uint64 valid_until = 15;</code>
   * @param value The validUntil to set.
   */
  private void setValidUntil(long value) {
    
    validUntil_ = value;
  }
  /**
   * <code>uint64 valid_until = 15;</code>
   */
  private void clearValidUntil() {
    
    validUntil_ = 0L;
  }

  public static final int EXPIRY_DAYS_FIELD_NUMBER = 16;
  private int expiryDays_;
  /**
   * <code>uint32 expiry_days = 16;</code>
   * @return The expiryDays.
   */
  @java.lang.Override
  public int getExpiryDays() {
    return expiryDays_;
  }
  /**
   * <code>uint32 expiry_days = 16;</code>
   * @param value The expiryDays to set.
   */
  private void setExpiryDays(int value) {
    
    expiryDays_ = value;
  }
  /**
   * <code>uint32 expiry_days = 16;</code>
   */
  private void clearExpiryDays() {
    
    expiryDays_ = 0;
  }

  public static final int LEGAL_DECLARATION_FIELD_NUMBER = 17;
  private boolean legalDeclaration_;
  /**
   * <code>bool legal_declaration = 17;</code>
   * @return The legalDeclaration.
   */
  @java.lang.Override
  public boolean getLegalDeclaration() {
    return legalDeclaration_;
  }
  /**
   * <code>bool legal_declaration = 17;</code>
   * @param value The legalDeclaration to set.
   */
  private void setLegalDeclaration(boolean value) {
    
    legalDeclaration_ = value;
  }
  /**
   * <code>bool legal_declaration = 17;</code>
   */
  private void clearLegalDeclaration() {
    
    legalDeclaration_ = false;
  }

  public static final int SELLER_PUBLIC_KEY_FIELD_NUMBER = 18;
  private com.google.protobuf.ByteString sellerPublicKey_;
  /**
   * <code>bytes seller_public_key = 18;</code>
   * @return The sellerPublicKey.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSellerPublicKey() {
    return sellerPublicKey_;
  }
  /**
   * <code>bytes seller_public_key = 18;</code>
   * @param value The sellerPublicKey to set.
   */
  private void setSellerPublicKey(com.google.protobuf.ByteString value) {
    value.getClass();
  
    sellerPublicKey_ = value;
  }
  /**
   * <code>bytes seller_public_key = 18;</code>
   */
  private void clearSellerPublicKey() {
    
    sellerPublicKey_ = getDefaultInstance().getSellerPublicKey();
  }

  public static final int SIGNATURE_FIELD_NUMBER = 19;
  private com.google.protobuf.ByteString signature_;
  /**
   * <code>bytes signature = 19;</code>
   * @return The signature.
   */
  @java.lang.Override
  public com.google.protobuf.ByteString getSignature() {
    return signature_;
  }
  /**
   * <code>bytes signature = 19;</code>
   * @param value The signature to set.
   */
  private void setSignature(com.google.protobuf.ByteString value) {
    value.getClass();
  
    signature_ = value;
  }
  /**
   * <code>bytes signature = 19;</code>
   */
  private void clearSignature() {
    
    signature_ = getDefaultInstance().getSignature();
  }

  public static final int GPS_LAT_FIELD_NUMBER = 20;
  private double gpsLat_;
  /**
   * <pre>
   * Optional GPS latitude/longitude; 0,0 means unset.
   * </pre>
   *
   * <code>double gps_lat = 20;</code>
   * @return The gpsLat.
   */
  @java.lang.Override
  public double getGpsLat() {
    return gpsLat_;
  }
  /**
   * <pre>
   * Optional GPS latitude/longitude; 0,0 means unset.
   * </pre>
   *
   * <code>double gps_lat = 20;</code>
   * @param value The gpsLat to set.
   */
  private void setGpsLat(double value) {
    
    gpsLat_ = value;
  }
  /**
   * <pre>
   * Optional GPS latitude/longitude; 0,0 means unset.
   * </pre>
   *
   * <code>double gps_lat = 20;</code>
   */
  private void clearGpsLat() {
    
    gpsLat_ = 0D;
  }

  public static final int GPS_LON_FIELD_NUMBER = 21;
  private double gpsLon_;
  /**
   * <code>double gps_lon = 21;</code>
   * @return The gpsLon.
   */
  @java.lang.Override
  public double getGpsLon() {
    return gpsLon_;
  }
  /**
   * <code>double gps_lon = 21;</code>
   * @param value The gpsLon to set.
   */
  private void setGpsLon(double value) {
    
    gpsLon_ = value;
  }
  /**
   * <code>double gps_lon = 21;</code>
   */
  private void clearGpsLon() {
    
    gpsLon_ = 0D;
  }

  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, data, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input);
  }
  public static app.calvotra.mesh.proto.MarketListingBody parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageLite.parseFrom(
        DEFAULT_INSTANCE, input, extensionRegistry);
  }

  public static Builder newBuilder() {
    return (Builder) DEFAULT_INSTANCE.createBuilder();
  }
  public static Builder newBuilder(app.calvotra.mesh.proto.MarketListingBody prototype) {
    return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
  }

  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        app.calvotra.mesh.proto.MarketListingBody, Builder> implements
      app.calvotra.mesh.proto.MarketListingBodyOrBuilder {
    // Construct using app.calvotra.mesh.proto.MarketListingBody.newBuilder()
    private Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>string producer_system_id = 1;</code>
     * @return The producerSystemId.
     */
    @java.lang.Override
    public java.lang.String getProducerSystemId() {
      return instance.getProducerSystemId();
    }
    /**
     * <code>string producer_system_id = 1;</code>
     * @return The bytes for producerSystemId.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProducerSystemIdBytes() {
      return instance.getProducerSystemIdBytes();
    }
    /**
     * <code>string producer_system_id = 1;</code>
     * @param value The producerSystemId to set.
     * @return This builder for chaining.
     */
    public Builder setProducerSystemId(
        java.lang.String value) {
      copyOnWrite();
      instance.setProducerSystemId(value);
      return this;
    }
    /**
     * <code>string producer_system_id = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearProducerSystemId() {
      copyOnWrite();
      instance.clearProducerSystemId();
      return this;
    }
    /**
     * <code>string producer_system_id = 1;</code>
     * @param value The bytes for producerSystemId to set.
     * @return This builder for chaining.
     */
    public Builder setProducerSystemIdBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProducerSystemIdBytes(value);
      return this;
    }

    /**
     * <code>string producer_name = 2;</code>
     * @return The producerName.
     */
    @java.lang.Override
    public java.lang.String getProducerName() {
      return instance.getProducerName();
    }
    /**
     * <code>string producer_name = 2;</code>
     * @return The bytes for producerName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProducerNameBytes() {
      return instance.getProducerNameBytes();
    }
    /**
     * <code>string producer_name = 2;</code>
     * @param value The producerName to set.
     * @return This builder for chaining.
     */
    public Builder setProducerName(
        java.lang.String value) {
      copyOnWrite();
      instance.setProducerName(value);
      return this;
    }
    /**
     * <code>string producer_name = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearProducerName() {
      copyOnWrite();
      instance.clearProducerName();
      return this;
    }
    /**
     * <code>string producer_name = 2;</code>
     * @param value The bytes for producerName to set.
     * @return This builder for chaining.
     */
    public Builder setProducerNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProducerNameBytes(value);
      return this;
    }

    /**
     * <code>string product_name = 3;</code>
     * @return The productName.
     */
    @java.lang.Override
    public java.lang.String getProductName() {
      return instance.getProductName();
    }
    /**
     * <code>string product_name = 3;</code>
     * @return The bytes for productName.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProductNameBytes() {
      return instance.getProductNameBytes();
    }
    /**
     * <code>string product_name = 3;</code>
     * @param value The productName to set.
     * @return This builder for chaining.
     */
    public Builder setProductName(
        java.lang.String value) {
      copyOnWrite();
      instance.setProductName(value);
      return this;
    }
    /**
     * <code>string product_name = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearProductName() {
      copyOnWrite();
      instance.clearProductName();
      return this;
    }
    /**
     * <code>string product_name = 3;</code>
     * @param value The bytes for productName to set.
     * @return This builder for chaining.
     */
    public Builder setProductNameBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProductNameBytes(value);
      return this;
    }

    /**
     * <code>string product_description = 4;</code>
     * @return The productDescription.
     */
    @java.lang.Override
    public java.lang.String getProductDescription() {
      return instance.getProductDescription();
    }
    /**
     * <code>string product_description = 4;</code>
     * @return The bytes for productDescription.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProductDescriptionBytes() {
      return instance.getProductDescriptionBytes();
    }
    /**
     * <code>string product_description = 4;</code>
     * @param value The productDescription to set.
     * @return This builder for chaining.
     */
    public Builder setProductDescription(
        java.lang.String value) {
      copyOnWrite();
      instance.setProductDescription(value);
      return this;
    }
    /**
     * <code>string product_description = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearProductDescription() {
      copyOnWrite();
      instance.clearProductDescription();
      return this;
    }
    /**
     * <code>string product_description = 4;</code>
     * @param value The bytes for productDescription to set.
     * @return This builder for chaining.
     */
    public Builder setProductDescriptionBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProductDescriptionBytes(value);
      return this;
    }

    /**
     * <code>string license_number = 5;</code>
     * @return The licenseNumber.
     */
    @java.lang.Override
    public java.lang.String getLicenseNumber() {
      return instance.getLicenseNumber();
    }
    /**
     * <code>string license_number = 5;</code>
     * @return The bytes for licenseNumber.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLicenseNumberBytes() {
      return instance.getLicenseNumberBytes();
    }
    /**
     * <code>string license_number = 5;</code>
     * @param value The licenseNumber to set.
     * @return This builder for chaining.
     */
    public Builder setLicenseNumber(
        java.lang.String value) {
      copyOnWrite();
      instance.setLicenseNumber(value);
      return this;
    }
    /**
     * <code>string license_number = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearLicenseNumber() {
      copyOnWrite();
      instance.clearLicenseNumber();
      return this;
    }
    /**
     * <code>string license_number = 5;</code>
     * @param value The bytes for licenseNumber to set.
     * @return This builder for chaining.
     */
    public Builder setLicenseNumberBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLicenseNumberBytes(value);
      return this;
    }

    /**
     * <code>string price = 6;</code>
     * @return The price.
     */
    @java.lang.Override
    public java.lang.String getPrice() {
      return instance.getPrice();
    }
    /**
     * <code>string price = 6;</code>
     * @return The bytes for price.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPriceBytes() {
      return instance.getPriceBytes();
    }
    /**
     * <code>string price = 6;</code>
     * @param value The price to set.
     * @return This builder for chaining.
     */
    public Builder setPrice(
        java.lang.String value) {
      copyOnWrite();
      instance.setPrice(value);
      return this;
    }
    /**
     * <code>string price = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearPrice() {
      copyOnWrite();
      instance.clearPrice();
      return this;
    }
    /**
     * <code>string price = 6;</code>
     * @param value The bytes for price to set.
     * @return This builder for chaining.
     */
    public Builder setPriceBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPriceBytes(value);
      return this;
    }

    /**
     * <pre>
     * Calvotra room or region identifier
     * </pre>
     *
     * <code>string location = 7;</code>
     * @return The location.
     */
    @java.lang.Override
    public java.lang.String getLocation() {
      return instance.getLocation();
    }
    /**
     * <pre>
     * Calvotra room or region identifier
     * </pre>
     *
     * <code>string location = 7;</code>
     * @return The bytes for location.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getLocationBytes() {
      return instance.getLocationBytes();
    }
    /**
     * <pre>
     * Calvotra room or region identifier
     * </pre>
     *
     * <code>string location = 7;</code>
     * @param value The location to set.
     * @return This builder for chaining.
     */
    public Builder setLocation(
        java.lang.String value) {
      copyOnWrite();
      instance.setLocation(value);
      return this;
    }
    /**
     * <pre>
     * Calvotra room or region identifier
     * </pre>
     *
     * <code>string location = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearLocation() {
      copyOnWrite();
      instance.clearLocation();
      return this;
    }
    /**
     * <pre>
     * Calvotra room or region identifier
     * </pre>
     *
     * <code>string location = 7;</code>
     * @param value The bytes for location to set.
     * @return This builder for chaining.
     */
    public Builder setLocationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setLocationBytes(value);
      return this;
    }

    /**
     * <code>string category = 8;</code>
     * @return The category.
     */
    @java.lang.Override
    public java.lang.String getCategory() {
      return instance.getCategory();
    }
    /**
     * <code>string category = 8;</code>
     * @return The bytes for category.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getCategoryBytes() {
      return instance.getCategoryBytes();
    }
    /**
     * <code>string category = 8;</code>
     * @param value The category to set.
     * @return This builder for chaining.
     */
    public Builder setCategory(
        java.lang.String value) {
      copyOnWrite();
      instance.setCategory(value);
      return this;
    }
    /**
     * <code>string category = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearCategory() {
      copyOnWrite();
      instance.clearCategory();
      return this;
    }
    /**
     * <code>string category = 8;</code>
     * @param value The bytes for category to set.
     * @return This builder for chaining.
     */
    public Builder setCategoryBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setCategoryBytes(value);
      return this;
    }

    /**
     * <code>string production_method = 9;</code>
     * @return The productionMethod.
     */
    @java.lang.Override
    public java.lang.String getProductionMethod() {
      return instance.getProductionMethod();
    }
    /**
     * <code>string production_method = 9;</code>
     * @return The bytes for productionMethod.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getProductionMethodBytes() {
      return instance.getProductionMethodBytes();
    }
    /**
     * <code>string production_method = 9;</code>
     * @param value The productionMethod to set.
     * @return This builder for chaining.
     */
    public Builder setProductionMethod(
        java.lang.String value) {
      copyOnWrite();
      instance.setProductionMethod(value);
      return this;
    }
    /**
     * <code>string production_method = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearProductionMethod() {
      copyOnWrite();
      instance.clearProductionMethod();
      return this;
    }
    /**
     * <code>string production_method = 9;</code>
     * @param value The bytes for productionMethod to set.
     * @return This builder for chaining.
     */
    public Builder setProductionMethodBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setProductionMethodBytes(value);
      return this;
    }

    /**
     * <code>string availability_period = 10;</code>
     * @return The availabilityPeriod.
     */
    @java.lang.Override
    public java.lang.String getAvailabilityPeriod() {
      return instance.getAvailabilityPeriod();
    }
    /**
     * <code>string availability_period = 10;</code>
     * @return The bytes for availabilityPeriod.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getAvailabilityPeriodBytes() {
      return instance.getAvailabilityPeriodBytes();
    }
    /**
     * <code>string availability_period = 10;</code>
     * @param value The availabilityPeriod to set.
     * @return This builder for chaining.
     */
    public Builder setAvailabilityPeriod(
        java.lang.String value) {
      copyOnWrite();
      instance.setAvailabilityPeriod(value);
      return this;
    }
    /**
     * <code>string availability_period = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearAvailabilityPeriod() {
      copyOnWrite();
      instance.clearAvailabilityPeriod();
      return this;
    }
    /**
     * <code>string availability_period = 10;</code>
     * @param value The bytes for availabilityPeriod to set.
     * @return This builder for chaining.
     */
    public Builder setAvailabilityPeriodBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setAvailabilityPeriodBytes(value);
      return this;
    }

    /**
     * <code>bool delivery_available = 11;</code>
     * @return The deliveryAvailable.
     */
    @java.lang.Override
    public boolean getDeliveryAvailable() {
      return instance.getDeliveryAvailable();
    }
    /**
     * <code>bool delivery_available = 11;</code>
     * @param value The deliveryAvailable to set.
     * @return This builder for chaining.
     */
    public Builder setDeliveryAvailable(boolean value) {
      copyOnWrite();
      instance.setDeliveryAvailable(value);
      return this;
    }
    /**
     * <code>bool delivery_available = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearDeliveryAvailable() {
      copyOnWrite();
      instance.clearDeliveryAvailable();
      return this;
    }

    /**
     * <code>string quality_certification = 12;</code>
     * @return The qualityCertification.
     */
    @java.lang.Override
    public java.lang.String getQualityCertification() {
      return instance.getQualityCertification();
    }
    /**
     * <code>string quality_certification = 12;</code>
     * @return The bytes for qualityCertification.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getQualityCertificationBytes() {
      return instance.getQualityCertificationBytes();
    }
    /**
     * <code>string quality_certification = 12;</code>
     * @param value The qualityCertification to set.
     * @return This builder for chaining.
     */
    public Builder setQualityCertification(
        java.lang.String value) {
      copyOnWrite();
      instance.setQualityCertification(value);
      return this;
    }
    /**
     * <code>string quality_certification = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearQualityCertification() {
      copyOnWrite();
      instance.clearQualityCertification();
      return this;
    }
    /**
     * <code>string quality_certification = 12;</code>
     * @param value The bytes for qualityCertification to set.
     * @return This builder for chaining.
     */
    public Builder setQualityCertificationBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setQualityCertificationBytes(value);
      return this;
    }

    /**
     * <code>string photo_paths = 13;</code>
     * @return The photoPaths.
     */
    @java.lang.Override
    public java.lang.String getPhotoPaths() {
      return instance.getPhotoPaths();
    }
    /**
     * <code>string photo_paths = 13;</code>
     * @return The bytes for photoPaths.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPhotoPathsBytes() {
      return instance.getPhotoPathsBytes();
    }
    /**
     * <code>string photo_paths = 13;</code>
     * @param value The photoPaths to set.
     * @return This builder for chaining.
     */
    public Builder setPhotoPaths(
        java.lang.String value) {
      copyOnWrite();
      instance.setPhotoPaths(value);
      return this;
    }
    /**
     * <code>string photo_paths = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearPhotoPaths() {
      copyOnWrite();
      instance.clearPhotoPaths();
      return this;
    }
    /**
     * <code>string photo_paths = 13;</code>
     * @param value The bytes for photoPaths to set.
     * @return This builder for chaining.
     */
    public Builder setPhotoPathsBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setPhotoPathsBytes(value);
      return this;
    }

    /**
     * <code>uint64 created_at = 14;</code>
     * @return The createdAt.
     */
    @java.lang.Override
    public long getCreatedAt() {
      return instance.getCreatedAt();
    }
    /**
     * <code>uint64 created_at = 14;</code>
     * @param value The createdAt to set.
     * @return This builder for chaining.
     */
    public Builder setCreatedAt(long value) {
      copyOnWrite();
      instance.setCreatedAt(value);
      return this;
    }
    /**
     * <code>uint64 created_at = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearCreatedAt() {
      copyOnWrite();
      instance.clearCreatedAt();
      return this;
    }

    /**
     * <code>uint64 valid_until = 15;</code>
     * @return The validUntil.
     */
    @java.lang.Override
    public long getValidUntil() {
      return instance.getValidUntil();
    }
    /**
     * <code>uint64 valid_until = 15;</code>
     * @param value The validUntil to set.
     * @return This builder for chaining.
     */
    public Builder setValidUntil(long value) {
      copyOnWrite();
      instance.setValidUntil(value);
      return this;
    }
    /**
     * <code>uint64 valid_until = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearValidUntil() {
      copyOnWrite();
      instance.clearValidUntil();
      return this;
    }

    /**
     * <code>uint32 expiry_days = 16;</code>
     * @return The expiryDays.
     */
    @java.lang.Override
    public int getExpiryDays() {
      return instance.getExpiryDays();
    }
    /**
     * <code>uint32 expiry_days = 16;</code>
     * @param value The expiryDays to set.
     * @return This builder for chaining.
     */
    public Builder setExpiryDays(int value) {
      copyOnWrite();
      instance.setExpiryDays(value);
      return this;
    }
    /**
     * <code>uint32 expiry_days = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearExpiryDays() {
      copyOnWrite();
      instance.clearExpiryDays();
      return this;
    }

    /**
     * <code>bool legal_declaration = 17;</code>
     * @return The legalDeclaration.
     */
    @java.lang.Override
    public boolean getLegalDeclaration() {
      return instance.getLegalDeclaration();
    }
    /**
     * <code>bool legal_declaration = 17;</code>
     * @param value The legalDeclaration to set.
     * @return This builder for chaining.
     */
    public Builder setLegalDeclaration(boolean value) {
      copyOnWrite();
      instance.setLegalDeclaration(value);
      return this;
    }
    /**
     * <code>bool legal_declaration = 17;</code>
     * @return This builder for chaining.
     */
    public Builder clearLegalDeclaration() {
      copyOnWrite();
      instance.clearLegalDeclaration();
      return this;
    }

    /**
     * <code>bytes seller_public_key = 18;</code>
     * @return The sellerPublicKey.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSellerPublicKey() {
      return instance.getSellerPublicKey();
    }
    /**
     * <code>bytes seller_public_key = 18;</code>
     * @param value The sellerPublicKey to set.
     * @return This builder for chaining.
     */
    public Builder setSellerPublicKey(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSellerPublicKey(value);
      return this;
    }
    /**
     * <code>bytes seller_public_key = 18;</code>
     * @return This builder for chaining.
     */
    public Builder clearSellerPublicKey() {
      copyOnWrite();
      instance.clearSellerPublicKey();
      return this;
    }

    /**
     * <code>bytes signature = 19;</code>
     * @return The signature.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getSignature() {
      return instance.getSignature();
    }
    /**
     * <code>bytes signature = 19;</code>
     * @param value The signature to set.
     * @return This builder for chaining.
     */
    public Builder setSignature(com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setSignature(value);
      return this;
    }
    /**
     * <code>bytes signature = 19;</code>
     * @return This builder for chaining.
     */
    public Builder clearSignature() {
      copyOnWrite();
      instance.clearSignature();
      return this;
    }

    /**
     * <pre>
     * Optional GPS latitude/longitude; 0,0 means unset.
     * </pre>
     *
     * <code>double gps_lat = 20;</code>
     * @return The gpsLat.
     */
    @java.lang.Override
    public double getGpsLat() {
      return instance.getGpsLat();
    }
    /**
     * <pre>
     * Optional GPS latitude/longitude; 0,0 means unset.
     * </pre>
     *
     * <code>double gps_lat = 20;</code>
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
     * Optional GPS latitude/longitude; 0,0 means unset.
     * </pre>
     *
     * <code>double gps_lat = 20;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLat() {
      copyOnWrite();
      instance.clearGpsLat();
      return this;
    }

    /**
     * <code>double gps_lon = 21;</code>
     * @return The gpsLon.
     */
    @java.lang.Override
    public double getGpsLon() {
      return instance.getGpsLon();
    }
    /**
     * <code>double gps_lon = 21;</code>
     * @param value The gpsLon to set.
     * @return This builder for chaining.
     */
    public Builder setGpsLon(double value) {
      copyOnWrite();
      instance.setGpsLon(value);
      return this;
    }
    /**
     * <code>double gps_lon = 21;</code>
     * @return This builder for chaining.
     */
    public Builder clearGpsLon() {
      copyOnWrite();
      instance.clearGpsLon();
      return this;
    }

  }
  @java.lang.Override
  @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
  protected final java.lang.Object dynamicMethod(
      com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
      java.lang.Object arg0, java.lang.Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new app.calvotra.mesh.proto.MarketListingBody();
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case BUILD_MESSAGE_INFO: {
          java.lang.Object[] objects = new java.lang.Object[] {
            "producerSystemId_",
            "producerName_",
            "productName_",
            "productDescription_",
            "licenseNumber_",
            "price_",
            "location_",
            "category_",
            "productionMethod_",
            "availabilityPeriod_",
            "deliveryAvailable_",
            "qualityCertification_",
            "photoPaths_",
            "createdAt_",
            "validUntil_",
            "expiryDays_",
            "legalDeclaration_",
            "sellerPublicKey_",
            "signature_",
            "gpsLat_",
            "gpsLon_",
          };
          java.lang.String info =
              "\u0000\u0015\u0000\u0000\u0001\u0015\u0015\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
              "\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0208\u0007\u0208\b\u0208\t\u0208\n\u0208" +
              "\u000b\u0007\f\u0208\r\u0208\u000e\u0003\u000f\u0003\u0010\u000b\u0011\u0007\u0012" +
              "\n\u0013\n\u0014\u0000\u0015\u0000";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
      }
      case GET_DEFAULT_INSTANCE: {
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        com.google.protobuf.Parser<app.calvotra.mesh.proto.MarketListingBody> parser = PARSER;
        if (parser == null) {
          synchronized (app.calvotra.mesh.proto.MarketListingBody.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new DefaultInstanceBasedParser<app.calvotra.mesh.proto.MarketListingBody>(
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


  private static final app.calvotra.mesh.proto.MarketListingBody DEFAULT_INSTANCE;
  static {
    MarketListingBody defaultInstance = new MarketListingBody();
    // New instances are implicitly immutable so no need to make
    // immutable.
    DEFAULT_INSTANCE = defaultInstance;
    com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
      MarketListingBody.class, defaultInstance);
  }

  public static app.calvotra.mesh.proto.MarketListingBody getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static volatile com.google.protobuf.Parser<MarketListingBody> PARSER;

  public static com.google.protobuf.Parser<MarketListingBody> parser() {
    return DEFAULT_INSTANCE.getParserForType();
  }
}
