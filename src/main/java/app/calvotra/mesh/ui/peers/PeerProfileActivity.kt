/*
 * Shows one peer's profile. It is opened with the peer's system id, and the screen finishes if the
 * id is missing. Avatar and display id are set once. Name, verification, presence and phone are
 * refreshed from every emission of the peer's database row. The last computed name is kept in a
 * field, so the message and call buttons pass the name currently shown.
 */
package app.calvotra.mesh.ui.peers

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.ui.VerifiedBadge
import app.calvotra.mesh.ui.call.CallActivity
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.chat.peerStatusLabel
import app.calvotra.mesh.ui.common.AvatarLoader
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.ui.verification.QrVerificationActivity
import app.calvotra.mesh.util.LocaleManager
import kotlinx.coroutines.launch

/**
 * Another peer's profile as it shares it (its peer row, kept up to date by the service): avatar,
 * name with the verified mark, id, presence status, phone; and the actions: message, call, and
 * verification in person (the QR screen). Opened from the global search and the Peers tab.
 */
class PeerProfileActivity : AppCompatActivity() {

    companion object {
        /**
         * The intent extra that carries the peer's system id. onCreate requires it.
         */
        const val EXTRA_PEER_ID = "peer_id"

        /**
         * Callers should use this rather than building the intent themselves, so the id lands
         * under EXTRA_PEER_ID.
         */
        fun createIntent(context: Context, systemId: String): Intent =
            Intent(context, PeerProfileActivity::class.java).putExtra(EXTRA_PEER_ID, systemId)
    }

    /**
     * Written by show() and read by the message and call clicks. A tap before the first emission
     * passes an empty name.
     */
    private var name = ""

    override fun attachBaseContext(newBase: Context) {
        // Wraps the base context so this screen's resources resolve in the language LocaleManager
        // selects.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_peer_profile)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_peer_profile)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Without an id nothing can be shown, so the activity finishes and returns before any view
        // is bound.
        val peerId = intent.getStringExtra(EXTRA_PEER_ID) ?: run {
            finish()
            return
        }
        // Loaded once from the id. Later changes to the peer row do not refresh the avatar or the
        // displayed id.
        findViewById<ImageView>(R.id.image_profile_avatar).setImageBitmap(AvatarLoader.loadPeerAvatar(this, peerId))
        findViewById<TextView>(R.id.text_profile_system_id).text = LicenseManager.getInstance(this).getDisplayIdForPeer(peerId)
        findViewById<View>(R.id.button_send_message).setOnClickListener {
            startActivity(ChatActivity.createIntent(this, peerId, name))
        }
        findViewById<View>(R.id.btn_call).setOnClickListener {
            startActivity(CallActivity.createOutgoingIntent(this, peerId, name))
        }
        findViewById<View>(R.id.button_verify).setOnClickListener {
            // Opens the QR screen without passing this peer's id.
            startActivity(Intent(this, QrVerificationActivity::class.java))
        }
        lifecycleScope.launch {
            // show() runs on every emission, with null when no row exists for the id.
            MeshDatabase.getInstance(this@PeerProfileActivity).peerDao().observePeer(peerId).collect { show(peerId, it) }
        }
    }

    private fun show(peerId: String, peer: PeerEntity?) {
        // A non-null customName wins even if it is empty. Otherwise a non-empty displayName is
        // used, and the id is the last fallback. For example, customName null and displayName ""
        // give the peer id.
        name = peer?.customName ?: peer?.displayName?.ifEmpty { null } ?: peerId
        val verified = peer?.isVerified == true
        findViewById<TextView>(R.id.text_profile_name).text = VerifiedBadge.formatName(name, verified)
        findViewById<View>(R.id.layout_verified).isVisible = verified
        // The verified row and the verify button are mutually exclusive: verifying is offered only
        // until the peer is verified.
        findViewById<View>(R.id.button_verify).isVisible = !verified

        // a status the peer hides arrives as "available"; shown while the peer is in reach
        val status = peer?.userStatus ?: -1
        findViewById<View>(R.id.layout_presence).isVisible = peer?.isOnline == true && status in 0..5
        findViewById<TextView>(R.id.text_presence_status).text =
            if (status in 0..5) peerStatusLabel(this, status, peer?.customStatusText) else ""

        // The row is shown for any non-null number, an empty string included.
        findViewById<View>(R.id.layout_peer_phone).isVisible = peer?.phoneNumber != null
        findViewById<TextView>(R.id.text_peer_phone).text = peer?.phoneNumber.orEmpty()
    }
}
