/*
 * Shows live network status in a module screen's toolbar, either transport icons with paired and
 * public peer counts or a scanning or no-transport title. start() seeds the cached fields from the
 * stored network details, renders once, then keeps them current from NET_STATE broadcasts while a
 * 3-second main-thread loop repaints from the same fields. The cached fields are the only state
 * shared between the receiver, the loop and the renderer. stop() undoes both the loop and the
 * receiver, so each start() needs a matching stop().
 */
package app.calvotra.mesh.ui.common

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import com.google.android.material.appbar.MaterialToolbar

/**
 * Reusable helper that provides live network status indicators in module
 * activity toolbars: transport icons and paired/public peer counts.
 *
 * Usage: in onCreate(), after setting up the toolbar:
 * ```
 * NetStatusToolbarHelper(this, toolbar).start()
 * ```
 *
 * Call .stop() to release the receiver.
 */
class NetStatusToolbarHelper(
    private val context: Context,
    private val toolbar: MaterialToolbar
) {

    /**
     * Bound to the main looper, so the repaint loop runs on the UI thread and may touch toolbar
     * views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var netStateReceiver: BroadcastReceiver? = null

    /**
     * Defaults used until stored details or a broadcast supply values; "OFFLINE" is anything but
     * "ACTIVE", so the first render shows the title path.
     */
    private var cachedNetCategory = "OFFLINE"
    private var cachedNetTransport = ""
    private var cachedNetPeerCount = 0
    private var cachedNetPairedCount = 0
    private var cachedNetPublicCount = 0
    private var cachedNetIsScanning = false

    fun start() {
        loadCachedNetState()
        updateToolbarStatus()

        handler.postDelayed(updater, 3000L)

        // Each extra that is missing keeps the previous cached value, so a broadcast may update
        // just one field; a null intent still triggers a repaint.
        netStateReceiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent?) {
                if (intent != null) {
                    cachedNetCategory = intent.getStringExtra("net_category") ?: cachedNetCategory
                    cachedNetTransport =
                        intent.getStringExtra("net_transport") ?: cachedNetTransport
                    cachedNetPeerCount =
                        intent.getIntExtra("net_peer_count", cachedNetPeerCount)
                    cachedNetPairedCount =
                        intent.getIntExtra("net_paired_count", cachedNetPairedCount)
                    cachedNetPublicCount =
                        intent.getIntExtra("net_public_count", cachedNetPublicCount)
                    cachedNetIsScanning =
                        intent.getBooleanExtra("net_scanning", cachedNetIsScanning)
                }
                updateToolbarStatus()
            }
        }
        val filter = IntentFilter("app.calvotra.mesh.NET_STATE")
        // From API 33 the export flag is passed; RECEIVER_NOT_EXPORTED limits delivery to
        // broadcasts sent by this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(netStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(netStateReceiver, filter)
        }
    }

    fun stop() {
        handler.removeCallbacks(updater)
        // Unregistering a receiver that was never registered throws, so the error is ignored and
        // stop() also works without a prior start().
        try {
            netStateReceiver?.let { context.unregisterReceiver(it) }
        } catch (_: Exception) {
        }
        netStateReceiver = null
    }

    /**
     * Repaints only from the cached fields and does not reload the stored details, so between
     * broadcasts it redraws the same state.
     */
    private val updater: Runnable = object : Runnable {
        override fun run() {
            updateToolbarStatus()
            handler.postDelayed(this, 3000L)
        }
    }

    private fun loadCachedNetState() {
        try {
            val prefs = SecurePrefs.get(context, "calvotra_net_details")
            // An updated_at of 0 means the details were never written, so the defaults are kept.
            if (prefs.getLong("updated_at", 0) > 0) {
                cachedNetCategory =
                    prefs.getString("network_category", cachedNetCategory) ?: cachedNetCategory
                cachedNetTransport =
                    prefs.getString("transport_name", cachedNetTransport) ?: cachedNetTransport
                cachedNetPeerCount = prefs.getInt("peer_count", cachedNetPeerCount)
                cachedNetPairedCount = prefs.getInt("paired_count", cachedNetPairedCount)
                cachedNetPublicCount = prefs.getInt("public_count", cachedNetPublicCount)
                cachedNetIsScanning = prefs.getBoolean("is_scanning", cachedNetIsScanning)
            }
        } catch (_: Exception) {
        }
    }

    private fun updateToolbarStatus() {
        // Only "ACTIVE" shows icons; the title is cleared to "" so it does not overlap the icon
        // container.
        if (cachedNetCategory == "ACTIVE") {
            renderIconStatus(toolbar, cachedNetTransport, cachedNetPairedCount, cachedNetPublicCount)
            toolbar.title = ""
            toolbar.subtitle = null
        } else {
            hideIconStatus(toolbar)
            // Any other category hides the icons and shows a text title chosen by the scanning
            // flag.
            toolbar.title = if (cachedNetIsScanning)
                context.getString(R.string.menu_toolbar_scanning)
            else
                context.getString(R.string.menu_toolbar_no_transport)
            toolbar.subtitle = null
        }
    }

    companion object {

        /**
         * Shows the transport icons for the comma-separated [transports] list and
         * the paired/public peer counts in the toolbar's net_status_icons container.
         * Hides the container when no transport is given.
         */
        fun renderIconStatus(
            toolbar: MaterialToolbar,
            transports: String,
            pairedCount: Int,
            publicCount: Int
        ) {
            // A toolbar without the net_status_icons container is left untouched.
            val container = toolbar.findViewById<View?>(R.id.net_status_icons) ?: return
            if (transports.isBlank()) {
                container.visibility = View.GONE
                return
            }
            // Example: "BTLE, LAN,," gives {BTLE, LAN}, so the Bluetooth and LAN icons show while
            // the internet and Wi-Fi icons are hidden.
            val set = transports.split(",").map { it.trim() }.filter { it.isNotEmpty() }.toSet()
            container.visibility = View.VISIBLE
            toolbar.findViewById<View?>(R.id.net_icon_bt)?.visibility =
                if (set.contains("BLUETOOTH") || set.contains("BTLE")) View.VISIBLE else View.GONE
            toolbar.findViewById<View?>(R.id.net_icon_net)?.visibility =
                if (set.contains("INTERNET") || set.contains("MOBILE_INTERNET")) View.VISIBLE else View.GONE
            toolbar.findViewById<View?>(R.id.net_icon_lan)?.visibility =
                if (set.contains("LAN")) View.VISIBLE else View.GONE
            toolbar.findViewById<View?>(R.id.net_icon_wifi)?.visibility =
                if (set.contains("WIFI_DIRECT") || set.contains("WIFI_AWARE") || set.contains("HOTSPOT"))
                    View.VISIBLE else View.GONE
            toolbar.findViewById<TextView?>(R.id.net_peer_count_paired)?.text = pairedCount.toString()
            toolbar.findViewById<TextView?>(R.id.net_peer_count_public)?.text = publicCount.toString()
        }

        /**
         * Safe to call when the container is absent.
         */
        fun hideIconStatus(toolbar: MaterialToolbar) {
            val container = toolbar.findViewById<View?>(R.id.net_status_icons)
            container?.visibility = View.GONE
        }
    }
}
