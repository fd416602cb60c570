/*
 * Tests local posts through the Places tab on PlacesHost, with this device at HERE and Bob met.
 * openList opens one kind of post and checks its title; newPost fills the add form. The tests send
 * Bob's posts signed the way the app signs its own, then check storage and listing by distance,
 * the RSVP toggle on an event, and that a post with an empty title is refused. Database checks use
 * the DAOs' first emitted value.
 */
package app.calvotra.mesh.ui.places

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.proto.HelpRequestBody
import app.calvotra.mesh.proto.LocalEventBody
import app.calvotra.mesh.proto.MessageType
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.protobuf.ByteString
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Local posts in the launched app (Places tab → a post kind) with a second peer on loopback. */
@RunWith(RobolectricTestRunner::class)
class LocalPostListActivityTest : PlacesHost() {

    private fun rows(list: LocalPostListActivity) = AndroidHost.rows(list.findViewById(R.id.rvPosts))
    private fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()
    /**
     * Uses single, so it fails when no row, or more than one row, has the title.
     */
    private fun row(list: LocalPostListActivity, title: String) = rows(list).single { text(it, R.id.tvPostTitle) == title }

    private fun openList(kind: Int): LocalPostListActivity {
        openPlace(kind)
        // The action bar title must equal the kind's label, which shows the right kind was opened.
        return started(main.get(), LocalPostListActivity::class.java).also { assertEquals(app.getString(kind), it.supportActionBar?.title) }
    }

    /** The list's new post button, and the form filled in. */
    private fun newPost(list: LocalPostListActivity, title: String, content: String): AddLocalPostActivity {
        list.findViewById<View>(R.id.btnAdd).performClick()
        // The form is built from the list, which started it; the fields are filled but not saved.
        return started(list, AddLocalPostActivity::class.java).also {
            it.findViewById<EditText>(R.id.etTitle).setText(title)
            it.findViewById<EditText>(R.id.etContent).setText(content)
        }
    }

    /** Bob's post signed as AddLocalPostActivity signs it ("poster|title|createdAt"). */
    private fun signed(title: String, now: Long) = ByteString.copyFrom(bob.crypto.sign("${bob.id}|$title|$now".toByteArray()))

    /**
     * Longitude is fixed to HERE's, so only latitude sets the distance: each 0.01° of latitude is
     * about 1.1 km.
     */
    private fun bobsHelp(title: String, lat: Double, radiusKm: Int, priority: Int = 0) {
        val now = System.currentTimeMillis()
        bob.send(myId, MessageType.HELP_REQUEST, {
            // validUntil is one hour after creation (3,600,000 ms).
            setHelpRequest(HelpRequestBody.newBuilder().setPosterSystemId(bob.id).setPosterName("Bob").setTitle(title).setContent("at the mill")
                .setPriority(priority).setGpsLat(lat).setGpsLon(HERE.second).setRadiusKm(radiusKm).setCreatedAt(now).setValidUntil(now + 3_600_000)
                .setPosterPublicKey(ByteString.copyFrom(bob.crypto.publicKey)).setSignature(signed(title, now)))
        })
    }

    @Test
    fun helpRequestsCrossBothWaysAndOnlyThoseInReachAreListed() {
        val list = openList(R.string.places_help)
        val add = newPost(list, "Need water", "Two canisters")
        // filter=false sets the text without filtering the dropdown, as picking an item does.
        add.findViewById<MaterialAutoCompleteTextView>(R.id.spPriority).setText(app.getString(R.string.priority_urgent), false)
        add.findViewById<View>(R.id.btnSave).performClick()
        // Picking urgent is sent as priority 2, together with this device's id and position.
        bobGets(MessageType.HELP_REQUEST).helpRequest.let {
            assertEquals(listOf(myId, "Need water", "Two canisters", 2), listOf(it.posterSystemId, it.title, it.content, it.priority))
            assertEquals(HERE, it.gpsLat to it.gpsLon)
        }
        AndroidHost.waitFor("add screen closed") { add.isFinishing }

        // 48.50 − 47.50 = 1.00° of latitude, about 111 km, well outside a 30 km radius.
        bobsHelp("Too far", 48.50, 30)          // ~110 km off, reaching 30 km: not kept
        // 47.55 is 0.05° away, about 5.6 km, inside both its own 30 km and the list's 30 km.
        bobsHelp("Firewood", 47.55, 30, priority = 2)
        bobsHelp("Wide but far", 48.50, 200)    // reaches here, but beyond the list's 30 km
        // Only Bob's posts are compared, so the device's own "Need water" does not affect this
        // check.
        AndroidHost.waitFor("Bob's posts kept") {
            runBlocking { db.helpRequestDao().getActiveHelpRequests(0L).first() }.filter { it.posterSystemId == bob.id }.map { it.title }.sorted() ==
                listOf("Firewood", "Wide but far")
        }
        // The list shows the near post and the device's own; "Wide but far" is stored but left out
        // because it is about 111 km away.
        AndroidHost.waitFor("listed") { rows(list).map { text(it, R.id.tvPostTitle) }.sorted() == listOf("Firewood", "Need water") }
        // Bob's priority 2 is shown with the same urgent label that was picked on the form.
        assertEquals(app.getString(R.string.priority_urgent), text(row(list, "Firewood"), R.id.tvPostExtra))
    }

    @Test
    fun peersEventIsListedAndAnRsvpTogglesItsCount() {
        val now = System.currentTimeMillis()
        // A day-long event (86,400,000 ms) about 2–3 km from HERE, within its 30 km radius.
        bob.send(myId, MessageType.LOCAL_EVENT, {
            setLocalEvent(LocalEventBody.newBuilder().setPosterSystemId(bob.id).setPosterName("Bob").setTitle("Village day").setContent("music")
                .setEventDate(now + 86_400_000).setEventLocation("Main square").setGpsLat(47.52).setGpsLon(19.07).setRadiusKm(30)
                .setCreatedAt(now).setValidUntil(now + 86_400_000).setPosterPublicKey(ByteString.copyFrom(bob.crypto.publicKey))
                .setSignature(signed("Village day", now)))
        })
        // The test waits until the event is stored before opening the list, so the first load
        // already has it.
        AndroidHost.waitFor("event kept") { runBlocking { db.eventDao().getActiveEvents(0L).first() }.size == 1 }
        val list = openList(R.string.places_events)
        AndroidHost.waitFor("event listed") { rows(list).size == 1 }
        assertTrue(text(row(list, "Village day"), R.id.tvPostExtra).endsWith("Main square"))

        // The first tap RSVPs (count 1, done toast, list holds myId); the second cancels (count 0,
        // cancelled toast, list empty).
        for ((going, toast) in listOf(1 to R.string.event_rsvp_done, 0 to R.string.event_rsvp_cancelled)) {
            row(list, "Village day").findViewById<Button>(R.id.btnRsvp).performClick()
            AndroidHost.waitFor("rsvp $going") {
                text(row(list, "Village day"), R.id.btnRsvp) == app.getString(R.string.places_event_rsvp, going)
            }
            assertEquals(app.getString(toast), ShadowToast.getTextOfLatestToast())
            // rsvpList is compared as a plain string: only myId while going, empty after
            // cancelling.
            assertEquals(if (going == 1) myId else "", runBlocking { db.eventDao().getActiveEvents(0L).first() }.single().rsvpList)
        }
    }

    @Test
    fun aPostWithAnEmptyTitleIsRefused() {
        // News kind, with an empty title and some content.
        val add = newPost(openList(R.string.places_news), "", "no title")
        add.findViewById<View>(R.id.btnSave).performClick()
        AndroidHost.idle()
        // The refusal toast reuses the market listing's "no name" string.
        assertEquals(app.getString(R.string.market_listing_error_no_name), ShadowToast.getTextOfLatestToast())
        assertFalse(add.isFinishing)
        // Nothing is stored, and the form stays open.
        assertTrue(runBlocking { db.newsDao().getActiveNews(0L).first() }.isEmpty())
    }
}
