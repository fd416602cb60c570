/*
 * Runs the mesh as a sticky foreground service. onCreate builds the identity, storage, router and
 * link table, then starts the transports that the transport mode selects, on an IO scope.
 * Transport listeners record links and names and pass parsed packets to onMeshMessage, which drops
 * echoes and repeats, relays packets meant for other peers and dispatches the rest by type.
 * Outgoing bodies go through newMessage and setBody into route, which tries TCP, then Bluetooth,
 * then the internet relay, and otherwise keeps the packet for store and forward. A verified key
 * exchange marks the peer as keyed and flushes its waiting packets and messages; a 15-second loop
 * sends topology, flushes and expires old data.
 */
package app.calvotra.mesh.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.util.Base64
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import app.calvotra.mesh.R
import app.calvotra.mesh.audio.SoundManager
import app.calvotra.mesh.call.SipTransport
import app.calvotra.mesh.crypto.ChatPermissionManager
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.crypto.VerificationManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.entity.MessageEntity
import app.calvotra.mesh.data.entity.MessageStatus
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.entity.StoreForwardEntity
import app.calvotra.mesh.data.prefs.ChatMute
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.location.LocationSharingManager
import app.calvotra.mesh.proto.*
import android.net.Network
import android.net.wifi.aware.PeerHandle
import android.net.wifi.p2p.WifiP2pDevice
import android.net.wifi.p2p.WifiP2pInfo
import app.calvotra.mesh.transport.InternetTransportManager
import app.calvotra.mesh.transport.WifiBandManager
import app.calvotra.mesh.transport.bluetooth.BluetoothTransport
import app.calvotra.mesh.transport.hotspot.HotspotTransport
import app.calvotra.mesh.transport.wifiaware.WifiAwareTransport
import app.calvotra.mesh.transport.wifidirect.WifiDirectTransport
import app.calvotra.mesh.transport.link.LinkManager
import app.calvotra.mesh.transport.rtp.RtpPacket
import app.calvotra.mesh.transport.tcp.TcpTransport
import app.calvotra.mesh.ui.chat.PollProtocol
import app.calvotra.mesh.util.TrafficPrioritizer
import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import java.util.Collections
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray

/**
 * The mesh engine: a foreground, bound service that owns the identity (CryptoManager), the
 * database, the settings, the transports, the routing and link tables. It builds, signs, encrypts,
 * sends, relays, receives and dispatches MeshMessages, and tells the screens through broadcasts and
 * the database. Its companion's helpers reach the running service by start intents.
 */
class MeshService : Service(), SipTransport {

    /**
     * Binder returned by onBind. Clients bound within the process read its service property and
     * call MeshService directly.
     */
    inner class LocalBinder : Binder() {
        val service: MeshService get() = this@MeshService
    }

    /**
     * One binder for the whole service lifetime, so every bind returns the same object.
     */
    private val binder = LocalBinder()

    /**
     * SupervisorJob means one failing coroutine (a packet handler or a send) does not cancel the
     * others or the topology loop. Dispatchers.IO is used because the handlers do database and
     * network work. The scope is cancelled in onDestroy.
     */
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val topologyHandler = Handler(Looper.getMainLooper())

    /**
     * Set first in onCreate: myId reads cryptoManager.systemId, so the router and everything else
     * that uses myId must be created after it.
     */
    lateinit var cryptoManager: CryptoManager
        private set
    lateinit var settings: MenuRepository
        private set
    lateinit var db: MeshDatabase
        private set
    lateinit var messageStore: MessageStore
        private set
    /**
     * Next-hop table. The link listeners add and remove direct peers; MESH_TOPOLOGY adds peers
     * reachable through a neighbour. route, isReachable and broadcastNetState all consult it.
     */
    lateinit var router: MeshRouter
        private set
    lateinit var linkManager: LinkManager
        private set
    lateinit var locationSharingManager: LocationSharingManager
        private set

    /**
     * Read on every use, not cached. Reading it before onCreate has set cryptoManager fails with
     * Kotlin's uninitialized-property error.
     */
    val myId: String get() = cryptoManager.systemId
    /**
     * Hop budget written into every message this device builds. It is also the upper bound relay
     * accepts for a packet's own maxHops: 6.
     */
    val MAX_HOPS = DEFAULT_MAX_HOPS

    /**
     * Each transport stays null when its mode is off, when its start threw, or before
     * startTransports runs. Every use goes through a null check.
     */
    var tcpTransport: TcpTransport? = null
        private set
    var internetTransport: InternetTransportManager? = null
        private set
    var wifiDirectTransport: WifiDirectTransport? = null
        private set
    var bluetoothTransport: BluetoothTransport? = null
        private set
    var wifiAwareTransport: WifiAwareTransport? = null
        private set
    var hotspotTransport: HotspotTransport? = null
        private set

    /** Verifications in progress: which peers this device asked (their answer counts for a while). */
    internal val verificationManager = VerificationManager()

    /**
     * Written from transport callbacks and packet coroutines alike, hence ConcurrentHashMap. Link
     * callbacks use putIfAbsent so that a name learnt from a profile is not replaced by a link's
     * name, while onPeerDiscovery overwrites it.
     */
    private val _peerNames = ConcurrentHashMap<String, String>()
    /** Names of the peers this device has talked to, by system id: a link's own name until the peer's profile names it. */
    val peerNames: Map<String, String> get() = _peerNames

    /** Held while a packet's handler reads a peer's row and writes it back whole: each packet has its own coroutine. */
    private val peerRows = Mutex()

    /** Peers whose key exchange completed over a live link. */
    private val keyedPeers = ConcurrentHashMap.newKeySet<String>()

    /** Peers reachable now: directly or through a neighbour. */
    val allConnectedPeers: Set<String>
        get() = keyedPeers.filter { isReachable(it) }.toSet()

    /** Recently handled message ids: a packet that comes back on another path is dropped. */
    private val seenMsgIds = Collections.newSetFromMap(object : LinkedHashMap<String, Boolean>() {
        // Uses insertion order, not access order, so once 4096 ids are held, each add evicts the
        // id recorded earliest. An id older than that window would be handled again. The set
        // itself is not thread-safe, so onMeshMessage locks it.
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Boolean>?) = size > SEEN_CAPACITY
    })

    /**
     * Topology loop launched by startTransports and cancelled in onDestroy.
     */
    private var topologyJob: Job? = null
    /**
     * Pending switch to idle after the screen turns off; the next screen event replaces or cancels
     * it.
     */
    private var idleJob: Job? = null

    /** Presence: available when the screen comes on, idle after a while with it off. */
    private val screenReceiver = object : BroadcastReceiver() {
        // Any screen event first cancels a pending idle switch. For example, screen off at t and
        // on again at t plus 2 minutes means the user never goes idle. Each change is then
        // announced to the keyed peers.
        override fun onReceive(context: Context, intent: Intent) {
            idleJob?.cancel()
            when (intent.action) {
                Intent.ACTION_SCREEN_ON -> scope.launch { setAvailableOnScreenOn(); announceToDirectPeers() }
                // Kept in idleJob so that the next screen-on can cancel it. After IDLE_AFTER_MS
                // (300,000 ms) with the screen off, the status turns idle and is announced.
                Intent.ACTION_SCREEN_OFF -> idleJob = scope.launch {
                    delay(IDLE_AFTER_MS)
                    setIdleAfterInactivity()
                    announceToDirectPeers()
                }
            }
        }
    }
    @Volatile private var transportsStarted = false

    /** Files arriving in chunks, by transfer id (MeshServiceFiles.kt). */
    internal val incomingFiles = ConcurrentHashMap<String, IncomingFile>()
    /** Peers asked to register this device for it, with the time asked (MeshServiceRegistration.kt). */
    internal val registrationRelayAsked = ConcurrentHashMap<String, Long>()

    // ── Lifecycle ─────────────────────────────────────────────────────────

    override fun onCreate() {
        // Order matters: cryptoManager comes before the router because MeshRouter takes myId.
        // startForeground runs before the slow startup work is launched, so the service is
        // promoted to the foreground at once.
        super.onCreate()
        cryptoManager = CryptoManager(this)
        settings = MenuRepository(this)
        db = MeshDatabase.getInstance(this)
        messageStore = MessageStore(this)
        router = MeshRouter(myId)
        linkManager = LinkManager(this)
        locationSharingManager = LocationSharingManager(this, settings)
        startForeground(NOTIFICATION_ID, buildServiceNotification())
        // Published only after every field it exposes is set; onDestroy clears it before anything
        // else.
        running = this
        // RECEIVER_NOT_EXPORTED: the receiver only needs the system's screen broadcasts and takes
        // none from other apps.
        ContextCompat.registerReceiver(this, screenReceiver, IntentFilter().apply {
            addAction(Intent.ACTION_SCREEN_ON)
            addAction(Intent.ACTION_SCREEN_OFF)
        }, ContextCompat.RECEIVER_NOT_EXPORTED)
        startCalls()
        // Database and transport startup run off the main thread. All peers are marked offline
        // first because no link exists yet. Names are preloaded from stored peers, preferring the
        // user's custom name. Then the transports and the crisis work start.
        scope.launch {
            messageStore.markAllPeersOffline()
            for (peer in LoadPeersForNames(db)()) (peer.customName ?: peer.displayName)?.let { _peerNames[peer.systemId] = it }
            startTransports()
            startCrisisWork()
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder

    /**
     * START_STICKY: the system may restart a killed service, and then with a null intent, which is
     * skipped here. onCreate starts the transports again in that case.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { handleIntent(it) }
        return START_STICKY
    }

    /**
     * Clears running first so the helpers stop finding a dying service. Each transport then stops
     * inside its own try, so one failing stop does not skip the rest.
     */
    override fun onDestroy() {
        running = null
        stopCalls()
        topologyJob?.cancel()
        unregisterReceiver(screenReceiver)
        try { tcpTransport?.stop() } catch (e: Exception) { Log.w(TAG, "TCP stop: ${e.message}") }
        try { internetTransport?.stop() } catch (e: Exception) { Log.w(TAG, "Internet stop: ${e.message}") }
        try { wifiDirectTransport?.stop() } catch (e: Exception) { Log.w(TAG, "Wi-Fi Direct stop: ${e.message}") }
        try { bluetoothTransport?.stop() } catch (e: Exception) { Log.w(TAG, "Bluetooth stop: ${e.message}") }
        try { wifiAwareTransport?.stop() } catch (e: Exception) { Log.w(TAG, "Wi-Fi Aware stop: ${e.message}") }
        try { hotspotTransport?.stop() } catch (e: Exception) { Log.w(TAG, "Hotspot stop: ${e.message}") }
        router.clear()
        locationSharingManager.stopAll()
        // Blocks until every peer is marked offline, because the scope is cancelled next and a
        // launched write could be cut off. Any failure is swallowed.
        runBlocking { try { messageStore.markAllPeersOffline() } catch (_: Exception) {} }
        // Cancels every coroutine still running on the service's scope, including packet handlers
        // and the topology loop.
        scope.cancel()
        super.onDestroy()
    }

    /**
     * A missing required extra makes that action a silent no-op. The work itself is launched on
     * the IO scope, so onStartCommand returns at once.
     */
    private fun handleIntent(intent: Intent) {
        when (intent.action) {
            ACTION_SEND_MESSAGE -> {
                val msgId = intent.getStringExtra("msg_id") ?: return
                val chatId = intent.getStringExtra("chat_id") ?: return
                val text = intent.getStringExtra("text") ?: return
                // Chat ids that begin with GRP_ are groups and take the group path; any other chat
                // id is a peer's system id.
                if (chatId.startsWith("GRP_")) { scope.launch { sendGroupChat(msgId, chatId, text) }; return }
                scope.launch { sendStoredOrNewChatMessage(msgId, chatId, text) }
            }
            ACTION_DELETE_MESSAGE -> {
                val msgId = intent.getStringExtra("msg_id") ?: return
                val chatId = intent.getStringExtra("chat_id") ?: return
                scope.launch { sendDelete(chatId, msgId) }
            }
            ACTION_SEND_REACTION -> {
                val peerId = intent.getStringExtra("peer_id") ?: return
                val msgId = intent.getStringExtra("msg_id") ?: return
                // A missing emoji is sent as an empty string, not dropped.
                val emoji = intent.getStringExtra("emoji") ?: ""
                scope.launch { sendReaction(peerId, msgId, emoji) }
            }
            ACTION_BROADCAST_STATUS_CHANGE -> scope.launch { announceToDirectPeers() }
            ACTION_SET_INTERNET_ENABLED -> {
                val enabled = intent.getBooleanExtra("internet_enabled", false)
                // Recorded in the companion, with the time of the change, before the transport is
                // started or stopped.
                internetEnabledState = enabled
                internetEnabledStateTimestamp = System.currentTimeMillis()
                scope.launch { applyInternetEnabled(enabled) }
            }
            ACTION_SEND_SYSTEM_MESSAGE -> {
                val msgId = intent.getStringExtra("msg_id") ?: return
                val peerId = intent.getStringExtra("peer_id") ?: return
                val type = intent.getStringExtra("type") ?: return
                scope.launch { sendSystemMessageNow(msgId, peerId, type, intent.getStringExtra("first_message") ?: "") }
            }
            ACTION_BROADCAST_LISTING -> {
                // -1 when the extra is absent; broadcastListing receives it as is.
                val listingId = intent.getLongExtra("listing_id", -1L)
                scope.launch { broadcastListing(listingId) }
            }
            ACTION_BROADCAST_LOCAL_POST -> {
                val postType = intent.getIntExtra("post_type", 0)
                val postId = intent.getLongExtra("post_id", -1L)
                scope.launch { broadcastLocalPost(postType, postId) }
            }
            ACTION_GROUP_ANNOUNCE, ACTION_GROUP_JOIN, ACTION_GROUP_JOIN_RESPOND, ACTION_GROUP_INVITE_ACCEPT,
            ACTION_GROUP_INVITE, ACTION_GROUP_LEAVE -> scope.launch { handleGroupIntent(intent) }
            ACTION_VERIFY_PEER, ACTION_VERIFY_APPROVE, ACTION_VERIFY_REJECT, ACTION_VERIFY_UNPAIR -> scope.launch { handleVerifyIntent(intent) }
            ACTION_SYNC_BLOCK_LIST -> scope.launch { syncBlockListNow() }
            // Iterates a snapshot, because allConnectedPeers builds a new set on each read.
            ACTION_BROADCAST_PHONE_PROFILE -> scope.launch { for (peerId in allConnectedPeers) sendPhoneProfile(peerId) }
            ACTION_SEND_FEEDBACK -> {
                val text = intent.getStringExtra("feedback_message") ?: return
                scope.launch { sendFeedback(text, intent.getStringExtra("feedback_sender") ?: "") }
            }
            ACTION_SEND_REGISTRATION_EXTENSION -> {
                val untilMs = intent.getLongExtra("until_ms", 0L)
                scope.launch { sendRegistrationExtensionNow(untilMs) }
            }
            // Revocation is sent as an extension until time 0.
            ACTION_REVOKE_REGISTRATION_EXTENSION -> scope.launch { sendRegistrationExtensionNow(0L) }
            // Runs on the calling thread and only invokes the internet transport's sync callback,
            // which launches the sync itself.
            ACTION_SYNC_WEB_MESSAGES -> triggerWebSyncIfNeeded()
        }
    }

    // ── Transports ────────────────────────────────────────────────────────

    private suspend fun startTransports() {
        // Only the first call does anything, whichever path reaches it.
        if (transportsStarted) return
        transportsStarted = true
        // The mode and the licence are read once, so in this service instance a changed mode takes
        // effect only when the service starts again.
        val mode = settings.getTransportModeSync()
        // With no display name set, the name falls back to the first 16 characters of the system
        // id.
        val name = displayName(settings) ?: myId.take(16)
        // modes (transport_mode_entries): 0 Aware, 1 direct, 2 Aware + internet, 3 direct + internet, 4 automatic,
        // 5 Bluetooth, 6 Bluetooth + internet; the local ones only while the trial or a licence allows them
        val local = LicenseManager.getInstance(this).isLocalConnectionsAllowed
        // Worked example: mode 3 with local links allowed gives direct and internet but not Aware.
        // With local links not allowed, mode 3 gives internet only, and mode 1 starts nothing.
        val direct = local && (mode == 1 || mode == 3 || mode == MenuRepository.TRANSPORT_AUTOMATIC)
        val aware = local && (mode == 0 || mode == 2 || mode == MenuRepository.TRANSPORT_AUTOMATIC)
        val internet = mode == 2 || mode == 3 || mode == MenuRepository.TRANSPORT_AUTOMATIC || mode == MenuRepository.TRANSPORT_BLUETOOTH_INTERNET
        // Direct mode starts TCP and Wi-Fi Direct in separate tries, so a failing Wi-Fi Direct
        // start leaves TCP running, and the reverse.
        if (direct) {
            try {
                val tcp = createTcpTransport()
                tcp.listener = tcpListener
                // dualBand is true when the device reports 5 GHz support.
                tcp.start(myId, name, dualBand = WifiBandManager.detectBands(this).has5GHz())
                tcpTransport = tcp
            } catch (e: Exception) {
                Log.e(TAG, "TCP transport start failed: ${e.message}")
            }
            // the radios find peers; the mesh packets then run over TCP on the link they make
            try {
                wifiDirectTransport = WifiDirectTransport(this).also { it.listener = wifiDirectListener; it.start(myId, name) }
            } catch (e: Exception) {
                Log.w(TAG, "Wi-Fi Direct start failed: ${e.message}")
            }
        }
        // Bluetooth runs in automatic mode and in the two Bluetooth modes, and only when local
        // links are allowed.
        if (local && (mode == MenuRepository.TRANSPORT_AUTOMATIC || mode == MenuRepository.TRANSPORT_BLUETOOTH_ONLY ||
            mode == MenuRepository.TRANSPORT_BLUETOOTH_INTERNET)
        ) {
            try {
                bluetoothTransport = BluetoothTransport(this).also { it.listener = bluetoothListener; it.start(myId, name) }
            } catch (e: Exception) {
                Log.w(TAG, "Bluetooth start failed: ${e.message}")
            }
        }
        if (aware) {
            try {
                wifiAwareTransport = WifiAwareTransport(this).also { it.listener = wifiAwareListener; it.start(myId, name) }
            } catch (e: Exception) {
                Log.w(TAG, "Wi-Fi Aware start failed: ${e.message}")
            }
        }
        // automatic mode also hosts a hotspot (service/MeshServiceHotspot.kt)
        if (local && mode == MenuRepository.TRANSPORT_AUTOMATIC) hotspotTransport = startHotspot()
        // Capabilities reflect what actually started: a transport whose start threw stays null and
        // is reported unsupported. Wi-Fi Direct counts only if it is running, and BTLE is always
        // reported false.
        linkManager.initialize(
            supportsLan = tcpTransport != null,
            supportsWifiDirect = wifiDirectTransport?.isRunning() == true,
            supportsWifiAware = wifiAwareTransport != null,
            supportsHotspot = hotspotTransport != null,
            supportsBluetooth = bluetoothTransport != null,
            supportsBtle = false,
            supportsMobileInternet = internet
        )
        // The internet transport starts only when the mode includes internet and the user's
        // internet switch is on.
        if (internet && settings.getInternetEnabledSync()) {
            applyInternetEnabled(true)
        }
        // Every 15 s the loop sends topology to TCP neighbours, flushes store and forward, expires
        // auto-deletes, runs the verification and battery checks, checks group activity and
        // registers the licence. The steps run in order, so a slow step delays the rest. The
        // licence is also registered once before the first wait.
        topologyJob = scope.launch {
            registerLicense()
            while (isActive) {
                delay(TOPOLOGY_INTERVAL_MS)
                sendTopology()
                flushAllStoreForward()
                messageStore.processExpiredAutoDeletes()
                PendingVerifyAndBatteryCheck(this@MeshService).run()
                checkGroupActivity()
                registerLicense()
            }
        }
        // Reports the starting network state once the transports are up.
        broadcastNetState()
    }

    /** LAN transport with the ports and discovery target the settings name (defaults: the code's own). */
    private fun createTcpTransport(): TcpTransport {
        // The peer ports default to this device's own ports, so devices on default settings reach
        // each other: port 54321, discovery port 54322, discovery broadcast to 255.255.255.255.
        // For example, setting lan_port to 6000 alone also makes this device contact peers on
        // 6000.
        val lan = getSharedPreferences(LAN_PREFS, Context.MODE_PRIVATE)
        val port = lan.getInt("lan_port", 54321)
        val discoveryPort = lan.getInt("lan_discovery_port", 54322)
        return TcpTransport(
            port = port,
            discoveryPort = discoveryPort,
            discoveryAddress = lan.getString("lan_discovery_address", null) ?: "255.255.255.255",
            peerDiscoveryPort = lan.getInt("lan_peer_discovery_port", discoveryPort),
            peerPort = lan.getInt("lan_peer_port", port)
        )
    }

    /**
     * Idempotent. Disabling stops and drops the transport; enabling while one exists does nothing.
     * Both paths that change something report the net state.
     */
    private fun applyInternetEnabled(enabled: Boolean) {
        if (!enabled) {
            internetTransport?.stop()
            internetTransport = null
            broadcastNetState()
            return
        }
        if (internetTransport != null) return
        val inet = InternetTransportManager(this, cryptoManager)
        // Relay packets arrive with via = null, so onMeshMessage has no neighbour to exclude when
        // it passes them on.
        inet.onMessageReceived = { msg -> scope.launch { onMeshMessage(msg, via = null) } }
        // Newly listed relay peers get a key exchange from announceOverInternet.
        inet.onNewPeersDiscovered = { scope.launch { announceOverInternet() } }
        // After the peer list is refreshed, links are synced and waiting packets are flushed to
        // the peers now reachable.
        inet.onPeersRefreshed = { scope.launch { syncInternetLinks(); flushAllStoreForward() } }
        inet.onWebSyncNeeded = { scope.launch { syncWebMessagesNow() } }
        inet.setRelayEnabled(true)
        inet.start()
        internetTransport = inet
        broadcastNetState()
    }

    private val tcpListener = object : TcpTransport.Listener {
        // A new LAN link makes the peer a direct route, records the link with its IP and starts a
        // key exchange. The peer counts as connected only once its own key exchange arrives and
        // puts it in keyedPeers.
        override fun onPeerConnected(peerId: String, peerName: String, ip: String?) {
            _peerNames.putIfAbsent(peerId, peerName)
            router.addDirectPeer(peerId)
            linkManager.addLink(LinkManager.Link(peerId = peerId, peerName = peerName, type = LinkManager.LinkType.LAN, ipv4 = ip))
            scope.launch { sendKeyExchange(peerId) }
        }

        // Losing TCP removes the direct route outright. peerLost then keeps the peer only if
        // another link still reaches it.
        override fun onPeerDisconnected(peerId: String) {
            router.removeDirectPeer(peerId)
            linkManager.removeLink(peerId, LinkManager.LinkType.LAN)
            scope.launch { peerLost(peerId) }
        }

        override fun onPeerDiscovered(peerId: String, peerName: String, ip: String) {
            _peerNames.putIfAbsent(peerId, peerName)
        }

        // Parsing happens on the transport's thread. Unreadable bytes are logged and dropped; a
        // valid packet is handled in its own coroutine.
        override fun onMessageReceived(peerId: String, data: ByteArray) {
            val msg = try { MeshMessage.parseFrom(data) } catch (e: Exception) {
                Log.w(TAG, "Unreadable packet from $peerId: ${e.message}")
                return
            }
            scope.launch { onMeshMessage(msg, via = peerId) }
        }
    }

    private val bluetoothListener = object : BluetoothTransport.Listener {
        override fun onPeerConnected(peerId: String, peerName: String) {
            _peerNames.putIfAbsent(peerId, peerName)
            router.addDirectPeer(peerId)
            linkManager.addLink(LinkManager.Link(peerId = peerId, peerName = peerName, type = LinkManager.LinkType.BLUETOOTH))
            scope.launch { sendKeyExchange(peerId) }
        }

        override fun onPeerDisconnected(peerId: String) {
            // A peer linked over both TCP and Bluetooth keeps its direct route when only Bluetooth
            // drops.
            if (tcpTransport?.isConnected(peerId) != true) router.removeDirectPeer(peerId)
            linkManager.removeLink(peerId, LinkManager.LinkType.BLUETOOTH)
            scope.launch { peerLost(peerId) }
        }

        override fun onMessageReceived(peerId: String, data: ByteArray) {
            // Unparseable Bluetooth packets are dropped without a log entry.
            val msg = try { MeshMessage.parseFrom(data) } catch (e: Exception) { return }
            scope.launch { onMeshMessage(msg, via = peerId) }
        }

        override fun onError(message: String) {
            Log.w(TAG, "Bluetooth: $message")
        }

        // The RSSI updates only the Bluetooth link's entry for this peer.
        override fun onPeerRssiMeasured(peerId: String, rssi: Int) {
            linkManager.updateRssi(peerId, LinkManager.LinkType.BLUETOOTH, rssi)
        }
    }

    private val wifiDirectListener = object : WifiDirectTransport.Listener {
        // Discovery only records the name; a link appears only once a connection is established.
        override fun onDirectPeerDiscovered(peerId: String, peerName: String, device: WifiP2pDevice) {
            _peerNames.putIfAbsent(peerId, peerName)
        }

        // Only the Wi-Fi Direct link is removed. peerLost is not called here, so the keyed state
        // is unchanged.
        override fun onDirectPeerLost(peerId: String) {
            linkManager.removeLink(peerId, LinkManager.LinkType.WIFI_DIRECT)
        }

        override fun onConnectionEstablished(info: WifiP2pInfo) {
            // the group's clients reach its owner over TCP; the owner waits for them
            val owner = info.groupOwnerAddress?.hostAddress ?: return
            if (!info.isGroupOwner) tcpTransport?.connectAsync(owner)
        }

        override fun onConnectionDisconnected() {
            broadcastNetState()
        }

        override fun onError(message: String) {
            Log.w(TAG, "Wi-Fi Direct: $message")
        }
    }

    private val wifiAwareListener = object : WifiAwareTransport.Listener {
        override fun onPeerDiscovered(peerId: String, peerName: String, peerHandle: PeerHandle) {
            _peerNames.putIfAbsent(peerId, peerName)
        }

        override fun onPeerLost(peerId: String) {
            linkManager.removeLink(peerId, LinkManager.LinkType.WIFI_AWARE)
        }

        // The link is named from peerNames, or from the id itself when no name is known.
        override fun onNetworkAvailable(peerId: String, network: Network, port: Int) {
            linkManager.addLink(LinkManager.Link(peerId = peerId, peerName = _peerNames[peerId] ?: peerId, type = LinkManager.LinkType.WIFI_AWARE, port = port))
        }

        // The PeerHandle is not mapped to a system id, so Aware packets are handled with via =
        // null, the same as relay packets.
        override fun onMessageReceived(peerHandle: PeerHandle, data: ByteArray) {
            val msg = try { MeshMessage.parseFrom(data) } catch (e: Exception) { return }
            scope.launch { onMeshMessage(msg, via = null) }
        }

        override fun onError(message: String) {
            Log.w(TAG, "Wi-Fi Aware: $message")
        }
    }

    /**
     * True only when the Bluetooth transport is running and lists the peer as connected.
     */
    private fun onBluetooth(peerId: String) = bluetoothTransport?.getConnectedPeers()?.contains(peerId) == true

    /**
     * Reachable means one of: a live TCP or Bluetooth link to the peer, a live TCP or Bluetooth
     * link to the router's next hop for it, or presence on the internet relay. A Wi-Fi Aware or
     * Wi-Fi Direct link alone does not count.
     */
    private fun isReachable(peerId: String): Boolean =
        tcpTransport?.isConnected(peerId) == true || onBluetooth(peerId) ||
            router.nextHop(peerId)?.let { onBluetooth(it) } == true ||
            router.nextHop(peerId)?.let { tcpTransport?.isConnected(it) } == true ||
            internetTransport?.hasPeerWithSystemId(peerId) == true

    // ── Sending ───────────────────────────────────────────────────────────

    /** Wraps [body] in a MeshMessage of [type] from this device to [peerId] and sends it. */
    fun sendMeshMessage(peerId: String, type: MessageType, body: MessageLite, msgId: String = UUID.randomUUID().toString()): Boolean {
        // setBody throws IllegalArgumentException for a body type it does not list, so such a body
        // fails here before anything is sent. The result is also false when the packet was kept
        // for store and forward.
        val msg = newMessage(peerId, type, msgId).also { setBody(it, body) }.build()
        return route(msg, exclude = null, storeIfUnreachable = true)
    }

    /** Tells [to] that its message or file [msgId] arrived here (its row there shows it delivered). */
    internal fun sendChatAck(to: String, msgId: String) =
        sendMeshMessage(to, MessageType.CHAT_ACK, ChatAckBody.newBuilder().setMsgId(msgId).setDeliveredAt(System.currentTimeMillis()).build())

    /**
     * Each message takes the next sequence number and the current time, starts at hop 0 with the
     * full hop budget, and carries this device's public key.
     */
    internal fun newMessage(peerId: String, type: MessageType, msgId: String): MeshMessage.Builder =
        MeshMessage.newBuilder()
            .setVersion(PROTOCOL_VERSION)
            .setType(type)
            .setSenderId(myId)
            .setRecipientId(peerId)
            .setMsgId(msgId)
            .setSequence(cryptoManager.nextSequence())
            .setTimestamp(System.currentTimeMillis())
            .setHopCount(0)
            .setMaxHops(MAX_HOPS)
            .setSenderPublicKey(ByteString.copyFrom(cryptoManager.publicKey))

    /**
     * Sends serialized MeshMessage bytes to [peerId] on its best link; with [ensureDelivery] a packet
     * that finds no link is kept for store and forward.
     */
    fun sendToPeer(peerId: String, bytes: ByteArray, ensureDelivery: Boolean): Boolean {
        // Unparseable bytes return false and are never stored.
        val msg = try { MeshMessage.parseFrom(bytes) } catch (e: Exception) { return false }
        return route(msg, exclude = null, storeIfUnreachable = ensureDelivery)
    }

    /** Puts [msg] on the best link to its recipient: direct, through a neighbour, over the relay, or into store and forward. */
    private fun route(msg: MeshMessage, exclude: String?, storeIfUnreachable: Boolean): Boolean {
        // The options are tried in order, stopping at the first send that succeeds: direct TCP,
        // TCP to the next hop, direct Bluetooth, Bluetooth to the next hop, then the internet
        // relay. exclude, the neighbour a relayed packet came from, is never used as the TCP or
        // Bluetooth hop.
        val to = msg.recipientId
        val bytes = msg.toByteArray()
        val tcp = tcpTransport
        // A send that returns false falls through to the next option instead of failing the route.
        if (tcp != null && to != exclude && tcp.isConnected(to) && tcp.send(to, bytes)) return true
        val hop = router.nextHop(to)
        if (tcp != null && hop != null && hop != exclude && tcp.isConnected(hop) && tcp.send(hop, bytes)) return true
        val bt = bluetoothTransport
        if (bt != null && to != exclude && onBluetooth(to) && bt.send(to, bytes)) return true
        if (bt != null && hop != null && hop != exclude && onBluetooth(hop) && bt.send(hop, bytes)) return true
        val inet = internetTransport
        // The relay path only checks that the recipient is listed there; exclude does not apply to
        // it.
        if (inet != null && inet.hasPeerWithSystemId(to) && inet.sendToPeer(to, msg)) return true
        // Returns false even after storing, so callers learn that the packet did not leave now.
        if (storeIfUnreachable) {
            // Counts SOS alerts that had to wait, for the traffic monitor.
            if (msg.type == MessageType.SOS_ALERT) TrafficPrioritizer.Monitor.sosBlocked.incrementAndGet()
            val now = System.currentTimeMillis()
            // Storage runs in its own coroutine, so route returns before the row is written.
            scope.launch {
                messageStore.storeForward(
                    StoreForwardEntity(
                        id = msg.msgId, recipientId = to, payload = bytes, timestamp = now,
                        expiresAt = now + STORE_FORWARD_TTL_MS,
                        fragmentsJson = JSONArray().put(Base64.encodeToString(bytes, Base64.NO_WRAP)).toString()
                    )
                )
                // Only chat messages have a row whose status can show STORED.
                if (msg.type == MessageType.CHAT_MESSAGE) messageStore.updateMessageStatus(msg.msgId, MessageStatus.STORED)
            }
            Log.i(TAG, "No link to $to: ${msg.type} ${msg.msgId} kept for store and forward")
        }
        return false
    }

    /**
     * Expired items are skipped here and left for purgeExpiredMessages; an unparseable payload
     * stays in place. An item is deleted only after route sends it. storeIfUnreachable = false
     * keeps a failed retry from storing a second copy under the same id.
     */
    private suspend fun flushStoreForward(peerId: String) {
        for (item in messageStore.getPendingMessagesForPeer(peerId)) {
            if (item.expiresAt <= System.currentTimeMillis()) continue
            val msg = try { MeshMessage.parseFrom(item.payload) } catch (e: Exception) { null }
            if (msg != null && route(msg, exclude = null, storeIfUnreachable = false)) {
                messageStore.deleteStoredMessage(item.id)
                // Moves a chat message from STORED back to SENDING; its CHAT_ACK later marks it
                // delivered.
                if (msg.type == MessageType.CHAT_MESSAGE) messageStore.updateMessageStatus(msg.msgId, MessageStatus.SENDING)
            }
        }
    }

    /**
     * Purges expired items first and adds their count to the expired counter, then flushes only
     * the peers connected now.
     */
    private suspend fun flushAllStoreForward() {
        TrafficPrioritizer.Monitor.expired.addAndGet(messageStore.purgeExpiredMessages())
        for (peerId in allConnectedPeers) flushStoreForward(peerId)
    }

    // ── Receiving ─────────────────────────────────────────────────────────

    /** Handles a packet from a link ([via] is the neighbour it came from, null for the relay). */
    private suspend fun onMeshMessage(msg: MeshMessage, via: String?) {
        // This device's own packets coming back over another path are ignored.
        if (msg.senderId == myId) return
        // The check comes before relaying, so a packet for another peer is also relayed only once.
        // The add runs under the set's lock because handlers run concurrently.
        synchronized(seenMsgIds) { if (!seenMsgIds.add(msg.msgId)) return }
        val to = msg.recipientId
        // An empty recipient or this device's id means the packet is for here. Any other recipient
        // is relayed and never dispatched.
        if (to.isNotEmpty() && to != myId) {
            relay(msg, via)
            return
        }
        // A handler that throws is logged, and the exception does not reach the scope.
        try {
            dispatch(msg, via)
        } catch (e: Exception) {
            Log.e(TAG, "Handling ${msg.type} from ${msg.senderId} failed: ${e.message}", e)
        }
    }

    /** Passes a packet for another peer one hop on; one that has made its last hop is dropped. */
    private fun relay(msg: MeshMessage, via: String?) {
        // Worked example: a packet with maxHops 6 that reaches a relay with hopCount 0 goes on
        // with 1. At hopCount 5 the count would become 6, so it is dropped; at most five relays
        // pass it on. A maxHops outside 1..6 is treated as 6.
        val hops = msg.hopCount + 1
        val limit = if (msg.maxHops in 1..MAX_HOPS) msg.maxHops else MAX_HOPS
        if (hops >= limit) {
            Log.i(TAG, "Dropped ${msg.type} ${msg.msgId} for ${msg.recipientId}: hop limit $limit reached")
            return
        }
        // Forwarded with the incremented count, never back over TCP or Bluetooth to the neighbour
        // it came from, and kept for store and forward when no link is found.
        route(msg.toBuilder().setHopCount(hops).build(), exclude = via, storeIfUnreachable = true)
    }

    /**
     * Only key exchange, peer discovery and phone profile run under peerRows, because they read a
     * peer's row and write it back. Every other handler runs without the lock.
     */
    private suspend fun dispatch(msg: MeshMessage, via: String?) {
        when (msg.type) {
            MessageType.KEY_EXCHANGE -> peerRows.withLock { onKeyExchange(msg, via) }
            MessageType.PEER_DISCOVERY -> peerRows.withLock { onPeerDiscovery(msg) }
            MessageType.PEER_BYE -> peerLost(msg.senderId)
            // The topology lists the sender's TCP neighbours, and the router learns them as
            // reachable through the sender.
            MessageType.MESH_TOPOLOGY -> router.learnFromTopology(msg.senderId, msg.meshTopology.knownPeersList)
            MessageType.CHAT_MESSAGE -> onChatMessage(msg)
            MessageType.CHAT_ACK -> {
                // Marks the message delivered at the recipient's time, then tells the internet
                // transport the message was acked.
                messageStore.updateMessageDelivered(msg.chatAck.msgId, msg.chatAck.deliveredAt)
                internetTransport?.acked(msg.chatAck.msgId)
            }
            // The read time stored is the reader's clock, as sent.
            MessageType.CHAT_READ -> db.messageDao().updateStatusRead(msg.chatRead.msgId, MessageStatus.READ, msg.chatRead.readAt)
            MessageType.CHAT_EDIT -> onChatEdit(msg)
            MessageType.CHAT_DELETE -> onChatDelete(msg)
            MessageType.CHAT_REACTION -> onChatReaction(msg)
            MessageType.CHAT_PERMISSION_REQUEST -> onPermissionRequest(msg)
            MessageType.CHAT_PERMISSION_RESPONSE -> {
                ChatPermissionManager(this, settings).onPermissionResponseReceived(msg.senderId, msg.chatPermissionResponse.approved)
                // acked as a chat message is: the answer's row at its sender is stored under this id
                sendChatAck(msg.senderId, msg.msgId)
            }
            MessageType.MISSING_PERSON_UPDATE -> onMissingPersonUpdate(msg)
            MessageType.MISSING_SIGHTING -> onMissingSighting(msg)
            MessageType.MISSING_TASK -> onMissingTask(msg)
            MessageType.COMMUNITY_POST -> onCommunityPost(msg)
            MessageType.HELP_TASK_UPDATE -> onHelpTaskUpdate(msg)
            MessageType.TRUST_GRANT -> onTrustGrant(msg)
            MessageType.MARKET_LISTING -> onMarketListing(msg)
            MessageType.LOCAL_NEWS, MessageType.HELP_REQUEST, MessageType.LOST_FOUND, MessageType.BULLETIN,
            MessageType.SKILL, MessageType.LOCAL_EVENT -> onLocalPost(msg)
            MessageType.SOS_ALERT -> handleSosAlert(msg)
            MessageType.SOS_RESPONSE -> handleSosResponse(msg)
            MessageType.SAFETY_CHECK -> handleSafetyCheck(msg)
            MessageType.HAZARD_UPDATE -> handleHazardUpdate(msg)
            MessageType.RESOURCE_UPDATE -> handleResourceUpdate(msg)
            MessageType.MED_ALERT -> handleMedAlert(msg)
            MessageType.MED_POINT_UPDATE -> handleMedPointUpdate(msg)
            MessageType.CALL_INVITE -> onCallInvite(msg)
            MessageType.CALL_TRYING -> onCallTrying(msg)
            MessageType.CALL_RINGING -> onCallRinging(msg)
            MessageType.CALL_OK -> onCallOk(msg)
            MessageType.CALL_ACK -> onCallAck(msg)
            MessageType.CALL_BYE -> onCallBye(msg)
            MessageType.CALL_REJECT -> onCallReject(msg)
            MessageType.CALL_CANCEL -> onCallCancel(msg)
            MessageType.CALL_AUDIO -> onCallAudio(msg)
            MessageType.CALL_VOICEMAIL -> onCallVoicemail(msg)
            MessageType.CONFERENCE_ROSTER -> onConferenceRoster(msg)
            MessageType.CONFERENCE_CONTROL -> onConferenceControl(msg)
            MessageType.GROUP_CREATE -> onGroupCreate(msg)
            MessageType.GROUP_INVITE -> onGroupInvite(msg)
            MessageType.GROUP_JOIN -> onGroupJoin(msg)
            MessageType.GROUP_JOIN_RESP -> onGroupJoinResp(msg)
            MessageType.GROUP_LEAVE -> onGroupLeave(msg)
            MessageType.GROUP_DELETE -> onGroupDelete(msg)
            MessageType.VERIFY_CONFIRM -> onVerifyConfirm(msg)
            MessageType.VERIFY_REVOKE -> onVerifyRevoke(msg)
            MessageType.PHONE_PROFILE -> peerRows.withLock { onPhoneProfile(msg) }
            MessageType.MSG_FILE -> onFileChunk(msg)
            MessageType.MSG_FILE_RESEND -> onFileResend(msg)
            MessageType.REGISTRATION_EXTENSION -> onRegistrationExtension(msg)
            MessageType.REGISTRATION_RELAY_REQUEST -> onRegistrationRelayRequest(msg)
            MessageType.REGISTRATION_RELAY_RESPONSE -> onRegistrationRelayResponse(msg)
            else -> Log.i(TAG, "${msg.type} from ${msg.senderId}: handled by its own part")
        }
    }

    // ── Peers ─────────────────────────────────────────────────────────────

    /** Sends this device's key, signed over its id and the time, so the peer can bind the two. */
    private fun sendKeyExchange(peerId: String) {
        // The signed bytes are the UTF-8 of "id|timestamp|" followed by the raw key; onKeyExchange
        // rebuilds the same bytes to verify.
        val now = System.currentTimeMillis()
        val key = cryptoManager.publicKey
        val body = KeyExchangeBody.newBuilder()
            .setPublicKey(ByteString.copyFrom(key))
            .setSystemId(myId)
            .setTimestamp(now)
            .setSignature(ByteString.copyFrom(cryptoManager.sign(keyExchangeSigned(myId, now, key))))
            .setKeyVersion(1)
            .build()
        sendMeshMessage(peerId, MessageType.KEY_EXCHANGE, body)
    }

    /**
     * Worked example: id "abc" and timestamp 5 give the bytes of "abc|5|", then the key bytes. The
     * separators keep the id and the timestamp from running together.
     */
    private fun keyExchangeSigned(systemId: String, timestamp: Long, key: ByteArray): ByteArray =
        "$systemId|$timestamp|".toByteArray(Charsets.UTF_8) + key

    private suspend fun onKeyExchange(msg: MeshMessage, via: String?) {
        val body = msg.keyExchange
        val key = body.publicKey.toByteArray()
        // Refused unless the body's id matches the packet's sender and the signature checks
        // against the key the body carries.
        if (body.systemId != msg.senderId ||
            !cryptoManager.verifySignature(keyExchangeSigned(body.systemId, body.timestamp, key), body.signature.toByteArray(), key)
        ) {
            Log.w(TAG, "Key exchange from ${msg.senderId} refused: bad signature")
            return
        }
        val peerId = msg.senderId
        val now = System.currentTimeMillis()
        // Runs under peerRows, so this read and the upsert below cannot interleave with another
        // handler writing the same row.
        val existing = messageStore.getPeer(peerId)
        // The live name map wins over the stored name.
        val name = _peerNames[peerId] ?: existing?.displayName
        // A new row starts from the key and the name. An existing row keeps its other fields and
        // gets the new key, name, online flag, last-seen time in seconds and hop count.
        messageStore.upsertPeer(
            (existing ?: PeerEntity(systemId = peerId, displayName = name, publicKey = key)).copy(
                publicKey = key,
                displayName = name,
                isOnline = true,
                lastSeen = now / 1000,
                // the hops its key took to get here: 0 for a neighbour (the emergency network screen's direct link)
                hopCount = msg.hopCount,
                // 'direct' marks a neighbour on a link (PeerDao's neighbour counts: the Peers tab badge)
                connectionType = when {
                    // A packet with no neighbour (via null) is recorded as MOBILE_INTERNET. One
                    // that came from a neighbour after one or more hops is recorded as LAN.
                    via == null -> LinkManager.LinkType.MOBILE_INTERNET.name
                    msg.hopCount == 0 -> "direct"
                    else -> LinkManager.LinkType.LAN.name
                }
            )
        )
        // a peer that reached us over the relay before our peer list named it: fetch the list again
        if (via == null && internetTransport?.hasPeerWithSystemId(peerId) != true) internetTransport?.refreshPeersListNow()
        // add returns true only for the first exchange since the peer was last lost. So the reply
        // below goes out once, and two devices do not keep answering each other.
        val isNew = keyedPeers.add(peerId)
        if (isNew) {
            // answer once, so a peer that connected first also gets this side's key and profile
            sendKeyExchange(peerId)
            sendPeerDiscovery(peerId)
            sendPhoneProfile(peerId)
            // Package-scoped, so only this app receives the connect broadcast.
            sendBroadcast(Intent(ACTION_PEER_CONNECTED).setPackage(packageName).putExtra("peer_id", peerId))
            broadcastNetState()
        }
        // Packets stored while the peer was unreachable go out first; the chat rows are then
        // checked against what is still waiting.
        flushStoreForward(peerId)
        // messages written while this peer's key was unknown had no packet yet
        val withPacket = messageStore.getPendingMessagesForPeer(peerId).map { it.id }.toSet()
        // Only STORED rows with no waiting packet are rebuilt, so no message is sent twice.
        for (m in db.messageDao().getOutgoingMessagesByStatusInChat(peerId, MessageStatus.STORED)) {
            if (m.msgId !in withPacket) sendStoredOrNewChatMessage(m.msgId, peerId, m.text)
        }
        // and messages that failed on an earlier link go out again
        for (m in db.messageDao().getOutgoingMessagesByStatusInChat(peerId, MessageStatus.FAILED)) {
            // FAILED messages take the resend path and keep their reply target.
            sendStoredOrNewChatMessage(m.msgId, peerId, m.text, m.replyTo, resend = true)
        }
    }

    /** This device's profile as [peerId] may see it (the visibility settings decide each field). */
    private suspend fun sendPeerDiscovery(peerId: String) {
        // Whether the peer is paired, and a routing id computed for it, decide each field; the
        // exception lists hold routing ids, not system ids.
        val paired = peerId in pairedPeerIds(db)
        val routingId = cryptoManager.computeRoutingId(peerId)
        val flags = settings.getVisibilityFlagsSync()
        // In Kotlin, infix and binds tighter than !=, so each flag is masked before the
        // comparison. The name shows when it is visible to everyone, or visible to verified peers
        // and this peer is paired.
        val showName = flags and MenuRepository.VIS_NAME_VISIBLE != 0 || (flags and MenuRepository.VIS_NAME_VERIFIED != 0 && paired)
        val showStatus = visibleTo(statusVisibilityNet(settings), statusExceptionNetIds(settings, this), routingId, paired)
        val showBattery = visibleTo(batteryVisibilityNet(settings), batteryExceptionNetIds(settings, this), routingId, paired)
        val showSignal = visibleTo(settings.wifiVisNet(), settings.wifiExcNetRoutingIds(this), routingId, paired)
        // -1 when the battery service or the capacity property is unavailable.
        val battery = (getSystemService(Context.BATTERY_SERVICE) as? android.os.BatteryManager)
            ?.getIntProperty(android.os.BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
        // Hidden fields go out as neutral values: empty name, status 0, empty status text, battery
        // -1 and signalHidden true. The receiver keeps its stored name for an empty one but
        // overwrites the status, text, battery and signal.
        val body = PeerDiscoveryBody.newBuilder()
            .setPeerId(myId)
            .setPeerName(if (showName) displayName(settings) ?: "" else "")
            .setTimestamp(System.currentTimeMillis())
            .setSupportsLan(tcpTransport != null)
            .setSupportsMobileInternet(internetTransport != null)
            .setUserStatus(if (showStatus) myStatusNet(settings).value else 0)
            .setCustomStatusText(if (showStatus) customStatusTextNet(settings) else "")
            .setBatteryPct(if (showBattery) battery else -1)
            .setSignalHidden(!showSignal)
            .build()
        sendMeshMessage(peerId, MessageType.PEER_DISCOVERY, body)
    }

    /** Whether a field at [visibility] shows to a peer: everyone, paired peers, or the peers named as exceptions. */
    internal fun visibleTo(visibility: MenuRepository.StatusVisibility, exceptions: Set<String>, routingId: String, paired: Boolean) =
        when (visibility) {
            MenuRepository.StatusVisibility.PUBLIC -> true
            // Worked example: an unpaired peer whose routing id is in the exceptions sees the
            // field; without that entry it does not.
            MenuRepository.StatusVisibility.VERIFIED -> paired || routingId in exceptions
            // Only the listed exceptions see a HIDDEN field, whether they are paired or not.
            MenuRepository.StatusVisibility.HIDDEN -> routingId in exceptions
        }

    /**
     * Runs under peerRows, like the key exchange that writes the same row.
     */
    private suspend fun onPeerDiscovery(msg: MeshMessage) {
        val body = msg.peerDiscovery
        // A non-empty name is remembered in peerNames even when no stored row exists yet.
        if (body.peerName.isNotEmpty()) _peerNames[msg.senderId] = body.peerName
        // Apart from the name, a peer with no stored row (no accepted key exchange yet) is
        // ignored.
        val peer = messageStore.getPeer(msg.senderId) ?: return
        messageStore.upsertPeer(
            peer.copy(
                displayName = body.peerName.ifEmpty { peer.displayName },
                userStatus = body.userStatus,
                customStatusText = body.customStatusText,
                batteryPct = body.batteryPct,
                signalHidden = body.signalHidden,
                isOnline = true,
                lastSeen = System.currentTimeMillis() / 1000
            )
        )
    }

    /**
     * Each keyed peer gets a profile built for it, so visibility is worked out per peer.
     */
    private suspend fun announceToDirectPeers() {
        for (peerId in keyedPeers) sendPeerDiscovery(peerId)
    }

    /**
     * Starts a key exchange with stored peers that the relay now lists and that are not keyed yet;
     * keyed peers are skipped.
     */
    private suspend fun announceOverInternet() {
        for (peer in db.peerDao().getAllPeersSync()) {
            if (internetTransport?.hasPeerWithSystemId(peer.systemId) == true && peer.systemId !in keyedPeers) sendKeyExchange(peer.systemId)
        }
    }

    /**
     * Only keyed peers on a live TCP link are listed and told, and with none, nothing is sent.
     * Bluetooth neighbours are not included.
     */
    private fun sendTopology() {
        val direct = keyedPeers.filter { tcpTransport?.isConnected(it) == true }
        if (direct.isEmpty()) return
        val body = MeshTopologyBody.newBuilder()
            .setPeerId(myId)
            .addAllKnownPeers(direct)
            .setTimestamp(System.currentTimeMillis())
            .setSupportsLan(true)
            .setHasLan(true)
            .build()
        // Each neighbour gets the same list, which includes the neighbour itself.
        for (peerId in direct) sendMeshMessage(peerId, MessageType.MESH_TOPOLOGY, body)
    }

    /**
     * A peer still reachable by another link or route stays keyed and online. Otherwise it must
     * complete a key exchange again on its next link.
     */
    private suspend fun peerLost(peerId: String) {
        if (isReachable(peerId)) return
        keyedPeers.remove(peerId)
        linkManager.peerDisconnected(peerId)
        messageStore.updatePeerOnlineStatus(peerId, false, System.currentTimeMillis() / 1000)
        sendBroadcast(Intent(ACTION_PEER_DISCONNECTED).setPackage(packageName).putExtra("peer_id", peerId))
        broadcastNetState()
    }

    /** Tells the screens (and the next start) how the network looks: NET_STATE and its snapshot. */
    fun broadcastNetState() {
        // Worked example: 3 connected peers, 1 of them paired, give peer_count 3, paired_count 1,
        // public_count 2 and category ACTIVE.
        val connected = allConnectedPeers
        // runBlocking holds the calling thread until the paired ids are read.
        val paired = runBlocking { pairedPeerIds(db) }.toSet()
        val transports = buildList {
            // LAN is listed when any connected peer has a TCP link or a router route, and INTERNET
            // when any is on the relay, giving for example "LAN,INTERNET".
            if (connected.any { tcpTransport?.isConnected(it) == true || router.nextHop(it) != null }) add("LAN")
            if (connected.any { internetTransport?.hasPeerWithSystemId(it) == true }) add("INTERNET")
        }.joinToString(",")
        val scanning = tcpTransport != null || internetTransport != null
        // SCANNING means no connected peer while the TCP or internet transport runs; NONE means
        // neither.
        val category = if (connected.isNotEmpty()) "ACTIVE" else if (scanning) "SCANNING" else "NONE"
        val pairedCount = connected.count { it in paired }
        // Saved for the next start and for screens that were not listening. apply writes to disk
        // asynchronously.
        SecurePrefs.get(this, "calvotra_net_details").edit()
            .putString("network_category", category)
            .putString("transport_name", transports)
            .putInt("peer_count", connected.size)
            .putInt("paired_count", pairedCount)
            .putInt("public_count", connected.size - pairedCount)
            .putBoolean("is_scanning", scanning)
            .putLong("updated_at", System.currentTimeMillis())
            .apply()
        sendBroadcast(
            Intent(ACTION_NET_STATE).setPackage(packageName)
                .putExtra("net_category", category)
                .putExtra("net_transport", transports)
                .putExtra("net_peer_count", connected.size)
                .putExtra("net_paired_count", pairedCount)
                .putExtra("net_public_count", connected.size - pairedCount)
                .putExtra("net_scanning", scanning)
        )
    }

    // ── One-to-one chat ───────────────────────────────────────────────────

    /** Stores and sends a new text message to [peerId]; returns its message id. */
    fun sendChatMessage(peerId: String, text: String): String {
        // The id is returned before the message is stored or sent; the launched coroutine does
        // both.
        val msgId = UUID.randomUUID().toString()
        scope.launch { sendStoredOrNewChatMessage(msgId, peerId, text) }
        return msgId
    }

    /** Stores and sends a text message to the members of group [groupId]. */
    fun sendGroupMessage(groupId: String, text: String) {
        scope.launch { sendGroupChat(UUID.randomUUID().toString(), groupId, text) }
    }

    /** Sends an already built text body (e.g. a drill or safety note) to [peerId] as a chat message. */
    fun sendEncryptedMessage(peerId: String, body: String) {
        // Goes through the normal chat path, which stores the row and encrypts for the peer.
        sendChatMessage(peerId, body)
    }

    private suspend fun sendStoredOrNewChatMessage(msgId: String, peerId: String, text: String, replyTo: String? = null, resend: Boolean = false) {
        // A row is stored only when none exists under this id, so a resend, or a message the
        // screen already saved, is not duplicated.
        if (db.messageDao().getMessage(msgId) == null) {
            storeOutgoingChatMessage(msgId, peerId, text, System.currentTimeMillis(), replyTo, db)
        }
        // Holders passed to the helpers. A null sealed.element afterwards means no payload could
        // be made for this peer.
        val peerKey = kotlin.jvm.internal.Ref.ObjectRef<ByteArray>()
        val sealed = kotlin.jvm.internal.Ref.ObjectRef<CryptoManager.EncryptedPayload>()
        // resend chooses resendChatMessage, used for FAILED rows; otherwise encryptChatMessage
        // runs.
        if (resend) resendChatMessage(db, peerId, peerKey, sealed, text, msgId)
        else encryptChatMessage(db, peerId, peerKey, sealed, text)
        val payload = sealed.element
        if (payload == null) {
            // no key for this peer yet: the packet waits in store and forward until one arrives
            Log.w(TAG, "No key for $peerId yet; message $msgId waits")
        }
        // chatId is this device's id: the receiver treats a chatId equal to the sender as
        // one-to-one and any other as a group.
        val body = ChatMessageBody.newBuilder()
            .setChatId(myId)
            .setTimestamp(System.currentTimeMillis())
            .setSenderPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
            .apply { if (replyTo != null) setReplyTo(replyTo) }
            .apply {
                if (payload != null) {
                    setNonce(ByteString.copyFrom(payload.nonce))
                    setCiphertext(ByteString.copyFrom(payload.ciphertext))
                    setTag(ByteString.copyFrom(payload.tag))
                }
            }
            .build()
        // With no payload, nothing is sent and no store-and-forward packet exists. onKeyExchange
        // sends this STORED row again once the peer's key arrives.
        if (payload == null) {
            messageStore.updateMessageStatus(msgId, MessageStatus.STORED)
            return
        }
        // Sent under the row's own msgId, so the ack and any store-and-forward entry match the
        // row.
        sendMeshMessage(peerId, MessageType.CHAT_MESSAGE, body, msgId)
    }

    private suspend fun onChatMessage(msg: MeshMessage) {
        val from = msg.senderId
        val body = msg.chatMessage
        // Messages from blocked senders are dropped, with no ack.
        if (from in PeerBlockedCheck(db).run()) return
        if (body.chatId.isNotEmpty() && body.chatId != from) { onGroupChatMessage(msg); return }
        // A body that does not decrypt is dropped with no row and no ack, so the sender's copy
        // never shows delivered.
        val plain = decryptChatBody(msg) ?: run {
            Log.w(TAG, "Chat message ${msg.msgId} from $from does not decrypt")
            return
        }
        // Worked example: the text "PTT_TXE|12|x" is typed PTT with a duration of 12. "PTT_TXE|x"
        // or "PTT_TXE|" gives 0, since split always yields a second element. Any other PTT_ text
        // gets 0.
        val text = plain.toString(Charsets.UTF_8)
        val now = System.currentTimeMillis()
        // A sender timestamp of 0 falls back to the packet's timestamp; autoDeleteAt is null when
        // the chat has no timer.
        messageStore.saveMessage(
            MessageEntity(
                msgId = msg.msgId, chatId = from, senderId = from, recipientId = myId, text = text,
                timestamp = body.timestamp.takeIf { it > 0 } ?: msg.timestamp, isOutgoing = false,
                status = MessageStatus.DELIVERED, hopCount = msg.hopCount, replyTo = body.replyTo.ifEmpty { null },
                deliveredAt = now, autoDeleteAt = autoDeleteAt(from, now),
                messageType = if (text.startsWith("PTT_")) "PTT" else "TEXT",
                audioDuration = if (text.startsWith("PTT_TXE|")) text.split('|')[1].toIntOrNull() ?: 0 else 0
            )
        )
        // The ack goes out after the row is saved, so a delivered mark at the sender means the
        // message is stored here.
        sendChatAck(from, msg.msgId)
        broadcastChatMessageReceived(from, msg.msgId)
        // A poll shows its question; a vote changes no row of the chat and doesn't notify
        if (!PollProtocol.isVote(text)) showChatNotification(from, PollProtocol.parsePoll(text)?.question ?: text)
    }

    /** Tells the screens that message [msgId] arrived in the chat with [peerId]. */
    internal fun broadcastChatMessageReceived(peerId: String, msgId: String) {
        sendBroadcast(Intent(ACTION_CHAT_MESSAGE_RECEIVED).setPackage(packageName).putExtra("peer_id", peerId).putExtra("msg_id", msgId))
    }

    /** The plain bytes of [msg]'s chat body, sealed to this device by its sender (its stored key, else the one it carries). */
    internal suspend fun decryptChatBody(msg: MeshMessage): ByteArray? {
        val body = msg.chatMessage
        // An empty stored key counts as none, and the key carried in the packet is used instead.
        val key = messageStore.getPeer(msg.senderId)?.publicKey?.takeIf { it.isNotEmpty() } ?: body.senderPublicKey.toByteArray()
        return cryptoManager.decrypt(
            CryptoManager.EncryptedPayload(body.nonce.toByteArray(), body.ciphertext.toByteArray(), body.tag.toByteArray()), key
        )
    }

    /** Sends a read receipt for a received message. */
    fun sendReadReceipt(peerId: String, msgId: String) {
        sendMeshMessage(peerId, MessageType.CHAT_READ, ChatReadBody.newBuilder().setMsgId(msgId).setReadAt(System.currentTimeMillis()).build())
    }

    /** Edits a sent message here and at [peerId]. */
    suspend fun sendChatEdit(peerId: String, msgId: String, text: String) {
        // The local row is updated before encryption; when no payload is made, the edit shows on
        // this side only.
        val now = System.currentTimeMillis()
        db.messageDao().updateEditedText(msgId, text, now)
        val sealed = kotlin.jvm.internal.Ref.ObjectRef<CryptoManager.EncryptedPayload>()
        encryptChatEdit(db, peerId, sealed, text)
        val payload = sealed.element ?: return
        sendMeshMessage(
            peerId, MessageType.CHAT_EDIT,
            ChatEditBody.newBuilder().setMsgId(msgId).setEditedAt(now)
                .setSenderPublicKey(ByteString.copyFrom(cryptoManager.publicKey))
                .setNonce(ByteString.copyFrom(payload.nonce))
                .setCiphertext(ByteString.copyFrom(payload.ciphertext))
                .setTag(ByteString.copyFrom(payload.tag)).build()
        )
    }

    private suspend fun onChatEdit(msg: MeshMessage) {
        val body = msg.chatEdit
        // Only an edit from the message's own sender is applied, and it is decrypted with the
        // stored key. Unlike a chat message, there is no fallback to a key carried in the packet.
        val original = db.messageDao().getMessage(body.msgId) ?: return
        if (original.senderId != msg.senderId) return
        val key = messageStore.getPeer(msg.senderId)?.publicKey ?: return
        val plain = cryptoManager.decrypt(
            CryptoManager.EncryptedPayload(body.nonce.toByteArray(), body.ciphertext.toByteArray(), body.tag.toByteArray()), key
        ) ?: return
        db.messageDao().updateEditedText(body.msgId, plain.toString(Charsets.UTF_8), body.editedAt)
    }

    /**
     * The receiver finds the chat by the packet's sender, so the body's chatId is this device's
     * id.
     */
    private suspend fun sendDelete(chatId: String, msgId: String) {
        sendMeshMessage(chatId, MessageType.CHAT_DELETE,
            ChatDeleteBody.newBuilder().setMsgId(msgId).setChatId(myId).setTimestamp(System.currentTimeMillis()).build())
    }

    private suspend fun onChatDelete(msg: MeshMessage) {
        val body = msg.chatDelete
        // "*" clears the whole conversation with the sender. A single id is deleted only if it
        // belongs to the chat with the sender, so a peer cannot remove rows from other chats.
        if (body.msgId == "*") {
            db.messageDao().deleteAllInChat(msg.senderId)
        } else {
            val target = db.messageDao().getMessage(body.msgId) ?: return
            if (target.chatId == msg.senderId) messageStore.deleteMessage(body.msgId)
        }
    }

    private suspend fun sendReaction(peerId: String, msgId: String, emoji: String) {
        sendMeshMessage(peerId, MessageType.CHAT_REACTION,
            ChatReactionBody.newBuilder().setMsgId(msgId).setReactorId(myId).setEmoji(emoji).setTimestamp(System.currentTimeMillis()).build())
    }

    private suspend fun onChatReaction(msg: MeshMessage) {
        val body = msg.chatReaction
        val target = db.messageDao().getMessage(body.msgId) ?: return
        // Reactions apply only to messages in the chat with the reacting peer.
        if (target.chatId != msg.senderId) return
        db.messageDao().updateSmilies(body.msgId, body.emoji)
    }

    /** A first-contact request: kept as a pending system message until the user answers it. */
    private suspend fun onPermissionRequest(msg: MeshMessage) {
        val body = msg.chatPermissionRequest
        // A blocked sender's request leaves no row and no notification.
        if (msg.senderId in PeerBlockedCheck(db).run()) return
        messageStore.saveMessage(
            MessageEntity(
                msgId = msg.msgId, chatId = msg.senderId, senderId = msg.senderId, recipientId = myId, text = body.text,
                timestamp = body.timestamp.takeIf { it > 0 } ?: msg.timestamp, isOutgoing = false,
                status = MessageStatus.DELIVERED, hopCount = msg.hopCount, isSystemMessage = true,
                messageType = "PERMISSION_REQUEST", permissionStatus = "PENDING"
            )
        )
        // An empty requester name is passed as null.
        ChatPermissionManager(this, settings).onPermissionRequestReceived(msg.senderId, body.requesterName.ifEmpty { null }, body.timestamp)
        broadcastChatMessageReceived(msg.senderId, msg.msgId)
        showChatNotification(msg.senderId, body.text)
    }

    /** Sends a stored first-contact or answer message ([type]) to [peerId]. */
    private suspend fun sendSystemMessageNow(msgId: String, peerId: String, type: String, firstMessage: String) {
        // The request's text comes from the stored row; with no row, the text is empty.
        val stored = db.messageDao().getMessage(msgId)
        when {
            type == "CHAT_PERMISSION_REQUEST" -> sendMeshMessage(peerId, MessageType.CHAT_PERMISSION_REQUEST,
                ChatPermissionRequestBody.newBuilder().setRequestId(msgId).setRequesterId(myId)
                    .setRequesterName(displayName(settings) ?: "").setText(stored?.text ?: "")
                    .setFirstMessage(firstMessage).setTimestamp(System.currentTimeMillis()).build(), msgId)
            // Worked example: type "CHAT_PERMISSION_RESPONSE:approved" sends approved true, and
            // any other suffix sends false. Both kinds go out under msgId, which is also the
            // request id, so the receiver's ack matches the stored row.
            type.startsWith("CHAT_PERMISSION_RESPONSE:") -> sendMeshMessage(peerId, MessageType.CHAT_PERMISSION_RESPONSE,
                ChatPermissionResponseBody.newBuilder().setRequestId(msgId).setResponderId(myId)
                    .setResponderName(displayName(settings) ?: "").setApproved(type.endsWith(":approved"))
                    .setTimestamp(System.currentTimeMillis()).build(), msgId)
            else -> Log.w(TAG, "Unknown system message type $type")
        }
    }

    // ── Calls: SipTransport over the CALL_* messages (service/MeshServiceCalls.kt) ──

    override fun sendInvite(peerId: String, peerName: String, callId: String, cseq: Int, codec: Int, sampleRate: Int, reconnect: Boolean, confId: String) =
        sendCallInvite(peerId, callId, cseq, codec, sampleRate, reconnect, confId)
    /**
     * Each SipTransport send maps one to one onto its CALL_* sender; the peerName given to
     * sendInvite is not passed on.
     */
    override fun sendTrying(peerId: String, callId: String, cseq: Int) = sendCallTrying(peerId, callId, cseq)
    override fun sendRinging(peerId: String, callId: String, cseq: Int) = sendCallRinging(peerId, callId, cseq)
    override fun sendOk(peerId: String, callId: String, cseq: Int, codec: Int, sampleRate: Int) = sendCallOk(peerId, callId, cseq, codec, sampleRate)
    override fun sendReject(peerId: String, callId: String, cseq: Int, reason: Int) = sendCallReject(peerId, callId, cseq, reason)
    override fun sendCancel(peerId: String, callId: String, cseq: Int) = sendCallCancel(peerId, callId, cseq)
    override fun sendAck(peerId: String, callId: String, cseq: Int) = sendCallAck(peerId, callId, cseq)
    override fun sendBye(peerId: String, callId: String, cseq: Int) = sendCallBye(peerId, callId, cseq)
    override fun sendRtp(peerId: String, packet: RtpPacket) = sendCallAudio(peerId, packet)
    override fun sendVoicemailNotify(peerId: String, callId: String, cseq: Int, phase: Int) = sendCallVoicemail(peerId, callId, cseq, phase)

    /**
     * Does nothing when the internet transport or its callback is absent.
     */
    internal fun triggerWebSyncIfNeeded() {
        internetTransport?.onWebSyncNeeded?.invoke()
    }

    // ── Notifications ─────────────────────────────────────────────────────

    private fun ensureChannel(id: String, nameRes: Int, importance: Int) {
        // Notification channels exist only from Android 8.0 (API 26); below it the builder ignores
        // the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val nm = getSystemService(NotificationManager::class.java)
        // An existing channel is left as it is, so a changed name or importance is not applied to
        // it.
        if (nm.getNotificationChannel(id) == null) nm.createNotificationChannel(NotificationChannel(id, getString(nameRes), importance))
    }

    /**
     * Low importance, so the ongoing service notification makes no sound.
     */
    private fun buildServiceNotification() = run {
        ensureChannel(CHANNEL_SERVICE, R.string.notif_channel_service, NotificationManager.IMPORTANCE_LOW)
        NotificationCompat.Builder(this, CHANNEL_SERVICE)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(getString(R.string.notif_channel_service_desc))
            .setOngoing(true)
            .build()
    }

    private fun showChatNotification(peerId: String, text: String) {
        // A muted chat gets neither a notification nor the message sound.
        if (ChatMute.isMuted(this, peerId)) return
        ensureChannel(CHANNEL_MESSAGES, R.string.notif_channel_messages, NotificationManager.IMPORTANCE_HIGH)
        val launch = packageManager.getLaunchIntentForPackage(packageName)
        // The peer's hash is the request code, so each peer has its own PendingIntent, and
        // FLAG_UPDATE_CURRENT refreshes it.
        val pi = launch?.let { PendingIntent.getActivity(this, peerId.hashCode(), it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }
        val notification = NotificationCompat.Builder(this, CHANNEL_MESSAGES)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(_peerNames[peerId] ?: peerId.take(16))
            .setContentText(text)
            .setAutoCancel(true)
            .apply { if (pi != null) setContentIntent(pi) }
            .build()
        // The notification id is also the peer's hash, so a new message replaces that peer's
        // previous notification instead of stacking.
        getSystemService(NotificationManager::class.java).notify(peerId.hashCode(), notification)
        SoundManager.playMessageSound(this)
    }

    /**
     * Picks the MeshMessage field that matches the body's class. An unlisted class throws, so each
     * new body type must be added here before it can be sent.
     */
    internal fun setBody(b: MeshMessage.Builder, body: MessageLite) {
        when (body) {
            is BulletinBody -> b.setBulletin(body)
            is CallAckBody -> b.setCallAck(body)
            is CallAudioBody -> b.setCallAudio(body)
            is CallByeBody -> b.setCallBye(body)
            is CallCancelBody -> b.setCallCancel(body)
            is CallInviteBody -> b.setCallInvite(body)
            is CallOkBody -> b.setCallOk(body)
            is CallRejectBody -> b.setCallReject(body)
            is CallRingingBody -> b.setCallRinging(body)
            is CallTryingBody -> b.setCallTrying(body)
            is CallVoicemailBody -> b.setCallVoicemail(body)
            is ChatAckBody -> b.setChatAck(body)
            is ChatDeleteBody -> b.setChatDelete(body)
            is ChatEditBody -> b.setChatEdit(body)
            is ChatMessageBody -> b.setChatMessage(body)
            is ChatPermissionRequestBody -> b.setChatPermissionRequest(body)
            is ChatPermissionResponseBody -> b.setChatPermissionResponse(body)
            is ChatReactionBody -> b.setChatReaction(body)
            is ChatReadBody -> b.setChatRead(body)
            is CommunityPostBody -> b.setCommunityPost(body)
            is ConferenceControlBody -> b.setConferenceControl(body)
            is ConferenceRosterBody -> b.setConferenceRoster(body)
            is FeedbackBody -> b.setFeedback(body)
            is FileMessageBody -> b.setFileMessage(body)
            is FileResendBody -> b.setFileResend(body)
            is GroupCreateBody -> b.setGroupCreate(body)
            is GroupDeleteBody -> b.setGroupDelete(body)
            is GroupInviteBody -> b.setGroupInvite(body)
            is GroupJoinBody -> b.setGroupJoin(body)
            is GroupJoinRespBody -> b.setGroupJoinResp(body)
            is GroupLeaveBody -> b.setGroupLeave(body)
            is HazardUpdateBody -> b.setHazardUpdate(body)
            is HelpRequestBody -> b.setHelpRequest(body)
            is HelpTaskBody -> b.setHelpTask(body)
            is KeyExchangeBody -> b.setKeyExchange(body)
            is LocalEventBody -> b.setLocalEvent(body)
            is LocalNewsBody -> b.setLocalNews(body)
            is LostFoundBody -> b.setLostFound(body)
            is MarketListingBody -> b.setMarketListing(body)
            is MedAlertBody -> b.setMedAlert(body)
            is MedPointUpdateBody -> b.setMedPointUpdate(body)
            is MeshTopologyBody -> b.setMeshTopology(body)
            is MissingPersonBody -> b.setMissingPersonUpdate(body)
            is MissingSightingBody -> b.setMissingSighting(body)
            is MissingTaskBody -> b.setMissingTask(body)
            is MsgAckBody -> b.setMsgAck(body)
            is PeerByeBody -> b.setPeerBye(body)
            is PeerDiscoveryBody -> b.setPeerDiscovery(body)
            is PhoneProfileBody -> b.setPhoneProfile(body)
            is RegistrationExtensionBody -> b.setRegistrationExtension(body)
            is RegistrationRelayRequestBody -> b.setRegistrationRelayRequest(body)
            is RegistrationRelayResponseBody -> b.setRegistrationRelayResponse(body)
            is ResourceUpdateBody -> b.setResourceUpdate(body)
            is SafetyCheckBody -> b.setSafetyCheck(body)
            is SkillBody -> b.setSkill(body)
            is SosAlertBody -> b.setSosAlert(body)
            is SosResponseBody -> b.setSosResponse(body)
            is TrustGrantBody -> b.setTrustGrant(body)
            is VerifyConfirmBody -> b.setVerifyConfirm(body)
            is VerifyRevokeBody -> b.setVerifyRevoke(body)
            else -> throw IllegalArgumentException("not a MeshMessage body: ${body.javaClass.simpleName}")
        }
    }

    companion object {
        private const val TAG = "MeshService"
        private const val NOTIFICATION_ID = 1001
        private const val PROTOCOL_VERSION = 1
        /**
         * Default hop budget, also used as MAX_HOPS.
         */
        const val DEFAULT_MAX_HOPS = 6
        /**
         * Size of the duplicate-id window in seenMsgIds.
         */
        private const val SEEN_CAPACITY = 4096
        /**
         * Period of the topology loop: 15 s.
         */
        private const val TOPOLOGY_INTERVAL_MS = 15_000L
        /**
         * 5 × 60,000 = 300,000 ms of screen off before going idle.
         */
        private const val IDLE_AFTER_MS = 5 * 60_000L
        /**
         * 7 × 24 × 3,600,000 = 604,800,000 ms, seven days of store and forward.
         */
        private const val STORE_FORWARD_TTL_MS = 7 * 24 * 3_600_000L
        internal const val CHANNEL_SERVICE = "calvotra_service"
        private const val CHANNEL_MESSAGES = "calvotra_messages"

        /** Preferences file of the LAN transport's ports (lan_port, lan_discovery_port, …). */
        const val LAN_PREFS = "calvotra_lan"

        /**
         * Broadcasts the service sends, always with setPackage, so only this app receives them.
         */
        const val ACTION_NET_STATE = "app.calvotra.mesh.NET_STATE"
        const val ACTION_PEER_CONNECTED = "app.calvotra.mesh.PEER_CONNECTED"
        const val ACTION_PEER_DISCONNECTED = "app.calvotra.mesh.PEER_DISCONNECTED"
        const val ACTION_CHAT_MESSAGE_RECEIVED = "app.calvotra.mesh.CHAT_MESSAGE_RECEIVED"
        /**
         * Start-intent actions handled by handleIntent.
         */
        const val ACTION_SEND_MESSAGE = "app.calvotra.mesh.SEND_MESSAGE"
        const val ACTION_DELETE_MESSAGE = "app.calvotra.mesh.DELETE_MESSAGE"
        const val ACTION_SEND_REACTION = "app.calvotra.mesh.SEND_REACTION"
        const val ACTION_BROADCAST_STATUS_CHANGE = "app.calvotra.mesh.BROADCAST_STATUS_CHANGE"
        const val ACTION_SET_INTERNET_ENABLED = "app.calvotra.mesh.SET_INTERNET_ENABLED"
        const val ACTION_SEND_SYSTEM_MESSAGE = "app.calvotra.mesh.SEND_SYSTEM_MESSAGE"
        const val ACTION_SEND_FEEDBACK = "app.calvotra.mesh.SEND_FEEDBACK"
        const val ACTION_BROADCAST_LOCAL_POST = "app.calvotra.mesh.BROADCAST_LOCAL_POST"
        const val ACTION_BROADCAST_LISTING = "app.calvotra.mesh.BROADCAST_LISTING"

        /** The running service, for code in this process that has no binding (null when stopped). */
        @Volatile
        var running: MeshService? = null
            /**
             * Only onCreate sets it and only onDestroy clears it.
             */
            private set

        /**
         * The last internet switch set through ACTION_SET_INTERNET_ENABLED, and when it was set,
         * readable without a binding.
         */
        @Volatile var internetEnabledState: Boolean = false
        @Volatile var internetEnabledStateTimestamp: Long = 0L
        @Volatile var internetWsUrl: String? = null

        /**
         * Every helper sends a start intent, which starts the service first if it is not running;
         * onStartCommand hands the intent to handleIntent.
         */
        private fun start(context: Context, action: String, fill: Intent.() -> Unit = {}) {
            context.startService(Intent(context, MeshService::class.java).setAction(action).apply(fill))
        }

        /** Asks the service to send the changed own status to the peers. */
        fun broadcastStatusChange(context: Context) = start(context, ACTION_BROADCAST_STATUS_CHANGE)

        /** Sends the text of message [msgId] (stored already, or stored now) to the chat [chatId]. */
        fun sendMessage(context: Context, msgId: String, chatId: String, text: String) = start(context, ACTION_SEND_MESSAGE) {
            putExtra("msg_id", msgId); putExtra("chat_id", chatId); putExtra("text", text)
        }

        /** Deletes message [msgId] ("*": the whole conversation) at the other side of [chatId]. */
        fun sendDeleteMessage(context: Context, msgId: String, chatId: String) = start(context, ACTION_DELETE_MESSAGE) {
            putExtra("msg_id", msgId); putExtra("chat_id", chatId)
        }

        /**
         * The emoji is sent exactly as given, empty included.
         */
        fun sendMessageReaction(context: Context, peerId: String, msgId: String, emoji: String) = start(context, ACTION_SEND_REACTION) {
            putExtra("peer_id", peerId); putExtra("msg_id", msgId); putExtra("emoji", emoji)
        }

        /** Asks the service to send the stored system message [msgId] ([type], e.g. a chat permission answer) to [peerId]. */
        fun sendSystemMessage(context: Context, msgId: String, peerId: String, type: String) = start(context, ACTION_SEND_SYSTEM_MESSAGE) {
            putExtra("msg_id", msgId); putExtra("peer_id", peerId); putExtra("type", type)
        }

        /** A module event (SOS, safety check, hazard, …) arrived: ModulesFragment recounts its badges. */
        const val ACTION_MODULE_EVENT_RECEIVED = "app.calvotra.mesh.MODULE_EVENT_RECEIVED"
        const val ACTION_GROUPS_CHANGED = "app.calvotra.mesh.GROUPS_CHANGED"
        const val ACTION_VERIFY_RESULT = "app.calvotra.mesh.VERIFY_RESULT"
        /**
         * Group actions are all passed to handleGroupIntent.
         */
        const val ACTION_GROUP_ANNOUNCE = "app.calvotra.mesh.GROUP_ANNOUNCE"
        const val ACTION_GROUP_JOIN = "app.calvotra.mesh.GROUP_JOIN"
        const val ACTION_GROUP_JOIN_RESPOND = "app.calvotra.mesh.GROUP_JOIN_RESPOND"
        const val ACTION_GROUP_INVITE_ACCEPT = "app.calvotra.mesh.GROUP_INVITE_ACCEPT"
        const val ACTION_GROUP_INVITE = "app.calvotra.mesh.GROUP_INVITE"
        const val ACTION_GROUP_LEAVE = "app.calvotra.mesh.GROUP_LEAVE"
        /**
         * Verification actions are all passed to handleVerifyIntent.
         */
        const val ACTION_VERIFY_PEER = "app.calvotra.mesh.VERIFY_PEER"
        const val ACTION_VERIFY_APPROVE = "app.calvotra.mesh.VERIFY_APPROVE"
        const val ACTION_VERIFY_REJECT = "app.calvotra.mesh.VERIFY_REJECT"
        const val ACTION_VERIFY_UNPAIR = "app.calvotra.mesh.VERIFY_UNPAIR"
        const val ACTION_SYNC_BLOCK_LIST = "app.calvotra.mesh.SYNC_BLOCK_LIST"
        const val ACTION_BROADCAST_PHONE_PROFILE = "app.calvotra.mesh.BROADCAST_PHONE_PROFILE"

        /** Tells the peers in reach about the group [groupId] this device created. */
        fun sendGroupAnnounce(context: Context, groupId: String) = start(context, ACTION_GROUP_ANNOUNCE) { putExtra("group_id", groupId) }

        /** Asks the owner of [groupId] to take this device in. */
        fun sendGroupJoin(context: Context, groupId: String) = start(context, ACTION_GROUP_JOIN) { putExtra("group_id", groupId) }

        /** Answers the join request [requestId] kept in the chat with [chatId] (the requester). */
        fun respondGroupJoin(context: Context, requestId: String, chatId: String, approved: Boolean) = start(context, ACTION_GROUP_JOIN_RESPOND) {
            putExtra("request_id", requestId); putExtra("chat_id", chatId); putExtra("approved", approved)
        }

        /** Accepts the invite [requestId] (its group id) from [chatId]: asks the inviter to take this device in. */
        fun acceptGroupInvite(context: Context, requestId: String, chatId: String) = start(context, ACTION_GROUP_INVITE_ACCEPT) {
            putExtra("request_id", requestId); putExtra("chat_id", chatId)
        }

        /** Invites [peerId] to the group [groupId] this device owns. */
        fun sendGroupInvite(context: Context, groupId: String, peerId: String) = start(context, ACTION_GROUP_INVITE) {
            putExtra("group_id", groupId); putExtra("peer_id", peerId)
        }

        /** Leaves [groupId], or as its owner removes [memberId] from it; its members are told. */
        fun sendGroupLeave(context: Context, groupId: String, memberId: String? = null) = start(context, ACTION_GROUP_LEAVE) {
            putExtra("group_id", groupId); putExtra("member_id", memberId)
        }

        /** Asks [peerId] (met in person, e.g. by its QR code) to verify; the answer comes as VERIFY_RESULT. */
        fun verifyPeer(context: Context, peerId: String) = start(context, ACTION_VERIFY_PEER) { putExtra("peer_id", peerId) }

        /**
         * Answers a verification request from peerId with approval.
         */
        fun verifyApprove(context: Context, peerId: String) = start(context, ACTION_VERIFY_APPROVE) { putExtra("peer_id", peerId) }

        /**
         * Answers a verification request from peerId with a rejection.
         */
        fun verifyReject(context: Context, peerId: String) = start(context, ACTION_VERIFY_REJECT) { putExtra("peer_id", peerId) }

        /** Ends the verification with [peerId] here and tells it (VERIFY_REVOKE). */
        fun verifyUnpair(context: Context, peerId: String) = start(context, ACTION_VERIFY_UNPAIR) { putExtra("peer_id", peerId) }

        /** Hands the block list to the internet relay. */
        fun syncBlockList(context: Context) = start(context, ACTION_SYNC_BLOCK_LIST)

        /** Sends the phone profile, as the phone visibility allows, to the peers in reach. */
        fun broadcastPhoneProfile(context: Context) = start(context, ACTION_BROADCAST_PHONE_PROFILE)
        /** Broadcast when this device's registration extension changes (ProfileFragment). */
        const val ACTION_REGISTRATION_EXTENSION = "app.calvotra.mesh.REGISTRATION_EXTENSION"
        /**
         * Both extension actions go through sendRegistrationExtensionNow; revoking sends 0.
         */
        const val ACTION_SEND_REGISTRATION_EXTENSION = "app.calvotra.mesh.SEND_REGISTRATION_EXTENSION"
        const val ACTION_REVOKE_REGISTRATION_EXTENSION = "app.calvotra.mesh.REVOKE_REGISTRATION_EXTENSION"
        const val ACTION_SYNC_WEB_MESSAGES = "app.calvotra.mesh.SYNC_WEB_MESSAGES"

        /** An elevated device extends the registration until [untilMs], here and at the peers in reach. */
        fun sendRegistrationExtension(context: Context, untilMs: Long) = start(context, ACTION_SEND_REGISTRATION_EXTENSION) {
            putExtra("until_ms", untilMs)
        }

        /** Revokes the registration extension this device issued. */
        fun revokeRegistrationExtension(context: Context) = start(context, ACTION_REVOKE_REGISTRATION_EXTENSION)

        /** Syncs with the server now (e.g. after a web login is confirmed). */
        fun syncWebMessages(context: Context) = start(context, ACTION_SYNC_WEB_MESSAGES)
    }
}
