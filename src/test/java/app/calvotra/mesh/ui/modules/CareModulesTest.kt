/*
 * Drives the resources, missing persons, health, medical points and family plan screens end to
 * end: each test starts the app, opens a screen from the Modules tab, fills its dialogs and checks
 * both the message Bob receives and what the screen shows when Bob sends his own. A typical test
 * runs as startWithBob, open, click, fill dialog(), press, then reads bob.arrived for the outgoing
 * message body. Incoming messages are shown asynchronously, so every check on them goes through
 * AndroidHost.waitFor rather than a single read. The two private helpers look up a dialog field by
 * id and find a posted notification by its title.
 */
package app.calvotra.mesh.ui.modules

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.DialogInterface
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.app.NotificationCompat
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.proto.MedAlertBody
import app.calvotra.mesh.proto.MedPointUpdateBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.MissingSightingBody
import app.calvotra.mesh.proto.ResourceUpdateBody
import app.calvotra.mesh.receiver.InventoryExpiryReceiver
import app.calvotra.mesh.ui.family.FamilyPlanActivity
import app.calvotra.mesh.ui.health.HealthActivity
import app.calvotra.mesh.ui.health.MedFinderActivity
import app.calvotra.mesh.ui.missing.MissingPersonsActivity
import app.calvotra.mesh.ui.resources.ResourcesActivity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * The resources, missing persons, health, medical points and family plan screens, each opened from
 * the launched app's Modules tab, with Bob (a TestPeer, verified: these messages go to verified
 * peers) on the other side.
 */
@RunWith(RobolectricTestRunner::class)
class CareModulesTest : ModulesHost() {
    /**
     * The !! makes a wrong or absent field id fail the test at the lookup, not later as a silent
     * no-op on a null view.
     */
    private fun AlertDialog.edit(id: Int): EditText = findViewById(id)!!

    /**
     * Matches on the title extra against the resolved string, so it returns null until such a
     * notification is posted; tests use that both to wait for one and to assert there is none.
     */
    private fun notification(title: Int) = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        .firstOrNull { it.extras.getString(NotificationCompat.EXTRA_TITLE) == context.getString(title) }

    @Test
    fun aNeedAndAnOfferReachThePeerAndSoDoesAWithdrawal_thePeersNeedIsListedAndNotified() {
        val bob = startWithBob()
        val board = open(R.string.module_resources, ResourcesActivity::class.java)
        board.findViewById<View>(R.id.btn_new_need).performClick()
        dialog().apply { edit(R.id.edit_res_item).setText("Blankets") }.press(DialogInterface.BUTTON_POSITIVE)
        val need = bob.arrived(MessageType.RESOURCE_UPDATE).resourceUpdate
        // A new need goes out as kind 0 and status 0 with our own id as creator; listOf<Any> lets
        // strings and ints share one assertEquals, so a failure shows all four fields together.
        assertEquals(listOf<Any>("Blankets", 0, 0, myId), listOf(need.item, need.kind, need.status, need.creatorId))
        board.findViewById<View>(R.id.btn_new_offer).performClick()
        dialog().apply { edit(R.id.edit_res_item).setText("Drinking water") }.press(DialogInterface.BUTTON_POSITIVE)
        // The same dialog for an offer sends kind 1, which is what tells an offer from a need.
        assertEquals("Drinking water" to 1, bob.arrived(MessageType.RESOURCE_UPDATE).resourceUpdate.let { it.item to it.kind })

        // The own row is only clickable once the list has shown it, and rowWith returns null until
        // then.
        AndroidHost.waitFor("own need") { rowWith(board, R.id.recycler_resources, "Blankets") != null }
        rowWith(board, R.id.recycler_resources, "Blankets")!!.findViewById<View>(R.id.btn_res_close).performClick()
        // Closing reuses the need's entryId and changes only the status, here to 3.
        assertEquals(need.entryId to 3, bob.arrived(MessageType.RESOURCE_UPDATE).resourceUpdate.let { it.entryId to it.status })

        bob.send(myId, MessageType.RESOURCE_UPDATE, {
            // Kind and status are left unset, so they keep the protobuf default of 0, the same
            // values our own need went out with.
            setResourceUpdate(ResourceUpdateBody.newBuilder().setEntryId("r-bob").setCreatorId(bob.id).setCreatorName("Bob").setItem("Insulin").setUpdatedAt(1L))
        })
        // The accept button appearing on Bob's row, not merely the row, shows the entry is listed
        // as someone else's need; the == true turns a missing row or button into false.
        AndroidHost.waitFor("Bob's need") { rowWith(board, R.id.recycler_resources, "Insulin")?.findViewById<View>(R.id.btn_res_accept)?.isShown == true }
        AndroidHost.waitFor("notified") { notification(R.string.res_notif_new_need) != null }
    }

    @Test
    fun aMissingPersonReportedHereReachesThePeer_itsSightingComesBack_andFoundGoesOut() {
        val bob = startWithBob()
        val screen = open(R.string.module_missing, MissingPersonsActivity::class.java)
        screen.findViewById<View>(R.id.fab_add_missing).performClick()
        // Age is typed as text and must come out as the integer 8 in the report.
        dialog().apply { edit(R.id.edit_mp_name).setText("Anna"); edit(R.id.edit_mp_age).setText("8") }.press(DialogInterface.BUTTON_POSITIVE)
        val report = bob.arrived(MessageType.MISSING_PERSON_UPDATE).missingPersonUpdate
        // A fresh report carries our id as reporter and status 0.
        assertEquals(listOf<Any>("Anna", 8, myId, 0), listOf(report.name, report.age, report.reporterId, report.status))

        bob.send(myId, MessageType.MISSING_SIGHTING, {
            // The sighting points at our report through its personId, so it attaches to Anna
            // rather than creating a new person.
            setMissingSighting(MissingSightingBody.newBuilder().setSightingId("s-bob").setPersonId(report.personId)
                .setReporterId(bob.id).setReporterName("Bob").setNote("at the station").setSeenAt(System.currentTimeMillis()))
        })
        AndroidHost.waitFor("sighting notified") { notification(R.string.notif_missing_sighting_title) != null }
        rowWith(screen, R.id.recycler_missing, "Anna")!!.performClick()
        // The detail dialog lists sightings as the reporter's name, a colon and the note.
        AndroidHost.waitFor("Anna's sightings") { dialog().findViewById<TextView>(android.R.id.message)?.text?.contains("Bob: at the station") == true }
        dialog().press(DialogInterface.BUTTON_NEGATIVE)
        // Dismissing the detail with the negative button sends the same personId with status 1.
        assertEquals(report.personId to 1, bob.arrived(MessageType.MISSING_PERSON_UPDATE).missingPersonUpdate.let { it.personId to it.status })
    }

    @Test
    fun aMissingPersonReportWithAnEmptyNameIsRefused() = runBlocking {
        start()
        val screen = open(R.string.module_missing, MissingPersonsActivity::class.java)
        screen.findViewById<View>(R.id.fab_add_missing).performClick()
        // Only the description is filled, so the name stays empty.
        dialog().apply { edit(R.id.edit_mp_desc).setText("red coat") }.press(DialogInterface.BUTTON_POSITIVE)
        // Pending work is drained first, so an empty table means the report was refused and not
        // just still on its way.
        AndroidHost.idle()
        assertTrue(MeshDatabase.getInstance(context).missingDao().getAllPersons().first().isEmpty())
        assertTrue(screen.findViewById<View>(R.id.text_missing_empty).isShown)
    }

    @Test
    fun aMedicalAlertGoesToThePeerAndThePeersAlertIsListed() {
        val bob = startWithBob()
        val health = open(R.string.module_health, HealthActivity::class.java)
        health.findViewById<View>(R.id.btn_med_request).performClick()
        // The typed "3" must arrive as the integer peopleCount 3.
        dialog().apply { edit(R.id.med_edit_people).setText("3") }.press(DialogInterface.BUTTON_POSITIVE)
        val alert = bob.arrived(MessageType.MED_ALERT).medAlert
        assertEquals(myId to 3, alert.senderId to alert.peopleCount)

        bob.send(myId, MessageType.MED_ALERT, {
            setMedAlert(MedAlertBody.newBuilder().setMedId("m-bob").setSenderId(bob.id).setSenderName("Bob").setPeopleCount(2).setCreatedAt(1L))
        })
        // Bob's alert is found by his sender name.
        AndroidHost.waitFor("Bob's alert") { rowWith(health, R.id.recycler_med_alerts, "Bob") != null }
    }

    @Test
    fun aMedicalPointGoesToThePeerAndThePeersPointIsListed() {
        val bob = startWithBob()
        val finder = open(R.string.module_med_finder, MedFinderActivity::class.java)
        dialog().press(DialogInterface.BUTTON_POSITIVE) // the warning shown on opening
        finder.findViewById<View>(R.id.btn_add_point).performClick()
        dialog().press(DialogInterface.BUTTON_POSITIVE) // and before adding
        // The third dialog is the form itself, after the two warnings.
        dialog().apply { edit(R.id.mpf_edit_name).setText("Field hospital") }.press(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Field hospital" to myId, bob.arrived(MessageType.MED_POINT_UPDATE).medPointUpdate.let { it.name to it.creatorId })

        bob.send(myId, MessageType.MED_POINT_UPDATE, {
            // Bob's point carries only a name and creator; it must still be listed by that name.
            setMedPointUpdate(MedPointUpdateBody.newBuilder().setPointId("p-bob").setCreatorId(bob.id).setCreatorName("Bob").setName("Pharmacy Main St").setUpdatedAt(1L))
        })
        AndroidHost.waitFor("Bob's point") { rowWith(finder, R.id.recycler_med_points, "Pharmacy Main St") != null }
    }

    @Test
    @Config(qualifiers = "hu")
    fun aMedicalPointKeepsItsGpsFixInAHungarianLocale() {
        // Location access is granted before the app starts.
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val bob = startWithBob()
        val finder = open(R.string.module_med_finder, MedFinderActivity::class.java)
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        finder.findViewById<View>(R.id.btn_add_point).performClick()
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // The form is captured before the location is simulated, so the wait and the submit act on
        // the same dialog.
        val form = dialog()
        shadowOf(finder.getSystemService(LocationManager::class.java)).simulateLocation(
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 47.4978; longitude = 19.0402; time = System.currentTimeMillis() })
        // The form fills the latitude field itself from the fix; an empty field means it has not
        // arrived yet.
        AndroidHost.waitFor("the GPS fill") { form.edit(R.id.mpf_edit_lat).text.isNotEmpty() }
        form.apply { edit(R.id.mpf_edit_name).setText("Field hospital") }.press(DialogInterface.BUTTON_POSITIVE)
        val sent = bob.arrived(MessageType.MED_POINT_UPDATE).medPointUpdate
        // Both coordinates must come out exactly as simulated, 47.4978 and 19.0402, with no digits
        // lost or misread in the round trip.
        assertEquals(47.4978 to 19.0402, sent.gpsLat to sent.gpsLon)
    }

    @Test
    fun aFamilyPlanIsSavedAndRestoredAfterARestart() {
        start()
        val plan = open(R.string.module_family, FamilyPlanActivity::class.java)
        plan.findViewById<EditText>(R.id.edit_fp_primary).setText("Town hall")
        plan.findViewById<View>(R.id.btn_fp_save).performClick()
        // The saved toast marks the write as done before the app is torn down.
        AndroidHost.waitFor("saved") { ShadowToast.showedToast(plan.getString(R.string.saved)) }

        // The app, its tracked screens and the database are closed in turn, so after the second
        // start the value can only come from what was stored.
        closeApp()
        screens.clear()
        TestHost.closeDatabase()
        start()
        val again = open(R.string.module_family, FamilyPlanActivity::class.java)
        // The restored field is polled, since it is filled asynchronously after opening.
        AndroidHost.waitFor("restored") { again.findViewById<EditText>(R.id.edit_fp_primary).text.toString() == "Town hall" }
    }

    @Test
    fun theMessageDrillReachesAVerifiedMember() {
        val bob = startWithBob()
        val plan = open(R.string.module_family, FamilyPlanActivity::class.java)
        plan.findViewById<View>(R.id.tab_drills).performClick()
        val drills = plan.findViewById<LinearLayout>(R.id.layout_drills)
        // single fails if no drill row or more than one is tagged "message".
        val row = (0 until drills.childCount).map { drills.getChildAt(it) }.single { it.tag == "message" }
        row.findViewById<View>(R.id.btn_drill_run).performClick()

        val chat = bob.arrived(MessageType.CHAT_MESSAGE).chatMessage
        // The chat body is sealed, so Bob opens it with its nonce, ciphertext and tag before the
        // text can be compared.
        val plain = bob.open(chat.nonce, chat.ciphertext, chat.tag)
        assertEquals(plan.getString(R.string.fp_drill_message_text), plain.toString(Charsets.UTF_8))
        // The last-run line ends with the ok text in brackets once the drill has passed.
        AndroidHost.waitFor("drill passed") { row.findViewById<TextView>(R.id.text_drill_last).text.endsWith("(${plan.getString(R.string.fp_drill_ok)})") }
    }

    @Test
    fun theDailyAlarmNotifiesOfASupplyExpiringIn3DaysAndNotOfOneIn30() {
        start()
        val plan = open(R.string.module_family, FamilyPlanActivity::class.java)
        // opening the module scheduled the daily check
        val alarms = shadowOf(context.getSystemService(AlarmManager::class.java))
        // A local function, so each call reads the schedule afresh and finds the one alarm whose
        // intent targets InventoryExpiryReceiver; single fails if the alarm is missing or
        // scheduled twice.
        fun alarm() = alarms.scheduledAlarms.single { shadowOf(it.operation).savedIntent.component?.className == InventoryExpiryReceiver::class.java.name }
        // The check repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm().interval)

        val day = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        plan.findViewById<View>(R.id.tab_inventory).performClick()
        // The expiry date is written in yyyy-MM-dd; the Int day count times the Long INTERVAL_DAY
        // gives Long milliseconds, e.g. 30 days is 2,592,000,000 ms past now.
        fun addSupply(name: String, days: Int) {
            plan.findViewById<View>(R.id.fab_add_inventory).performClick()
            val edits = dialog().edits()
            // The first field is the name and the third the expiry date; the second is left at its
            // default.
            edits[0].setText(name)
            edits[2].setText(day.format(Date(System.currentTimeMillis() + days * AlarmManager.INTERVAL_DAY)))
            dialog().press(DialogInterface.BUTTON_POSITIVE)
            // by the row's name: a row's category ("Water", the first) may hold the same word
            AndroidHost.waitFor("$name listed") { rows(plan, R.id.recycler_inventory).any { it.findViewById<TextView>(R.id.text_inv_name).text == name } }
        }
        // A supply 30 days out must not trigger the expiry notification.
        addSupply("Rice", 30)
        alarms.fireAlarm(alarm())
        // With no notification to wait for, a fixed pause and an idle give the receiver's work
        // time to finish before absence is asserted.
        Thread.sleep(500); AndroidHost.idle()
        assertEquals(null, notification(R.string.inventory_expiry_title))

        // A supply 3 days out must be reported.
        addSupply("Water", 3)
        alarms.fireAlarm(alarm())
        AndroidHost.waitFor("expiry notification") { notification(R.string.inventory_expiry_title) != null }
        // the 30-day supply is not counted: the text names the one that expires
        assertEquals(context.getString(R.string.inventory_expiry_text_single, "Water"),
            notification(R.string.inventory_expiry_title)!!.extras.getCharSequence(NotificationCompat.EXTRA_TEXT).toString())
    }
}
