/*
 * Turns locally stored community posts (news, help requests, lost and found, bulletins, skills,
 * events) into broadcast mesh messages, and turns such messages received from peers back into
 * stored rows. Each create method copies an entity's fields into its protobuf body and decodes the
 * Base64 key and signature into bytes. It then wraps the body in a shared broadcast envelope whose
 * message id is a type prefix plus the poster id and creation time. Each processIncoming method
 * runs on the IO dispatcher through the same chain: body present, not our own post, not expired,
 * within radius, stored key consistent, signature valid, signature not yet stored, then insert.
 * The signature is stored as NO_WRAP Base64, the same form the create methods decode, so a
 * received row can be rebuilt into a message.
 */
package app.calvotra.mesh.ui.places

import android.content.Context
import android.util.Base64
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.BulletinEntity
import app.calvotra.mesh.data.entity.EventEntity
import app.calvotra.mesh.data.entity.HelpRequestEntity
import app.calvotra.mesh.data.entity.LostFoundEntity
import app.calvotra.mesh.data.entity.NewsEntity
import app.calvotra.mesh.data.entity.SkillEntity
import app.calvotra.mesh.proto.BulletinBody
import app.calvotra.mesh.proto.HelpRequestBody
import app.calvotra.mesh.proto.LocalEventBody
import app.calvotra.mesh.proto.LocalNewsBody
import app.calvotra.mesh.proto.LostFoundBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.SkillBody
import app.calvotra.mesh.util.GpsUtils
import com.google.protobuf.ByteString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds local post broadcast messages (news, help requests, lost & found, bulletins, skills, events) for the mesh network.
 * Incoming content (from others) = validated, GPS-filtered, stored locally.
 */
object LocalPostBroadcaster {

    private const val TAG = "Calvotra/LocalPost"
    /**
     * Hop limits go into the envelope's maxHops, while hopCount there always starts at 0. Only
     * help requests with priority above zero get the urgent limit; every other post type uses this
     * one.
     */
    private const val MAX_HOPS_NORMAL = 10
    private const val MAX_HOPS_URGENT = 15

    // ================================================================
    //  LOCAL NEWS — Build broadcast message
    // ================================================================

    fun createNewsMessage(
        news: NewsEntity, crypto: CryptoManager, senderRoutingId: String, sequence: Long
    ): MeshMessage {
        // Entity fields go in unchanged, except posterPublicKey and signature, which are held as
        // NO_WRAP Base64 strings and decoded to raw bytes here. Android's Base64.decode throws
        // IllegalArgumentException on malformed input, and that exception leaves this method. No
        // signature is computed here, so the entity must already carry one over poster id, title
        // and createdAt in the form the processIncoming methods verify.
        val bodyBuilder = LocalNewsBody.newBuilder()
            .setPosterSystemId(news.posterSystemId)
            .setPosterName(news.posterName)
            .setTitle(news.title)
            .setContent(news.content)
            .setGpsLat(news.gpsLat)
            .setGpsLon(news.gpsLon)
            .setRadiusKm(news.radiusKm)
            .setCreatedAt(news.createdAt)
            .setValidUntil(news.validUntil)
            .setTtlHours(news.ttlHours)
            .setPosterPublicKey(ByteString.copyFrom(Base64.decode(news.posterPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(news.signature, Base64.NO_WRAP)))

        // The envelope sets version 1, recipient "BROADCAST", hop count 0 and a timestamp in
        // seconds: 1700000123456 ms becomes 1700000123. The message id depends only on poster and
        // creation time, e.g. "LN-abc-1700", so rebuilding the same post gives the same id
        // whatever sequence is passed.
        return envelope(MessageType.LOCAL_NEWS, "LN-${news.posterSystemId}-${news.createdAt}", senderRoutingId, sequence, MAX_HOPS_NORMAL)
            .setLocalNews(bodyBuilder.build()).build()
    }

    // ================================================================
    //  HELP REQUESTS, LOST & FOUND, BULLETINS, SKILLS, EVENTS — Build broadcast messages
    // ================================================================

    fun createHelpRequestMessage(
        help: HelpRequestEntity, crypto: CryptoManager, senderRoutingId: String, sequence: Long
    ): MeshMessage {
        // Same field copy as news, plus priority, which also picks the hop limit below.
        val body = HelpRequestBody.newBuilder()
            .setPosterSystemId(help.posterSystemId)
            .setPosterName(help.posterName)
            .setTitle(help.title)
            .setContent(help.content)
            .setPriority(help.priority)
            .setGpsLat(help.gpsLat)
            .setGpsLon(help.gpsLon)
            .setRadiusKm(help.radiusKm)
            .setCreatedAt(help.createdAt)
            .setValidUntil(help.validUntil)
            .setTtlHours(help.ttlHours)
            .setPosterPublicKey(ByteString.copyFrom(Base64.decode(help.posterPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(help.signature, Base64.NO_WRAP)))
        // an urgent request travels further
        val hops = if (help.priority > 0) MAX_HOPS_URGENT else MAX_HOPS_NORMAL
        // Example: priority 0 gives maxHops 10 and priority 2 gives 15; any negative priority also
        // falls to 10.
        return envelope(MessageType.HELP_REQUEST, "HR-${help.posterSystemId}-${help.createdAt}", senderRoutingId, sequence, hops)
            .setHelpRequest(body.build()).build()
    }

    /**
     * Besides the common fields this body carries a type and a category, and the message id uses
     * the "LF-" prefix.
     */
    fun createLostFoundMessage(
        lf: LostFoundEntity, crypto: CryptoManager, senderRoutingId: String, sequence: Long
    ): MeshMessage {
        val body = LostFoundBody.newBuilder()
            .setPosterSystemId(lf.posterSystemId)
            .setPosterName(lf.posterName)
            .setType(lf.type)
            .setCategory(lf.category)
            .setTitle(lf.title)
            .setContent(lf.content)
            .setGpsLat(lf.gpsLat)
            .setGpsLon(lf.gpsLon)
            .setRadiusKm(lf.radiusKm)
            .setCreatedAt(lf.createdAt)
            .setValidUntil(lf.validUntil)
            .setTtlHours(lf.ttlHours)
            .setPosterPublicKey(ByteString.copyFrom(Base64.decode(lf.posterPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(lf.signature, Base64.NO_WRAP)))
        return envelope(MessageType.LOST_FOUND, "LF-${lf.posterSystemId}-${lf.createdAt}", senderRoutingId, sequence, MAX_HOPS_NORMAL)
            .setLostFound(body.build()).build()
    }

    /**
     * Adds a category to the common fields; the message id uses the "BB-" prefix.
     */
    fun createBulletinMessage(
        bulletin: BulletinEntity, crypto: CryptoManager, senderRoutingId: String, sequence: Long
    ): MeshMessage {
        val body = BulletinBody.newBuilder()
            .setPosterSystemId(bulletin.posterSystemId)
            .setPosterName(bulletin.posterName)
            .setCategory(bulletin.category)
            .setTitle(bulletin.title)
            .setContent(bulletin.content)
            .setGpsLat(bulletin.gpsLat)
            .setGpsLon(bulletin.gpsLon)
            .setRadiusKm(bulletin.radiusKm)
            .setCreatedAt(bulletin.createdAt)
            .setValidUntil(bulletin.validUntil)
            .setTtlHours(bulletin.ttlHours)
            .setPosterPublicKey(ByteString.copyFrom(Base64.decode(bulletin.posterPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(bulletin.signature, Base64.NO_WRAP)))
        return envelope(MessageType.BULLETIN, "BB-${bulletin.posterSystemId}-${bulletin.createdAt}", senderRoutingId, sequence, MAX_HOPS_NORMAL)
            .setBulletin(body.build()).build()
    }

    /**
     * Adds a category to the common fields; the message id uses the "SK-" prefix.
     */
    fun createSkillMessage(
        skill: SkillEntity, crypto: CryptoManager, senderRoutingId: String, sequence: Long
    ): MeshMessage {
        val body = SkillBody.newBuilder()
            .setPosterSystemId(skill.posterSystemId)
            .setPosterName(skill.posterName)
            .setCategory(skill.category)
            .setTitle(skill.title)
            .setContent(skill.content)
            .setGpsLat(skill.gpsLat)
            .setGpsLon(skill.gpsLon)
            .setRadiusKm(skill.radiusKm)
            .setCreatedAt(skill.createdAt)
            .setValidUntil(skill.validUntil)
            .setTtlHours(skill.ttlHours)
            .setPosterPublicKey(ByteString.copyFrom(Base64.decode(skill.posterPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(skill.signature, Base64.NO_WRAP)))
        return envelope(MessageType.SKILL, "SK-${skill.posterSystemId}-${skill.createdAt}", senderRoutingId, sequence, MAX_HOPS_NORMAL)
            .setSkill(body.build()).build()
    }

    /**
     * Adds category, eventDate, eventLocation, rsvpCount and rsvpList to the common fields; the
     * message id uses the "EV-" prefix.
     */
    fun createEventMessage(
        event: EventEntity, crypto: CryptoManager, senderRoutingId: String, sequence: Long
    ): MeshMessage {
        val body = LocalEventBody.newBuilder()
            .setPosterSystemId(event.posterSystemId)
            .setPosterName(event.posterName)
            .setCategory(event.category)
            .setTitle(event.title)
            .setContent(event.content)
            .setEventDate(event.eventDate)
            .setEventLocation(event.eventLocation)
            .setGpsLat(event.gpsLat)
            .setGpsLon(event.gpsLon)
            .setRadiusKm(event.radiusKm)
            .setCreatedAt(event.createdAt)
            .setValidUntil(event.validUntil)
            .setTtlHours(event.ttlHours)
            .setRsvpCount(event.rsvpCount)
            .setRsvpList(event.rsvpList)
            .setPosterPublicKey(ByteString.copyFrom(Base64.decode(event.posterPublicKey, Base64.NO_WRAP)))
            .setSignature(ByteString.copyFrom(Base64.decode(event.signature, Base64.NO_WRAP)))
        // Events use the normal limit of 10 hops, as do news, lost and found, bulletins and
        // skills.
        return envelope(MessageType.LOCAL_EVENT, "EV-${event.posterSystemId}-${event.createdAt}", senderRoutingId, sequence, MAX_HOPS_NORMAL)
            .setLocalEvent(body.build()).build()
    }

    /** The broadcast envelope the posts share. */
    private fun envelope(type: MessageType, msgId: String, senderRoutingId: String, sequence: Long, maxHops: Int): MeshMessage.Builder =
        MeshMessage.newBuilder()
            .setVersion(1)
            .setType(type)
            .setSenderId(senderRoutingId)
            .setRecipientId("BROADCAST")
            .setMsgId(msgId)
            .setSequence(sequence)
            .setTimestamp(System.currentTimeMillis() / 1000)
            .setHopCount(0)
            .setMaxHops(maxHops)

    /** A key already stored for [posterId] must be the one the post carries. */
    private suspend fun knownKeyMatches(context: Context, posterId: String, key: ByteString): Boolean =
        MeshDatabase.getInstance(context).peerDao().getPeer(posterId)?.publicKey?.contentEquals(key.toByteArray()) != false

    // ================================================================
    //  LOCAL NEWS — Process incoming from mesh
    // ================================================================

    suspend fun processIncomingNews(
        context: Context, msg: MeshMessage,
        userLat: Double?, userLon: Double?
    ): Boolean {
        // The whole check-and-store chain runs on Dispatchers.IO because it reads and writes the
        // database, and the caller suspends until the Boolean is ready. Ownership, expiry and
        // radius checks come first, so posts failing them never reach signature verification or a
        // database query.
        return withContext(Dispatchers.IO) {
            // A message of another type, or one without a news body, is rejected here instead of
            // being read as the protobuf default body with empty fields.
            if (!msg.hasLocalNews()) return@withContext false
            val ln = msg.localNews

            // Don't process our own
            if (ln.posterSystemId == CryptoManager(context).systemId) return@withContext false
            // Check expiry
            if (ln.validUntil > 0 && ln.validUntil < System.currentTimeMillis()) return@withContext false
            // GPS filter: skip if the user is outside the post's radius
            if (!GpsUtils.isWithinRadius(ln.gpsLat, ln.gpsLon, ln.radiusKm, userLat, userLon)) return@withContext false

            // Verify poster signature
            val crypto = CryptoManager(context)
            // The signed bytes are poster id, title and createdAt joined by "|", e.g.
            // "abc|Water|1700". Only these three fields enter the signed bytes, so the format here
            // must match the one posters use when signing.
            val signable = "${ln.posterSystemId}|${ln.title}|${ln.createdAt}"
            // knownKeyMatches is true when no peer row exists for the poster or the row has no
            // key, because null compared with false passes. It is false only when a stored key
            // differs from the carried one. A first-seen poster is therefore verified against the
            // key it carries. Example: stored bytes [1,2] and carried bytes [1,3] give false, and
            // || skips verifySignature entirely.
            if (!knownKeyMatches(context, ln.posterSystemId, ln.posterPublicKey) ||
                !crypto.verifySignature(signable.toByteArray(), ln.signature.toByteArray(), ln.posterPublicKey.toByteArray())) {
                return@withContext false
            }

            // Deduplicate by signature
            val dao = MeshDatabase.getInstance(context).newsDao()
            // The signature bytes, re-encoded as NO_WRAP Base64, serve both as the duplicate key
            // and as the stored signature value. The same post relayed by several neighbours
            // carries the same signature and is stored once.
            val sigB64 = Base64.encodeToString(ln.signature.toByteArray(), Base64.NO_WRAP)
            // A duplicate returns false, the same result as a rejection, so callers cannot tell a
            // repeat from an invalid post by the result alone.
            if (dao.getNewsBySignature(sigB64) != null) return@withContext false

            // Store locally
            dao.insert(NewsEntity(
                posterSystemId = ln.posterSystemId,
                posterName = ln.posterName,
                title = ln.title,
                content = ln.content,
                gpsLat = ln.gpsLat,
                gpsLon = ln.gpsLon,
                radiusKm = ln.radiusKm,
                createdAt = ln.createdAt,
                validUntil = ln.validUntil,
                ttlHours = ln.ttlHours,
                signature = sigB64,
                posterPublicKey = Base64.encodeToString(ln.posterPublicKey.toByteArray(), Base64.NO_WRAP)
            ))
            // True only after a new row is inserted. Envelope fields such as sender, sequence and
            // hop count are not stored.
            true
        }
    }

    // ================================================================
    //  HELP REQUESTS — Process incoming from mesh
    // ================================================================

    suspend fun processIncomingHelpRequest(
        context: Context, msg: MeshMessage,
        userLat: Double?, userLon: Double?
    ): Boolean {
        // Same chain and ordering as processIncomingNews; the only extra stored field is priority.
        return withContext(Dispatchers.IO) {
            if (!msg.hasHelpRequest()) return@withContext false
            val hr = msg.helpRequest

            if (hr.posterSystemId == CryptoManager(context).systemId) return@withContext false
            // A validUntil of 0 means the post never expires. Any other value is compared with the
            // current time in milliseconds, so validUntil 5000 checked at time 6000 is rejected.
            if (hr.validUntil > 0 && hr.validUntil < System.currentTimeMillis()) return@withContext false
            // The user coordinates may be null and are passed to GpsUtils.isWithinRadius as they
            // are; its result alone decides whether the post is kept.
            if (!GpsUtils.isWithinRadius(hr.gpsLat, hr.gpsLon, hr.radiusKm, userLat, userLon)) return@withContext false

            val crypto = CryptoManager(context)
            // Same "id|title|createdAt" layout as the other post types, so priority and content
            // are not part of the signed bytes.
            val signable = "${hr.posterSystemId}|${hr.title}|${hr.createdAt}"
            if (!knownKeyMatches(context, hr.posterSystemId, hr.posterPublicKey) ||
                !crypto.verifySignature(signable.toByteArray(), hr.signature.toByteArray(), hr.posterPublicKey.toByteArray())) {
                return@withContext false
            }

            val dao = MeshDatabase.getInstance(context).helpRequestDao()
            val sigB64 = Base64.encodeToString(hr.signature.toByteArray(), Base64.NO_WRAP)
            // Looked up in the help request table only; a matching signature in another post
            // type's table does not block this insert.
            if (dao.getHelpRequestBySignature(sigB64) != null) return@withContext false

            // Priority is stored so that createHelpRequestMessage, rebuilding from this row, picks
            // the same hop limit the poster's message had.
            dao.insert(HelpRequestEntity(
                posterSystemId = hr.posterSystemId,
                posterName = hr.posterName,
                title = hr.title,
                content = hr.content,
                priority = hr.priority,
                gpsLat = hr.gpsLat,
                gpsLon = hr.gpsLon,
                radiusKm = hr.radiusKm,
                createdAt = hr.createdAt,
                validUntil = hr.validUntil,
                ttlHours = hr.ttlHours,
                signature = sigB64,
                posterPublicKey = Base64.encodeToString(hr.posterPublicKey.toByteArray(), Base64.NO_WRAP)
            ))
            true
        }
    }

    // ================================================================
    //  LOST & FOUND — Process incoming from mesh
    // ================================================================

    suspend fun processIncomingLostFound(
        context: Context, msg: MeshMessage,
        userLat: Double?, userLon: Double?
    ): Boolean {
        // Same chain as processIncomingNews, reading the lostFound body instead.
        return withContext(Dispatchers.IO) {
            if (!msg.hasLostFound()) return@withContext false
            val lf = msg.lostFound

            if (lf.posterSystemId == CryptoManager(context).systemId) return@withContext false
            if (lf.validUntil > 0 && lf.validUntil < System.currentTimeMillis()) return@withContext false
            if (!GpsUtils.isWithinRadius(lf.gpsLat, lf.gpsLon, lf.radiusKm, userLat, userLon)) return@withContext false

            val crypto = CryptoManager(context)
            val signable = "${lf.posterSystemId}|${lf.title}|${lf.createdAt}"
            if (!knownKeyMatches(context, lf.posterSystemId, lf.posterPublicKey) ||
                !crypto.verifySignature(signable.toByteArray(), lf.signature.toByteArray(), lf.posterPublicKey.toByteArray())) {
                return@withContext false
            }

            val dao = MeshDatabase.getInstance(context).lostFoundDao()
            val sigB64 = Base64.encodeToString(lf.signature.toByteArray(), Base64.NO_WRAP)
            // Looked up in the lost and found table only, by the same NO_WRAP Base64 form used for
            // the stored signature.
            if (dao.getLostFoundBySignature(sigB64) != null) return@withContext false

            // Type and category are stored with the common fields, so createLostFoundMessage can
            // rebuild a body equal to the one received.
            dao.insert(app.calvotra.mesh.data.entity.LostFoundEntity(
                posterSystemId = lf.posterSystemId,
                posterName = lf.posterName,
                type = lf.type,
                category = lf.category,
                title = lf.title,
                content = lf.content,
                gpsLat = lf.gpsLat,
                gpsLon = lf.gpsLon,
                radiusKm = lf.radiusKm,
                createdAt = lf.createdAt,
                validUntil = lf.validUntil,
                ttlHours = lf.ttlHours,
                signature = sigB64,
                posterPublicKey = Base64.encodeToString(lf.posterPublicKey.toByteArray(), Base64.NO_WRAP)
            ))
            true
        }
    }

    // ================================================================
    //  BULLETINS — Process incoming from mesh
    // ================================================================

    suspend fun processIncomingBulletin(
        context: Context, msg: MeshMessage,
        userLat: Double?, userLon: Double?
    ): Boolean {
        // Same chain as processIncomingNews, reading the bulletin body instead.
        return withContext(Dispatchers.IO) {
            if (!msg.hasBulletin()) return@withContext false
            val bb = msg.bulletin

            if (bb.posterSystemId == CryptoManager(context).systemId) return@withContext false
            if (bb.validUntil > 0 && bb.validUntil < System.currentTimeMillis()) return@withContext false
            if (!GpsUtils.isWithinRadius(bb.gpsLat, bb.gpsLon, bb.radiusKm, userLat, userLon)) return@withContext false

            val crypto = CryptoManager(context)
            val signable = "${bb.posterSystemId}|${bb.title}|${bb.createdAt}"
            if (!knownKeyMatches(context, bb.posterSystemId, bb.posterPublicKey) ||
                !crypto.verifySignature(signable.toByteArray(), bb.signature.toByteArray(), bb.posterPublicKey.toByteArray())) {
                return@withContext false
            }

            val dao = MeshDatabase.getInstance(context).bulletinDao()
            val sigB64 = Base64.encodeToString(bb.signature.toByteArray(), Base64.NO_WRAP)
            // Looked up in the bulletin table only, by the same NO_WRAP Base64 form used for the
            // stored signature.
            if (dao.getBulletinBySignature(sigB64) != null) return@withContext false

            // Category is stored with the common fields, so createBulletinMessage can rebuild the
            // body from this row.
            dao.insert(app.calvotra.mesh.data.entity.BulletinEntity(
                posterSystemId = bb.posterSystemId,
                posterName = bb.posterName,
                category = bb.category,
                title = bb.title,
                content = bb.content,
                gpsLat = bb.gpsLat,
                gpsLon = bb.gpsLon,
                radiusKm = bb.radiusKm,
                createdAt = bb.createdAt,
                validUntil = bb.validUntil,
                ttlHours = bb.ttlHours,
                signature = sigB64,
                posterPublicKey = Base64.encodeToString(bb.posterPublicKey.toByteArray(), Base64.NO_WRAP)
            ))
            true
        }
    }

    // ================================================================
    //  SKILLS — Process incoming from mesh
    // ================================================================

    suspend fun processIncomingSkill(
        context: Context, msg: MeshMessage,
        userLat: Double?, userLon: Double?
    ): Boolean {
        // Same chain as processIncomingNews, reading the skill body instead.
        return withContext(Dispatchers.IO) {
            if (!msg.hasSkill()) return@withContext false
            val sk = msg.skill

            if (sk.posterSystemId == CryptoManager(context).systemId) return@withContext false
            if (sk.validUntil > 0 && sk.validUntil < System.currentTimeMillis()) return@withContext false
            if (!GpsUtils.isWithinRadius(sk.gpsLat, sk.gpsLon, sk.radiusKm, userLat, userLon)) return@withContext false

            val crypto = CryptoManager(context)
            val signable = "${sk.posterSystemId}|${sk.title}|${sk.createdAt}"
            if (!knownKeyMatches(context, sk.posterSystemId, sk.posterPublicKey) ||
                !crypto.verifySignature(signable.toByteArray(), sk.signature.toByteArray(), sk.posterPublicKey.toByteArray())) {
                return@withContext false
            }

            val dao = MeshDatabase.getInstance(context).skillDao()
            val sigB64 = Base64.encodeToString(sk.signature.toByteArray(), Base64.NO_WRAP)
            // Looked up in the skill table only, by the same NO_WRAP Base64 form used for the
            // stored signature.
            if (dao.getSkillBySignature(sigB64) != null) return@withContext false

            // Category is stored with the common fields, so createSkillMessage can rebuild the
            // body from this row.
            dao.insert(app.calvotra.mesh.data.entity.SkillEntity(
                posterSystemId = sk.posterSystemId,
                posterName = sk.posterName,
                category = sk.category,
                title = sk.title,
                content = sk.content,
                gpsLat = sk.gpsLat,
                gpsLon = sk.gpsLon,
                radiusKm = sk.radiusKm,
                createdAt = sk.createdAt,
                validUntil = sk.validUntil,
                ttlHours = sk.ttlHours,
                signature = sigB64,
                posterPublicKey = Base64.encodeToString(sk.posterPublicKey.toByteArray(), Base64.NO_WRAP)
            ))
            true
        }
    }

    // ================================================================
    //  EVENTS — Process incoming from mesh
    // ================================================================

    suspend fun processIncomingEvent(
        context: Context, msg: MeshMessage,
        userLat: Double?, userLon: Double?
    ): Boolean {
        // Same chain as processIncomingNews, reading the localEvent body instead.
        return withContext(Dispatchers.IO) {
            if (!msg.hasLocalEvent()) return@withContext false
            val ev = msg.localEvent

            if (ev.posterSystemId == CryptoManager(context).systemId) return@withContext false
            if (ev.validUntil > 0 && ev.validUntil < System.currentTimeMillis()) return@withContext false
            if (!GpsUtils.isWithinRadius(ev.gpsLat, ev.gpsLon, ev.radiusKm, userLat, userLon)) return@withContext false

            val crypto = CryptoManager(context)
            // eventDate and eventLocation are not in the signed bytes; only poster id, title and
            // createdAt are.
            val signable = "${ev.posterSystemId}|${ev.title}|${ev.createdAt}"
            if (!knownKeyMatches(context, ev.posterSystemId, ev.posterPublicKey) ||
                !crypto.verifySignature(signable.toByteArray(), ev.signature.toByteArray(), ev.posterPublicKey.toByteArray())) {
                return@withContext false
            }

            val dao = MeshDatabase.getInstance(context).eventDao()
            val sigB64 = Base64.encodeToString(ev.signature.toByteArray(), Base64.NO_WRAP)
            // Looked up in the event table only, by the same NO_WRAP Base64 form used for the
            // stored signature.
            if (dao.getEventBySignature(sigB64) != null) return@withContext false

            // eventDate and eventLocation are stored from the body along with category and the
            // common fields.
            dao.insert(app.calvotra.mesh.data.entity.EventEntity(
                posterSystemId = ev.posterSystemId,
                posterName = ev.posterName,
                category = ev.category,
                title = ev.title,
                content = ev.content,
                gpsLat = ev.gpsLat,
                gpsLon = ev.gpsLon,
                radiusKm = ev.radiusKm,
                createdAt = ev.createdAt,
                validUntil = ev.validUntil,
                ttlHours = ev.ttlHours,
                eventDate = ev.eventDate,
                eventLocation = ev.eventLocation,
                signature = sigB64,
                posterPublicKey = Base64.encodeToString(ev.posterPublicKey.toByteArray(), Base64.NO_WRAP)
            ))
            // True only when a new event row has been inserted; every earlier exit returns false.
            true
        }
    }
}
