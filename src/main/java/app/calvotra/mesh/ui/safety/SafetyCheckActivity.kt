/*
 * Shows a screen for broadcasting the user's own safety state, with an optional note, an optional
 * check-in deadline and an optional fresh GPS fix, and lists every received status from the Room
 * safety-status flow. A status goes from a button to sendStatus, through a location-permission
 * request if needed, then to doSend and out through the bound MeshService's sendSafetyCheck.
 * Recipient choices are stored in SecurePrefs: the source, the selected ids, the custom ids and
 * the ids already told they are partners. The peer and family-plan flows keep allVerifiedPeers and
 * familyMemberIds current. Those two values feed both the recipient list shown and
 * effectiveRecipients. The service is bound in onStart and unbound in onStop; each send uses a
 * null-safe call, so sends made while no service is connected do nothing.
 */
package app.calvotra.mesh.ui.safety

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.entity.SafetyStatusEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendSafetyCheck
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.location.LocationViewActivity
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Safety Check screen.
 *
 * Shows:
 *  - Five status-broadcast buttons (Safe / Need Help / En Route / Available / No Comms)
 *  - Optional GPS-location sharing toggle with location permission request
 *  - Free-text note field
 *  - Optional "notify me if I don't check in by [time]" selector (up to 24 h)
 *  - Recipient source selection (family / all / custom) and recipient list
 *  - List of all received safety statuses
 */
class SafetyCheckActivity : AppCompatActivity() {

    /**
     * Set only by serviceConnection. doSend, notifyRecipientOnce and the toast check all read it
     * through null-safe access, so while it is null no status or chat message leaves and no toast
     * shows.
     */
    private var meshService: MeshService? = null
    /**
     * Guards unbindService in onStop, so unbinding only happens after a connection has been
     * reported.
     */
    private var bound = false

    /** State that is waiting for the location permission result before sending. */
    private var pendingState = -1

    /** Live list of verified peers — populated via Flow collection. */
    private var allVerifiedPeers: List<PeerEntity> = emptyList()

    /** Family plan member IDs — populated via FamilyPlanDao flow. */
    private var familyMemberIds: Set<String> = emptySet()

    /** Predefined "next check-in" minute intervals (-1 = none, else minutes). */
    private val nextCheckinMinutes = listOf(-1, 5, 10, 15, 20, 30, 45, 60, 6 * 60, 24 * 60)

    /**
     * Receives the binding started in onStart. It unwraps the binder to reach the MeshService
     * instance that the send helpers use.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder that is not a MeshService.LocalBinder leaves meshService null, but bound is
            // still set to true.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        // The system calls this when the service connection is lost unexpectedly; clearing both
        // fields makes later sends no-ops until onServiceConnected runs again.
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    // ─── Lifecycle ────────────────────────────────────────────────────────────

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs ahead of super.onCreate and setContentView, so whatever it applies to this activity
        // is in place before the layout is inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_safety_check)
        ModuleBottomNav.bind(this)
        ModuleBadgeTracker.markSeen(this, "safety")

        findViewById<MaterialToolbar>(R.id.toolbar_safety)
            .setNavigationOnClickListener { finish() }

        // ── Primary status buttons ────────────────────────────────────────────
        findViewById<Button>(R.id.btn_safety_safe)
            .setOnClickListener { sendStatus(0) }
        // Buttons map to state codes 0 to 4, which stateLabel and stateDotRes decode. The retract
        // button sends 5, which has no label of its own and shows as the "none" label with a gray
        // dot.
        findViewById<Button>(R.id.btn_safety_need_help)
            .setOnClickListener { sendStatus(1) }
        findViewById<Button>(R.id.btn_safety_en_route)
            .setOnClickListener { sendStatus(2) }
        findViewById<Button>(R.id.btn_safety_available)
            .setOnClickListener { sendStatus(3) }
        findViewById<Button>(R.id.btn_safety_no_comms)
            .setOnClickListener { sendStatus(4) }

        // ── Recipients list ───────────────────────────────────────────────────
        val recipientsRecycler = findViewById<RecyclerView>(R.id.recycler_recipients)
        // Rows read their checked state from the stored selection each time they are bound, so the
        // adapter holds only ids and labels.
        val recipientsAdapter = RecipientsAdapter()
        recipientsRecycler.layoutManager = LinearLayoutManager(this)
        recipientsRecycler.adapter = recipientsAdapter

        // Starts false, so the first header tap sets the list to VISIBLE whatever visibility the
        // layout gave it; later taps toggle it.
        var recipientsExpanded = false
        findViewById<TextView>(R.id.text_recipients_header).setOnClickListener {
            recipientsExpanded = !recipientsExpanded
            recipientsRecycler.visibility = if (recipientsExpanded) View.VISIBLE else View.GONE
        }

        // ── Recipient source spinner ──────────────────────────────────────────
        val recipientSpinner  = findViewById<Spinner>(R.id.spinner_recipient_source)
        // Parallel to srcValues below: a spinner position indexes both lists, so the two must stay
        // in the same order.
        val srcLabels = listOf(
            getString(R.string.safety_recipient_source_family),
            getString(R.string.safety_recipient_source_all),
            getString(R.string.safety_recipient_source_custom)
        )
        // These strings are the values persisted under KEY_SOURCE, not display text.
        val srcValues = listOf(RECIPIENT_SOURCE_FAMILY, RECIPIENT_SOURCE_ALL, RECIPIENT_SOURCE_CUSTOM)
        recipientSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, srcLabels)
        // An unknown stored source gives indexOf -1, which coerceAtLeast turns into 0, the family
        // entry. With nothing stored, recipientSource returns "all", which selects position 1.
        recipientSpinner.setSelection(srcValues.indexOf(recipientSource()).coerceAtLeast(0))
        recipientSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                // pos comes from the spinner, whose adapter has the same three entries as
                // srcValues, so the lookup stays in range.
                val source = srcValues[pos]
                // Saved first because refreshRecipients reads the source back from prefs rather
                // than taking it as a parameter.
                saveRecipientSource(source)
                // Show/hide custom recipient entry
                findViewById<View>(R.id.layout_custom_recipient).visibility =
                    if (source == RECIPIENT_SOURCE_CUSTOM) View.VISIBLE else View.GONE
                // Refresh list
                refreshRecipients(recipientsAdapter)
                // Auto-set family / all toggles
                if (source == RECIPIENT_SOURCE_FAMILY || source == RECIPIENT_SOURCE_ALL) {
                    // Choosing family or all replaces the whole saved selection, including ids
                    // picked by hand. For example, with three verified peers of which one is a
                    // family member, family stores one id and all stores three.
                    val newSet = if (source == RECIPIENT_SOURCE_FAMILY)
                        allVerifiedPeers.filter { it.systemId in familyMemberIds }.map { it.systemId }.toSet()
                    else
                        allVerifiedPeers.map { it.systemId }.toSet()
                    // If the peer flow has not emitted yet, allVerifiedPeers is still empty.
                    // Skipping the save then leaves the earlier selection in place instead of
                    // clearing it. Choosing custom never touches the selection.
                    if (newSet.isNotEmpty()) saveRecipients(newSet)
                }
            }
            // Nothing to do: the stored source stays as it was.
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // ── Custom recipient add ──────────────────────────────────────────────
        findViewById<View>(R.id.layout_custom_recipient).visibility =
            if (recipientSource() == RECIPIENT_SOURCE_CUSTOM) View.VISIBLE else View.GONE
        // Input is trimmed, and blank input is ignored. A new id goes into both the custom set and
        // the selection; the sets absorb duplicates, so adding the same id twice changes nothing.
        findViewById<Button>(R.id.btn_add_custom_recipient).setOnClickListener {
            val input = findViewById<EditText>(R.id.edit_custom_recipient)
            val id = input.text.toString().trim()
            if (id.isNotEmpty()) {
                // Works on a copy of the stored set and then writes the whole set back.
                val customSet = customRecipients().toMutableSet()
                customSet.add(id)
                saveCustomRecipients(customSet)
                val sel = selectedRecipients().toMutableSet()
                sel.add(id)
                saveRecipients(sel)
                // The field is cleared only after both sets have been saved.
                input.text.clear()
                refreshRecipients(recipientsAdapter)
            }
        }

        // Subscribe to peer and family plan flows to keep recipients list current
        lifecycleScope.launch {
            // Runs for as long as lifecycleScope lives. Each emission replaces the cached list
            // with only the verified peers, so unverified peers never appear as recipients under
            // any source.
            MeshDatabase.getInstance(this@SafetyCheckActivity).peerDao()
                .getAllPeers().collect { peers ->
                    allVerifiedPeers = peers.filter { it.isVerified }
                    refreshRecipients(recipientsAdapter)
                }
        }
        lifecycleScope.launch {
            // The plan keeps member ids as one comma-separated string. A null plan gives an empty
            // set, and blank pieces are dropped, so "a,b," becomes {a, b}. Pieces are not trimmed.
            MeshDatabase.getInstance(this@SafetyCheckActivity).familyPlanDao()
                .getPlanFlow().collect { plan ->
                    familyMemberIds = plan?.familyMemberIds
                        ?.split(",")?.filter { it.isNotBlank() }?.toSet() ?: emptySet()
                    refreshRecipients(recipientsAdapter)
                }
        }

        // ── "Notify me if I don't check in by…" spinner ───────────────────────
        val checkinSpinner = findViewById<Spinner>(R.id.spinner_next_checkin)
        // Index 0 stands for -1 (none), and drop(1) labels the rest, so each label index matches
        // its index in nextCheckinMinutes. For example, 30 uses the minutes format with 30, and 60
        // uses the 1-hour string.
        val checkinLabels = mutableListOf(getString(R.string.safety_next_none))
        checkinLabels.addAll(nextCheckinMinutes.drop(1).map { min ->
            when (min) {
                60         -> getString(R.string.safety_next_1h)
                6 * 60     -> getString(R.string.safety_next_6h)
                24 * 60    -> getString(R.string.safety_next_24h)
                else       -> getString(R.string.safety_next_min_fmt, min)
            }
        })
        checkinSpinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, checkinLabels)
        // The default is 60 minutes, which sits at index 7 of nextCheckinMinutes and so selects
        // the 1-hour label.
        checkinSpinner.setSelection(nextCheckinMinutes.indexOf(60).coerceAtLeast(0))

        // ── Own-status management buttons ─────────────────────────────────────
        findViewById<Button>(R.id.btn_safety_retract).setOnClickListener {
            // State 5 lies outside 1..3, so once it arrives back through the status flow,
            // updateOwnStatusPanel hides the panel.
            sendStatus(5)
        }
        // Broadcasting state 0 also takes the own state out of 1..3, which hides the panel.
        findViewById<Button>(R.id.btn_safety_close_safe).setOnClickListener {
            // Close Need Help / En Route by broadcasting the safe state
            sendStatus(0)
        }

        // ── Status list (reactive Room flow) ──────────────────────────────────
        val recycler = findViewById<RecyclerView>(R.id.recycler_safety)
        // Filled only by the safety-status flow below; its rows open the location screens.
        val adapter  = SafetyAdapter()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        lifecycleScope.launch {
            // The own id is read on Dispatchers.IO before collection starts, so the status list
            // only begins updating once the id is known.
            val myId = withContext(Dispatchers.IO) { CryptoManager(this@SafetyCheckActivity).systemId }
            MeshDatabase.getInstance(this@SafetyCheckActivity).safetyStatusDao()
                .getAll().collect { statuses ->
                    adapter.submit(statuses)
                    // Uses the first status whose peerId is the own id; when none exists, null is
                    // passed and the panel is hidden.
                    updateOwnStatusPanel(statuses.find { it.peerId == myId })
                }
        }
    }

    /** Shows the "my status" panel only while my own state is Need Help, En Route or Available. */
    private fun updateOwnStatusPanel(own: SafetyStatusEntity?) {
        // A missing own status counts as state -1, which is inactive.
        val panel = findViewById<View>(R.id.own_status_panel)
        val st = own?.state ?: -1
        // Only 1 (Need Help), 2 (En Route) and 3 (Available) are active; 0, 4, 5 and -1 hide the
        // panel.
        val isActive = st in 1..3
        panel.visibility = if (isActive) View.VISIBLE else View.GONE
        if (!isActive) return
        findViewById<TextView>(R.id.text_my_status).text =
            getString(R.string.safety_my_status_fmt, stateLabel(st))
        // The two buttons are exclusive. For example, st = 3 shows only retract, while st = 1 or 2
        // shows only close-as-safe.
        findViewById<Button>(R.id.btn_safety_retract).visibility =
            if (st == 3) View.VISIBLE else View.GONE
        findViewById<Button>(R.id.btn_safety_close_safe).visibility =
            if (st == 1 || st == 2) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
        val intent = Intent(this, MeshService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running. serviceConnection then fills
        // meshService asynchronously, so a status sent right after onStart can still be dropped.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Skipped when no connection was ever reported, so unbindService only runs after a bind
        // that succeeded.
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    // ─── Status sending ───────────────────────────────────────────────────────

    private fun sendStatus(state: Int) {
        // The permission is only needed when location sharing is ticked; without it the send goes
        // straight to doSend.
        val shareLocation = findViewById<CheckBox>(R.id.check_share_location).isChecked

        if (shareLocation &&
            ContextCompat.checkSelfPermission(
                this, Manifest.permission.ACCESS_FINE_LOCATION
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            // The state is parked here because the permission result arrives later in
            // onRequestPermissionsResult, which completes the send.
            pendingState = state
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                LOCATION_PERMISSION_REQUEST
            )
            return
        }
        doSend(state)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // grantResults is not inspected, so the parked status is sent whether permission was
        // granted or denied. The pendingState >= 0 check stops a result with no parked status from
        // sending anything.
        if (requestCode == LOCATION_PERMISSION_REQUEST && pendingState >= 0) {
            doSend(pendingState)
            // Reset after sending, so a later unrelated result cannot send the same state again.
            pendingState = -1
        }
    }

    /**
     * Requests a fresh location fix and returns it as latitude/longitude.
     * Resumes with null on any failure.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? =
        try {
            // Yields null both when the provider returns no location and when it throws. doSend
            // turns null into 0.0 coordinates.
            FreshLocationProvider.requestFresh(this)
                ?.let { it.latitude to it.longitude }
        } catch (_: Exception) {
            null
        }

    private fun doSend(state: Int) {
        // The checkbox is read again here because, after a permission round trip, it may have
        // changed since sendStatus.
        val shareLocation  = findViewById<CheckBox>(R.id.check_share_location).isChecked
        val note           = findViewById<EditText>(R.id.edit_safety_note).text.toString().trim()

        // Read "notify me if I don't check in by…" selection
        val nextCheckinIdx = findViewById<Spinner>(R.id.spinner_next_checkin).selectedItemPosition
        // An out-of-range position, such as the spinner's -1 for no selection, falls back to -1,
        // meaning no deadline.
        val nextCheckinMin = if (nextCheckinIdx in nextCheckinMinutes.indices)
            nextCheckinMinutes[nextCheckinIdx] else -1
        // Minutes are multiplied as a Long; for example, 30 becomes now + 1_800_000 ms and 24 h
        // becomes now + 86_400_000 ms. 0L means no deadline, which is what SafetyAdapter checks
        // for.
        val nextCheckinAt  = if (nextCheckinMin > 0)
            System.currentTimeMillis() + nextCheckinMin * 60_000L else 0L

        // Resolve recipients from the recipient prefs
        val recipients = effectiveRecipients()

        // The service is read after the fix resumes, so the send uses whatever service is
        // connected at that moment.
        if (shareLocation) {
            // Request a fresh fix at tap time so the broadcast
            // reflects where the sender actually is now.
            lifecycleScope.launch {
                val loc = freshLocation()
                meshService?.sendSafetyCheck(
                    state, note, nextCheckinAt,
                    loc?.first ?: 0.0, loc?.second ?: 0.0,
                    recipients
                )
            }
        } else {
            // 0.0, 0.0 is the no-location value; SafetyAdapter hides the location rows only when
            // both coordinates are 0.0.
            meshService?.sendSafetyCheck(state, note, nextCheckinAt, 0.0, 0.0, recipients)
        }

        // The toast count comes from effectiveRecipients() and appears at once, unless the service
        // is unbound. With location sharing on, the actual send happens later.
        if (meshService != null) Toast.makeText(
            this,
            getString(R.string.safety_sent_count_toast, recipients.size),
            Toast.LENGTH_SHORT
        ).show()
    }

    // ── Recipients helpers ────────────────────────────────────────────────────

    private fun recipientPrefs() =
        SecurePrefs.get(this, RECIPIENTS_PREFS)

    /**
     * Defaults to "all" when nothing is stored; the elvis covers a null return.
     */
    private fun recipientSource(): String =
        recipientPrefs().getString(KEY_SOURCE, RECIPIENT_SOURCE_ALL) ?: RECIPIENT_SOURCE_ALL

    private fun saveRecipientSource(s: String) =
        recipientPrefs().edit().putString(KEY_SOURCE, s).apply()

    private fun customRecipients(): Set<String> =
        recipientPrefs().getStringSet(KEY_CUSTOM_IDS, emptySet()) ?: emptySet()

    private fun saveCustomRecipients(ids: Set<String>) =
        recipientPrefs().edit().putStringSet(KEY_CUSTOM_IDS, ids).apply()

    /**
     * One selection set under KEY_IDS is shared by all three sources; switching source rewrites it
     * as described in the spinner listener.
     */
    private fun selectedRecipients(): Set<String> =
        recipientPrefs().getStringSet(KEY_IDS, emptySet()) ?: emptySet()

    private fun saveRecipients(ids: Set<String>) =
        recipientPrefs().edit().putStringSet(KEY_IDS, ids).apply()

    /**
     * Resolves the effective recipient set for the current [recipientSource].
     * Falls back to family members or all verified peers if no explicit selection is saved.
     */
    private fun effectiveRecipients(): Set<String> {
        // The saved selection always wins when it is not empty; the fallbacks below apply only to
        // an empty selection.
        val saved = selectedRecipients()
        return when (recipientSource()) {
            // Custom has no fallback, so an empty selection sends to nobody and the toast shows 0.
            RECIPIENT_SOURCE_CUSTOM -> saved
            // The fallback uses the raw family ids, without filtering them against verified peers.
            RECIPIENT_SOURCE_FAMILY -> saved.ifEmpty { familyMemberIds }
            // Example: nothing saved, source "all" and four verified peers gives those four ids.
            RECIPIENT_SOURCE_ALL -> saved.ifEmpty {
                allVerifiedPeers.map { it.systemId }.toSet()
            }
            else -> saved
        }
    }

    /** Rebuilds the recipients adapter from the current source and peer list. */
    private fun refreshRecipients(adapter: RecipientsAdapter) {
        // Family rows are only the verified peers whose id is in the family set. Custom rows use
        // the bare id as their label. "all" and any unknown source list every verified peer.
        val items = when (recipientSource()) {
            RECIPIENT_SOURCE_FAMILY -> allVerifiedPeers
                .filter { it.systemId in familyMemberIds }
                .map { RecipientItem(it.systemId, peerLabel(it)) }
            RECIPIENT_SOURCE_CUSTOM -> customRecipients().map { id ->
                RecipientItem(id, id, isCustom = true)
            }
            else -> allVerifiedPeers.map { RecipientItem(it.systemId, peerLabel(it)) }
        }
        adapter.submit(items)
    }

    /**
     * Picks the first non-empty value among custom name, display name and the last 8 characters of
     * systemId. Null names count as empty.
     */
    private fun peerLabel(peer: PeerEntity): String =
        (peer.customName ?: "").ifEmpty { peer.displayName ?: "" }.ifEmpty {
            peer.systemId.takeLast(8)
        }

    /** Returns the peer IDs that have already received the one-time notification. */
    private fun notifiedRecipients(): Set<String> =
        recipientPrefs().getStringSet(KEY_NOTIFIED, emptySet()) ?: emptySet()

    /**
     * Sends a one-time chat message to [peerId] informing them they are now
     * designated as a safety partner. No-op if a message was already sent.
     */
    private fun notifyRecipientOnce(peerId: String) {
        // The notified set is checked when the call is made but updated only after the chat send
        // completes.
        if (peerId in notifiedRecipients()) return
        lifecycleScope.launch {
            try {
                // A null display name becomes an empty string inside the message.
                val myName = MenuRepository(this@SafetyCheckActivity).getDisplayNameSync() ?: ""
                val sent = meshService?.sendChatMessage(peerId, getString(R.string.safety_partner_info, myName))
                // When the service is unbound, sent is null and nothing is recorded, so the next
                // check of that peer tries again.
                if (sent != null) {
                    val updated = notifiedRecipients().toMutableSet()
                    updated.add(peerId)
                    recipientPrefs().edit().putStringSet(KEY_NOTIFIED, updated).apply()
                }
            } catch (e: Exception) {
                // On failure the peer is not marked as notified, so it will be tried again later.
                Log.w("Calvotra/Safety", "notifyRecipientOnce error: ${e.message}")
            }
        }
    }

    // ─── RecipientItem helper ─────────────────────────────────────────────────

    private data class RecipientItem(
        val id: String,
        val label: String,
        val isCustom: Boolean = false
    )

    // ─── Recipients adapter ───────────────────────────────────────────────────

    private inner class RecipientsAdapter :
        RecyclerView.Adapter<RecipientsAdapter.VH>() {

        /**
         * Replaced wholesale by submit; rows hold no selection state of their own.
         */
        private var items: List<RecipientItem> = emptyList()

        fun submit(list: List<RecipientItem>) {
            items = list
            // Rebinds every row, and each rebind reads the selection from prefs again.
            notifyDataSetChanged()
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            /**
             * The row's only view: the checkbox text is the label, and its checked state is the
             * selection.
             */
            val check: CheckBox = v.findViewById(R.id.check_recipient)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_recipient_peer, parent, false))

        override fun getItemCount() = items.size

        /**
         * Binds one recipient row and wires its checkbox to the stored selection.
         */
        override fun onBindViewHolder(h: VH, position: Int) {
            val item     = items[position]
            h.check.text = item.label
            val selected = selectedRecipients()
            // The old listener is cleared first, so setting isChecked on a recycled row does not
            // fire a write meant for another item.
            h.check.setOnCheckedChangeListener(null)
            h.check.isChecked = item.id in selected
            h.check.setOnCheckedChangeListener { _, checked ->
                val updated = selectedRecipients().toMutableSet()
                if (checked) {
                    updated.add(item.id)
                    // Custom ids are never sent the partner message; only peers chosen from the
                    // peer list are.
                    if (!item.isCustom) notifyRecipientOnce(item.id)
                } else {
                    updated.remove(item.id)
                    // Unchecking a custom id also deletes it from the custom set. The row stays on
                    // screen until the next refreshRecipients drops it.
                    if (item.isCustom) {
                        val custom = customRecipients().toMutableSet()
                        custom.remove(item.id)
                        saveCustomRecipients(custom)
                    }
                }
                // The whole set is written after each single change.
                saveRecipients(updated)
            }
        }
    }

    // ─── Status adapter ───────────────────────────────────────────────────────

    private inner class SafetyAdapter : RecyclerView.Adapter<SafetyAdapter.VH>() {

        /**
         * Holds the statuses from the latest flow emission, in the order the DAO returns them.
         */
        private var items: List<SafetyStatusEntity> = emptyList()

        fun submit(list: List<SafetyStatusEntity>) {
            items = list
            // Each emission rebinds every row, which also recomputes the overdue flags.
            notifyDataSetChanged()
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val dot:     View     = v.findViewById(R.id.view_safety_dot)
            val name:    TextView = v.findViewById(R.id.text_safety_name)
            val state:   TextView = v.findViewById(R.id.text_safety_state)
            val loc:     TextView = v.findViewById(R.id.text_safety_location)
            val locExt:  TextView = v.findViewById(R.id.text_safety_location_ext)
            val next:    TextView = v.findViewById(R.id.text_safety_next)
            /**
             * Shown only while a deadline is set and has already passed.
             */
            val overdue: TextView = v.findViewById(R.id.text_safety_overdue)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_safety_status, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val item = items[position]

            // An empty sender name falls back to the last 8 characters of the peer id.
            h.name.text = item.senderName.ifEmpty { item.peerId.takeLast(8) }
            h.dot.setBackgroundResource(stateDotRes(item.state))

            // Month-day hour:minute in the device's default time zone and locale; no year is
            // shown.
            val dateStr = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                .format(Date(item.updatedAt))
            h.state.text = getString(R.string.safety_item_state_fmt, stateLabel(item.state), dateStr)

            // GPS location, opens LocationViewActivity
            if (item.gpsLat != 0.0 || item.gpsLon != 0.0) {
                h.loc.visibility    = View.VISIBLE
                // Build the localized string first, then apply UnderlineSpan
                val locLabel = getString(R.string.safety_location_fmt, item.gpsLat, item.gpsLon)
                h.loc.text = SpannableString(locLabel).also {
                    // The underline covers the whole label so the row reads as a link.
                    it.setSpan(UnderlineSpan(), 0, locLabel.length, 0)
                }
                // Opens the in-app map focused on the coordinates through its two double extras.
                h.loc.setOnClickListener {
                    startActivity(
                        Intent(this@SafetyCheckActivity, LocationViewActivity::class.java)
                            .putExtra("extra_focus_lat",  item.gpsLat)
                            .putExtra("extra_focus_lon",  item.gpsLon)
                    )
                }
                h.locExt.visibility = View.VISIBLE
                // Build the external-map string first, then apply UnderlineSpan
                val extLabel = getString(R.string.safety_open_external_map)
                h.locExt.text = SpannableString(extLabel).also {
                    it.setSpan(UnderlineSpan(), 0, extLabel.length, 0)
                }
                // Hands the coordinates to any app that handles geo URIs. The q part asks for a
                // marker at the same point.
                h.locExt.setOnClickListener {
                    // Open in external map app — show a toast if no handler
                    try {
                        startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("geo:${item.gpsLat},${item.gpsLon}" +
                                        "?q=${item.gpsLat},${item.gpsLon}")
                            ).addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK
                            )
                        )
                    } catch (_: Exception) {
                        // Reached when no installed app handles the geo URI, or when starting the
                        // activity throws.
                        Toast.makeText(
                            this@SafetyCheckActivity, R.string.map_open_failed,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                h.loc.visibility    = View.GONE
                h.locExt.visibility = View.GONE
            }

            // Next-checkin deadline
            if (item.nextCheckinAt > 0L) {
                val nextStr = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    .format(Date(item.nextCheckinAt))
                h.next.visibility = View.VISIBLE
                h.next.text = getString(R.string.safety_item_next_fmt, nextStr)
            } else {
                h.next.visibility = View.GONE
            }

            // Overdue indicator
            val isOverdue = item.nextCheckinAt > 0L &&
                    System.currentTimeMillis() > item.nextCheckinAt
            h.overdue.visibility = if (isOverdue) View.VISIBLE else View.GONE
        }
    }

    // ─── Helpers ─────────────────────────────────────────────────────────────

    private fun stateLabel(state: Int): String = getString(
        when (state) {
            // Codes match the five status buttons; 5 (retract) and any other value give the "none"
            // label.
            0    -> R.string.safety_state_safe
            1    -> R.string.safety_state_need_help
            2    -> R.string.safety_state_en_route
            3    -> R.string.safety_state_available
            4    -> R.string.safety_state_no_comms
            else -> R.string.safety_state_none
        }
    )

    private fun stateDotRes(state: Int): Int = when (state) {
        // Codes 4, 5 and any other value all use the gray dot.
        0    -> R.drawable.status_dot_available
        1    -> R.drawable.status_dot_busy
        2    -> R.drawable.status_dot_on_the_way
        3    -> R.drawable.status_dot_away
        else -> R.drawable.status_dot_gray
    }

    companion object {
        /**
         * Compared in onRequestPermissionsResult to recognise the location request from this
         * screen.
         */
        private const val LOCATION_PERMISSION_REQUEST = 43

        /**
         * Name of the SecurePrefs store; the four keys below hold the selected ids, the source,
         * the custom ids and the ids already notified.
         */
        private const val RECIPIENTS_PREFS       = "safety_recipients"
        private const val KEY_IDS                = "ids"
        private const val KEY_SOURCE             = "source"
        private const val KEY_CUSTOM_IDS         = "custom_ids"
        private const val KEY_NOTIFIED           = "notified"
        /**
         * Persisted under KEY_SOURCE; renaming one would make a stored value unknown, which the
         * spinner shows as family while effectiveRecipients uses the saved set as is.
         */
        private const val RECIPIENT_SOURCE_FAMILY = "family"
        private const val RECIPIENT_SOURCE_ALL    = "all"
        private const val RECIPIENT_SOURCE_CUSTOM = "custom"
    }
}
