/*
 * Offers a dialog of peer names and adds the chosen peer to the conference, or shows a toast when
 * there are none.
 */
package app.calvotra.mesh.ui.call

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.PeerEntity

/** Let the user pick a peer to add to the conference. */
fun CallActivity.showParticipantPicker(candidates: List<PeerEntity>, names: List<String>) {
    if (candidates.isEmpty()) {
        Toast.makeText(this, getString(R.string.conf_no_peers), Toast.LENGTH_SHORT).show()
        return
    }
    // The tapped index picks both the peer and its name, so names must match candidates index for
    // index.
    AlertDialog.Builder(this)
        .setTitle(getString(R.string.call_select_participant))
        .setItems(names.toTypedArray()) { _, idx ->
            addParticipantToConference(candidates[idx].systemId, names[idx])
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
