package app.calvotra.mesh.util

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import android.util.Log
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.prefs.MenuRepository
import java.io.BufferedReader
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.PrintWriter
import java.io.StringWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONArray
import org.json.JSONObject

/**
 * DebugLogger — JSONL fájl puffer + batch flush a szerverre.
 *
 * Csak WARN és ERROR szint kerül rögzítésre; d() és i() no-op.
 *
 * Flush feltételek (bármelyik):
 * - PERIODIC_FLUSH_INTERVAL_MS időközönként, ha van függő sor
 * - FLUSH_THRESHOLD új sor
 * - Wi-Fi internet megjelenésekor (NetworkCallback)
 * - manuális flush() hívás
 *
 * Hard limit: MAX_PENDING_LINES sor vagy MAX_FILE_SIZE → rotáció
 * (csak az utolsó MAX_PENDING_LINES / 2 sor marad meg).
 *
 * Logcat capture:
 * - ProcessBuilder("logcat", "-v", "threadtime")
 * - Csak a captureTags listán szereplő tag-eket tartalmazó sorokat nézi
 * - Ebből is csak a WARN / ERROR sorok kerülnek a fájlba, nyers sorként
 *
 * Flush csak akkor történik, ha van Wi-Fi vagy Ethernet internet; különben
 * a puffer gyűlik a hard limitig.
 */
object DebugLogger {
    private const val TAG = "Calvotra/DebugLogger"
    private const val ENDPOINT = "https://logs.example/app/elozmenyek/debuglog.php"

    private val APP_API_KEY: String
        get() = SecretManager.APP_API_KEY

    // Periodikus flush intervallum: 30 mp
    private const val PERIODIC_FLUSH_INTERVAL_MS = 30_000L
    // Threshold-based flush: 50 új sor
    private const val FLUSH_THRESHOLD            = 50
    // Két flush között minimum ennyi idő telik el (kivéve ha >= 500 függő sor van)
    private const val MIN_FLUSH_INTERVAL_MS      = 15_000L
    // Rotációs limit
    private const val MAX_PENDING_LINES          = 5000
    private const val MAX_FILE_SIZE              = 10 * 1024 * 1024  // 10 MB
    private const val BATCH_SIZE                 = 50                // subset küldéskor

    private var appVersion: String = "unknown"
    private var systemId: String = "unknown"
    private var settingsRepo: MenuRepository? = null

    private var logFile: File? = null
    private var pendingLineCount: Int = 0

    // NetworkCallback — Wi-Fi internet figyelés
    private var connectivityManager: ConnectivityManager? = null
    private var networkCallback: ConnectivityManager.NetworkCallback? = null
    @Volatile private var wifiHasInternet: Boolean = false

    // Periodikus flush timer job
    private var periodicFlushJob: Job? = null

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // flushMutex: egy időben egy flush-t futtatunk
    private val flushMutex  = Mutex()
    // fileMutex: log() (append) és readBatchFromFile (+ removeFirstNLines) szinkronizálása,
    // hogy append ne keveredjen az olvasás-törlés fázisba.
    // NEM blokkolja a log() hívót (mindez scope.launch alatt fut).
    private val fileMutex   = Mutex()
    @Volatile private var lastFlushTime: Long = 0L
    // Backoff 429 esetére — amíg ez a timestamp túl a now-nál, nem próbálunk flushelni.
    @Volatile private var rateLimitedUntil: Long = 0L
    @Volatile private var lastHttpCode: Int = 0

    // ── Logcat capture ────────────────────────────────────────────────────────

    private var logcatProcess: Process? = null
    private var logcatJob: Job? = null

    // Monitorozott Calvotra-releváns tag-ek
    // A filter a logcat read szakaszában fut — nem a kernelben.
    private val captureTags = listOf(
        "Calvotra/",
        "Calvotra/Internet",
        "Calvotra/DebugLogger",
        "BluetoothTransport",
        "BleTransport",
        "WifiDirectTransport",
        "WifiAwareTransport",
        "HotspotTransport",
        "TcpTransport",
        "LinkManager",
        "MeshService",
        "CallActivity",
        "SipCall",
        "CalvotraApp",
        "AudioEngine",
        "InternetTransport",
    )

    fun init(context: Context) {
        appVersion = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            @Suppress("DEPRECATION")
            val code = if (Build.VERSION.SDK_INT >= 28) pInfo.longVersionCode.toInt() else pInfo.versionCode
            "${pInfo.versionName}($code)"
        } catch (e: Exception) { "unknown" }

        systemId = try {
            settingsRepo = MenuRepository(context)
            // runBlocking blocks the calling thread of init until the system id is read. On any
            // exception, or a null result, the id is reported as "unknown".
            runBlocking { settingsRepo!!.getSystemIdSync() } ?: "unknown"
        } catch (e: Exception) { "unknown" }

        logFile = File(context.filesDir, "debug_logs_pending.jsonl")
        // Lines left from an earlier run are counted so that they are flushed at startup and
        // counted against the rotation limit.
        pendingLineCount = countLines(logFile!!)

        registerNetworkCallback(context)
        startPeriodicFlush()

        // Logcat capture — mindig fut.
        startLogcatCapture()

        // Startup-kor azonnal próbáljuk flush-elni, ha van függő sor
        if (pendingLineCount > 0) flush()
    }

    // ── Logcat capture ────────────────────────────────────────────────────────

    private fun startLogcatCapture() {
        try {
            // Előbb logcat buffer ürítése
            ProcessBuilder("logcat", "-c")
                .redirectErrorStream(true)
                .start()
                .waitFor()

            // Fork: logcat -v threadtime, szint-szűrés nélkül (a szűrés olvasáskor történik)
            val tagFilter = captureTags.joinToString(":") + ":*"
            // Reads every level and tag; tagFilter is built but not passed. Filtering happens per
            // line in shouldCapture and captureLogcatLine.
            val pb = ProcessBuilder("logcat", "-v", "threadtime")
            pb.redirectErrorStream(true)
            logcatProcess = pb.start()

            logcatJob = scope.launch {
                try {
                    // Loops until logcat closes its stream. readLine returning null ends the job
                    // quietly, as does destroy() in shutdown via IOException.
                    val reader = BufferedReader(InputStreamReader(logcatProcess!!.inputStream))
                    while (true) {
                        val line = reader.readLine() ?: break
                        if (!shouldCapture(line)) continue
                        captureLogcatLine(line)
                    }
                } catch (_: IOException) {
                    // process megállt
                } catch (_: CancellationException) {
                    // scope lezárult
                }
            }

            Log.i(TAG, "Logcat capture started — filtering ${captureTags.size} tags")
        } catch (e: Exception) {
            Log.w(TAG, "Logcat capture indítás hiba: ${e.message}")
        }
    }

    private fun shouldCapture(line: String): Boolean {
        // Plain substring match anywhere in the line, so the "Calvotra/" prefix also covers every
        // "Calvotra/..." tag, and a message mentioning a tag name is captured too.
        return captureTags.any { line.contains(it) }
    }

    /**
     * Egy beérkezett logcat sor rögzítése.
     * A szintet és a tag-et a sorból becsüli, az üzenet a teljes nyers sor.
     *
     * Formátum (logcat -v threadtime):
     * MM-DD HH:MM:SS.mmm PID TID LEVEL TAG: MESSAGE
     */
    private fun captureLogcatLine(logcatLine: String) {
        try {
            val level = when {
                // Substring tests on the whole raw line, not a parsed level column. A tag or
                // message containing " E " or " W " makes the line count as ERROR or WARN, and E
                // is tested before W.
                logcatLine.contains(" E ") -> "ERROR"
                logcatLine.contains(" W ") -> "WARN"
                // A line with neither " I " nor " D " is treated as INFO, so it is dropped. Only
                // lines matching " E " or " W " survive the next two checks.
                logcatLine.contains(" I ") || !logcatLine.contains(" D ") -> "INFO"
                else -> "DEBUG"
            }

            // csak warn/error marad
            if (level == "DEBUG") return
            if (level == "INFO") return

            // Tag: az első ": " előtti utolsó szó
            val colonIdx = logcatLine.indexOf(": ")
            // When no ": " is present, colonIdx is -1 and lastIndexOf searches from -2 and returns
            // -1, so tagStart is 0. The colonIdx > 0 and tagStart > 0 guards then fall back to
            // "unknown".
            val tagStart = logcatLine.lastIndexOf(" ", colonIdx - 1) + 1
            val tag = if (colonIdx > 0 && tagStart > 0 && tagStart < colonIdx) {
                logcatLine.substring(tagStart, colonIdx)
            } else {
                "unknown"
            }

            val timestamp = System.currentTimeMillis()
            val json = JSONObject().apply {
                put("level",       level)
                put("tag",         tag)
                // The message holds the whole logcat line, including date, PID, TID and level, not
                // only the text after the tag.
                put("message",     logcatLine)  // nyers sor
                put("stack_trace", "")
                put("timestamp",   timestamp)
            }

            scope.launch {
                fileMutex.withLock {
                    try {
                        val file = logFile ?: return@launch
                        // The limits are checked before each append, so the file can exceed them
                        // by one line. Rotation then cuts it to the newest MAX_PENDING_LINES / 2 =
                        // 2500 lines.
                        if (file.length() > MAX_FILE_SIZE || pendingLineCount > MAX_PENDING_LINES) {
                            rotateFile(file)
                        }
                        PrintWriter(FileWriter(file, true)).use { it.println(json.toString()) }
                        pendingLineCount++
                        if (pendingLineCount >= FLUSH_THRESHOLD) flush()
                    } catch (_: Exception) { }
                }
            }
        } catch (_: Exception) {
            // Hiba esetén csendben eldobjuk a sort
        }
    }

    // ── NetworkCallback: WiFi internet visibility ─────────────────────────

    private fun registerNetworkCallback(context: Context) {
        try {
            connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val request = NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build()

            val cb = object : ConnectivityManager.NetworkCallback() {
                override fun onAvailable(network: Network) {
                    // Csak akkor rögzítjük, ha konkrétan a Wi-Fi tartalmazza az internet képességet
                    checkWifiInternet()
                }
                override fun onCapabilitiesChanged(network: Network, caps: NetworkCapabilities) {
                    // Only VALIDATED is checked here, and the request itself limits callbacks to
                    // Wi-Fi networks with INTERNET. A flush is triggered only on the false-to-true
                    // change, not on every capability update.
                    val hasInternet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                    if (hasInternet != wifiHasInternet) {
                        wifiHasInternet = hasInternet
                        if (hasInternet) flush()  // internet visszaállt — azonnali próbálkozás
                    }
                }
                override fun onLost(network: Network) {
                    // Any lost Wi-Fi network clears the flag, even if another Wi-Fi network is
                    // still up. hasAnyInternet then falls back to querying the active network.
                    wifiHasInternet = false
                }
            }
            networkCallback = cb
            connectivityManager?.registerNetworkCallback(request, cb)

            // Induláskor is ellenőrizzük
            checkWifiInternet()
        } catch (e: Exception) {
            Log.w(TAG, "NetworkCallback regisztráció hiba: ${e.message}")
        }
    }

    private fun checkWifiInternet() {
        try {
            val cm = connectivityManager ?: return
            val net = cm.activeNetwork
            val caps = if (net != null) cm.getNetworkCapabilities(net) else null
            val isWifi = caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
            val hasInternet = caps != null &&
                              caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                              caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            // Unlike hasAnyInternet, this requires VALIDATED as well as INTERNET before setting
            // the fast-path flag.
            if (isWifi && hasInternet) {
                wifiHasInternet = true
                flush()  // Wi-Fi internet elérhető — azonnali flush próbálkozás
            } else {
                wifiHasInternet = false
            }
        } catch (e: Exception) {
            Log.w(TAG, "Wi-Fi internet ellenőrzés hiba: ${e.message}")
        }
    }

    // ── Periodikus flush (30 mp) ──────────────────────────────────────────

    private fun startPeriodicFlush() {
        periodicFlushJob?.cancel()
        periodicFlushJob = scope.launch {
            while (true) {
                delay(PERIODIC_FLUSH_INTERVAL_MS)
                // pendingLineCount is read without locking. A stale value only delays or adds one
                // flush attempt, which flush re-checks.
                if (pendingLineCount > 0) flush()
            }
        }
    }

    // ── Publikus API ──────────────────────────────────────────────────────

    // d() + i() no-op — csak Warn + Error kerül rögzítésre.
    fun d(tag: String, message: String) { /* no-op */ }
    fun i(tag: String, message: String) { /* no-op */ }
    fun w(tag: String, message: String, throwable: Throwable? = null) { log("WARN", tag, message, throwable) }
    fun e(tag: String, message: String, throwable: Throwable? = null) { log("ERROR", tag, message, throwable) }

    private fun log(level: String, tag: String, message: String, throwable: Throwable?) {
        // DEBUG + INFO szint eldobva — a Warn + Error marad
        if (level == "DEBUG" || level == "INFO") return
        // The "INFO" branch is unreachable because INFO returns above. The entry is echoed to
        // logcat before being queued, unless the running logcat capture would record it again.
        val captured = logcatProcess != null && captureTags.any { tag.contains(it) }
        if (!captured) when (level) {
            "ERROR" -> Log.e(tag, message, throwable)
            "WARN"  -> Log.w(tag, message, throwable)
            "INFO"  -> Log.i(tag, message)
        }
        // Traces are capped at 16 000 characters by getStackTraceString, which bounds a single
        // JSONL line.
        val stackTrace = throwable?.let { getStackTraceString(it) }
        val timestamp = System.currentTimeMillis()

        val json = JSONObject().apply {
            put("level",       level)
            put("tag",         tag)
            put("message",     message)
            put("stack_trace", stackTrace ?: "")
            put("timestamp",   timestamp)
        }

        scope.launch {
            fileMutex.withLock {
                try {
                    val file = logFile ?: return@launch
                    // The same rotate-then-append sequence as captureLogcatLine. Both paths hold
                    // fileMutex, so rotation cannot interleave with a flush read or removal.
                    if (file.length() > MAX_FILE_SIZE || pendingLineCount > MAX_PENDING_LINES) {
                        rotateFile(file)
                    }
                    PrintWriter(FileWriter(file, true)).use { it.println(json.toString()) }
                    pendingLineCount++

                    // Threshold-based flush
                    if (pendingLineCount >= FLUSH_THRESHOLD) flush()
                } catch (e: Exception) {
                    Log.e(TAG, "Log file írás hiba: ${e.message}")
                }
            }
        }
    }

    /**
     * Rotáció: csak az utolsó MAX_PENDING_LINES / 2 sor marad meg.
     */
    private fun rotateFile(file: File) {
        try {
            val lines = file.readLines()
            val keep = lines.takeLast(MAX_PENDING_LINES / 2)
            // Rewrites the file in place. A crash during the write can lose the whole pending
            // buffer.
            file.writeText(keep.joinToString("\n") + "\n")
            pendingLineCount = keep.size
        } catch (e: Exception) {
            Log.w(TAG, "Log fájl rotation hiba: ${e.message}")
        }
    }

    private fun countLines(file: File): Int {
        return try {
            if (!file.exists()) 0 else file.readLines().size
        } catch (e: Exception) { 0 }
    }

    /**
     * Batch flush: rate-limit, min-intervallum és internet check után.
     * Bármelyik trigger hívhatja. Egyszerre egy fut.
     */
    fun flush() {
        scope.launch {
            flushMutex.withLock {
                val file = logFile ?: return@launch
                if (pendingLineCount == 0) return@launch

                // Rate-limit / backoff check
                val now = System.currentTimeMillis()
                if (now < rateLimitedUntil) return@launch
                // With 500 or more pending lines the 15 s minimum spacing is skipped. A large
                // backlog drains one BATCH_SIZE batch per call without waiting.
                if (pendingLineCount < 500 && now - lastFlushTime < MIN_FLUSH_INTERVAL_MS) return@launch

                // Internet check (Wi-Fi vagy Ethernet)
                if (!hasAnyInternet()) return@launch

                // readBatchFromFile is fileMutex alatt fut — ne appendeljen közben log()
                val batch = fileMutex.withLock { readBatchFromFile(file, BATCH_SIZE) }
                // Blank lines are skipped while reading, so an empty batch can occur even when
                // pendingLineCount > 0.
                if (batch.isEmpty()) return@launch

                // sendBatch is called while flushMutex is held, so a slow request (up to 5 s
                // connect plus 10 s read) holds back every other flush trigger until it finishes.
                val success = sendBatch(batch)
                if (success) {
                    fileMutex.withLock {
                        // batch.size counts parsed entries, not lines read. Blank or malformed
                        // lines among the first BATCH_SIZE lines make this remove fewer lines than
                        // were read, so those lines stay at the head of the file.
                        removeFirstNLines(file, batch.size)
                        // The count is recomputed from the file instead of being decremented,
                        // which also resyncs it after rotation or skipped lines.
                        pendingLineCount = countLines(file)
                    }
                    lastFlushTime = System.currentTimeMillis()
                } else if (lastHttpCode == 429) {
                    // Backoff: 60 mp
                    rateLimitedUntil = System.currentTimeMillis() + 60_000L
                    Log.w(TAG, "Rate limited (429) — 60s backoff")
                }
            }
        }
    }

    /**
     * Olvas max [n] sort a fájl ELEJÉRŐL (append-only → legrégebbi érvényes).
     */
    private fun readBatchFromFile(file: File, n: Int): List<LogEntry> {
        val entries = mutableListOf<LogEntry>()
        return try {
            if (!file.exists()) return entries
            // Reads the whole file for every batch even though only n lines are used. With the 10
            // MB cap this can mean reading the full file for each send.
            val lines = file.readLines().take(n)
            for (line in lines) {
                if (line.isBlank()) continue
                try {
                    val obj = JSONObject(line)
                    entries.add(LogEntry(
                        level      = obj.optString("level", "INFO"),
                        tag        = obj.optString("tag", ""),
                        message    = obj.optString("message", ""),
                        stackTrace = if (obj.has("stack_trace")) obj.getString("stack_trace").takeIf { it.isNotEmpty() } else null,
                        timestamp  = obj.optLong("timestamp", System.currentTimeMillis())
                    ))
                } catch (_: Exception) { /* malformed JSON line — skip */ }
            }
            entries
        } catch (e: Exception) {
            Log.w(TAG, "readBatchFromFile hiba: ${e.message}")
            entries
        }
    }

    /**
     * Törli az első N sort a fájlból (sikeres küldés után).
     */
    private fun removeFirstNLines(file: File, n: Int) {
        try {
            if (!file.exists()) return
            val lines = file.readLines().drop(n)
            // The trailing newline is written only when lines remain, so an emptied file is zero
            // bytes and countLines returns 0.
            file.writeText(lines.joinToString("\n") + if (lines.isEmpty()) "" else "\n")
        } catch (e: Exception) {
            Log.w(TAG, "removeFirstNLines hiba: ${e.message}")
        }
    }

    /**
     * Batch küldés: JSON array `{ "logs": [ { ... }, ... ] }` formátumban.
     * Sikeres küldés → true. Bármely hiba → false.
     */
    private suspend fun sendBatch(entries: List<LogEntry>): Boolean {
        if (!hasAnyInternet()) return false
        return try {
            val logsArray = JSONArray()
            for (entry in entries) {
                logsArray.put(JSONObject().apply {
                    put("level",           entry.level)
                    put("tag",             entry.tag)
                    put("message",         entry.message)
                    put("stack_trace",     entry.stackTrace ?: "")
                    put("device_model",    Build.MODEL)
                    put("android_version", Build.VERSION.RELEASE)
                    put("app_version",     appVersion)
                    put("system_id",       systemId)
                    put("timestamp",       entry.timestamp)
                })
            }
            val payload = JSONObject().apply { put("logs", logsArray) }

            val conn = URL(ENDPOINT).openConnection() as HttpURLConnection
            conn.connectTimeout  = 5000
            conn.readTimeout     = 10000
            conn.requestMethod   = "POST"
            conn.setRequestProperty("Content-Type", "application/json")
            conn.setRequestProperty("X-Calvotra-Key", APP_API_KEY)
            conn.doOutput        = true
            // The body is encoded with the platform default charset via toByteArray(), which is
            // UTF-8 on Android.
            conn.outputStream.use { it.write(payload.toString().toByteArray()) }
            val code = conn.responseCode
            conn.disconnect()
            lastHttpCode = code
            // Only exactly 200 counts as delivered. Other 2xx codes keep the batch in the file and
            // it is resent later.
            if (code == 200) true
            else {
                Log.w(TAG, "Debug log küldés sikertelen: HTTP $code")
                false
            }
        } catch (e: Exception) {
            Log.w(TAG, "Debug log küldés hiba: ${e.message}")
            false
        }
    }

    /**
     * Van-e internet elérhető Wi-Fi-n vagy Etherneten.
     */
    private fun hasAnyInternet(): Boolean {
        // Gyors út: ha a WiFi callback már jelezte, ne kérdezgessük az aktív hálózatot
        if (wifiHasInternet) return true
        return try {
            // Ethernet, or Wi-Fi with INTERNET but not VALIDATED, is accepted here without
            // validation. Cellular networks are never accepted.
            val net = connectivityManager?.activeNetwork ?: return false
            val caps = connectivityManager?.getNetworkCapabilities(net) ?: return false
            caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
              (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
               caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
        } catch (_: Exception) { false }
    }

    fun shutdown() {
        try { logcatJob?.cancel(); logcatProcess?.destroy(); logcatProcess = null } catch (_: Exception) { }
        // Queues an asynchronous flush that may not finish before the process exits. The scope
        // itself is never cancelled.
        try { flush() } catch (_: Exception) { }
        // Not taking part in the logcat state, the callback is unregistered after the flush is
        // queued. The queued flush can still use the last wifiHasInternet value.
        try { networkCallback?.let { connectivityManager?.unregisterNetworkCallback(it) } } catch (_: Exception) { }
        networkCallback = null
        periodicFlushJob?.cancel()
    }

    private fun getStackTraceString(t: Throwable): String {
        val sw = StringWriter()
        t.printStackTrace(PrintWriter(sw))
        return sw.toString().take(16_000)
    }

    private data class LogEntry(
        val level:      String,
        val tag:        String,
        val message:    String,
        val stackTrace: String?,
        val timestamp:  Long
    )
}
