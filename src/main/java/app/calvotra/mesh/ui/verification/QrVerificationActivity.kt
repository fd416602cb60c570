/*
 * Shows this device's identifier as a QR code and starts a verification with a peer whose
 * identifier is scanned or passed in the launching intent. onCreate registers a receiver for
 * verification results and loads the own system ID in a coroutine, which becomes the QR content
 * unless an admin alias replaces it. If a peer ID came in the intent, it retries that ID after
 * half a second. Every candidate ID goes through handleScannedSystemId, which rejects the device's
 * own value and malformed IDs, maps admin aliases to a known peer, and hands the target to
 * MeshService before the screen closes.
 */
package app.calvotra.mesh.ui.verification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.VerificationManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager

import com.google.zxing.BarcodeFormat
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QrVerificationActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "Calvotra/QrVerify"

        /**
         * Intent extras read in onCreate. A non-empty peer_id makes the screen verify that peer
         * without scanning, and peer_name is used only as the display name in result messages.
         */
        const val EXTRA_PEER_ID = "peer_id"
        const val EXTRA_PEER_NAME = "peer_name"
    }

    private lateinit var settings: MenuRepository
    /**
     * Set in onCreate and read on the IO dispatcher when a scanned admin alias has to be resolved
     * to a stored peer.
     */
    lateinit var database: MeshDatabase
    private lateinit var messageStore: MessageStore
    private val verificationManager = VerificationManager()

    // Views
    private lateinit var imageQrCode: ImageView
    private lateinit var textQrSystemId: TextView
    private lateinit var buttonScanQr: Button
    private lateinit var textQrStatus: TextView
    private lateinit var progressQr: ProgressBar
    private lateinit var layoutQrSuccess: LinearLayout
    private lateinit var textQrSuccessPeer: TextView
    private lateinit var buttonQrDone: Button

    /**
     * mySystemId is the stored system ID, and myQrContent is what the QR actually encodes, which
     * may be an admin alias instead. Scanned input is compared against both to catch the user
     * scanning their own code.
     */
    private var mySystemId: String = ""
    private var myQrContent: String = ""
    /**
     * Set only from the launching intent. The result receiver drops any broadcast whose peer ID
     * differs from this value, so while it is null every result broadcast is ignored.
     */
    private var pendingPeerId: String? = null
    private var pendingPeerName: String? = null

    /**
     * Main-looper handler used only for the delayed start of an intent-supplied verification.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var verificationResultReceiver: BroadcastReceiver? = null

    /**
     * Created as a field initializer because AndroidX requires result launchers to be registered
     * before the activity is started. A cancelled scan yields null contents and is ignored, and
     * otherwise surrounding whitespace is trimmed before validation.
     */
    private val qrScanLauncher = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { scannedContent ->
            handleScannedSystemId(scannedContent.trim())
        }
    }

    /**
     * Wraps the base context so resources resolve in the app-selected locale, which every
     * getString call below relies on.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_qr_verification)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_qr_verification)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        settings = MenuRepository(this)
        database = MeshDatabase.getInstance(this)
        messageStore = MessageStore(this)

        // View-k
        imageQrCode = findViewById(R.id.image_qr_code)
        textQrSystemId = findViewById(R.id.text_qr_system_id)
        buttonScanQr = findViewById(R.id.button_scan_qr)
        textQrStatus = findViewById(R.id.text_qr_status)
        progressQr = findViewById(R.id.progress_qr)
        layoutQrSuccess = findViewById(R.id.layout_qr_success)
        textQrSuccessPeer = findViewById(R.id.text_qr_success_peer)
        buttonQrDone = findViewById(R.id.button_qr_done)

        buttonScanQr.setOnClickListener { startQrScan() }
        buttonQrDone.setOnClickListener { finish() }

        // Verification result receiver
        verificationResultReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts without a peer ID, or for a peer other than the pending one, are
                // ignored. A missing success flag counts as a rejection.
                val peerId = intent.getStringExtra("verify_peer_id") ?: return
                if (peerId != pendingPeerId) return
                val success = intent.getBooleanExtra("verify_success", false)
                if (success) {
                    // Falls back to the raw peer ID as the display name when the intent carried no
                    // name.
                    showSuccess(pendingPeerName ?: peerId, peerId)
                } else {
                    progressQr.visibility = View.GONE
                    textQrStatus.text = getString(R.string.verification_rejected_by,
                        pendingPeerName ?: peerId)
                    textQrStatus.visibility = View.VISIBLE
                }
            }
        }
        val filter = IntentFilter("app.calvotra.mesh.VERIFY_RESULT")
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from delivering this
        // action to the receiver. Older versions use the plain overload.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(verificationResultReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            registerReceiver(verificationResultReceiver, filter)
        }

        // Saját rendszer ID betöltés + QR generálás
        loadMySystemIdAndGenerateQr()

        // Intent paraméterek ellenőrzése
        val paramPeerId = intent.getStringExtra(EXTRA_PEER_ID)
        val paramPeerName = intent.getStringExtra(EXTRA_PEER_NAME)
        if (!paramPeerId.isNullOrEmpty()) {
            // Peer ID közvetlenül jött (nem QR scan)
            pendingPeerId = paramPeerId
            pendingPeerName = paramPeerName
            // Várjuk meg amíg a saját ID betöltődik
            handler.postDelayed({
                if (mySystemId.isNotEmpty()) {
                    handleScannedSystemId(paramPeerId)
                }
            }, 500)
        }
    }

    private fun loadMySystemIdAndGenerateQr() {
        // Runs on lifecycleScope's main dispatcher, so views are updated directly after
        // getSystemIdSync returns. The coroutine is cancelled if the activity is destroyed first.
        lifecycleScope.launch {
            try {
                val systemId = settings.getSystemIdSync()
                if (systemId != null) {
                    mySystemId = systemId
                    // QR tartalom = admin alias, ha van emelt szerepkör és alias, különben a rendszer ID
                    val license = LicenseManager.getInstance(this@QrVerificationActivity)
                    // Example: an elevated license whose role has an alias shows and encodes that
                    // alias. An elevated role without an alias, or a non-elevated license, encodes
                    // the system ID itself.
                    myQrContent = if (license.hasElevatedRole()) {
                        val role = license.getRole()
                        license.getAdminAlias(role) ?: mySystemId
                    } else {
                        mySystemId
                    }
                    textQrSystemId.text = myQrContent
                    generateQrCode(myQrContent)
                } else {
                    textQrStatus.text = getString(R.string.qr_verify_id_unavailable)
                    textQrStatus.visibility = View.VISIBLE
                }
            } catch (e: Exception) {
                Log.e(TAG, "Rendszer ID betöltés hiba: ${e.message}")
                textQrStatus.text = getString(R.string.qr_verify_id_unavailable)
                textQrStatus.visibility = View.VISIBLE
            }
        }
    }

    private fun generateQrCode(content: String) {
        try {
            val barcodeEncoder = BarcodeEncoder()
            // Encodes into a 512 by 512 pixel bitmap. If the encoder throws, the image stays unset
            // and the generation error text is shown instead.
            val bitmap = barcodeEncoder.encodeBitmap(
                content,
                BarcodeFormat.QR_CODE,
                512,
                512
            )
            imageQrCode.setImageBitmap(bitmap)
        } catch (e: Exception) {
            Log.e(TAG, "QR generálás hiba: ${e.message}")
            textQrStatus.text = getString(R.string.qr_verify_generate_failed)
            textQrStatus.visibility = View.VISIBLE
        }
    }

    private fun startQrScan() {
        // Limits the scanner to QR codes, lets the camera view rotate, and skips capturing the
        // barcode image, since only the decoded text is used.
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(ScanOptions.QR_CODE)
            setPrompt(getString(R.string.qr_verify_scan_prompt))
            setBeepEnabled(true)
            setOrientationLocked(false)
            setBarcodeImageEnabled(false)
        }
        qrScanLauncher.launch(options)
    }

    private fun handleScannedSystemId(scannedId: String) {
        // Ellenőrizd hogy saját ID-e
        if (scannedId == mySystemId || scannedId == myQrContent) {
            Toast.makeText(this, R.string.qr_verify_own_id, Toast.LENGTH_LONG).show()
            return
        }

        // Validáld a formátumot: "ND-" előtag, legalább 20 karakter
        if (!scannedId.startsWith("ND-") || scannedId.length < 20) {
            Toast.makeText(this, R.string.qr_verify_invalid_id, Toast.LENGTH_LONG).show()
            return
        }

        // Keresés ismert peerek között admin role alias alapján
        val license = LicenseManager.getInstance(this)
        // A non-null role means the scanned value is an admin alias rather than a peer system ID.
        // It is then mapped to a stored peer before verification.
        val targetRole = license.getRoleForAlias(scannedId)
        if (targetRole != null) {
            lifecycleScope.launch {
                // The peer table is read off the main thread. The first peer whose stored
                // adminRole or license-derived role equals the alias's role is chosen, so among
                // several matches the earliest in the DAO's list wins.
                val matchingPeer = withContext(Dispatchers.IO) {
                    val allPeers = database.peerDao().getAllPeersSync()
                    allPeers.firstOrNull { peer ->
                        peer.adminRole == targetRole || license.getPeerRole(peer.systemId) == targetRole
                    }
                }
                // If no stored peer matches, the scanned alias itself is sent as the verification
                // target.
                val actualId = matchingPeer?.systemId ?: scannedId
                verifyAndFinish(actualId)
            }
        } else {
            verifyAndFinish(scannedId)
        }
    }

    /**
     * Elküldi az azonosítási kérést a peernek, majd bezárja az activity-t.
     */
    private fun verifyAndFinish(targetPeerId: String) {
        // The request is handed to MeshService and the screen closes immediately, without waiting
        // for the peer's answer.
        MeshService.verifyPeer(this, targetPeerId)
        Toast.makeText(this, R.string.verify_pair_request_sent, Toast.LENGTH_SHORT).show()
        finish()
    }

    private fun showSuccess(peerName: String, peerId: String) {
        // Shows the peer's display ID from LicenseManager rather than the raw system ID, then
        // closes the screen.
        Toast.makeText(this, getString(R.string.qr_verify_success_text, peerName, LicenseManager.getInstance(this).getDisplayIdForPeer(peerId)), Toast.LENGTH_LONG).show()
        finish()
    }

    override fun onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so any exception is
        // swallowed to keep teardown going. The field is cleared afterwards.
        verificationResultReceiver?.let {
            try { unregisterReceiver(it) } catch (_: Exception) {}
        }
        verificationResultReceiver = null
        super.onDestroy()
    }
}
