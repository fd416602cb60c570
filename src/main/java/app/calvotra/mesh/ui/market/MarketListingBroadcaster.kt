/*
 * Converts market listings between the local database entity and broadcast mesh messages.
 * createListingMessage copies a stored listing into a MarketListingBody, turns its Base64 key and
 * signature back into raw bytes, and wraps the body in a broadcast envelope.
 * processIncomingListing passes a received body through ordered filters: own listing, expiry, key
 * and signature check, then duplicate signature. Only a body that passes all of them is stored,
 * with its key and signature re-encoded as NO_WRAP Base64, so stored and incoming signatures
 * compare as equal strings.
 */
package app.calvotra.mesh.ui.market

import android.content.Context
import android.util.Base64
import android.util.Log

import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MarketListingEntity
import app.calvotra.mesh.proto.MarketListingBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType

import com.google.protobuf.ByteString

import kotlin.text.Charsets

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Beérkező/kimenő termékhirdetés feldolgozása.
 *
 * `createListingMessage` — egy mentett hirdetésből broadcast `MeshMessage`-et épít.
 *
 * `processIncomingListing` — beérkező `MarketListingBody`-t verifikál (aláírás)
 * és deduplikációz (signature alapján); ha OK → adatbázisba menti.
 */
object MarketListingBroadcaster {

    /**
     * Log tag shared by every drop and duplicate message below.
     */
    private const val TAG = "Calvotra/MarketBroadcast"

    /** Mesh hop-limit a hirdetés terjedéséhez (gossip). */
    private const val MAX_HOPS = 10

    /**
     * Kimenő piactéri hirdetés üzenetének összeállítása (fotó nélkül).
     */
    fun createListingMessage(
        listing: MarketListingEntity,
        cryptoManager: CryptoManager,
        senderRoutingId: String,
        sequence: Long
    ): MeshMessage {
        // Photos are never sent, so photo paths go out empty. The stored sellerPublicKey and
        // signature strings must be NO_WRAP Base64, the same form processIncomingListing writes,
        // or decoding yields different bytes.
        val body = MarketListingBody.newBuilder()
            .setProducerSystemId(listing.producerSystemId)
            .setProducerName(listing.producerName)
            .setProductName(listing.productName)
            .setProductDescription(listing.productDescription)
            .setLicenseNumber(listing.licenseNumber)
            .setPrice(listing.price)
            .setLocation(listing.location)
            .setCategory(listing.category)
            .setProductionMethod(listing.productionMethod)
            .setAvailabilityPeriod(listing.availabilityPeriod)
            .setDeliveryAvailable(listing.deliveryAvailable)
            .setQualityCertification(listing.qualityCertification)
            .setPhotoPaths("")
            .setCreatedAt(listing.createdAt)
            .setValidUntil(listing.validUntil)
            .setExpiryDays(listing.expiryDays)
            .setLegalDeclaration(listing.legalDeclaration)
            .setSellerPublicKey(ByteString.copyFrom(Base64.decode(listing.sellerPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(listing.signature, Base64.NO_WRAP)))
            .setGpsLat(listing.gpsLat)
            .setGpsLon(listing.gpsLon)
            .build()

        // The message id is built from producer id and createdAt, so producer "P1" with createdAt
        // 1700 gives "ML-P1-1700", and every re-broadcast of the same listing keeps the same id.
        // Timestamp is in seconds, hop count starts at 0 and the limit is MAX_HOPS.
        return MeshMessage.newBuilder()
            .setVersion(1)
            .setType(MessageType.MARKET_LISTING)
            .setSenderId(senderRoutingId)
            .setRecipientId("BROADCAST")
            .setMsgId("ML-${listing.producerSystemId}-${listing.createdAt}")
            .setSequence(sequence)
            .setTimestamp(System.currentTimeMillis() / 1000)
            .setHopCount(0)
            .setMaxHops(MAX_HOPS)
            .setMarketListing(body)
            .build()
    }

    /**
     * Beérkező piactéri hirdetés feldolgozása.
     * @return `true` = sikeresen mentve (új hirdetés), `false` = eldobva
     *   (saját lista / lejárt / érvénytelen aláírás / duplikátum).
     */
    suspend fun processIncomingListing(
        context: Context,
        msg: MeshMessage
    ): Boolean = withContext(Dispatchers.IO) {
        // A message without a listing body is dropped before any crypto or database work.
        if (!msg.hasMarketListing()) return@withContext false
        val body = msg.marketListing

        // A fresh CryptoManager supplies this device's system id and the signature check.
        val cryptoManager = CryptoManager(context)
        val mySystemId = cryptoManager.systemId

        // 1) Saját hirdetés ne ismétlődjön vissza
        if (body.producerSystemId == mySystemId) {
            Log.d(TAG, "Saját hirdetés eldobva: ${body.productName}")
            return@withContext false
        }

        // 2) Lejárt hirdetés eldobva
        val now = System.currentTimeMillis()
        // A validUntil of 0 or below means no expiry. Otherwise it is compared against the
        // millisecond clock, so it must be in milliseconds.
        if (body.validUntil > 0 && body.validUntil < now) {
            Log.d(TAG, "Lejárt hirdetés eldobva: ${body.productName}")
            return@withContext false
        }

        // 3) Aláírás verifikálás
        val canonical = buildString {
            // The signed string joins five fields with "|" in this fixed order. For example,
            // producer "P1", product "Honey", price 5, validUntil 0 and createdAt 100 give
            // "P1|Honey|5|0|100". Reordering or adding fields makes every existing signature fail.
            append(body.producerSystemId)
            append("|")
            append(body.productName)
            append("|")
            append(body.price)
            append("|")
            append(body.validUntil)
            append("|")
            append(body.createdAt)
        }
        val signatureBytes = body.signature.toByteArray()
        val publicKeyBytes = body.sellerPublicKey.toByteArray()
        // A key already stored for the producer must be the one the listing carries.
        val knownKey = MeshDatabase.getInstance(context).peerDao().getPeer(body.producerSystemId)?.publicKey
        // If a key is stored for the producer and differs, the listing is rejected without
        // verifying. When no peer or key is stored, the listing is judged by its signature alone,
        // checked against the key it carries.
        if (knownKey?.contentEquals(publicKeyBytes) == false || !cryptoManager.verifySignature(
                data = canonical.toByteArray(Charsets.UTF_8),
                signature = signatureBytes,
                publicKeyBytes = publicKeyBytes
            )
        ) {
            Log.w(TAG, "Érvénytelen aláírású hirdetés eldobva: ${body.productName} (producer=${body.producerSystemId})")
            return@withContext false
        }

        // 4) Deduplikáció (signature alapján)
        val db = MeshDatabase.getInstance(context)
        val dao = db.marketListingDao()
        // Encoding with NO_WRAP matches the stored signature column, so an identical signature
        // finds the earlier row.
        val sigB64 = Base64.encodeToString(body.signature.toByteArray(), Base64.NO_WRAP)
        val existing = dao.getListingBySignature(sigB64)
        if (existing != null) {
            Log.d(TAG, "Duplikált hirdetés (már létezik): ${body.productName}")
            return@withContext false
        }

        // 5) Mentés
        val entity = MarketListingEntity(
            producerSystemId = body.producerSystemId,
            producerName = body.producerName,
            productName = body.productName,
            productDescription = body.productDescription,
            licenseNumber = body.licenseNumber,
            price = body.price,
            location = body.location,
            category = body.category,
            productionMethod = body.productionMethod,
            availabilityPeriod = body.availabilityPeriod,
            deliveryAvailable = body.deliveryAvailable,
            qualityCertification = body.qualityCertification,
            photoPaths = "", // A beérkezett hirdetés fotó nélkül kerül mentésre
            localPhoto1 = "",
            createdAt = body.createdAt,
            receivedAt = now,
            isOwnListing = false,
            signature = sigB64,
            sellerPublicKey = Base64.encodeToString(body.sellerPublicKey.toByteArray(), Base64.NO_WRAP),
            validUntil = body.validUntil,
            expiryDays = body.expiryDays,
            legalDeclaration = body.legalDeclaration,
            gpsLat = body.gpsLat,
            gpsLon = body.gpsLon
        )

        // receivedAt records the local arrival time, while createdAt keeps the producer's value.
        dao.insert(entity)
        // Only this path returns true, meaning a new listing was saved.
        true
    }
}
