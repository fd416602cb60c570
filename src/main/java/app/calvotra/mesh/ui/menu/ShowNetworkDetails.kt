/*
 * Builds and shows a network status dialog. The suspending overload reads the direct neighbor
 * count from the database, then state, gateway flag and SSID from a private shared-preferences
 * file, and the transport mode from the repository. It formats these as text lines and switches to
 * the main thread, where the plain overload shows the alert.
 */
package app.calvotra.mesh.ui.menu

import android.content.Context

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository

internal fun showNetworkDetails(context: Context, sb: StringBuilder) {
    MaterialAlertDialogBuilder(context)
        .setTitle(R.string.net_status_title)
        .setMessage(sb.toString())
        .setPositiveButton(R.string.ok, null)
        .show()
}

internal suspend fun showNetworkDetails(context: android.content.Context, settings: MenuRepository, fragment: OtherPrefsFragment) {
    val db = app.calvotra.mesh.data.db.MeshDatabase.getInstance(context)
    val peerCount = db.peerDao().getDirectNeighborCountSync()
    val prefs = context.getSharedPreferences("calvotra_net_details", android.content.Context.MODE_PRIVATE)
    // A missing key reads as state IDLE, gateway no and an empty SSID.
    val state = prefs.getString("state", "IDLE") ?: "IDLE"
    val isGo = prefs.getBoolean("is_go", false)
    val ssid = prefs.getString("ssid", "") ?: ""
    val modeVal = settings.getTransportModeSync()
    // Modes 0, 1, 2 and 4 have their own labels; any other value, 3 or 7 for example, gets the
    // direct-plus-internet label.
    val modeLabel = when (modeVal) {
        0 -> fragment.getString(R.string.transport_mode_aware_only)
        1 -> fragment.getString(R.string.transport_mode_direct_only)
        2 -> fragment.getString(R.string.transport_mode_aware_internet)
        4 -> fragment.getString(R.string.transport_mode_automatic)
        else -> fragment.getString(R.string.transport_mode_direct_internet)
    }
    val sb = StringBuilder()
    sb.append(fragment.getString(R.string.net_status_title)).append("\n\n")
    sb.append("Online peers: ").append(peerCount).append("\n")
    sb.append("State: ").append(state).append("\n")
    sb.append("Gateway: ").append(if (isGo) "yes" else "no").append("\n")
    // The SSID line appears only when a non-empty SSID is stored.
    if (ssid.isNotEmpty()) sb.append("SSID: ").append(ssid).append("\n")
    sb.append("Mode: ").append(modeLabel).append("\n")
    // The dialog is built on the main thread, while the synchronous reads above run on the
    // caller's dispatcher.
    kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
        showNetworkDetails(context, sb)
    }
}
