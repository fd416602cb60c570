/*
 * Lists the current exceptions for one visibility type and lets the user either remove an
 * exception or open a dialog to add more. Peers are split into those already excepted and the
 * rest. Excepted peers become removable rows, followed by one add row when any peer remains. The
 * index of the tapped row decides the action, and a removal refreshes the summary and broadcasts
 * the matching change.
 */
package app.calvotra.mesh.ui.profile

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository.VisType
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.launch

internal fun ProfileFragment.showExceptionsDialog(
    allPeers: List<PeerEntity>,
    visType: VisType,
    currentExceptions: Set<String>
) {
    if (allPeers.isEmpty()) {
        Toast.makeText(requireContext(), R.string.chat_no_paired_partners, Toast.LENGTH_SHORT).show()
        return
    }

    // The two lists split allPeers by systemId membership, so each peer lands in exactly one of
    // them.
    val exceptionPeers = allPeers.filter { it.systemId in currentExceptions }
    val availablePeers = allPeers.filter { it.systemId !in currentExceptions }

    val items = mutableListOf<CharSequence>()
    exceptionPeers.forEach { peer ->
        val ndsId = LicenseManager.getInstance(requireContext()).getDisplayIdForPeer(peer.systemId)
        // The label uses customName first, then displayName, then the last 12 characters of the
        // display id; if the chosen label is empty, the full display id is used.
        items.add("\u2212 ${(peer.customName ?: peer.displayName ?: ndsId.takeLast(12)).ifEmpty { ndsId }}")
    }
    if (availablePeers.isNotEmpty()) {
        items.add(getString(R.string.visibility_exceptions_add))
    }

    if (items.isEmpty()) {
        Toast.makeText(requireContext(), R.string.visibility_exceptions_empty, Toast.LENGTH_SHORT).show()
        return
    }

    MaterialAlertDialogBuilder(requireContext())
        .setTitle(
            if (visType == VisType.PHONE) R.string.visibility_phone_exceptions
            else R.string.visibility_name_exceptions
        )
        .setItems(items.toTypedArray()) { _, which ->
            if (which < exceptionPeers.size) {
                // Indices below exceptionPeers.size map to removable peers, and the only other row
                // is the add row.
                val peer = exceptionPeers[which]
                lifecycleScope.launch {
                    // Removal, the summary refresh and the broadcast run in sequence inside one
                    // coroutine, so the broadcast follows the saved change.
                    settings.removeVisException(visType, peer.systemId)
                    updateExceptionsSummary(visType)
                    // Broadcast the updated profile or status
                    if (visType == VisType.PHONE) {
                        // PHONE broadcasts the phone profile, while STATUS, WIFI and BATTERY
                        // broadcast a status change; any other type sends nothing.
                        MeshService.broadcastPhoneProfile(requireContext())
                    } else if (visType == VisType.STATUS || visType == VisType.WIFI || visType == VisType.BATTERY) {
                        MeshService.broadcastStatusChange(requireContext())
                    }
                }
            } else {
                showAddExceptionDialog(visType, availablePeers)
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .show()
}
