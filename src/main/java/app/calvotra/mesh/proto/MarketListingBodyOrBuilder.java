package app.calvotra.mesh.proto;

/**
 * Read-only accessors for a market listing, in the same shape as the lost-and-found view. Each
 * text field has a Bytes twin that gives the same value as UTF-8 bytes. Price and photo paths are
 * plain strings, not numbers or lists, so any parsing or splitting is up to the caller. Here
 * gpsLon is declared before gpsLat, the reverse of LostFoundBodyOrBuilder, so do not assume both
 * types list their fields in the same order when mapping one onto the other. The two booleans read
 * false when unset. The seller key and signature are raw bytes with no encoding applied.
 */
public interface MarketListingBodyOrBuilder extends
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * @return The producerSystemId.
   */
  java.lang.String getProducerSystemId();
  /**
   * @return The bytes for producerSystemId.
   */
  com.google.protobuf.ByteString
      getProducerSystemIdBytes();

  /**
   * @return The producerName.
   */
  java.lang.String getProducerName();
  /**
   * @return The bytes for producerName.
   */
  com.google.protobuf.ByteString
      getProducerNameBytes();

  /**
   * @return The productName.
   */
  java.lang.String getProductName();
  /**
   * @return The bytes for productName.
   */
  com.google.protobuf.ByteString
      getProductNameBytes();

  /**
   * @return The category.
   */
  java.lang.String getCategory();
  /**
   * @return The bytes for category.
   */
  com.google.protobuf.ByteString
      getCategoryBytes();

  /**
   * @return The productDescription.
   */
  java.lang.String getProductDescription();
  /**
   * @return The bytes for productDescription.
   */
  com.google.protobuf.ByteString
      getProductDescriptionBytes();

  /**
   * @return The productionMethod.
   */
  java.lang.String getProductionMethod();
  /**
   * @return The bytes for productionMethod.
   */
  com.google.protobuf.ByteString
      getProductionMethodBytes();

  /**
   * @return The location.
   */
  java.lang.String getLocation();
  /**
   * @return The bytes for location.
   */
  com.google.protobuf.ByteString
      getLocationBytes();

  /**
   * @return The gpsLon.
   */
  double getGpsLon();

  /**
   * @return The gpsLat.
   */
  double getGpsLat();

  /**
   * @return The price.
   */
  java.lang.String getPrice();
  /**
   * @return The bytes for price.
   */
  com.google.protobuf.ByteString
      getPriceBytes();

  /**
   * @return The photoPaths.
   */
  java.lang.String getPhotoPaths();
  /**
   * @return The bytes for photoPaths.
   */
  com.google.protobuf.ByteString
      getPhotoPathsBytes();

  /**
   * @return The licenseNumber.
   */
  java.lang.String getLicenseNumber();
  /**
   * @return The bytes for licenseNumber.
   */
  com.google.protobuf.ByteString
      getLicenseNumberBytes();

  /**
   * @return The legalDeclaration.
   */
  boolean getLegalDeclaration();

  /**
   * @return The deliveryAvailable.
   */
  boolean getDeliveryAvailable();

  /**
   * @return The qualityCertification.
   */
  java.lang.String getQualityCertification();
  /**
   * @return The bytes for qualityCertification.
   */
  com.google.protobuf.ByteString
      getQualityCertificationBytes();

  /**
   * @return The availabilityPeriod.
   */
  java.lang.String getAvailabilityPeriod();
  /**
   * @return The bytes for availabilityPeriod.
   */
  com.google.protobuf.ByteString
      getAvailabilityPeriodBytes();

  /**
   * @return The createdAt.
   */
  long getCreatedAt();

  /**
   * @return The validUntil.
   */
  long getValidUntil();

  /**
   * @return The expiryDays.
   */
  int getExpiryDays();

  /**
   * @return The sellerPublicKey.
   */
  com.google.protobuf.ByteString getSellerPublicKey();

  /**
   * @return The signature.
   */
  com.google.protobuf.ByteString getSignature();
}
