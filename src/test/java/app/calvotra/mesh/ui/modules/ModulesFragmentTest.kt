/*
 * Exercises the Modules tab and the SOS, safety, hazard, task and community screens in the running
 * app, with Bob as a verified TestPeer on the other side. Each test sends from the UI and reads
 * the message Bob receives with bob.arrived, then has Bob send a reply with bob.send and waits for
 * the screen to reflect it. Badges, the module picker and the bottom bar that leads back to
 * MainActivity are checked in the first test, through the main controller kept by ModulesHost. The
 * state numbers in the assertions trace each item's lifecycle, such as task status 0 open, 1
 * accepted, 3 reported done and 4 confirmed.
 */
package app.calvotra.mesh.ui.modules

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.TestHost
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.proto.CommunityPostBody
import app.calvotra.mesh.proto.HazardUpdateBody
import app.calvotra.mesh.proto.HelpTaskBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.SafetyCheckBody
import app.calvotra.mesh.proto.SosAlertBody
import app.calvotra.mesh.proto.SosResponseBody
import app.calvotra.mesh.service.checkOverdueSafetyCheckins
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.community.CommunityFeedActivity
import app.calvotra.mesh.ui.hazard.HazardReportsActivity
import app.calvotra.mesh.ui.location.LocationViewActivity
import app.calvotra.mesh.ui.main.MainActivity
import app.calvotra.mesh.ui.safety.SafetyCheckActivity
import app.calvotra.mesh.ui.sos.SosActivity
import app.calvotra.mesh.ui.tasks.TasksActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.osmdroid.views.MapView
import org.osmdroid.views.overlay.Marker
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The Modules tab of the launched app and the module screens its rows open, with Bob (a TestPeer,
 * verified here: the module messages go to verified peers) on the other side of each message.
 */
@RunWith(RobolectricTestRunner::class)
class ModulesFragmentTest : ModulesHost() {
    /**
     * Reads a row's text view as a String, so it compares equal to getString results.
     */
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun badgesCountUnseenEventsAndClearWhenTheScreenIsOpenedAndTheHiddenSetApplies() = runBlocking {
        val bob = startWithBob()
        // A lambda, so each use looks up the row anew and does not hold a view the list may have
        // rebuilt.
        val sosBadge = { moduleRow(R.string.module_sos)!!.findViewById<TextView>(R.id.text_module_badge) }
        assertEquals(View.GONE, sosBadge().visibility)
        // a fresh install has no elevated role: no admin section
        assertTrue(moduleRows().none { it.findViewById<View?>(R.id.text_module_header) != null })

        // Two alerts with distinct ids, sos-1 and sos-2, so the badge must count to 2 rather than
        // collapse them.
        for (n in 1..2) bob.send(myId, MessageType.SOS_ALERT, {
            setSosAlert(SosAlertBody.newBuilder().setSosId("sos-$n").setSenderId(bob.id).setSenderName("Bob").setPeopleCount(2))
        })
        AndroidHost.waitFor("badge 2") { sosBadge().isShown && sosBadge().text == "2" }

        // the SOS screen opened: Bob's alerts listed, one accepted; the badge is gone back on the tab
        main!!.pause()
        val sos = open(R.string.module_sos, SosActivity::class.java)
        // Both alerts are listed when the screen opens.
        AndroidHost.waitFor("Bob's alerts") { rows(sos, R.id.recycler_sos).size == 2 }
        // Accepting the first row sends Bob a response whose action is "accept".
        rows(sos, R.id.recycler_sos)[0].findViewById<View>(R.id.btn_sos_accept).performClick()
        assertEquals("accept", bob.arrived(MessageType.SOS_RESPONSE).sosResponse.action)
        // The badge is checked on the resumed main screen, where it must now be hidden.
        main!!.resume()
        AndroidHost.waitFor("badge cleared") { !sosBadge().isShown }

        // the module screen's bar leads back to the main tabs
        sos.findViewById<BottomNavigationView>(R.id.nav_view_module).selectedItemId = R.id.nav_chats
        // Picking the chats item starts MainActivity, not a chat screen.
        val back = shadowOf(sos).nextStartedActivity
        assertEquals(MainActivity::class.java.name, back.component?.className)
        // Handing that intent to the running main activity must switch its bar to the chats tab.
        main!!.newIntent(back)
        assertEquals(R.id.nav_chats, main!!.get().findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId)

        // the modules picker (a long press on the tab) hides SOS
        moduleRows()
        // A long press on the Modules item opens the picker.
        main!!.get().findViewById<View>(R.id.nav_modules).performLongClick()
        // The wait needs both a showing dialog and its list.
        AndroidHost.waitFor("picker") { ShadowDialog.getLatestDialog()?.isShowing == true && dialog().listView != null }
        val picker = dialog()
        // the list is laid out first: its rows carry the checked states
        picker.listView.run { measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST)); layout(0, 0, 1080, measuredHeight) }
        // The picker's positions follow ModuleCatalog.entries, so the sos entry's index unchecks
        // SOS.
        picker.listView.performItemClick(null, ModuleCatalog.entries.indexOfFirst { it.key == "sos" }, 0L)
        picker.press(DialogInterface.BUTTON_POSITIVE)
        AndroidHost.waitFor("SOS row hidden") { moduleRow(R.string.module_sos) == null }
        // Tasks stays visible, so only the unchecked module is hidden.
        assertTrue(moduleRow(R.string.module_tasks) != null)
    }

    @Test
    fun sosSentReachesThePeerAndItsAcceptanceShowsTheHelper() {
        val bob = startWithBob()
        val sos = open(R.string.module_sos, SosActivity::class.java)
        // The call button opens the dialer with 112 rather than placing the call.
        sos.findViewById<View>(R.id.btn_call_112).performClick()
        val dial = shadowOf(sos).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL to "tel:112", dial.action to dial.data.toString())

        sos.findViewById<View>(R.id.btn_send_sos).performClick()
        val form = dialog()
        form.findViewById<EditText>(R.id.edit_sos_desc)!!.setText("trapped on the roof")
        form.press(DialogInterface.BUTTON_POSITIVE)
        // The description typed into the form arrives as the alert's description, with our id as
        // sender.
        val alert = bob.arrived(MessageType.SOS_ALERT).sosAlert
        assertEquals(myId to "trapped on the roof", alert.senderId to alert.description)

        bob.send(myId, MessageType.SOS_RESPONSE, {
            // Bob's response names the alert by the sosId we sent.
            setSosResponse(SosResponseBody.newBuilder().setSosId(alert.sosId).setResponderId(bob.id).setResponderName("Bob").setAction("accept"))
        })
        // The row is found by the accepted status text, which includes Bob's name.
        val accepted = sos.getString(R.string.sos_status_accepted, "Bob")
        AndroidHost.waitFor("helper shown") { rowWith(sos, R.id.recycler_sos, accepted) != null }
        rowWith(sos, R.id.recycler_sos, accepted)!!.findViewById<View>(R.id.btn_sos_message).performClick()
        // Messaging the helper opens ChatActivity with Bob's id as chat_id.
        assertEquals(bob.id, shadowOf(sos).nextStartedActivity.also { assertEquals(ChatActivity::class.java.name, it.component?.className) }.getStringExtra("chat_id"))

        rowWith(sos, R.id.recycler_sos, accepted)!!.findViewById<View>(R.id.btn_sos_close).performClick()
        // Closing sends a response on the same sosId with action "close".
        assertEquals(alert.sosId to "close", bob.arrived(MessageType.SOS_RESPONSE).sosResponse.let { it.sosId to it.action })
    }

    @Test
    fun safetyStateReachesTheChosenPeerOnlyAMissedCheckInTurnsOverdueAndAPositionOpensTheMap() = runBlocking {
        val bob = startWithBob()
        // Carol: verified too, out of reach (what is sent to her waits in store and forward)
        val db = MeshDatabase.getInstance(context)
        // Carol's key comes from a separate device identity, so she is a real verified peer with
        // no TestPeer behind her.
        val carolKey = TestHost.otherDevice(context, "ND-PEER-CAROL") { CryptoManager(it).publicKey }
        db.peerDao().upsert(PeerEntity(systemId = "ND-PEER-CAROL", displayName = "Carol", publicKey = carolKey, isVerified = true))

        val safety = open(R.string.module_safety, SafetyCheckActivity::class.java)
        // Tapping the header reveals the recipient list, which must hold Bob and Carol.
        safety.findViewById<View>(R.id.text_recipients_header).performClick()
        AndroidHost.waitFor("recipients") { rows(safety, R.id.recycler_recipients).size == 2 }
        for (row in rows(safety, R.id.recycler_recipients)) {
            val check = row.findViewById<CheckBox>(R.id.check_recipient)
            // Every recipient except Carol is checked.
            check.isChecked = check.text != "Carol"
        }
        safety.findViewById<View>(R.id.btn_safety_available).performClick()
        // The toast counts one recipient, Bob.
        assertEquals(safety.getString(R.string.safety_sent_count_toast, 1), ShadowToast.getTextOfLatestToast())
        // Available goes out as state 3.
        assertEquals(3, bob.arrived(MessageType.SAFETY_CHECK).safetyCheck.state)
        // Nothing is queued for Carol either, so an unchecked recipient is left out entirely, not
        // just delayed.
        assertTrue(db.storeForwardDao().getMessagesForRecipient("ND-PEER-CAROL").isEmpty())

        // Bob needs help, next check-in in 2 s, with his position
        val due = System.currentTimeMillis() + 2_000
        bob.send(myId, MessageType.SAFETY_CHECK, {
            // State 1 with a position attached.
            setSafetyCheck(SafetyCheckBody.newBuilder().setState(1).setSenderName("Bob").setNextCheckinAt(due).setGpsLat(47.5).setGpsLon(19.05))
        })
        AndroidHost.waitFor("Bob's status") { rowWith(safety, R.id.recycler_safety, "Bob") != null }
        // Not yet due, so the overdue mark stays hidden.
        assertEquals(View.GONE, rowWith(safety, R.id.recycler_safety, "Bob")!!.findViewById<View>(R.id.text_safety_overdue).visibility)
        // Sleeps until 100 ms past the due time; coerceAtLeast(0) keeps the argument from going
        // negative, which Thread.sleep rejects.
        Thread.sleep((due - System.currentTimeMillis() + 100).coerceAtLeast(0))
        // The overdue check is called directly on the service instead of waiting for it to run.
        service!!.get().checkOverdueSafetyCheckins()
        AndroidHost.waitFor("overdue") { rowWith(safety, R.id.recycler_safety, "Bob")!!.findViewById<View>(R.id.text_safety_overdue).isShown }

        rowWith(safety, R.id.recycler_safety, "Bob")!!.findViewById<View>(R.id.text_safety_location).performClick()
        // Tapping the location opens the map screen started from the safety screen.
        val map = startedFrom(safety, LocationViewActivity::class.java).findViewById<MapView>(R.id.map_view)
        // Exactly one marker, placed at Bob's reported 47.5, 19.05.
        val marker = map.overlays.filterIsInstance<Marker>().single()
        assertEquals(47.5 to 19.05, marker.position.latitude to marker.position.longitude)
    }

    @Test
    fun hazardsGoBothWaysThroughTheirStates() {
        val bob = startWithBob()
        val hazards = open(R.string.module_hazard, HazardReportsActivity::class.java)
        hazards.findViewById<View>(R.id.btn_new_hazard).performClick()
        val form = dialog()
        form.findViewById<EditText>(R.id.edit_haz_desc)!!.setText("flooded underpass")
        form.press(DialogInterface.BUTTON_POSITIVE)
        val mine = bob.arrived(MessageType.HAZARD_UPDATE).hazardUpdate
        // A new report starts at verifyStatus 0.
        assertEquals("flooded underpass" to 0, mine.description to mine.verifyStatus)

        // resolved by its reporter: reported gone, at Bob too
        AndroidHost.waitFor("own report") { rowWith(hazards, R.id.recycler_hazard, "flooded underpass") != null }
        // On our own report the refute button resolves it, and Bob is sent status 4 for the same
        // hazardId.
        rowWith(hazards, R.id.recycler_hazard, "flooded underpass")!!.findViewById<View>(R.id.btn_haz_refute).performClick()
        assertEquals(mine.hazardId to 4, bob.arrived(MessageType.HAZARD_UPDATE).hazardUpdate.let { it.hazardId to it.verifyStatus })
        AndroidHost.waitFor("shown gone") {
            // The row then shows the refuted status text.
            text(rowWith(hazards, R.id.recycler_hazard, "flooded underpass")!!, R.id.text_haz_verify) == hazards.getString(R.string.haz_status_refuted)
        }

        // Bob's report, confirmed here
        bob.send(myId, MessageType.HAZARD_UPDATE, {
            // Bob's report already counts one confirmation, his own.
            setHazardUpdate(HazardUpdateBody.newBuilder().setHazardId("hz-bob").setReporterId(bob.id).setReporterName("Bob")
                .setDescription("power line down").setConfirmCount(1).setConfirmerIds(bob.id).setUpdatedAt(1L))
        })
        AndroidHost.waitFor("Bob's report") { rowWith(hazards, R.id.recycler_hazard, "power line down") != null }
        rowWith(hazards, R.id.recycler_hazard, "power line down")!!.findViewById<View>(R.id.btn_haz_confirm).performClick()
        val confirmed = bob.arrived(MessageType.HAZARD_UPDATE).hazardUpdate
        // Confirming here raises the count to 2, sets verifyStatus 1 and appends our id after
        // Bob's, comma-separated.
        assertEquals(listOf<Any>("hz-bob", 2, 1, "${bob.id},$myId"), listOf(confirmed.hazardId, confirmed.confirmCount, confirmed.verifyStatus, confirmed.confirmerIds))
    }

    @Test
    fun tasksGoBothWaysThroughTheirStates() {
        val bob = startWithBob()
        val tasks = open(R.string.module_tasks, TasksActivity::class.java)
        tasks.findViewById<View>(R.id.btn_new_task).performClick()
        dialog().apply { findViewById<EditText>(R.id.edit_task_title)!!.setText("Carry water") }.press(DialogInterface.BUTTON_POSITIVE)
        val task = bob.arrived(MessageType.HELP_TASK_UPDATE).helpTask
        // A new task goes out with status 0 and our id as creator.
        assertEquals(listOf<Any>("Carry water", 0, myId), listOf(task.title, task.status, task.creatorId))

        // Bob's task, in the open tab, accepted here
        bob.send(myId, MessageType.HELP_TASK_UPDATE, {
            setHelpTask(HelpTaskBody.newBuilder().setTaskId("t-bob").setCreatorId(bob.id).setCreatorName("Bob").setTitle("Fetch blankets"))
        })
        AndroidHost.waitFor("Bob's task") { rowWith(tasks, R.id.recycler_tasks, "Fetch blankets") != null }
        // Accepting Bob's task sends status 1 with our id as the acceptor.
        rowWith(tasks, R.id.recycler_tasks, "Fetch blankets")!!.findViewById<View>(R.id.btn_task_accept).performClick()
        assertEquals(listOf<Any>("t-bob", 1, myId), bob.arrived(MessageType.HELP_TASK_UPDATE).helpTask.let { listOf(it.taskId, it.status, it.acceptedById) })

        // ours, in the own tab: Bob takes it on and reports it done; confirmed here
        tasks.findViewById<View>(R.id.btn_tab_own).performClick()
        // Rebuilds our own task as Bob would send it, with the given status, Bob as acceptor and
        // the current time as updatedAt.
        fun fromBob(status: Int) = bob.send(myId, MessageType.HELP_TASK_UPDATE, {
            setHelpTask(task.toBuilder().setStatus(status).setAcceptedById(bob.id).setAcceptedByName("Bob").setUpdatedAt(System.currentTimeMillis()))
        })
        // Status 1 shows as accepted by Bob.
        fromBob(1)
        AndroidHost.waitFor("accepted") {
            rowWith(tasks, R.id.recycler_tasks, "Carry water")?.let { text(it, R.id.text_task_status) } == tasks.getString(R.string.task_status_accepted, "Bob")
        }
        // Status 3 reveals the confirm button on our task.
        fromBob(3)
        AndroidHost.waitFor("done") { rowWith(tasks, R.id.recycler_tasks, "Carry water")?.findViewById<View>(R.id.btn_task_confirm)?.isShown == true }
        rowWith(tasks, R.id.recycler_tasks, "Carry water")!!.findViewById<View>(R.id.btn_task_confirm).performClick()
        // Confirming sends status 4 with requesterConfirmed 1.
        assertEquals(4 to 1, bob.arrived(MessageType.HELP_TASK_UPDATE).helpTask.let { it.status to it.requesterConfirmed })
    }

    @Test
    fun aTaskWithAnEmptyTitleIsRefused() = runBlocking {
        start()
        val tasks = open(R.string.module_tasks, TasksActivity::class.java)
        tasks.findViewById<View>(R.id.btn_new_task).performClick()
        // Submitting with no title must be refused with the title error toast.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        assertEquals(tasks.getString(R.string.task_error_title), ShadowToast.getTextOfLatestToast())
        // Pending work is drained before the table is checked, so emptiness is not a timing
        // accident.
        AndroidHost.idle()
        assertTrue(MeshDatabase.getInstance(context).helpTaskDao().getAllTasks().first().isEmpty())
    }

    @Test
    fun aCommunityPostAndItsWithdrawalShowOnBothSides() {
        val bob = startWithBob()
        val feed = open(R.string.module_community, CommunityFeedActivity::class.java)
        feed.findViewById<View>(R.id.fab_add_post).performClick()
        // The first field of the post form is the title.
        dialog().apply { edits()[0].setText("Water at noon") }.press(DialogInterface.BUTTON_POSITIVE)
        val post = bob.arrived(MessageType.COMMUNITY_POST).communityPost
        // A new post goes out with our id and withdrawn 0.
        assertEquals(listOf<Any>("Water at noon", myId, 0), listOf(post.title, post.posterId, post.withdrawn))

        // withdrawn from its detail: gone here, and Bob is told
        AndroidHost.waitFor("own post") { rowWith(feed, R.id.recycler_feed, "Water at noon") != null }
        rowWith(feed, R.id.recycler_feed, "Water at noon")!!.performClick()
        // Confirming in the detail dialog withdraws the post.
        dialog().press(DialogInterface.BUTTON_POSITIVE)
        // The withdrawal repeats the postId with withdrawn 1.
        assertEquals(post.postId to 1, bob.arrived(MessageType.COMMUNITY_POST).communityPost.let { it.postId to it.withdrawn })
        AndroidHost.waitFor("own post gone") { rowWith(feed, R.id.recycler_feed, "Water at noon") == null }

        // Bob's post shows, and goes when he withdraws it
        val bobs = CommunityPostBody.newBuilder().setPostId("c-bob").setPosterId(bob.id).setPosterName("Bob").setTitle("Shelter open")
            .setValidUntil(System.currentTimeMillis() + 3_600_000)
        // Bob's post is valid for another hour (3,600,000 ms).
        bob.send(myId, MessageType.COMMUNITY_POST, { setCommunityPost(bobs) })
        AndroidHost.waitFor("Bob's post") { rowWith(feed, R.id.recycler_feed, "Shelter open") != null }
        // The same builder is reused with withdrawn set to 1, so the withdrawal names the same
        // post and must remove its row.
        bob.send(myId, MessageType.COMMUNITY_POST, { setCommunityPost(bobs.setWithdrawn(1)) })
        AndroidHost.waitFor("Bob's post gone") { rowWith(feed, R.id.recycler_feed, "Shelter open") == null }
    }
}
