/*
 * Starts the service on LAN ports inside Robolectric, meets a loopback TestPeer and marks it
 * verified, then checks SOS, safety-check, hazard, resource and medical messages in both
 * directions. Outgoing messages are sent by service methods and read back from the peer with
 * next(). Incoming ones are sent by the peer and awaited in the database, the notification titles,
 * the per-module badge and the module-event broadcasts. One test sets sound preferences and
 * inspects Robolectric's media players to tell the module sound from the alert sound. tearDown
 * stops the peer, destroys the service and closes the database, in that order.
 */
package app.calvotra.mesh.service

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import androidx.preference.PreferenceManager
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.HazardReportEntity
import app.calvotra.mesh.data.entity.MedAlertEntity
import app.calvotra.mesh.data.entity.MedPointEntity
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.entity.SosAlertEntity
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.proto.HazardUpdateBody
import app.calvotra.mesh.proto.MedAlertBody
import app.calvotra.mesh.proto.MedPointUpdateBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.ResourceUpdateBody
import app.calvotra.mesh.proto.SafetyCheckBody
import app.calvotra.mesh.proto.SosAlertBody
import app.calvotra.mesh.proto.SosResponseBody
import app.calvotra.mesh.util.TrafficPrioritizer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/**
 * The crisis messages between the service and a second, verified peer (TestPeer): what the service
 * sends reaches the peer, what the peer sends is stored, counted on the module badge and notified.
 */
@RunWith(RobolectricTestRunner::class)
class MeshServiceCrisisTest {
    private lateinit var context: Context
    private lateinit var controller: ServiceController<MeshService>
    private lateinit var service: MeshService
    private lateinit var db: MeshDatabase
    private val ports = LanPorts()
    /**
     * Null until meetVerifiedPeer runs; tearDown stops its TCP side only if set.
     */
    private var peer: TestPeer? = null

    @Before
    fun setUp() = runBlocking {
        context = RuntimeEnvironment.getApplication()
        controller = startLanService(context, ports)
        service = controller.get()
        db = MeshDatabase.getInstance(context)
    }

    @After
    fun tearDown() {
        peer?.tcp?.stop()
        controller.destroy()
        TestHost.closeDatabase()
    }

    /**
     * All waits in this class pass 20 000 as the limit to TestHost.waitFor.
     */
    private fun waitFor(what: String = "condition", check: suspend () -> Boolean) = TestHost.waitFor(what, 20_000, check)

    /** Bob, met over LAN and verified here (the crisis broadcasts go to verified peers). */
    private fun meetVerifiedPeer(): TestPeer = runBlocking {
        // also() stores the peer in the field before meet(), so tearDown can stop it even if
        // meeting fails.
        val bob = TestPeer(context, "ND-PEER-BOB", ports) { service }.also { peer = it }
        bob.meet()
        db.peerDao().markVerified(bob.id)
        bob
    }

    /**
     * Bundle.getString returns null when the title is not a plain String, hence the nullable list;
     * the assertions only look for exact titles in it.
     */
    private fun titles(): List<String?> =
        shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
            .map { it.extras.getString(Notification.EXTRA_TITLE) }

    /**
     * Counts every module-event broadcast sent during the test, so later checks use lower bounds.
     */
    private fun moduleEvents() =
        shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == MeshService.ACTION_MODULE_EVENT_RECEIVED }

    @Test
    fun sosAlertAcceptAndClose() = runBlocking {
        val bob = meetVerifiedPeer()
        val mine = SosAlertEntity(id = "sos-out", senderId = service.myId, senderName = "Me", emergencyType = 2,
            urgency = 2, peopleCount = 3, description = "fire", gpsLat = 1.5, gpsLon = 2.5, isOutgoing = true, createdAt = 7L)
        // The outgoing alert is stored first, so the peer's later SOS_RESPONSE has a row to
        // update.
        db.sosAlertDao().upsert(mine)
        // Carol, verified too, is out of reach: her copy is held back for store and forward
        db.peerDao().upsert(PeerEntity(systemId = "ND-PEER-CAROL", displayName = "Carol", publicKey = byteArrayOf(1), isVerified = true))
        // Read before sending and compared as a difference because the counter is shared across
        // tests; sendSosAlert must raise it by exactly one, for the unreachable peer.
        val delayed = TrafficPrioritizer.Monitor.sosBlocked.get()
        service.sendSosAlert(mine)
        val sent = bob.next(MessageType.SOS_ALERT).sosAlert
        assertEquals(delayed + 1, TrafficPrioritizer.Monitor.sosBlocked.get())
        assertEquals(listOf("sos-out", 2, 3, "fire", 1.5), listOf(sent.sosId, sent.emergencyType, sent.peopleCount, sent.description, sent.gpsLat))

        // Bob takes it on: our row names him, we are told help is coming
        bob.send(service.myId, MessageType.SOS_RESPONSE, {
            setSosResponse(SosResponseBody.newBuilder().setSosId("sos-out").setResponderId(bob.id).setResponderName("Bob").setAction("accept"))
        })
        // The accept response moves the row to ACCEPTED and records the responder's id.
        waitFor("accepted") { db.sosAlertDao().getAlert("sos-out")?.status == "ACCEPTED" }
        assertEquals(bob.id, db.sosAlertDao().getAlert("sos-out")!!.acceptedById)
        waitFor("accepted notification") { "Help is on the way" in titles() }

        // Bob's own SOS: stored, counted, notified; our answer reaches him
        bob.send(service.myId, MessageType.SOS_ALERT, {
            setSosAlert(SosAlertBody.newBuilder().setSosId("sos-in").setSenderId(bob.id).setSenderName("Bob").setUrgency(1).setPeopleCount(1))
        })
        waitFor("incoming alert") { db.sosAlertDao().getAlert("sos-in") != null }
        // The sos badge reaches 2 because the accept response and this incoming alert each counted
        // once.
        waitFor("sos badge") { ModuleBadgeTracker.countFor(context, "sos") == 2 }
        waitFor("SOS notification") { "SOS alert" in titles() }
        // Answering the peer's alert sends an SOS_RESPONSE with action accept and this device as
        // responder.
        service.sendSosAccept("sos-in", bob.id)
        val answer = bob.next(MessageType.SOS_RESPONSE).sosResponse
        assertEquals(listOf("sos-in", "accept", service.myId), listOf(answer.sosId, answer.action, answer.responderId))

        // Bob closes his: the same row changes
        bob.send(service.myId, MessageType.SOS_RESPONSE, {
            setSosResponse(SosResponseBody.newBuilder().setSosId("sos-in").setResponderId(bob.id).setAction("close"))
        })
        // close changes the status of the existing sos-in row.
        waitFor("closed") { db.sosAlertDao().getAlert("sos-in")?.status == "CLOSED" }
        // Still two rows, sos-out and sos-in: the responses updated rows and added none.
        assertEquals(2, db.sosAlertDao().getAllAlerts().first().size)
        // At least three module events: the accept, the incoming alert and the close.
        assertTrue(moduleEvents() >= 3)
    }

    @Test
    fun safetyCheckBothWaysAndOverdueCheckinNotifiedOnce() = runBlocking {
        val bob = meetVerifiedPeer()
        // State 3 and the note go to the peer, whose id is the only member of the recipient set.
        service.sendSafetyCheck(3, "at the school", 0L, 1.5, 2.5, setOf(bob.id))
        val sent = bob.next(MessageType.SAFETY_CHECK).safetyCheck
        assertEquals(listOf(3, "at the school", 1.5), listOf(sent.state, sent.note, sent.gpsLat))
        // The device's own status is stored under its own id.
        waitFor("own status") { db.safetyStatusDao().get(service.myId)?.state == 3 }

        bob.send(service.myId, MessageType.SAFETY_CHECK, {
            // nextCheckinAt one second in the past makes the peer's check-in overdue as soon as it
            // is stored.
            setSafetyCheck(SafetyCheckBody.newBuilder().setState(1).setSenderName("Bob").setNextCheckinAt(System.currentTimeMillis() - 1_000))
        })
        waitFor("Bob's status") { db.safetyStatusDao().get(bob.id)?.state == 1 }
        waitFor("safety badge") { ModuleBadgeTracker.countFor(context, "safety") == 1 }
        waitFor("need-help notification") { "Someone needs help" in titles() }
        assertTrue(moduleEvents() >= 1)

        // his next check-in is past: one overdue notification, however often it is looked at
        service.checkOverdueSafetyCheckins()
        // The check runs twice but must notify once; the row is left with warned set, which is
        // what keeps the second run quiet.
        service.checkOverdueSafetyCheckins()
        assertEquals(1, titles().count { it == "Check-in overdue" })
        assertTrue(db.safetyStatusDao().get(bob.id)!!.warned)
    }

    @Test
    fun hazardUpdateBothWays() = runBlocking {
        val bob = meetVerifiedPeer()
        // The peer sees the same id, type, description and validUntil 99 that were broadcast.
        service.broadcastHazardUpdate(HazardReportEntity(id = "hz-1", reporterId = service.myId, hazardType = 3,
            description = "flooded road", validUntil = 99L, updatedAt = 5L))
        val sent = bob.next(MessageType.HAZARD_UPDATE).hazardUpdate
        assertEquals(listOf("hz-1", 3, "flooded road", 99L), listOf(sent.hazardId, sent.hazardType, sent.description, sent.validUntil))

        bob.send(service.myId, MessageType.HAZARD_UPDATE, {
            setHazardUpdate(HazardUpdateBody.newBuilder().setHazardId("hz-2").setReporterId(bob.id).setReporterName("Bob")
                .setHazardType(2).setConfirmCount(1).setUpdatedAt(6L))
        })
        waitFor("hazard row") { db.hazardReportDao().get("hz-2") != null }
        assertEquals(2, db.hazardReportDao().get("hz-2")!!.hazardType)
        // A hazard counts on the crisis badge.
        waitFor("crisis badge") { ModuleBadgeTracker.countFor(context, "crisis") == 1 }
        waitFor("hazard notification") { "Hazard reported nearby" in titles() }
        assertTrue(moduleEvents() >= 1)
    }

    @Test
    fun aModuleEventSoundsTheModuleSound_anSosTheAlertSound() = runBlocking {
        // Volumes are stored as whole numbers and reach the player divided by 100: 40 becomes 0.4f
        // and 90 becomes 0.9f, as the assertions below check.
        val module = "content://media/internal/audio/media/11"
        val alert = "content://media/internal/audio/media/12"
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putString("module_sound", module).putInt("module_volume", 40)
            .putString("alert_sound", alert).putInt("alert_volume", 90).apply()
        // The player list is taken before any message arrives; played() keeps only started players
        // whose data source is the given URI.
        val players = TestHost.players()
        fun played(uri: String) = players.filter { it.dataSource == DataSource.toDataSource(uri) && it.state == ShadowMediaPlayer.State.STARTED }
        val bob = meetVerifiedPeer()

        bob.send(service.myId, MessageType.HAZARD_UPDATE, {
            setHazardUpdate(HazardUpdateBody.newBuilder().setHazardId("hz-3").setReporterId(bob.id).setReporterName("Bob").setHazardType(2))
        })
        waitFor("module sound") { played(module).isNotEmpty() }
        assertEquals(listOf(0.4f), played(module).map { it.leftVolume })

        bob.send(service.myId, MessageType.SOS_ALERT, {
            setSosAlert(SosAlertBody.newBuilder().setSosId("sos-s").setSenderId(bob.id).setSenderName("Bob").setUrgency(1))
        })
        waitFor("alert sound") { played(alert).isNotEmpty() }
        assertEquals(listOf(0.9f), played(alert).map { it.leftVolume })
        // The SOS used the alert sound only: the module sound still has a single started player,
        // from the hazard.
        assertEquals(1, played(module).size)
    }

    @Test
    fun resourceNeedIsStoredNotifiedAndUpdated() = runBlocking {
        val bob = meetVerifiedPeer()
        // Both calls send the same entry res-1; only status and updatedAt differ.
        fun update(status: Int, updatedAt: Long) = bob.send(service.myId, MessageType.RESOURCE_UPDATE, {
            setResourceUpdate(ResourceUpdateBody.newBuilder().setEntryId("res-1").setCreatorId(bob.id).setCreatorName("Bob")
                .setKind(0).setCategory(1).setItem("water").setStatus(status).setUpdatedAt(updatedAt))
        })
        update(0, 10L)
        waitFor("resource row") { db.resourceEntryDao().get("res-1") != null }
        assertEquals("water", db.resourceEntryDao().get("res-1")!!.item)
        waitFor("resources badge") { ModuleBadgeTracker.countFor(context, "resources") == 1 }
        waitFor("new-need notification") { "New need nearby" in titles() }

        // A later updatedAt (20 after 10) replaces the stored status and timestamp.
        update(2, 20L)
        waitFor("newer status") { db.resourceEntryDao().get("res-1")?.status == 2 }
        assertEquals(20L, db.resourceEntryDao().get("res-1")!!.updatedAt)
    }

    @Test
    fun medicalAlertAndPointBothWays() = runBlocking {
        val bob = meetVerifiedPeer()
        service.sendMedAlert(MedAlertEntity(id = "med-1", senderId = service.myId, senderName = "Me", injuryType = 2,
            peopleCount = 2, consciousness = 1, firstAiderPresent = true, helpNeeded = "bandages", conditionNote = "",
            gpsLat = 1.5, gpsLon = 2.5))
        // The alert reaches the peer with its id, injury type, first-aider flag and help text
        // intact.
        val alert = bob.next(MessageType.MED_ALERT).medAlert
        assertEquals(listOf("med-1", 2, true, "bandages"), listOf(alert.medId, alert.injuryType, alert.firstAiderPresent, alert.helpNeeded))
        service.broadcastMedPoint(MedPointEntity(id = "pt-1", creatorId = service.myId, creatorName = "Me", kind = 1,
            name = "Pharmacy", description = "open", gpsLat = 1.5, gpsLon = 2.5, updatedAt = 3L))
        assertEquals("Pharmacy", bob.next(MessageType.MED_POINT_UPDATE).medPointUpdate.name)

        bob.send(service.myId, MessageType.MED_ALERT, {
            setMedAlert(MedAlertBody.newBuilder().setMedId("med-2").setSenderId(bob.id).setSenderName("Bob").setPeopleCount(4))
        })
        bob.send(service.myId, MessageType.MED_POINT_UPDATE, {
            setMedPointUpdate(MedPointUpdateBody.newBuilder().setPointId("pt-2").setCreatorId(bob.id).setName("Clinic").setUpdatedAt(4L))
        })
        // Both incoming rows are awaited in one condition.
        waitFor("medical rows") { db.medDao().getAlert("med-2") != null && db.medDao().getPoint("pt-2") != null }
        assertEquals(4, db.medDao().getAlert("med-2")!!.peopleCount)
        // An alert and a point each count once on the health badge, giving 2.
        waitFor("badge") { ModuleBadgeTracker.countFor(context, "health") == 2 }
        waitFor("notifications") { "Medical help needed nearby" in titles() && "New medical point" in titles() }
        assertTrue(moduleEvents() >= 2)
    }
}
