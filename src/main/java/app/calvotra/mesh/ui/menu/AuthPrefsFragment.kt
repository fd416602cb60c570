/*
 * Builds the authentication settings screen from an XML resource and wires four preference entries
 * to actions: opening the peers screen, starting the QR verification activity, showing a dialog
 * that can open a web page, and removing a peer's verification. Removal takes two dialogs. The
 * first lists verified peers loaded from the database, and the second confirms before clearing
 * that peer's verified state and deleting its permission messages. Database work runs in the
 * fragment's lifecycleScope.
 */
package app.calvotra.mesh.ui.menu

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.preference.Preference
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.ui.verification.QrVerificationActivity
import kotlinx.coroutines.launch

class AuthPrefsFragment : BaseSettingsFragment() {

    /**
     * Each listener returns true to mark the click as handled. If a key is absent from the XML,
     * findPreference returns null and the safe call skips that entry.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_auth, rootKey)

        findPreference<Preference>("verify_nearby")?.setOnPreferenceClickListener {
            findNavController().navigate(R.id.nav_peers)
            true
        }

        findPreference<Preference>("verify_qr")?.setOnPreferenceClickListener {
            startActivity(Intent(requireContext(), QrVerificationActivity::class.java))
            true
        }

        findPreference<Preference>("verify_web")?.setOnPreferenceClickListener {
            showWebVerifyInfo()
            true
        }

        findPreference<Preference>("verify_remove")?.setOnPreferenceClickListener {
            showVerifiedPeerPicker()
            true
        }
    }

    /**
     * The positive button sends an ACTION_VIEW intent, so whichever app handles web URLs opens the
     * page, while cancel only dismisses.
     */
    private fun showWebVerifyInfo() {
        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.settings_auth_via_web_title)
            .setMessage(R.string.settings_auth_via_web_info)
            .setPositiveButton(R.string.settings_auth_via_web_open) { _, _ ->
                startActivity(Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://verify.example")))
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * Peers are loaded inside a coroutine. When none are verified, a long toast is shown instead
     * of the dialog and the coroutine returns early.
     */
    private fun showVerifiedPeerPicker() {
        val db = MeshDatabase.getInstance(requireContext())
        lifecycleScope.launch {
            val verifiedPeers = db.peerDao().getVerifiedPeersSync()
            if (verifiedPeers.isEmpty()) {
                Toast.makeText(requireContext(),
                    R.string.settings_no_verified_partners,
                    Toast.LENGTH_LONG).show()
                return@launch
            }
            // Each label is the display name, or a fixed fallback when it is null, with the system
            // ID on a second line. Labels keep list order, so a picker index maps straight back to
            // the peer.
            val names = verifiedPeers.map { peer ->
                val name = peer.displayName ?: "(ismeretlen)"
                "$name\nID: ${peer.systemId} ✓"
            }.toTypedArray()
            AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.auth_verified_partners)
                .setItems(names) { _, which ->
                    val peer = verifiedPeers[which]
                    confirmRemoveVerification(peer)
                }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
    }

    private fun confirmRemoveVerification(peer: PeerEntity) {
        // Name and ID are read once, so the confirmation text and the later toast show the same
        // values.
        val peerName = peer.displayName ?: "(ismeretlen)"
        val peerId = peer.systemId
        AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.settings_remove_verification_title)
            .setMessage(getString(R.string.settings_remove_verification_confirm,
                "$peerName\nID: $peerId"))
            .setPositiveButton(R.string.settings_remove_verification_button) { _, _ ->
                lifecycleScope.launch {
                    val db = MeshDatabase.getInstance(requireContext())
                    // Verification is cleared before the peer's permission messages are deleted,
                    // and the toast appears only after both calls return.
                    db.peerDao().unverify(peerId)
                    db.messageDao().deleteAllPermissionMessages(peerId)
                    Toast.makeText(requireContext(),
                        getString(R.string.settings_verification_removed, peerName),
                        Toast.LENGTH_SHORT).show()
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }
}
