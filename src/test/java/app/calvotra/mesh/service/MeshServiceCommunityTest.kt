/*
 * Runs a MeshService and a TestPeer named Bob over loopback LAN ports and checks each community
 * message type in both directions: missing persons with sightings and tasks, community posts, help
 * tasks, trust grants, market listings and local posts. Every test first meets Bob. It then checks
 * that what the service sends reaches Bob with its fields intact, and that what Bob sends is
 * stored here and, for the module types, counted on a badge, announced by broadcast and notified.
 * The signed types also get a copy signed by a key other than the named author's, and that copy
 * must be dropped. setUp and tearDown build and release the service, the database and Bob's TCP
 * side for each test.
 */
package app.calvotra.mesh.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.util.Base64
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CommunityPostEntity
import app.calvotra.mesh.data.entity.HelpTaskEntity
import app.calvotra.mesh.data.entity.MarketListingEntity
import app.calvotra.mesh.data.entity.MissingPersonEntity
import app.calvotra.mesh.data.entity.MissingSightingEntity
import app.calvotra.mesh.data.entity.MissingTaskEntity
import app.calvotra.mesh.data.entity.NewsEntity
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.data.sync.SyncRegistry
import app.calvotra.mesh.proto.BulletinBody
import app.calvotra.mesh.proto.CommunityPostBody
import app.calvotra.mesh.proto.HelpTaskBody
import app.calvotra.mesh.proto.MarketListingBody
import app.calvotra.mesh.proto.MeshMessage
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.MissingPersonBody
import app.calvotra.mesh.proto.MissingSightingBody
import app.calvotra.mesh.proto.MissingTaskBody
import app.calvotra.mesh.proto.TrustGrantBody
import app.calvotra.mesh.ui.market.MarketListingBroadcaster
import app.calvotra.mesh.ui.places.LocalPostBroadcaster
import com.google.protobuf.ByteString
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The community messages between the service and a second peer (TestPeer) on loopback. */
@RunWith(RobolectricTestRunner::class)
class MeshServiceCommunityTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var db: MeshDatabase
    /**
     * One port set shared by startLanService and every TestPeer, so the service and Bob reach each
     * other on loopback.
     */
    private val ports = LanPorts()
    /**
     * Stays null in a test that never meets a peer, so tearDown's ?. skips stopping a TCP side
     * that was never opened.
     */
    private var peer: TestPeer? = null

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        // startLanService returns the Robolectric controller; the service instance and its myId
        // and cryptoManager come from controller.get() on the next line.
        controller = startLanService(context, ports)
        service = controller.get()
        // The same database instance the service writes to, so the tests read its rows directly.
        db = MeshDatabase.getInstance(context)
    }

    @After
    fun tearDown() {
        peer?.tcp?.stop()
        // The service is destroyed before the database is closed, and Bob's TCP side is stopped
        // first.
        controller.destroy()
        TestHost.closeDatabase()
    }

    /**
     * Polls check through TestHost.waitFor with a 20_000 limit; what names the condition in the
     * helper's report.
     */
    private fun waitFor(what: String = "condition", check: suspend () -> Boolean) = TestHost.waitFor(what, 20_000, check)

    /** Bob, met, keyed and (for the broadcasts that go to verified peers only) verified here. */
    private fun meetBob(): TestPeer {
        // The provider lambda hands Bob the live service; keeping the peer in the field lets
        // tearDown stop it.
        val bob = TestPeer(context, "ND-PEER-BOB", ports) { service }.also { peer = it }
        bob.meet()
        runBlocking { db.peerDao().markVerified(bob.id) }
        return bob
    }

    /**
     * Titles come from Robolectric's shadow NotificationManager; a notification with no title
     * yields the string "null" through Kotlin's toString on a null value.
     */
    private fun notificationTitles(): List<String> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getCharSequence(Notification.EXTRA_TITLE).toString() }

    /**
     * Counts every MODULE_EVENT_RECEIVED broadcast since the test began, so the number only grows
     * within a test.
     */
    private fun moduleEvents() =
        shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == "app.calvotra.mesh.MODULE_EVENT_RECEIVED" }

    /** A received module message: stored (checked by [stored]), counted on [module]'s badge, announced, notified. */
    private fun assertModuleEvent(module: String, count: Int, title: Int, stored: suspend () -> Boolean) {
        waitFor("row") { stored() }
        waitFor("notification") { notificationTitles().contains(context.getString(title)) }
        assertEquals(count, ModuleBadgeTracker.countFor(context, module))
        assertTrue(moduleEvents() >= count)
    }

    @Test
    fun missingPersonSightingAndTaskBothWays() = runBlocking {
        val bob = meetBob()
        service.broadcastMissingPerson(MissingPersonEntity("p1", reporterId = service.myId, name = "Ana", age = 9, status = 1))
        service.broadcastMissingSighting(MissingSightingEntity("s1", "p1", note = "near the bridge", seenAt = 5L))
        service.broadcastMissingTask(MissingTaskEntity("t1", "p1", title = "Search the park", radiusM = 500))
        // Fields are packed into one list so that a single assertEquals reports every mismatch at
        // once; each bob.next waits for Bob's next message of that type.
        bob.next(MessageType.MISSING_PERSON_UPDATE).missingPersonUpdate.let { assertEquals(listOf("p1", "Ana", 9, 1), listOf(it.personId, it.name, it.age, it.status)) }
        bob.next(MessageType.MISSING_SIGHTING).missingSighting.let { assertEquals(listOf("s1", "p1", "near the bridge", 5L), listOf(it.sightingId, it.personId, it.note, it.seenAt)) }
        bob.next(MessageType.MISSING_TASK).missingTask.let { assertEquals(listOf("t1", "Search the park", 500), listOf(it.taskId, it.title, it.radiusM)) }

        // Bob's person names Bob as reporter and sets no status, so the proto default goes over
        // the wire.
        bob.send(service.myId, MessageType.MISSING_PERSON_UPDATE, {
            setMissingPersonUpdate(MissingPersonBody.newBuilder().setPersonId("p2").setReporterId(bob.id).setName("Luis").setAge(70))
        })
        assertModuleEvent("missing", 1, R.string.notif_missing_title) { db.missingDao().getPerson("p2")?.name == "Luis" }
        bob.send(service.myId, MessageType.MISSING_SIGHTING, {
            setMissingSighting(MissingSightingBody.newBuilder().setSightingId("s2").setPersonId("p2").setNote("at the station"))
        })
        assertModuleEvent("missing", 2, R.string.notif_missing_sighting_title) {
            // getSightings is a flow; first() takes its current list, and singleOrNull accepts
            // exactly one row, so a duplicate store would keep the wait going until it times out.
            db.missingDao().getSightings("p2").first().singleOrNull()?.note == "at the station"
        }
        bob.send(service.myId, MessageType.MISSING_TASK, {
            setMissingTask(MissingTaskBody.newBuilder().setTaskId("t2").setPersonId("p2").setTitle("Check the river"))
        })
        assertModuleEvent("missing", 3, R.string.notif_missing_task_title) {
            db.missingDao().getTasks("p2").first().singleOrNull()?.title == "Check the river"
        }
    }

    @Test
    fun communityPostBothWaysAndAWithdrawalUpdatesTheRow() = runBlocking {
        val bob = meetBob()
        service.broadcastCommunityPost(CommunityPostEntity("c1", posterId = service.myId, title = "Water at noon", urgency = 2))
        bob.next(MessageType.COMMUNITY_POST).communityPost.let { assertEquals(listOf("c1", "Water at noon", 2), listOf(it.postId, it.title, it.urgency)) }

        // validUntil is Long.MAX_VALUE, the largest Long, so no current time is past it. The
        // builder is kept so the withdrawal below reuses the same post id.
        val post = CommunityPostBody.newBuilder().setPostId("c2").setPosterId(bob.id).setTitle("Shelter open").setValidUntil(Long.MAX_VALUE)
        bob.send(service.myId, MessageType.COMMUNITY_POST, { setCommunityPost(post) })
        assertModuleEvent("community", 1, R.string.notif_community_title) { db.communityPostDao().get("c2")?.title == "Shelter open" }
        // A post received from a peer is stored with origin "MESH".
        assertEquals("MESH", db.communityPostDao().get("c2")!!.origin)

        // This mutates the same builder: post c2 again, now withdrawn with updatedAt 9. It raises
        // the community badge to 2 under the withdrawn title instead of adding a second row.
        bob.send(service.myId, MessageType.COMMUNITY_POST, { setCommunityPost(post.setWithdrawn(1).setUpdatedAt(9L)) })
        assertModuleEvent("community", 2, R.string.notif_community_withdrawn_title) { db.communityPostDao().get("c2")?.withdrawn == 1 }
        // The row still exists with withdrawn == 1, but getActive leaves it out.
        assertEquals(0, db.communityPostDao().getActive(0L).first().count { it.id == "c2" })
    }

    @Test
    fun helpTaskBothWays() = runBlocking {
        val bob = meetBob()
        val task = HelpTaskEntity("h1", creatorId = service.myId, creatorName = "Me", kind = 2, urgency = 1,
            title = "Carry water", description = "", gpsLat = 0.0, gpsLon = 0.0)
        service.sendHelpTaskUpdate(task)
        // The entity sets no status, so Bob sees 0; kind 2 passes through unchanged.
        bob.next(MessageType.HELP_TASK_UPDATE).helpTask.let { assertEquals(listOf("h1", "Carry water", 2, 0), listOf(it.taskId, it.title, it.kind, it.status)) }

        // Bob accepts it: the row here changes and this device is told
        bob.send(service.myId, MessageType.HELP_TASK_UPDATE, {
            // Bob answers with the task's own id and this device as creator, status 1 and himself
            // as acceptor, which updates the existing row.
            setHelpTask(HelpTaskBody.newBuilder().setTaskId("h1").setCreatorId(service.myId).setTitle("Carry water")
                .setStatus(1).setAcceptedById(bob.id).setAcceptedByName("Bob"))
        })
        assertModuleEvent("tasks", 1, R.string.task_notif_accepted) { db.helpTaskDao().getTask("h1")?.acceptedByName == "Bob" }
        // The row created here stays marked outgoing after Bob's update.
        assertTrue(db.helpTaskDao().getTask("h1")!!.isOutgoing)
    }

    @Test
    fun trustGrantAndRevokeLeaveAuditRowsAndSetTheActiveRole() = runBlocking {
        val bob = meetBob()
        // Grants Bob role 3 over scope "*"; Bob must receive it with action 0 and this device as
        // granter.
        service.sendTrustGrant(bob.id, "Bob", 3, "*", 0L)
        val grant = bob.next(MessageType.TRUST_GRANT).trustGrant
        assertEquals(listOf(bob.id, 3, "*", service.myId, 0), listOf(grant.subjectId, grant.role, grant.scope, grant.grantedBy, grant.action))
        // The grant is active at the current time and is the same grant, by id, that Bob received.
        val role = db.trustDao().getActiveRole(bob.id, "*", System.currentTimeMillis())!!
        assertEquals(grant.grantId, role.grantId)

        service.revokeTrustGrant(role)
        // A revocation travels as a TRUST_GRANT with action 1.
        assertEquals(1, bob.next(MessageType.TRUST_GRANT).trustGrant.action)
        assertNull(db.trustDao().getActiveRole(bob.id, "*", System.currentTimeMillis()))
        // Both steps leave an audit row, in the order GRANT then REVOKE.
        assertEquals(listOf("GRANT", "REVOKE"), db.trustDao().getAuditLog().first().map { it.action })

        // a grant Bob signed: kept, audited, reported as the subject's role state
        val now = System.currentTimeMillis()
        // The signed text joins grantId, subject, role, scope, granter and issuedAt with '|', then
        // two more fields. The last of these is 1 only in the revocation below, where setAction(1)
        // is also set.
        val signed = "g2|ND-CAROL|2|*|${bob.id}|$now|0|0".toByteArray()
        // body is a builder that later steps mutate in place, changing the grant id, the granter,
        // the action and the key each time.
        val body = TrustGrantBody.newBuilder().setGrantId("g2").setSubjectId("ND-CAROL").setRole(2).setScope("*")
            .setGrantedBy(bob.id).setIssuedAt(now).setSignerPublicKey(ByteString.copyFrom(bob.crypto.publicKey))
        bob.send(service.myId, MessageType.TRUST_GRANT, { setTrustGrant(body.setSignature(ByteString.copyFrom(bob.crypto.sign(signed)))) })
        waitFor("received grant") { db.trustDao().getActiveRole("ND-CAROL", "*", System.currentTimeMillis())?.role == 2 }
        // The third audit row follows the GRANT and REVOKE made above.
        waitFor("audit row") { db.trustDao().getAuditLog().first().size == 3 }
        // Carol's received role is also recorded as derived role-state sync data, with latestValue
        // "2".
        waitFor("role state") { db.syncDao().getDerived(SyncRegistry.KIND_ROLE_STATE, "ND-CAROL")?.latestValue == "2" }

        // one whose signature does not cover its fields is dropped
        service.onTrustGrant(MeshMessage.newBuilder().setType(MessageType.TRUST_GRANT).setSenderId(bob.id)
            .setTrustGrant(body.setGrantId("g3").setSignature(ByteString.copyFrom(bob.crypto.sign(signed)))).build())
        assertNull(db.trustDao().getRole("g3"))

        // one naming Bob as its granter under another key, and another key's revocation of Bob's grant: dropped
        val other = service.cryptoManager
        // Swaps in the other key and signs text with it, so every signature here is valid for the
        // key it carries; only the link between that key and the named granter fails.
        suspend fun deliver(b: TrustGrantBody.Builder, text: String) = service.onTrustGrant(MeshMessage.newBuilder().setType(MessageType.TRUST_GRANT)
            .setSenderId(bob.id).setTrustGrant(b.setSignerPublicKey(ByteString.copyFrom(other.publicKey)).setSignature(ByteString.copyFrom(other.sign(text.toByteArray())))).build())
        // The text matches the g4 body field for field, yet the grant names Bob as granter under a
        // key that is not his.
        deliver(body.setGrantId("g4"), "g4|ND-CAROL|2|*|${bob.id}|$now|0|0")
        assertNull(db.trustDao().getRole("g4"))
        // A revocation of g2 naming ND-PEER-DAN as granter, with text that matches its fields and
        // a signature from the other key; Carol's role must stay 2.
        deliver(body.setGrantId("g2").setGrantedBy("ND-PEER-DAN").setAction(1), "g2|ND-CAROL|2|*|ND-PEER-DAN|$now|0|1")
        assertEquals(2, db.trustDao().getActiveRole("ND-CAROL", "*", System.currentTimeMillis())?.role)
    }

    @Test
    fun marketListingFromTheIntentReachesThePeerAndAReceivedOneIsStored() = runBlocking {
        val bob = meetBob()
        // The listing row stores the service's own public key as Base64 without line breaks.
        val key = Base64.encodeToString(service.cryptoManager.publicKey, Base64.NO_WRAP)
        // insert returns the row id that the start intent then passes as listing_id.
        val id = db.marketListingDao().insert(
            MarketListingEntity(producerSystemId = service.myId, producerName = "Me", productName = "Honey", productDescription = "jar",
                licenseNumber = "L-1", price = "5", location = "Town", category = "food", productionMethod = "bio",
                availabilityPeriod = "summer", deliveryAvailable = true, qualityCertification = "", photoPaths = "",
                createdAt = 1L, sellerPublicKey = key, validUntil = Long.MAX_VALUE)
        )
        // onStartCommand is called by hand with flags 0 and start id 1, so the broadcast action
        // runs at once without a startService round trip.
        service.onStartCommand(Intent(context, MeshService::class.java).setAction(MeshService.ACTION_BROADCAST_LISTING).putExtra("listing_id", id), 0, 1)
        bob.next(MessageType.MARKET_LISTING).marketListing.let {
            assertEquals(listOf(service.myId, "Honey", "5", "Town", true), listOf(it.producerSystemId, it.productName, it.price, it.location, it.deliveryAvailable))
            // Keys are compared as lists because ByteArray equality checks identity, not content.
            assertEquals(service.cryptoManager.publicKey.toList(), it.sellerPublicKey.toByteArray().toList())
        }

        // Bob's listing, signed over "seller|product|price|validUntil|createdAt" (AddListingActivity's order)
        val until = System.currentTimeMillis() + 3_600_000
        // createdAt 7 and validUntil in the text match setCreatedAt(7L) and setValidUntil(until)
        // on the body, so the signature covers exactly the fields that are sent.
        val sig = bob.crypto.sign("${bob.id}|Eggs|3|$until|7".toByteArray())
        bob.send(service.myId, MessageType.MARKET_LISTING, {
            setMarketListing(MarketListingBody.newBuilder().setProducerSystemId(bob.id).setProductName("Eggs").setPrice("3")
                .setValidUntil(until).setCreatedAt(7L).setSellerPublicKey(ByteString.copyFrom(bob.crypto.publicKey))
                .setSignature(ByteString.copyFrom(sig)))
        })
        // A listing from Bob is stored as one that is not this device's own.
        waitFor("stored listing") { db.marketListingDao().getActiveListings(0L).first().any { it.productName == "Eggs" && !it.isOwnListing } }

        // one naming Bob as its producer, signed by another key: dropped
        val other = service.cryptoManager
        // processIncomingListing is called directly and returns false for the rejected listing.
        assertFalse(MarketListingBroadcaster.processIncomingListing(context, MeshMessage.newBuilder().setType(MessageType.MARKET_LISTING).setMarketListing(
            MarketListingBody.newBuilder().setProducerSystemId(bob.id).setProductName("Milk").setPrice("2").setValidUntil(until).setCreatedAt(8L)
                .setSellerPublicKey(ByteString.copyFrom(other.publicKey)).setSignature(ByteString.copyFrom(other.sign("${bob.id}|Milk|2|$until|8".toByteArray())))).build()))
    }

    @Test
    fun localPostFromTheIntentReachesThePeerAndAReceivedOneIsStored() = runBlocking {
        val bob = meetBob()
        val id = db.newsDao().insert(
            NewsEntity(posterSystemId = service.myId, posterName = "Me", title = "Market moved", content = "to the square",
                gpsLat = 1.0, gpsLon = 2.0, createdAt = 3L, validUntil = Long.MAX_VALUE, ttlHours = 24)
        )
        // post_type 0 with a news row id comes out at Bob as LOCAL_NEWS, carrying the row's title,
        // content and ttlHours.
        service.onStartCommand(Intent(context, MeshService::class.java).setAction(MeshService.ACTION_BROADCAST_LOCAL_POST)
            .putExtra("post_type", 0).putExtra("post_id", id), 0, 1)
        bob.next(MessageType.LOCAL_NEWS).localNews.let { assertEquals(listOf("Market moved", "to the square", 24), listOf(it.title, it.content, it.ttlHours)) }

        val until = System.currentTimeMillis() + 3_600_000
        bob.send(service.myId, MessageType.BULLETIN, {
            setBulletin(BulletinBody.newBuilder().setPosterSystemId(bob.id).setTitle("Bike for sale").setCreatedAt(4L)
                .setValidUntil(until).setRadiusKm(30).setPosterPublicKey(ByteString.copyFrom(bob.crypto.publicKey))
                .setSignature(ByteString.copyFrom(bob.crypto.sign("${bob.id}|Bike for sale|4".toByteArray()))))
        })
        waitFor("stored bulletin") { db.bulletinDao().getActiveBulletins(0L).first().any { it.title == "Bike for sale" } }

        // one naming Bob as its poster, signed by another key: dropped
        val other = service.cryptoManager
        // processIncomingBulletin returns false for the rejected bulletin; the last two arguments
        // are passed as null here.
        assertFalse(LocalPostBroadcaster.processIncomingBulletin(context, MeshMessage.newBuilder().setType(MessageType.BULLETIN).setBulletin(
            BulletinBody.newBuilder().setPosterSystemId(bob.id).setTitle("Lost keys").setCreatedAt(5L).setValidUntil(until).setRadiusKm(30)
                .setPosterPublicKey(ByteString.copyFrom(other.publicKey)).setSignature(ByteString.copyFrom(other.sign("${bob.id}|Lost keys|5".toByteArray())))).build(), null, null))
    }
}
