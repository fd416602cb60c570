/*
 * Runs on PlacesHost without a location, so no permission is granted and no fix is set, while Bob
 * is still met during setUp. The single test lists Bob on the Peers tab with the unverified
 * placeholder name. It then taps his row three times and picks actions 0, 1 and 2 in the actions
 * dialog, checking that each starts the chat, the call or push-to-talk with Bob's id.
 */
package app.calvotra.mesh.ui.peers

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.call.CallActivity
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.places.PlacesHost
import app.calvotra.mesh.ui.ptt.PttActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The Peers tab of the launched app (no location): a peer met on the LAN (Bob) is listed, and its row opens the
 * chat with it, calls it or opens push-to-talk.
 */
@RunWith(RobolectricTestRunner::class)
class PeersFragmentTest : PlacesHost(located = false) {
    @Test
    fun metPeerIsListedAndItsRowOpensTheChatOrACall() = runBlocking {
        val activity = main.get()
        val peer = bob

        // Switches tabs the same way a tap does.
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.nav_peers
        // The RecyclerView exists only once the fragment's view is built, hence the nullable
        // lookup.
        AndroidHost.waitFor("peers tab") { activity.findViewById<View?>(R.id.recycler_peers) != null }
        val list = activity.findViewById<RecyclerView>(R.id.recycler_peers)
        // A local function, so each call reads the adapter's current rows instead of a snapshot.
        fun rows() = AndroidHost.rows(list)
        // Exactly one row: Bob is the only peer met.
        AndroidHost.waitFor("bob's row") { rows().size == 1 }
        // not paired: the row shows no name of its own
        assertEquals(activity.getString(R.string.peers_unverified_name), rows()[0].findViewById<TextView>(R.id.text_peer_name).text.toString())
        rows()[0].performClick()

        AndroidHost.waitFor("peer actions") { AndroidHost.actionsDialog() != null }
        val items = AndroidHost.actionsDialog()!!.listView
        // The first action's label is the message action.
        assertEquals(activity.getString(R.string.peer_action_message), items.adapter.getItem(0))
        items.performItemClick(null, 0, 0)
        AndroidHost.idle()
        // nextStartedActivity removes the intent it returns, so the next check only sees what the
        // next action starts.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, started.component?.className)
        assertEquals(peer.id, started.getStringExtra("chat_id"))

        // the other action calls the peer
        rows()[0].performClick()
        AndroidHost.waitFor("peer actions again") { AndroidHost.actionsDialog() != null }
        // Each pick dismisses the dialog, so the row is tapped again and the new dialog is waited
        // for before position 1 is chosen.
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 1, 1)
        AndroidHost.idle()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(CallActivity::class.java.name, call.component?.className)
        assertEquals(peer.id, call.getStringExtra(CallActivity.EXTRA_PEER_ID))

        // and the third opens push-to-talk with the peer
        rows()[0].performClick()
        AndroidHost.waitFor("peer actions for ptt") { AndroidHost.actionsDialog() != null }
        AndroidHost.actionsDialog()!!.listView.performItemClick(null, 2, 2)
        AndroidHost.idle()
        val ptt = shadowOf(activity).nextStartedActivity
        assertEquals(PttActivity::class.java.name, ptt.component?.className)
        // The push-to-talk screen is handed the peer under its own extra key, not chat_id.
        assertEquals(peer.id, ptt.getStringExtra(PttActivity.EXTRA_PEER_ID))
    }
}
