/*
 * Starts this phone's local-only hotspot in host mode and mirrors its state into the
 * calvotra_net_details preferences that the status screens read. startHotspot builds the transport
 * with the AP address from the LAN preferences. It sets the HotspotListener before calling
 * startHost, so callbacks fired during the start already reach it. Every callback ends in
 * broadcastNetState.
 */
package app.calvotra.mesh.service

import android.content.Context
import android.util.Log
import app.calvotra.mesh.transport.hotspot.HotspotTransport

/**
 * The hotspot in host mode (a local-only hotspot of this phone), with the AP address the settings
 * name (`calvotra_lan` `lan_hotspot_ap_ip`, the code's own by default). Peers on it are met by the
 * LAN transport. Client mode is not started: no message carries a hotspot's SSID and passphrase.
 */
internal fun MeshService.startHotspot(): HotspotTransport? = try {
    val apIp = getSharedPreferences(MeshService.LAN_PREFS, Context.MODE_PRIVATE).getString("lan_hotspot_ap_ip", null) ?: "192.168.43.1"
    HotspotTransport(this, apIp).also { it.listener = HotspotListener(this); it.startHost() }
} catch (e: Exception) {
    // Any exception from reading the preference, building the transport or starting it ends here.
    // The service then runs without a hotspot.
    Log.w("MeshService", "Hotspot start failed: ${e.message}")
    null
}

/** The hotspot's state for the status screens (`calvotra_net_details`: "state" AP_MODE and the "ssid"). */
internal class HotspotListener(private val service: MeshService) : HotspotTransport.Listener {
    private fun netDetails() = service.getSharedPreferences("calvotra_net_details", Context.MODE_PRIVATE)

    override fun onHotspotStarted(ssid: String, passphrase: String, ip: String?) {
        netDetails().edit().putString("state", "AP_MODE").putString("ssid", ssid).apply()
        service.broadcastNetState()
    }

    override fun onHotspotStopped() {
        // Both keys written on start are removed, so the status screens find no AP state instead
        // of a stale AP_MODE.
        netDetails().edit().remove("state").remove("ssid").apply()
        service.broadcastNetState()
    }

    /**
     * Client events store nothing here; the broadcast alone tells the screens to refresh.
     */
    override fun onClientConnected(ssid: String, ip: String?) {
        service.broadcastNetState()
    }

    override fun onClientDisconnected() {
        service.broadcastNetState()
    }

    override fun onError(message: String) {
        Log.w("MeshService", "Hotspot: $message")
    }
}
