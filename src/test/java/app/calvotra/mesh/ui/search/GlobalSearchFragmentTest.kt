/*
 * Uses the app and the met peer from PlacesHost to test the global search page, opened by the
 * chats toolbar's search button. Three queries are typed into the search field, and the test polls
 * the results list for a row showing the expected text. A peer found by name opens
 * PeerProfileActivity with its id, and a message found by a word opens ChatActivity with the
 * peer's id as chat_id. A module is matched by its own name typed in lower case.
 */
package app.calvotra.mesh.ui.search

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.proto.PeerDiscoveryBody
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.peers.PeerProfileActivity
import app.calvotra.mesh.ui.places.PlacesHost
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The global search opened from the chats tab's toolbar of the launched app, Bob met on the LAN (no location):
 * a peer's name, a word of its message and a module name.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchFragmentTest : PlacesHost(located = false) {
    @Test
    fun findsAPeerAMessageAndAModuleAndOpensThem() = runBlocking<Unit> {
        val activity: Activity = main.get()
        val peer = bob
        // The discovery packet gives bob the name "Bobby", which the lowercase query "bobb" must
        // still find.
        peer.send(myId, MessageType.PEER_DISCOVERY, { setPeerDiscovery(PeerDiscoveryBody.newBuilder().setPeerId(peer.id).setPeerName("Bobby")) })
        peer.sendChat("meet at the water tower")

        activity.findViewById<View>(R.id.btn_search).performClick()
        AndroidHost.waitFor("search page") { activity.findViewById<View?>(R.id.edit_global_search) != null }
        val input = activity.findViewById<EditText>(R.id.edit_global_search)
        val list = activity.findViewById<RecyclerView>(R.id.recycler_search_results)
        // Sets the query, then polls until a ViewGroup row has the text among its visible texts;
        // it returns that row for clicking.
        fun result(query: String, text: String): View {
            input.setText(query)
            var row: View? = null
            AndroidHost.waitFor("'$text' found by '$query'") {
                row = AndroidHost.rows(list).firstOrNull { it is ViewGroup && text in AndroidHost.visibleTexts(it) }
                row != null
            }
            return row!!
        }

        // a peer neither paired nor approved opens its profile
        result("bobb", "Bobby").performClick()
        val profile = shadowOf(activity).nextStartedActivity
        assertEquals(PeerProfileActivity::class.java.name, profile.component?.className)
        assertEquals(peer.id, profile.getStringExtra(PeerProfileActivity.EXTRA_PEER_ID))

        result("water", "meet at the water tower").performClick()
        val chat = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component?.className)
        // A message result opens its chat, keyed by the sender's id under "chat_id".
        assertEquals(peer.id, chat.getStringExtra("chat_id"))

        val sos = activity.getString(R.string.module_sos)
        // The module row only has to appear; it is not clicked.
        result(sos.lowercase(), sos)
    }
}
