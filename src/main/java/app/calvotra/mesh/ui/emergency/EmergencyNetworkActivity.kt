/*
 * Shows an emergency-readiness screen for the mesh with a status card (internet, mobile data,
 * voice service, online devices, nearest relay), a peer picker with a hop label, a topology list,
 * a readiness checklist and an on-demand network test. refreshAll loads peers off the main thread
 * into allPeers and pairedPeers, then redraws each section in turn, so every section reads the
 * same peer snapshot. Pack version, last test time and protected place name live in the
 * emergency_network preference store and are read back by the checklist, pack button and test
 * label. Two inner RecyclerView adapters render CheckItem and TopoNode rows, and each submit
 * replaces the whole list.
 */
package app.calvotra.mesh.ui.emergency

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlin.coroutines.resume

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The activity owns the peer lists and the selection; each section updates its views on the main
 * thread after any IO work has finished.
 */
class EmergencyNetworkActivity : AppCompatActivity() {

    /**
     * Adapters are created with the activity and attached in onCreate; later code only calls
     * submit on them.
     */
    private val topoAdapter = TopoAdapter()
    private val readinessAdapter = CheckAdapter()
    /**
     * readinessAdapter holds the checklist and testAdapter the network test results; both share
     * CheckAdapter's rendering.
     */
    private val testAdapter = CheckAdapter()

    /**
     * Subset of allPeers that is verified or chat-approved; spinner positions map one-to-one onto
     * this list.
     */
    private var pairedPeers: List<PeerEntity> = emptyList()
    /**
     * Online counts, topology rows and relay distance are all computed from this list, which stays
     * empty until the first load in refreshAll completes.
     */
    private var allPeers: List<PeerEntity> = emptyList()
    /**
     * Kept as a system id rather than a spinner position, so the selection survives reloads that
     * reorder or shrink the peer list.
     */
    private var selectedPeerId: String? = null
    /**
     * Filled asynchronously in onCreate; updateTopology uses the initial value until that read
     * returns.
     */
    private var mySystemId = ""
    /**
     * Limits the READ_PHONE_STATE prompt to one launch per activity instance, even though
     * updateStatusCard runs on every refresh and again from the permission callback.
     */
    private var phonePermRequested = false

    /**
     * Whatever the user answers, the status card is redrawn so the voice row is re-evaluated;
     * after a denial the SecurityException branch runs again, but the flag blocks a second prompt.
     */
    private val phonePermLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { updateStatusCard() }

    companion object {
        /**
         * A stored version above zero counts as an installed pack for the button label, the click
         * handler and the checklist.
         */
        private const val KEY_PACK_VERSION = "emergency_pack_version"
        /**
         * Epoch milliseconds of the last finished network test; 0 means no test has run.
         */
        private const val KEY_LAST_TEST = "last_mesh_test_at"
        private const val KEY_PLACE_NAME = "protected_place_name"
        private const val PACK_URL = "https://relay.example/emergency_pack.json"
        private const val MANIFEST_URL = "https://relay.example/manifest"
        /**
         * Paired-peer count needed before the partners checklist row counts as done; the row
         * detail shows it, e.g. 3/4.
         */
        private const val TRUSTED_TARGET = 4
    }

    /**
     * Looks up the emergency_network store on each call rather than caching it in a field.
     */
    internal fun prefs() = SecurePrefs.get(this, "emergency_network")

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in place before the layout is
        // inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_emergency_network)
        ModuleBottomNav.bind(this)

        findViewById<MaterialToolbar>(R.id.toolbar_enet)
            .setNavigationOnClickListener { finish() }

        findViewById<RecyclerView>(R.id.recycler_topology).apply {
            layoutManager = LinearLayoutManager(this@EmergencyNetworkActivity)
            adapter = topoAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_readiness).apply {
            layoutManager = LinearLayoutManager(this@EmergencyNetworkActivity)
            adapter = readinessAdapter
        }
        findViewById<RecyclerView>(R.id.recycler_test).apply {
            layoutManager = LinearLayoutManager(this@EmergencyNetworkActivity)
            adapter = testAdapter
        }

        findViewById<Button>(R.id.btn_pack).setOnClickListener { onPackClick() }
        findViewById<Button>(R.id.btn_test).setOnClickListener { runNetworkTest() }

        // The system id is read on IO without waiting; refreshAll runs right after, so the first
        // topology can be built before mySystemId is set.
        lifecycleScope.launch {
            mySystemId = withContext(Dispatchers.IO) {
                SystemIdReader(this@EmergencyNetworkActivity).read()
            }
        }
        refreshAll()
    }

    override fun onResume() {
        super.onResume()
        // On first start this runs right after onCreate, so the initial data loads twice; later it
        // picks up changes made while the activity was in the background.
        refreshAll()
    }

    private fun refreshAll() {
        lifecycleScope.launch {
            // Peers load on IO, and pairedPeers is derived before any update runs, because the
            // spinner, hop label and topology target all look up selectedPeerId in it.
            allPeers = withContext(Dispatchers.IO) {
                PeerLoader(this@EmergencyNetworkActivity).load()
            }
            pairedPeers = allPeers.filter { it.isVerified || it.chatApproved }
            updateStatusCard()
            updatePeerSpinner()
            updateTopology()
            updateReadiness()
            updatePackButton()
            updateLastTestLabel()
        }
    }

    // ───────────────────────── Állapotok
    private fun hasTransport(transport: Int): Boolean {
        // Only the currently active network is checked; with no active network or no capabilities
        // the result is false, so a second, inactive network never counts.
        val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val net = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(net) ?: return false
        return caps.hasTransport(transport)
    }

    private fun updateStatusCard() {
        // Internet = mobil / wifi / vezetékes; mobil data külön sor
        val internetWifi = hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        findViewById<TextView>(R.id.text_internet_status).text = getString(
            if (internetWifi) R.string.enet_status_internet_ok else R.string.enet_status_internet_off
        )

        // Cellular alone also satisfies the internet row above, so on mobile data both rows show
        // OK.
        val mobile = hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        findViewById<TextView>(R.id.text_mobile_status).text = getString(
            if (mobile) R.string.enet_status_mobile_ok else R.string.enet_status_mobile_off
        )

        // Voice call elérhetőség az operátor szolgáltatás állapotából.
        val tm = getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // Without a ready SIM the voice row reports no SIM and serviceState is never queried.
        val voiceRes = if (tm.simState != TelephonyManager.SIM_STATE_READY) {
            R.string.enet_status_voice_nosim
        } else {
            // Reading serviceState can throw SecurityException when phone-state permission is
            // missing; the row then shows unknown and the permission is requested once.
            try {
                val ss = tm.serviceState
                if (ss != null &&
                    ss.state == android.telephony.ServiceState.STATE_IN_SERVICE
                ) R.string.enet_status_voice_ok else R.string.enet_status_voice_off
            } catch (e: SecurityException) {
                if (!phonePermRequested) {
                    phonePermRequested = true
                    phonePermLauncher.launch(Manifest.permission.READ_PHONE_STATE)
                }
                R.string.enet_status_voice_unknown
            }
        }
        findViewById<TextView>(R.id.text_voice_status).text = getString(voiceRes)

        // Mesh eszközök száma (valóban online peerek).
        val onlineCount = allPeers.count { it.isOnline }
        findViewById<TextView>(R.id.text_devices).text = if (onlineCount > 0)
            getString(R.string.enet_devices_reachable, onlineCount)
        else getString(R.string.enet_devices_none)

        // Legközelebbi online peer távolsága a GPS koordináták alapján.
        // Default = unknown.
        findViewById<TextView>(R.id.text_relay).text = getString(R.string.enet_nearest_relay_unknown)
        // Runs in a coroutine because it awaits a fresh location fix; until it finishes the row
        // shows unknown, and any exception from the provider is treated as no location.
        lifecycleScope.launch {
            val myLoc = try { FreshLocationProvider.requestFresh(this@EmergencyNetworkActivity) } catch (e: Exception) { null }
            val candidates = allPeers.filter { it.isOnline && it.gpsLat != null && it.gpsLon != null }
            // distanceBetween writes metres into res[0]; without an own location every candidate
            // maps to null, so nearestM stays null.
            val nearestM = candidates.mapNotNull { p ->
                if (myLoc != null) {
                    val res = FloatArray(1)
                    Location.distanceBetween(myLoc.latitude, myLoc.longitude, p.gpsLat!!, p.gpsLon!!, res)
                    res[0]
                } else null
            }.minOrNull()
            val tv = findViewById<TextView>(R.id.text_relay)
            if (nearestM == null) {
                // With no distance, the row says no relay when no peer is online at all, and
                // unknown when peers are online but lack coordinates or the own position is
                // missing.
                if (allPeers.none { it.isOnline }) {
                    tv.text = getString(R.string.enet_no_relay)
                } else {
                    tv.text = getString(R.string.enet_nearest_relay_unknown)
                }
                return@launch
            }
            // Below 1000 m the distance is shown in whole metres (640.7 becomes 640); from 1000 m
            // up it is converted to kilometres as a float (2350 becomes 2.35).
            tv.text = if (nearestM < 1000) {
                getString(R.string.enet_nearest_relay, getString(R.string.enet_meter_fmt, nearestM.toInt()))
            } else {
                getString(R.string.enet_nearest_relay, getString(R.string.enet_km_fmt, nearestM / 1000f))
            }
        }
    }

    // ───────────────────────── Peer választó + link állapotjelző
    private fun updatePeerSpinner() {
        // With no paired peers the picker and its caption are hidden and the hop label is cleared;
        // selectedPeerId is left unchanged.
        val spinner = findViewById<Spinner>(R.id.spinner_peer)
        val labels = pairedPeers.map { peerLabel(it) }
        if (labels.isEmpty()) {
            spinner.visibility = View.GONE
            findViewById<TextView>(R.id.text_select_peer).visibility = View.GONE
            findViewById<TextView>(R.id.text_hop).text = ""
            return
        }
        spinner.visibility = View.VISIBLE
        findViewById<TextView>(R.id.text_select_peer).visibility = View.VISIBLE
        // A new adapter is set on each refresh so the labels follow the latest pairedPeers order.
        spinner.adapter = ArrayAdapter(this,
            android.R.layout.simple_spinner_dropdown_item, labels)

        // Restores the previous selection by id; if that peer is gone, indexOfFirst gives -1,
        // which is raised to 0, and selectedPeerId is rewritten to the first peer.
        val sel = pairedPeers.indexOfFirst { it.systemId == selectedPeerId }.coerceAtLeast(0)
        spinner.setSelection(sel)
        selectedPeerId = pairedPeers.getOrNull(sel)?.systemId

        // The listener is attached after setSelection; the spinner may still report the initial
        // position, which only recomputes the hop label and topology.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, i: Int, id: Long) {
                selectedPeerId = pairedPeers.getOrNull(i)?.systemId
                updateHopLabel()
                updateTopology()
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }
        updateHopLabel()
    }

    private fun peerLabel(p: PeerEntity): String {
        // Prefers customName, then displayName, then the last 8 characters of systemId, e.g.
        // node-00012345 with no names becomes 00012345.
        val name = p.customName.orEmpty().ifEmpty { p.displayName.orEmpty() }
        return name.ifEmpty { p.systemId.takeLast(8) }
    }

    private fun updateHopLabel() {
        val peer = pairedPeers.firstOrNull { it.systemId == selectedPeerId }
        val tv = findViewById<TextView>(R.id.text_hop)
        // Nothing selected gives an empty label, an offline peer shows unreachable whatever its
        // hop count, and hopCount 0 means a direct link.
        tv.text = when {
            peer == null -> ""
            !peer.isOnline -> getString(R.string.enet_peer_unreachable)
            peer.hopCount == 0 -> getString(R.string.enet_hop_direct)
            else -> getString(R.string.enet_hop_distance, peer.hopCount)
        }
    }

    // Kapcsolattípus szövegéből ikon: Bluetooth, LAN, internet, egyébként wifi.
    private fun linkIcon(connType: String): Int = when {
        // Substring checks run in order and the first match wins, so a type containing both BT and
        // NET gets the Bluetooth icon; unmatched text falls back to the wifi icon.
        connType.contains("BT") || connType.contains("BTOOTH") -> R.drawable.ic_bluetooth
        connType.contains("LAN") -> R.drawable.ic_lan
        connType.contains("NET") || connType.contains("INTERNET") -> R.drawable.ic_network
        else -> R.drawable.ic_wifi
    }

    // ───────────────────────── Mesh topológia (helyi állapotból)
    private fun updateTopology() {
        // Rows are built in display order: internet, self, direct peers at indent 1, relayed peers
        // at indent 2 grouped by hop count, then an offline selected target.
        val nodes = mutableListOf<TopoNode>()
        // The WAN mark counts only wifi or cellular, while the status card also accepts ethernet.
        val wan = hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        nodes += TopoNode(R.drawable.ic_network, getString(R.string.enet_node_internet), "",
            if (wan) "✓" else "×", 0)
        nodes += TopoNode(R.drawable.ic_phone,
            "CALVOTRA " + getString(R.string.enet_node_self_suffix, mySystemId.takeLast(4)),
            "", "", 0)

        val direct = allPeers.filter { it.isOnline && it.hopCount == 0 }
        // Relayed peers are ordered by PeerHopComparator, and the header insertion below needs
        // equal hop counts to sit next to each other.
        val relayed = allPeers.filter { it.isOnline && it.hopCount > 0 }.sortedWith(PeerHopComparator<PeerEntity>())

        if (direct.isEmpty() && relayed.isEmpty()) {
            findViewById<TextView>(R.id.text_no_peers).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.text_no_peers).visibility = View.GONE
        }

        direct.forEach { p ->
            nodes += TopoNode(linkIcon(p.connectionType), peerLabel(p), p.connectionType, "",
                indent = 1, isTarget = p.systemId == selectedPeerId)
        }
        // A relay header row is added each time the hop count changes, e.g. hops 1, 1, 2 give
        // header, peer, peer, header, peer.
        var lastHop = 0
        relayed.forEach { p ->
            if (p.hopCount != lastHop) {
                nodes += TopoNode(R.drawable.ic_network, getString(R.string.enet_node_relay), "", "", 1)
                lastHop = p.hopCount
            }
            nodes += TopoNode(linkIcon(p.connectionType), peerLabel(p), "${p.hopCount} hop", "",
                indent = 2, isTarget = p.systemId == selectedPeerId)
        }
        // An offline selected peer is absent from the direct and relayed rows, so it is appended
        // as an explicit target marked ×.
        val target = pairedPeers.firstOrNull { it.systemId == selectedPeerId }
        if (target != null && !target.isOnline) {
            nodes += TopoNode(R.drawable.ic_peers,
                getString(R.string.enet_node_target) + " — " + peerLabel(target),
                "", "×", 1, isTarget = true)
        }
        topoAdapter.submit(nodes)
    }

    // ───────────────────────── Készenléti ellenőrzőlista
    internal fun updateReadiness() {
        // Database reads run on IO; the checklist is rebuilt in full and replaces the previous
        // list.
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@EmergencyNetworkActivity)
            val regions = withContext(Dispatchers.IO) { loadRegions(db) }
            val plan = withContext(Dispatchers.IO) { loadPlan(db) }
            // The family plan counts as done when any one of meeting place, contacts, member ids
            // or message template is non-blank.
            val planDone = plan != null && listOf(plan.primaryMeeting, plan.contacts,
                plan.familyMemberIds, plan.messageTemplate).any { it.isNotBlank() }

            val paired = pairedPeers.size
            val place = prefs().getString(KEY_PLACE_NAME, "") ?: ""
            val lastTest = prefs().getLong(KEY_LAST_TEST, 0L)
            val packInstalled = prefs().getInt(KEY_PACK_VERSION, 0) > 0

            // Only the pack and protected-place rows have onClick, so tapping any other row does
            // nothing.
            val items = listOf(
                CheckItem(R.string.enet_check_emergency_pack, packInstalled,
                    onClick = { onPackClick() }),
                CheckItem(R.string.enet_check_offline_map, regions.isNotEmpty()),
                CheckItem(R.string.enet_check_family_plan, planDone),
                CheckItem(R.string.enet_check_protected_place,
                    ok = place.isNotEmpty(), detail = place,
                    onClick = { pickProtectedPlace() }),
                CheckItem(R.string.enet_check_partners, paired >= TRUSTED_TARGET,
                    detail = "$paired/$TRUSTED_TARGET"),
                CheckItem(R.string.enet_check_mesh_tested, lastTest > 0L,
                    detail = if (lastTest > 0L) formatLastTest(lastTest) else "")
            )
            readinessAdapter.submit(items)
        }
    }

    private fun pickProtectedPlace() {
        lifecycleScope.launch {
            val shelters = withContext(Dispatchers.IO) {
                ShelterLoader(this@EmergencyNetworkActivity).load()
            }
            // Shelter names come first and the custom entry is appended last, so the last index
            // opens free-text input and every other index maps straight onto shelters.
            val labels = (shelters.map { it.name }).toMutableList()
            labels += getString(R.string.enet_pick_place_custom)
            MaterialAlertDialogBuilder(this@EmergencyNetworkActivity)
                .setTitle(R.string.enet_pick_place_title)
                .setItems(labels.toTypedArray()) { _, which ->
                    if (which == labels.lastIndex) {
                        showCustomPlaceDialog()
                    } else {
                        // Saving and then calling updateReadiness redraws the protected-place row
                        // with the new name as its detail.
                        prefs().edit().putString(KEY_PLACE_NAME, shelters[which].name).apply()
                        updateReadiness()
                    }
                }
                .show()
        }
    }

    private fun showCustomPlaceDialog() {
        val input = EditText(this).apply {
            hint = getString(R.string.enet_place_custom_hint)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.enet_pick_place_title)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val name = input.text.toString().trim()
                // Blank or whitespace-only input is ignored and the earlier place is kept.
                if (name.isNotEmpty()) {
                    prefs().edit().putString(KEY_PLACE_NAME, name).apply()
                    updateReadiness()
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun formatLastTest(ts: Long): String {
        // Whole days are truncated, so 47 hours ago gives 1 day ago, while anything under 24
        // hours, or a future timestamp, gives today.
        val days = ((System.currentTimeMillis() - ts) / (1000L * 60 * 60 * 24)).toInt()
        return if (days <= 0) getString(R.string.enet_today)
        else getString(R.string.enet_days_ago, days)
    }

    private fun updateLastTestLabel() {
        val ts = prefs().getLong(KEY_LAST_TEST, 0L)
        val tv = findViewById<TextView>(R.id.text_last_test)
        tv.text = if (ts > 0L) {
            // Absolute date and time in the device locale, separate from the relative form the
            // checklist uses.
            val fmt = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
            getString(R.string.enet_last_test, fmt.format(Date(ts)))
        } else getString(R.string.enet_last_test_never)
    }

    // ───────────────────────── Emergency Pack (offline JSON csomag)
    internal fun updatePackButton() {
        findViewById<Button>(R.id.btn_pack).setText(
            if (prefs().getInt(KEY_PACK_VERSION, 0) > 0) R.string.enet_pack_open
            else R.string.enet_pack_download
        )
    }

    private fun onPackClick() {
        // Uses the same version test as the button label: an installed pack is shown, otherwise a
        // download starts.
        if (prefs().getInt(KEY_PACK_VERSION, 0) > 0) showPack()
        else downloadPack()
    }

    private fun downloadPack() {
        val btn = findViewById<Button>(R.id.btn_pack)
        // The button is disabled and relabelled before the coroutine starts; it is then passed to
        // PackDownloader.run and is not re-enabled here.
        btn.isEnabled = false
        btn.setText(R.string.enet_pack_downloading)
        lifecycleScope.launch {
            PackDownloader(this@EmergencyNetworkActivity).run(btn)
        }
    }

    // Az elmentett csomag szövegét mutatja; üres szövegnél nincs párbeszédablak.
    internal fun showPack() {
        lifecycleScope.launch {
            val text = withContext(Dispatchers.IO) {
                EmergencyPackStore.readText(this@EmergencyNetworkActivity)
            }
            if (text.isEmpty()) return@launch
            MaterialAlertDialogBuilder(this@EmergencyNetworkActivity)
                .setTitle(R.string.enet_check_emergency_pack)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
    }

    // ───────────────────────── Hálózati teszt
    private fun runNetworkTest() {
        // The button stays disabled for the whole run, so test runs cannot overlap; results appear
        // one at a time as each check finishes.
        val btn = findViewById<Button>(R.id.btn_test)
        btn.isEnabled = false
        btn.setText(R.string.enet_test_running)
        val items = mutableListOf<CheckItem>()
        // Clears earlier results at once by submitting the still-empty list.
        testAdapter.submit(items)

        lifecycleScope.launch {
            val bt = BluetoothAdapter.getDefaultAdapter()
            // Bluetooth passes only when a default adapter exists and is switched on.
            addResult(items, CheckItem(R.string.enet_test_bt, bt != null && bt.isEnabled))

            val hasWifiDirect = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT)
            // Wi-Fi Direct needs the system feature and Wi-Fi switched on; without the feature the
            // row shows as unsupported rather than failed.
            val wifiDirectOk = hasWifiDirect && (applicationContext.getSystemService(Context.WIFI_SERVICE)
                as WifiManager).isWifiEnabled
            addResult(items, CheckItem(R.string.enet_test_wifidirect, wifiDirectOk,
                unsupported = !hasWifiDirect))

            val hasWifiAware = packageManager.hasSystemFeature(PackageManager.FEATURE_WIFI_AWARE)
            // Wi-Fi Aware is judged only by the feature flag, so ok and unsupported are always
            // opposite.
            addResult(items, CheckItem(R.string.enet_test_wifiaware, hasWifiAware,
                unsupported = !hasWifiAware))

            addResult(items, CheckItem(R.string.enet_test_lan,
                hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))

            // The callback-based manifest fetch is wrapped as a suspend call on IO; a non-null
            // manifest counts as reachable, isActive prevents a resume after cancellation, and any
            // exception counts as failure.
            val relayOk = withContext(Dispatchers.IO) {
                try {
                    suspendCancellableCoroutine { cont ->
                        ContentClient.fetchManifest(MANIFEST_URL) { m, _ ->
                            if (cont.isActive) cont.resume(m != null)
                        }
                    }
                } catch (e: Exception) { false }
            }
            addResult(items, CheckItem(R.string.enet_test_relay, relayOk))

            val gpsOk = try {
                FreshLocationProvider.requestFresh(this@EmergencyNetworkActivity) != null
            } catch (e: Exception) { false }
            addResult(items, CheckItem(R.string.enet_test_gps, gpsOk))

            // The crypto check passes when the system id reads back non-blank.
            val cryptoOk = withContext(Dispatchers.IO) {
                SystemIdReader(this@EmergencyNetworkActivity).read()
                    .isNotBlank()
            }
            addResult(items, CheckItem(R.string.enet_test_crypto, cryptoOk))

            val peerOnline = withContext(Dispatchers.IO) {
                OnlinePeerCounter(this@EmergencyNetworkActivity).count() > 0
            }
            addResult(items, CheckItem(R.string.enet_test_peer, peerOnline))

            // The timestamp is saved after all checks whatever their results, then the label and
            // checklist re-read it.
            prefs().edit().putLong(KEY_LAST_TEST, System.currentTimeMillis()).apply()
            btn.isEnabled = true
            btn.setText(R.string.enet_btn_test)
            updateLastTestLabel()
            updateReadiness()
        }
    }

    private fun addResult(items: MutableList<CheckItem>, item: CheckItem) {
        items += item
        // A copy is submitted so that the adapter never holds the list that later additions
        // change.
        testAdapter.submit(items.toList())
    }

    // ───────────────────────── Adapterek

    private inner class CheckAdapter : RecyclerView.Adapter<CheckAdapter.VH>() {

        private var items: List<CheckItem> = emptyList()

        fun submit(list: List<CheckItem>) {
            // Replaces the whole list and redraws every row, with no diffing.
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_enet_check, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val it = items[position]
            // For both the symbol and its colour, unsupported takes precedence over ok.
            holder.mark.text = when {
                it.unsupported -> "–"
                it.ok -> "✓"
                else -> "✗"
            }
            holder.mark.setTextColor(Color.parseColor(
                when {
                    it.unsupported -> "#9E9E9E"
                    it.ok -> "#2E7D32"
                    else -> "#C62828"
                }
            ))
            holder.label.setText(it.labelRes)
            holder.detail.text = it.detail
            // An empty detail hides the line, so rows without extra information stay compact.
            holder.detail.visibility = if (it.detail.isEmpty()) View.GONE else View.VISIBLE
            // The listener is set on every bind, so recycled rows never keep a stale handler; a
            // null onClick makes the tap do nothing.
            holder.itemView.setOnClickListener { _ -> it.onClick?.invoke() }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val mark: TextView = v.findViewById(R.id.text_check_mark)
            val label: TextView = v.findViewById(R.id.text_check_label)
            val detail: TextView = v.findViewById(R.id.text_check_detail)
        }
    }

    /**
     * One checklist or test row: label resource, pass flag, optional detail, an unsupported state
     * that overrides the pass mark, and an optional tap action.
     */
    private data class CheckItem(
        @StringRes val labelRes: Int,
        var ok: Boolean,
        var detail: String = "",
        var unsupported: Boolean = false,
        var onClick: (() -> Unit)? = null
    )

    private inner class TopoAdapter : RecyclerView.Adapter<TopoAdapter.VH>() {

        private var items: List<TopoNode> = emptyList()

        fun submit(list: List<TopoNode>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_net_node, parent, false)
            return VH(v)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val n = items[position]
            holder.icon.setImageResource(n.iconRes)
            holder.name.text = n.name
            // Bold marks the row of the currently selected peer.
            holder.name.setTypeface(null,
                if (n.isTarget) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL)
            holder.link.text = n.link
            holder.link.visibility = if (n.link.isEmpty()) View.GONE else View.VISIBLE
            holder.status.text = n.status
            // The margin is reset on every bind because recycled rows move between indent levels;
            // each level is 24 dp, so indent 2 at density 3.0 gives 144 px.
            val lp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = (n.indent * 24 *
                this@EmergencyNetworkActivity.resources.displayMetrics.density).toInt()
            holder.itemView.layoutParams = lp
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val icon: ImageView = v.findViewById(R.id.icon_node)
            val name: TextView = v.findViewById(R.id.text_node_name)
            val link: TextView = v.findViewById(R.id.text_node_link)
            val status: TextView = v.findViewById(R.id.text_node_status)
        }
    }

    /**
     * status holds ✓, × or nothing; updateTopology uses indent values 0 to 2.
     */
    private data class TopoNode(
        @DrawableRes val iconRes: Int,
        val name: String,
        val link: String,
        val status: String,
        val indent: Int,
        val isTarget: Boolean = false
    )
}
