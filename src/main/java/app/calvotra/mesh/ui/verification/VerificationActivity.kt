/*
 * Runs the verification screen for one peer, reading the mode, peer id and optional name from the
 * launching intent. If the id is missing, the screen finishes at once. onCreate binds the views,
 * wires the buttons, starts collecting the VerificationManager's per-peer state map, and then
 * calls startHandshake. State updates drive what is shown: Success marks the peer verified and
 * chat-approved in the database before the success panel appears, and Failed shows the reason. The
 * cancel button and onDestroy both cancel verification for the peer.
 */
package app.calvotra.mesh.ui.verification

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.VerificationManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.db.MessageStore
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.common.AvatarLoader
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import kotlinx.coroutines.launch

/**
 * VerificationActivity — Peer Verification UI
 *
 * Extras:
 *   - "mode" (String): "initiator" or "responder"
 *   - "peer_id" (String): target peer id
 *   - "peer_name" (String, optional): display name
 */
class VerificationActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "Calvotra/VerifyUI"

        /**
         * These are the intent extra keys. A missing mode falls back to MODE_INITIATOR, and a
         * missing peer id closes the screen.
         */
        const val EXTRA_PEER_ID   = "peer_id"
        const val EXTRA_PEER_NAME = "peer_name"
        const val EXTRA_MODE      = "mode"
        const val MODE_INITIATOR  = "initiator"
        const val MODE_RESPONDER  = "responder"
    }

    /**
     * Wraps the base context through LocaleManager before attaching it, so the getString calls
     * below resolve against the wrapped context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    // Views
    private lateinit var imageAvatar: ImageView
    private lateinit var textName: TextView
    private lateinit var textId: TextView
    private lateinit var textStatus: TextView
    private lateinit var progressVerify: ProgressBar
    
    // Layouts
    private lateinit var layoutWaiting: LinearLayout
    private lateinit var layoutSuccess: LinearLayout
    
    private lateinit var textSuccessPeer: TextView
    private lateinit var buttonDone: Button
    private lateinit var buttonCancel: Button

    /**
     * Each activity instance creates its own manager, and onCreate observes that instance's state
     * flow.
     */
    private val verificationManager = VerificationManager()
    private lateinit var settings: MenuRepository
    private lateinit var database: MeshDatabase
    private lateinit var messageStore: MessageStore

    /**
     * Exposed as a plain Java field. It stays empty until onCreate reads the extra.
     */
    @JvmField
    var peerId: String = ""
    private var peerName: String? = null
    private var mode: String = MODE_INITIATOR

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views use
        // it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verification)

        val toolbar = findViewById<Toolbar>(R.id.toolbar_verification)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        settings = MenuRepository(this)
        database = MeshDatabase.getInstance(this)
        messageStore = MessageStore(this)

        mode = intent.getStringExtra(EXTRA_MODE) ?: MODE_INITIATOR
        // finish() alone does not stop execution. The return leaves onCreate so that no views are
        // bound and no handshake starts without an id.
        peerId = intent.getStringExtra(EXTRA_PEER_ID) ?: run {
            finish()
            return
        }
        peerName = intent.getStringExtra(EXTRA_PEER_NAME)

        // Find views
        imageAvatar = findViewById(R.id.image_verify_avatar)
        textName = findViewById(R.id.text_verify_name)
        textId = findViewById(R.id.text_verify_id)
        textStatus = findViewById(R.id.text_verify_status)
        progressVerify = findViewById(R.id.progress_verify)
        
        layoutSuccess = findViewById(R.id.layout_verify_success)
        textSuccessPeer = findViewById(R.id.text_verify_success_peer)
        buttonDone = findViewById(R.id.button_verify_done)

        layoutWaiting = findViewById(R.id.layout_code_display)
        buttonCancel = findViewById(R.id.button_save_phone)

        // Shown when the intent carries no name.
        textName.text = peerName ?: "(ismeretlen)"
        textId.text = peerId
        
        loadAvatar()

        buttonDone.setOnClickListener {
            finish()
        }

        buttonCancel.setOnClickListener {
            verificationManager.cancelVerification(peerId)
            finish()
        }

        // Observe state
        lifecycleScope.launch {
            // Each emission is the whole map. Emissions with no entry for this peer are skipped,
            // and collection ends with the lifecycleScope when the activity is destroyed.
            verificationManager.verificationState.collect { allStates ->
                val myState = allStates[peerId] ?: return@collect
                handleVerificationState(myState)
            }
        }

        // Start handshake
        startHandshake()
    }

    /**
     * Shows the progress bar and initiating text, then launches the manager call. Without waiting
     * for that call, it switches to the waiting layout and text.
     */
    private fun startHandshake() {
        hideAllLayouts()
        progressVerify.visibility = View.VISIBLE
        textStatus.text = getString(R.string.verification_handshake_initiating)

        lifecycleScope.launch {
            // A missing system id is passed on as an empty string.
            val systemId = settings.getSystemIdSync() ?: ""
            verificationManager.initiateVerification(peerId, peerName, systemId)
        }
        
        progressVerify.visibility = View.GONE
        layoutWaiting.visibility = View.VISIBLE
        textStatus.text = getString(R.string.verification_handshake_waiting)
    }

    /**
     * Every state hides the progress bar. RequestReceived leaves the visible layouts as they are.
     */
    private fun handleVerificationState(state: VerificationManager.VerificationState) {
        progressVerify.visibility = View.GONE
        when (state) {
            is VerificationManager.VerificationState.RequestReceived -> {
                // Nothing to show until the handshake resolves
            }
            is VerificationManager.VerificationState.Success -> {
                // showSuccess runs only after both DAO calls return, so the success panel appears
                // only once the peer has been marked in the database.
                lifecycleScope.launch {
                    database.peerDao().markVerified(peerId)
                    database.peerDao().markChatApproved(peerId)
                    showSuccess()
                }
            }
            is VerificationManager.VerificationState.Failed -> {
                // Both panels are hidden, leaving only the status text to carry the failure
                // reason.
                hideAllLayouts()
                textStatus.text = getString(R.string.verification_failed_reason, state.reason)
            }
        }
    }

    private fun showSuccess() {
        hideAllLayouts()
        layoutSuccess.visibility = View.VISIBLE
        textSuccessPeer.text = getString(R.string.verification_success_text, peerName, peerId)
        // The manager is told the verification is complete only after the success panel is
        // visible.
        verificationManager.completeVerification(peerId)
    }

    private fun loadAvatar() {
        // The avatar loads synchronously on the calling thread during onCreate.
        val bitmap = AvatarLoader.loadPeerAvatar(this, peerId)
        imageAvatar.setImageBitmap(bitmap)
    }

    /**
     * Also hides the progress bar, so callers only need to show the one view they want.
     */
    private fun hideAllLayouts() {
        layoutWaiting.visibility = View.GONE
        layoutSuccess.visibility = View.GONE
        progressVerify.visibility = View.GONE
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including after Done and on recreation for a configuration
        // change. A recreated screen therefore starts its handshake again from onCreate.
        verificationManager.cancelVerification(peerId)
    }
}
