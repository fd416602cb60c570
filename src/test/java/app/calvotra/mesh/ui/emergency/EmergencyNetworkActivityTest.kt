/*
 * Drives the emergency network screen end to end under Robolectric. setUp writes a one-section
 * pack JSON to a temporary file and serves it with AndroidHost.startEmergencyPackServer. It adds
 * the server's stop to stops and only then calls startWithBob, so every test starts with the
 * server up and Bob met. The helpers open the screen through the Modules tab, press the test
 * button and read checklist rows into label-to-mark maps, and the tests compare those marks. One
 * test expects the checks to pass and the pack to be fetched, shown and marked ready; the other
 * stops the server first and expects the relay check and the download to fail.
 */
package app.calvotra.mesh.ui.emergency

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.ui.modules.ModulesHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.emergencypack.EmergencyPackServer

/**
 * The emergency network screen opened from the Modules tab of the launched app, Bob (a TestPeer) met
 * over the LAN, the emergency pack served by its stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class EmergencyNetworkActivityTest : ModulesHost() {
    /**
     * Gives each test a fresh directory for the pack file, which JUnit deletes after the test.
     */
    @get:Rule val tmp = TemporaryFolder()

    private lateinit var packServer: EmergencyPackServer

    @Before
    override fun setUp() {
        super.setUp()
        // The pack holds one section with one item, which is why the dialog text asserted later is
        // exactly one heading line and one bullet line.
        val pack = tmp.newFile("emergency_pack.json").apply {
            writeText("""{"version":3,"sections":[{"title_en":"Water","items":[{"en":"Keep 3 litres a day for each person"}]}]}""")
        }
        packServer = AndroidHost.startEmergencyPackServer(pack)
        // runCatching keeps any exception from a second stop, after the failure test has already
        // stopped the server, from escaping the cleanup.
        stops += { runCatching { packServer.stop() } }   // stopped already where a test takes it down
        startWithBob()
    }

    /** Modules tab → emergency network, as a user taps it. */
    private fun open(): EmergencyNetworkActivity = open(R.string.module_emergency_net, EmergencyNetworkActivity::class.java)

    /** A checklist's rows: label → its mark (✓, ✗ or –). */
    private fun marks(screen: Activity, list: Int): Map<String, String> =
        rows(screen, list).associate {
            // Each row becomes one map entry keyed by its label text, so rows sharing a label
            // collapse into one entry and runTest's size counts distinct labels.
            it.findViewById<TextView>(R.id.text_check_label).text.toString() to it.findViewById<TextView>(R.id.text_check_mark).text.toString()
        }

    /** Runs the network test and returns its checklist once every check has run. */
    private fun runTest(screen: EmergencyNetworkActivity): Map<String, String> {
        val button = screen.findViewById<Button>(R.id.btn_test)
        button.performClick()
        // Waits up to 20 000 ms until the button is enabled again and the checklist holds eight
        // labels, so the map returned is read after the whole run rather than while rows are still
        // arriving.
        AndroidHost.waitFor("network test", 20_000) { button.isEnabled && marks(screen, R.id.recycler_test).size == 8 }
        return marks(screen, R.id.recycler_test)
    }

    @Test
    fun theChecksShowTheirStateAndThePackIsFetchedStoredAndShown() {
        val screen = open()
        // The test run starts only once the hop view shows the direct-hop string, that is once Bob
        // is seen one hop away.
        AndroidHost.waitFor("Bob one hop") { screen.findViewById<TextView>(R.id.text_hop).text == screen.getString(R.string.enet_hop_direct) }

        val checks = runTest(screen)
        // Only the relay, crypto and peer checks are asserted; the label is passed as the
        // assertion message, so a failure names the check.
        for (label in listOf(R.string.enet_test_relay, R.string.enet_test_crypto, R.string.enet_test_peer)) {
            assertEquals(screen.getString(label), "✓", checks[screen.getString(label)])
        }
        val packRow = screen.getString(R.string.enet_check_emergency_pack)
        // Before the pack is downloaded its readiness row must read ✗; it is waited for because
        // the readiness list may fill in after the test run.
        AndroidHost.waitFor("readiness") { marks(screen, R.id.recycler_readiness)[packRow] == "✗" }

        screen.findViewById<View>(R.id.btn_pack).performClick()
        // the pack's dialog (the first-start username dialog is open too)
        fun packText() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().filter { it.isShowing }
            .mapNotNull { it.findViewById<TextView>(android.R.id.message)?.text?.toString() }.firstOrNull { it.startsWith("■") }
        // packText keeps only showing AppCompat dialogs whose message starts with ■, which tells
        // the pack dialog apart from the username dialog; it returns null until the pack dialog
        // shows.
        AndroidHost.waitFor("pack shown") { packText() != null }
        // The section title "Water" becomes "■ Water" and its one item an indented bullet on the
        // next line.
        assertEquals("■ Water\n  • Keep 3 litres a day for each person", packText())
        // After the pack is shown its readiness row turns ✓ and the button offers enet_pack_open
        // instead of a download.
        AndroidHost.waitFor("pack ready") { marks(screen, R.id.recycler_readiness)[packRow] == "✓" }
        assertEquals(screen.getString(R.string.enet_pack_open), screen.findViewById<Button>(R.id.btn_pack).text.toString())
    }

    @Test
    fun withThePackServerDownTheRelayCheckFailsAndTheDownloadErrorShows() {
        // Stopped before the screen opens, so both the network test and the pack button meet a
        // server that is down.
        packServer.stop()
        val screen = open()
        val relay = screen.getString(R.string.enet_test_relay)
        assertEquals("✗", runTest(screen)[relay])

        val button = screen.findViewById<Button>(R.id.btn_pack)
        button.performClick()
        AndroidHost.waitFor("download failed") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.enet_pack_error) }
        // After the error toast the button is enabled again and still offers enet_pack_download,
        // so the user can try again.
        assertTrue(button.isEnabled)
        assertEquals(screen.getString(R.string.enet_pack_download), button.text.toString())
    }
}
