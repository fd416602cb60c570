/*
 * Checks that a warning logged through DebugLogger is written to debug_logs_pending.jsonl in
 * filesDir and stays there while uploads fail. The first failure is an unreachable port, found on
 * a Wi-Fi validation callback, and the second is a server that answers 403. The entry is sent with
 * its fields, and the file emptied, once a LogsServer accepts it. HostNames points the logs host
 * at each local server in turn, and uploads are triggered first by the network callback, then by
 * DebugLogger.flush(). Failures are seen through the logger's own log lines.
 */
package app.calvotra.mesh.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.calvotra.mesh.AndroidHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.host.HostNames
import stubs.logs.LogsServer
import java.io.File
import java.io.IOException

/** The app's warnings (DebugLogger, started by the Application) uploaded to the logs stand-in, kept while it can't take them. */
@RunWith(RobolectricTestRunner::class)
class DebugLoggerTest {
    /**
     * Every server started is kept here so tearDown stops it, and the host mapping is removed so
     * no later test reaches a dead port.
     */
    private val servers = mutableListOf<LogsServer>()

    @After
    fun tearDown() {
        servers.forEach { it.stop() }
        HostNames.unmap("logs.example")
    }

    /** The host's Wi-Fi gets validated internet, and Android tells the registered network callbacks. */
    private fun wifiInternet(context: Context) {
        val cm = context.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // Setting the capabilities alone is not relied on: each registered callback, the logger's
        // included, is called directly with the new capabilities.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, caps) }
    }

    /**
     * Matches the logger's send-failure lines, which start with a fixed prefix, that contain text,
     * such as "refused" for the closed port.
     */
    private fun sendFailed(text: String) =
        ShadowLog.getLogsForTag("Calvotra/DebugLogger").any { it.msg.startsWith("Debug log küldés") && it.msg.contains(text) }

    @Test
    fun warningStaysPendingUntilTheServerTakesIt() {
        val app = RuntimeEnvironment.getApplication()
        val pending = File(app.filesDir, "debug_logs_pending.jsonl")
        HostNames.map("logs.example", "http://127.0.0.1:9")   // the server is down
        DebugLogger.w("MeshService", "link lost", IOException("peer gone"))
        // Polled because the entry is on disk only some time after w returns.
        AndroidHost.waitFor("the warning pending") { pending.exists() && pending.readText().contains("link lost") }

        // Wi-Fi internet comes: the logger's network callback flushes, the send fails
        wifiInternet(app)
        AndroidHost.waitFor("a refused send") { sendFailed("refused") }
        assertTrue(pending.readText().contains("link lost"))

        // a server that refuses the app's key answers 403: still pending
        val refusing = LogsServer("another-key").also { servers += it }
        HostNames.map("logs.example", "http://127.0.0.1:${refusing.start()}")
        DebugLogger.flush()
        AndroidHost.waitFor("HTTP 403") { sendFailed("HTTP 403") }
        assertTrue(pending.readText().contains("link lost"))
        assertEquals(0, refusing.entries.size)

        // the server is up: the next flush delivers the entry with its fields and empties the pending file
        val server = AndroidHost.startLogsServer().also { servers += it }
        DebugLogger.flush()
        AndroidHost.waitFor("the entry at the server") { server.entries.isNotEmpty() }
        // single() also proves the pending entry was sent exactly once.
        val entry = server.entries.single()
        assertEquals(listOf("WARN", "MeshService", "link lost"), listOf("level", "tag", "message").map { entry.getString(it) })
        assertTrue(entry.getString("stack_trace").contains("IOException: peer gone"))
        // The field name is the assertion message, so a failure names the empty field.
        for (field in listOf("device_model", "android_version", "app_version", "system_id")) assertTrue(field, entry.getString(field).isNotEmpty())
        assertTrue(entry.getLong("timestamp") > 0)
        // File.length is 0 for a missing file too, so an emptied file and a deleted one both pass.
        AndroidHost.waitFor("the pending file emptied") { pending.length() == 0L }
    }
}
