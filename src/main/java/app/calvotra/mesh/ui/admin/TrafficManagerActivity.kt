/*
 * Shows live mesh traffic counters from TrafficPrioritizer.Monitor to users with an elevated role,
 * and closes at once for anyone else. A main-thread Runnable re-reads every counter and then
 * reposts itself a second later. onResume starts that loop and onPause removes it, so polling
 * happens only while the screen is in the foreground.
 */
package app.calvotra.mesh.ui.admin

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.calvotra.mesh.R
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.TrafficPrioritizer
import com.google.android.material.appbar.MaterialToolbar
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * TrafficManagerActivity — live mesh traffic counters for elevated roles.
 * Shows queued and sent counts per priority, drop/expire/resend/ack/starve/SOS-blocked
 * totals and the time of the last congestion event.
 * Refreshes every second while visible.
 */
class TrafficManagerActivity : AppCompatActivity() {

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Each run refreshes first and then schedules the next run in 1000 ms. The chain continues
     * until removeCallbacks drops the pending post.
     */
    private val refresher = object : Runnable {
        override fun run() {
            refresh()
            handler.postDelayed(this, 1000L)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so that it is in place before any views are
        // inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        // The role check runs before setContentView; finish plus return means the layout is never
        // inflated for users without the role.
        if (!LicenseManager.getInstance(this).hasElevatedRole()) { finish(); return }
        setContentView(R.layout.activity_traffic_manager)
        ModuleBottomNav.bind(this)
        findViewById<MaterialToolbar>(R.id.toolbar)
            .setNavigationOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // post rather than postDelayed, so the counters are filled in immediately on resume
        // instead of one second later.
        handler.post(refresher)
    }

    override fun onPause() {
        super.onPause()
        handler.removeCallbacks(refresher)
    }

    private fun refresh() {
        val m = TrafficPrioritizer.Monitor
        // The fixed indices 0 to 3 require each per-priority array to hold at least four entries.
        findViewById<TextView>(R.id.tm_q).text =
            getString(R.string.tm_queue_fmt, m.queuedByPriority[0], m.queuedByPriority[1], m.queuedByPriority[2], m.queuedByPriority[3])
        findViewById<TextView>(R.id.tm_sent).text =
            getString(R.string.tm_sent_fmt, m.sentByPriority[0], m.sentByPriority[1], m.sentByPriority[2], m.sentByPriority[3])
        findViewById<TextView>(R.id.tm_dropped).text =
            getString(R.string.tm_dropped_fmt, m.dropped.get())
        findViewById<TextView>(R.id.tm_expired).text =
            getString(R.string.tm_expired_fmt, m.expired.get())
        findViewById<TextView>(R.id.tm_resent).text =
            getString(R.string.tm_resent_fmt, m.resent.get())
        findViewById<TextView>(R.id.tm_acked).text =
            getString(R.string.tm_acked_fmt, m.acked.get())
        findViewById<TextView>(R.id.tm_starved).text =
            getString(R.string.tm_starved_fmt, m.starved.get())
        findViewById<TextView>(R.id.tm_sos_blocked).text =
            getString(R.string.tm_sos_blocked_fmt, m.sosBlocked.get())
        val last = m.lastCongestion
        // A value of 0 or less means no congestion has been recorded. Any other value is read as
        // epoch milliseconds and shown in the device's local time.
        findViewById<TextView>(R.id.tm_congestion).text = if (last > 0) {
            val t = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(last))
            getString(R.string.tm_congestion_fmt, t)
        } else {
            getString(R.string.tm_congestion_none)
        }
    }
}
