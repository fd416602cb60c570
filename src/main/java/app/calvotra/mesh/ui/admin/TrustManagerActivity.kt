/*
 * Shows this device's trust roles and lets an elevated-role user grant a role to a verified peer,
 * revoke a grant, or read the audit log. onCreate first checks the license, then wires the buttons
 * and keeps RoleAdapter fed from a live database flow. The grant and revoke actions go through
 * meshService, which is bound in onStart and unbound in onStop. While no service is connected,
 * those actions do nothing. Database reads for the dialogs run on the IO dispatcher, and the
 * dialogs are built back on the main thread.
 */
package app.calvotra.mesh.ui.admin

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.TrustRoleEntity
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.revokeAllTrustForSubject
import app.calvotra.mesh.service.revokeTrustGrant
import app.calvotra.mesh.service.sendTrustGrant
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.ui.verification.QrVerificationActivity

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Trust Manager — role delegation.
 *
 * Lists the trust roles known to this device, lets verified peers be granted
 * a role with a scope and an expiry, and shows the trust audit log.
 */
class TrustManagerActivity : AppCompatActivity() {

    /**
     * Set only while the service connection is live, and reset to null on disconnect. Every grant
     * and revoke call goes through ?., so taps made while unbound are silently dropped.
     */
    private var meshService: MeshService? = null
    /**
     * Records that onStart issued a bind, so onStop calls unbindService once and never without a
     * matching bind.
     */
    private var isBound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The as? cast yields null for any binder that is not a MeshService.LocalBinder, which
            // leaves meshService null.
            meshService = (service as? MeshService.LocalBinder)?.service
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // use it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        // Trust delegation is only reachable with an elevated role.
        if (!LicenseManager.getInstance(this).hasElevatedRole()) {
            // Returning here skips setContentView, the listeners and the database collection, so a
            // rejected user never sees any trust data.
            finish()
            return
        }
        setContentView(R.layout.activity_trust_manager)
        ModuleBottomNav.bind(this)

        findViewById<MaterialToolbar>(R.id.toolbar).setNavigationOnClickListener { finish() }
        findViewById<Button>(R.id.btn_grant).setOnClickListener { showGrantDialog() }
        findViewById<Button>(R.id.btn_qr_ident).setOnClickListener {
            startActivity(Intent(this, QrVerificationActivity::class.java))
        }
        findViewById<Button>(R.id.btn_audit).setOnClickListener { showAuditDialog() }

        val recycler = findViewById<RecyclerView>(R.id.recycler_trust)
        recycler.layoutManager = LinearLayoutManager(this)
        val adapter = RoleAdapter()
        recycler.adapter = adapter

        val db = MeshDatabase.getInstance(this)
        lifecycleScope.launch {
            // The collection lives as long as lifecycleScope. Each emitted list replaces the
            // adapter contents and switches the empty-state label on or off.
            db.trustDao().getAllRoles().collect { roles ->
                adapter.submit(roles)
                findViewById<TextView>(R.id.tr_empty).visibility =
                    if (roles.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if needed. Pairing this bind with the unbind in
        // onStop keeps the connection limited to the visible period.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        isBound = true
    }

    override fun onStop() {
        super.onStop()
        if (isBound) {
            unbindService(serviceConnection)
            isBound = false
        }
    }

    // ── Helpers ──────────────────────────────────────────────────────

    private fun roleLabel(role: Int) = getString(
        when (role) {
            // Numbers outside 1..5, including the key 0 in roleKeys, fall through to the user
            // label.
            1 -> R.string.tr_role_verifier
            2 -> R.string.tr_role_volunteer
            3 -> R.string.tr_role_coordinator
            4 -> R.string.tr_role_community_admin
            5 -> R.string.tr_role_verified_org
            else -> R.string.tr_role_user
        }
    )

    /**
     * Revocation is checked before expiry, so a grant that is both revoked and past its expiry
     * shows as revoked. An expiresAt of 0 means no expiry and reads as active.
     */
    private fun roleState(r: TrustRoleEntity): String {
        val now = System.currentTimeMillis()
        return when {
            r.revokedAt > 0 -> getString(R.string.tr_state_revoked)
            r.expiresAt > 0 && r.expiresAt < now -> getString(R.string.tr_state_expired)
            else -> getString(R.string.tr_state_active)
        }
    }

    /** Role keys selectable in the grant dialog. */
    private val roleKeys = intArrayOf(0, 1, 2, 3, 4, 5)

    /**
     * The peer list is loaded on the IO dispatcher, then the dialog is built on Main, because
     * views and dialogs must be touched on the main thread.
     */
    private fun showGrantDialog() {
        val db = MeshDatabase.getInstance(this)
        lifecycleScope.launch(Dispatchers.IO) {
            val peers = db.peerDao().getAllPeersSync().filter { it.isVerified }
            withContext(Dispatchers.Main) {
                if (peers.isEmpty()) {
                    Toast.makeText(this@TrustManagerActivity, R.string.tr_no_verified_peers, Toast.LENGTH_LONG).show()
                    // This return only leaves the withContext block, so no dialog is shown when
                    // there are no verified peers.
                    return@withContext
                }
                val dialogView = layoutInflater.inflate(R.layout.dialog_trust_grant, null)
                val peerSpinner = dialogView.findViewById<Spinner>(R.id.tr_peer_spinner)
                val roleSpinner = dialogView.findViewById<Spinner>(R.id.tr_role_spinner)
                val expirySpinner = dialogView.findViewById<Spinner>(R.id.tr_expiry_spinner)
                val scopeEdit = dialogView.findViewById<EditText>(R.id.tr_scope_edit)

                // The list is built in the same order as peers, so a spinner position indexes
                // peers directly. The name falls back from customName to displayName, then to the
                // last 8 characters of systemId when the result is empty. For example, customName
                // null and displayName "" give the systemId tail.
                val peerNames = peers.map {
                    (it.customName ?: it.displayName ?: "").ifEmpty { it.systemId.takeLast(8) }
                }
                peerSpinner.adapter = ArrayAdapter(this@TrustManagerActivity, android.R.layout.simple_spinner_dropdown_item, peerNames)
                roleSpinner.adapter = ArrayAdapter(
                    this@TrustManagerActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    roleKeys.map { roleLabel(it) }
                )
                expirySpinner.adapter = ArrayAdapter(
                    this@TrustManagerActivity,
                    android.R.layout.simple_spinner_dropdown_item,
                    listOf(
                        getString(R.string.tr_expiry_never),
                        getString(R.string.tr_expiry_1d),
                        getString(R.string.tr_expiry_7d),
                        getString(R.string.tr_expiry_30d)
                    )
                )

                MaterialAlertDialogBuilder(this@TrustManagerActivity)
                    .setTitle(R.string.tr_grant)
                    .setView(dialogView)
                    .setPositiveButton(R.string.tr_grant) { _, _ ->
                        val peer = peers[peerSpinner.selectedItemPosition]
                        val role = roleKeys[roleSpinner.selectedItemPosition]
                        // A blank or whitespace-only scope is sent as "*".
                        val scope = scopeEdit.text.toString().trim().ifEmpty { "*" }
                        // Positions follow the expiry list above. Position 1 adds 86,400,000 ms,
                        // position 2 adds 604,800,000 ms, and position 3 adds 2,592,000,000 ms.
                        // The Long literal keeps the product out of Int range. Position 0 gives
                        // 0L, which roleState treats as never expiring.
                        val expiresAt = when (expirySpinner.selectedItemPosition) {
                            1 -> System.currentTimeMillis() + 24 * 3600_000L
                            2 -> System.currentTimeMillis() + 7 * 24 * 3600_000L
                            3 -> System.currentTimeMillis() + 30 * 24 * 3600_000L
                            else -> 0L
                        }
                        // The name sent here has no systemId fallback, so a peer with neither name
                        // set goes out as an empty string.
                        meshService?.sendTrustGrant(
                            peer.systemId,
                            peer.customName ?: peer.displayName ?: "",
                            role, scope, expiresAt
                        )
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    private fun showAuditDialog() {
        val db = MeshDatabase.getInstance(this)
        lifecycleScope.launch(Dispatchers.IO) {
            // first() takes a single snapshot of the log instead of collecting it, so the dialog
            // does not update while it is open.
            val entries = db.trustDao().getAuditLog().first()
            withContext(Dispatchers.Main) {
                // The format has no year, so entries from different years with the same month and
                // day look alike.
                val fmt = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                // Each row joins time, action, subject tail, role number and scope with double
                // spaces, for example "03-14 09:05  grant  a1b2c3d4  r2  *".
                val lines = entries.map {
                    "${fmt.format(Date(it.timestamp))}  ${it.action}  " +
                            "${it.subjectId.takeLast(8)}  r${it.role}  ${it.scope}"
                }
                MaterialAlertDialogBuilder(this@TrustManagerActivity)
                    .setTitle(R.string.tr_audit)
                    .setItems((if (lines.isEmpty()) listOf(getString(R.string.tr_audit_empty)) else lines).toTypedArray(), null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    // ── Adapter ──────────────────────────────────────────────────────

    private inner class RoleAdapter :
        RecyclerView.Adapter<RoleAdapter.VH>() {

        private var items: List<TrustRoleEntity> = emptyList()

        /**
         * Every database emission rebinds all rows, since the whole list is swapped without
         * diffing.
         */
        fun submit(list: List<TrustRoleEntity>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_trust_role, parent, false)
            return VH(view)
        }

        override fun onBindViewHolder(h: VH, position: Int) {
            val r = items[position]
            // The same 8-character tail fallback as the grant dialog is used when no subject name
            // is stored.
            val name = r.subjectName.ifEmpty { r.subjectId.takeLast(8) }
            h.title.text = getString(R.string.tr_item_title_fmt, name, roleLabel(r.role))
            h.sub.text = getString(
                R.string.tr_item_sub_fmt,
                r.scope,
                roleState(r),
                r.grantedByName.ifEmpty { r.grantedBy.takeLast(8) }
            )
            // This test mirrors roleState's active case, so both revoke buttons are hidden on
            // revoked or expired rows.
            val active = r.revokedAt == 0L &&
                (r.expiresAt == 0L || r.expiresAt > System.currentTimeMillis())
            h.revoke.visibility = if (active) View.VISIBLE else View.GONE
            h.revokeDevice.visibility = if (active) View.VISIBLE else View.GONE
            // This revokes only this one grant, with no confirmation. The device button below
            // removes every grant for the subject.
            h.revoke.setOnClickListener { meshService?.revokeTrustGrant(r) }
            // Revoke every trust grant for this subject in one action.
            h.revokeDevice.setOnClickListener {
                // A confirmation is required only for the whole-subject revoke, since it clears
                // all of that subject's roles at once.
                MaterialAlertDialogBuilder(this@TrustManagerActivity)
                    .setTitle(R.string.tr_revoke_device)
                    .setMessage(R.string.tr_revoke_device_confirm)
                    .setPositiveButton(R.string.tr_revoke) { _, _ ->
                        meshService?.revokeAllTrustForSubject(r.subjectId)
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }

        override fun getItemCount(): Int = items.size

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * Views are looked up once per holder and reused on each bind.
             */
            val title: TextView = v.findViewById(R.id.tr_item_title)
            val sub: TextView = v.findViewById(R.id.tr_item_sub)
            val revoke: TextView = v.findViewById(R.id.tr_item_revoke)
            val revokeDevice: TextView = v.findViewById(R.id.tr_item_revoke_device)
        }
    }
}
