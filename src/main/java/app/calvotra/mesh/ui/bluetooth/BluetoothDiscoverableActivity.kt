package app.calvotra.mesh.ui.bluetooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.ui.theme.ThemeManager

/**
 * Shows an opt-in dialog requesting "Make discoverable" consent.
 * Stores the user's choice and launches the system request if allowed.
 *
 * Keys in the "bluetooth_transport" preferences:
 * - "always_allow_discoverable" -> user allowed permanently
 * - "never_ask_discoverable" -> user skipped permanently
 * - "last_discoverable_time" -> last time the system request was launched
 */
class BluetoothDiscoverableActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)

        val prefs = SecurePrefs.get(this, "bluetooth_transport")
        val alwaysAllow = prefs.getBoolean("always_allow_discoverable", false)
        val neverAsk = prefs.getBoolean("never_ask_discoverable", false)

        // A stored permanent allow skips the dialog and goes straight to the system prompt.
        if (alwaysAllow) {
            launchSystemDiscoverable()
            notifyBtTransportToStart()
            finish()
            return
        }
        // When both flags are set, alwaysAllow wins because it is checked first.
        if (neverAsk) {
            // User chose to never ask; just finish without forcing system dialog.
            notifyBtTransportToStart()
            // Every exit path broadcasts completion, so the transport is told to proceed whatever
            // the user chose.
            finish()
            return
        }

        val view = layoutInflater.inflate(R.layout.dialog_bluetooth_discoverable, null)
        val checkbox = view.findViewById<CheckBox>(R.id.checkbox_remember)

        // Ask the user; the choice can be remembered via the checkbox
        AlertDialog.Builder(this)
            .setView(view)
            .setPositiveButton(R.string.bt_discoverable_allow) { _, _ ->
                if (checkbox.isChecked) {
                    // Only the remember checkbox persists a choice; without it the dialog returns
                    // next time.
                    prefs.edit().putBoolean("always_allow_discoverable", true).apply()
                }
                launchSystemDiscoverable()
                notifyBtTransportToStart()
                finish()
            }
            .setNegativeButton(R.string.bt_discoverable_skip) { _, _ ->
                if (checkbox.isChecked) {
                    prefs.edit().putBoolean("never_ask_discoverable", true).apply()
                }
                notifyBtTransportToStart()
                finish()
            }
            .setCancelable(false)
            .show()
    }

    private fun notifyBtTransportToStart() {
        // Tell the Bluetooth transport that the discoverable step is done.
        sendBroadcast(Intent("app.calvotra.mesh.BT_DISCOVERABLE_DONE"))
    }

    private fun launchSystemDiscoverable() {
        val intent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).apply {
            // Asks the system for 300 seconds of discoverability; the user can still refuse in the
            // system prompt.
            putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300) // 5 minutes
            // Needed because this activity finishes right after the launch and the request must
            // stand in its own task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            startActivity(intent)
            // The timestamp records when the request was launched, not whether the user accepted
            // it.
            SecurePrefs.get(this, "bluetooth_transport")
                .edit()
                .putLong("last_discoverable_time", System.currentTimeMillis())
                .apply()
            Log.i(TAG, "Launched system discoverable request")
        } catch (e: Exception) {
            Log.w(TAG, "System discoverable failed: ${e.message}")
        }
    }

    companion object {
        private const val TAG = "BtDiscoverable"
        const val EXTRA_ALWAYS_ALLOW = "always_allow"
        const val EXTRA_NEVER_ASK = "never_ask"
    }
}
