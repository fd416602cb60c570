/*
 * Drives a three-tab family preparedness screen: a plan form, a household inventory list and a set
 * of drills, shown one at a time by swapping which container is visible. Plan and inventory data
 * come from MeshDatabase flows that keep collecting while the activity's lifecycle scope is alive,
 * and edits go back through helper functions on an IO coroutine. The MeshService binding runs from
 * onStart to onStop, so drills that use meshService see it only while that binding is connected.
 * Drill results are kept in SecurePrefs and shown under each drill row, matched to the row by its
 * tag.
 */
package app.calvotra.mesh.ui.family

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.IBinder
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.FamilyPlanEntity
import app.calvotra.mesh.data.entity.InventoryItemEntity
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.receiver.InventoryExpiryReceiver
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendSafetyCheck
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Family preparedness collected in one place: family plan text, dated
 * inventory with expiry reminders, and drill tracking.
 */
class FamilyPlanActivity : AppCompatActivity() {

    /**
     * Day-only pattern shared by inventory expiry dates, the expiry text field and drill
     * timestamps, so a typed expiry is parsed with the same pattern used to display it.
     */
    private val fmt = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    /**
     * True from onServiceConnected until onServiceDisconnected or onStop, and onStop uses it to
     * decide whether unbindService is needed.
     */
    private var bound = false
    /**
     * Null until the binding connects and again after a disconnect, so every caller reaches it
     * with a safe call or a null check.
     */
    internal var meshService: MeshService? = null
    // Set of verified peer system IDs flagged as family members.
    // Updated from the "Select Family Members" dialog and persisted to
    // FamilyPlanEntity.familyMemberIds via setupPlanTab().
    internal var currentFamilyMemberIds: Set<String> = emptySet()
    // Set to true once the first Flow emission has populated the fields.
    internal var planLoaded = false

    /**
     * Bound in onStart and unbound in onStop, so the service reference is only expected to be live
     * while the activity is visible.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // If the binder is not a MeshService.LocalBinder, the safe cast leaves meshService
            // null while bound is still set to true.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // resolve the chosen theme's attributes.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_family_plan)
        ModuleBottomNav.bind(this)
        ModuleBadgeTracker.markSeen(this, "family")

        // Schedule inventory expiry reminders once this module is opened.
        InventoryExpiryReceiver.schedule(this)

        findViewById<MaterialToolbar>(R.id.toolbar_family).setNavigationOnClickListener { finish() }

        // Containers and tab buttons are paired by list position, so index 0 in both lists is the
        // plan tab, and the two lists must stay in the same order.
        val containers = listOf(R.id.container_plan, R.id.container_inventory, R.id.container_drills)
        val tabs = listOf(R.id.tab_plan, R.id.tab_inventory, R.id.tab_drills)
            .map { findViewById<Button>(it) }
        tabs.forEachIndexed { index, tab ->
            tab.setOnClickListener { showTab(containers, tabs, index) }
        }
        // Starts on the plan tab, and the setup calls below fill all three containers even while
        // they are hidden.
        showTab(containers, tabs, 0)

        setupPlanTab()
        setupInventoryTab()
        setupDrillsTab()
    }

    /**
     * Resolves a theme attribute, following references, into its colour int; this is what lets the
     * tab colours follow whichever theme ThemeManager applied.
     */
    private fun attrColor(attr: Int): Int {
        val value = TypedValue()
        theme.resolveAttribute(attr, value, true)
        return value.data
    }

    /**
     * Shows only the container at index and hides the rest, then gives the matching tab the
     * primary background with on-primary text and every other tab the surface-variant background
     * with primary text.
     */
    private fun showTab(containers: List<Int>, tabs: List<Button>, index: Int) {
        containers.forEachIndexed { i, id -> findViewById<View>(id).isVisible = (i == index) }
        tabs.forEachIndexed { i, tab ->
            val selected = i == index
            tab.backgroundTintList = ColorStateList.valueOf(
                attrColor(if (selected) R.attr.calvotraPrimary
                else R.attr.calvotraSurfaceVariant)
            )
            tab.setTextColor(
                attrColor(if (selected) com.google.android.material.R.attr.colorOnPrimary
                else R.attr.calvotraTextPrimary)
            )
        }
    }

    override fun onStart() {
        super.onStart()
        bindService(Intent(this, MeshService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        if (bound) { unbindService(serviceConnection); bound = false }
    }

    // ── Family Plan tab ───────────────────────────────────────────────────

    internal fun updateFamilyMembersLabel(ids: Set<String>) {
        // Reads verified peers off the main thread; a database failure is treated as having no
        // peers, so every id is dropped and the label falls back to the "none" text.
        lifecycleScope.launch(Dispatchers.IO) {
            val peers = try {
                MeshDatabase.getInstance(this@FamilyPlanActivity)
                    .peerDao().getVerifiedPeersSync()
            } catch (_: Exception) { emptyList() }
            // Ids with no matching verified peer are left out, so a stored member who is no longer
            // verified simply vanishes from the label; the name falls back from customName to
            // displayName to the last 8 characters of systemId.
            val names = ids.mapNotNull { id ->
                peers.firstOrNull { it.systemId == id }?.let {
                    (it.customName ?: "").ifEmpty { it.displayName ?: "" }
                        .ifEmpty { it.systemId.takeLast(8) }
                }
            }
            // An empty name list, whether from no selection or from no matches, shows the "none"
            // string instead of an empty formatted label.
            val label = if (names.isEmpty()) {
                getString(R.string.fp_family_members_none)
            } else {
                getString(R.string.fp_family_members_fmt, names.joinToString(", "))
            }
            withContext(Dispatchers.Main) {
                findViewById<TextView>(R.id.text_fp_family_members).text = label
            }
        }
    }

    /**
     * Loads verified peers on IO, then builds the multi-choice dialog on the main thread with each
     * peer pre-checked if its systemId is already in currentFamilyMemberIds.
     */
    private fun showSelectFamilyMembersDialog() {
        lifecycleScope.launch(Dispatchers.IO) {
            val peers = try {
                MeshDatabase.getInstance(this@FamilyPlanActivity)
                    .peerDao().getVerifiedPeersSync()
            } catch (_: Exception) { emptyList() }
            withContext(Dispatchers.Main) {
                // With no verified peers there is nothing to pick, so a plain information dialog
                // is shown and the selection is left unchanged.
                if (peers.isEmpty()) {
                    getString(R.string.fp_family_members_none).let { msg ->
                        MaterialAlertDialogBuilder(this@FamilyPlanActivity)
                            .setTitle(R.string.fp_family_members_title)
                            .setMessage(msg)
                            .setPositiveButton(R.string.ok, null).show()
                    }
                    return@withContext
                }
                // Dialog labels use the same fallback as the label text, except that a blank
                // customName, not only an empty one, falls through to displayName.
                MaterialAlertDialogBuilder(this@FamilyPlanActivity)
                    .setTitle(R.string.fp_family_members_title)
                    .setMultiChoiceItems(
                        peers.map { it.customName?.takeIf { n -> n.isNotBlank() } ?: (it.displayName ?: "").ifEmpty { it.systemId.takeLast(8) } }.toTypedArray(),
                        BooleanArray(peers.size) { i ->
                            currentFamilyMemberIds.contains(peers[i].systemId)
                        }
                    ) { _, _, _ ->
                        // Selection is read when the positive button is pressed
                    }
                    .setPositiveButton(R.string.save) { dialog, _ ->
                        val checked = (dialog as androidx.appcompat.app.AlertDialog)
                            .listView.checkedItemPositions
                        // Rebuilds the whole selection from the list view's checked positions, so
                        // peers that were unchecked are removed; peer list order maps position to
                        // systemId.
                        currentFamilyMemberIds = (0 until peers.size)
                            .filter { checked[it] }
                            .mapTo(mutableSetOf()) { peers[it].systemId }
                        // The label is refreshed right away from memory rather than waiting for a
                        // database round trip.
                        updateFamilyMembersLabel(currentFamilyMemberIds)
                        // Persist to DB immediately
                        lifecycleScope.launch(Dispatchers.IO) { saveFamilyMembers(currentFamilyMemberIds) }
                        dialog.dismiss()
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
        }
    }

    /**
     * Shorthand used by the save button here and, as it is internal, available to other code in
     * the module for reading the plan form fields.
     */
    internal fun edit(id: Int): EditText = findViewById(id)

    /**
     * Starts collecting the stored plan into the form, then wires Save to build a FamilyPlanEntity
     * from the trimmed fields plus the selected member ids joined with commas.
     */
    private fun setupPlanTab() {
        // The collector runs on the lifecycle scope's main dispatcher, so PlanCollector can touch
        // views directly, and collection stops when the activity is destroyed.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@FamilyPlanActivity).familyPlanDao()
                .getPlanFlow().collect(PlanCollector(this@FamilyPlanActivity))
        }

        // The entity is built on the main thread because it reads EditText contents, and only the
        // write moves to IO.
        findViewById<Button>(R.id.btn_fp_save).setOnClickListener {
            val plan = FamilyPlanEntity(
                primaryMeeting = edit(R.id.edit_fp_primary).text.toString().trim(),
                alternateMeeting = edit(R.id.edit_fp_alternate).text.toString().trim(),
                contacts = edit(R.id.edit_fp_contacts).text.toString().trim(),
                messageTemplate = edit(R.id.edit_fp_template).text.toString().trim(),
                outOfTownContact = edit(R.id.edit_fp_outoftown).text.toString().trim(),
                specialNeeds = edit(R.id.edit_fp_special).text.toString().trim(),
                equipment = edit(R.id.edit_fp_equipment).text.toString().trim(),
                petsPlan = edit(R.id.edit_fp_pets).text.toString().trim(),
                familyMemberIds = currentFamilyMemberIds.joinToString(","),
                updatedAt = System.currentTimeMillis(),
            )
            // updatedAt is captured when Save is pressed, not when the write finishes.
            lifecycleScope.launch(Dispatchers.IO) { savePlan(plan) }
        }

        // Family member selector — opens a dialog from verified peers
        findViewById<Button>(R.id.btn_fp_select_family).setOnClickListener {
            showSelectFamilyMembersDialog()
        }
    }

    // ── Inventory tab ─────────────────────────────────────────────────────

    internal val invCategories = listOf(
        "WATER", "FOOD", "MEDS", "FIRSTAID",
        "BATTERIES", "RADIO", "FLASHLIGHT", "HYGIENE", "WARM_CLOTHES"
    )

    /**
     * Tapping a row opens the same dialog used for adding, but filled in from that item.
     */
    internal val invAdapter = InvAdapter { showInventoryDialog(it) }

    private fun setupInventoryTab() {
        findViewById<RecyclerView>(R.id.recycler_inventory).apply {
            layoutManager = LinearLayoutManager(this@FamilyPlanActivity)
            adapter = invAdapter
        }
        // The current time is captured once when the tab is set up and passed to getItems, so it
        // does not advance while the screen stays open.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@FamilyPlanActivity).familyPlanDao()
                .getItems(System.currentTimeMillis()).collect(InventoryExpiryCollector(this@FamilyPlanActivity))
        }

        // Household size drives the guidance text (plain arithmetic)
        val spinner = findViewById<Spinner>(R.id.spinner_household)
        // Spinner values are 1 through 8, so position pos stands for pos + 1 people.
        spinner.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, (1..8).toList()
        )
        // Selects position 1, which is two people, and the listener then fills the guidance for
        // that size.
        spinner.setSelection(1)
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, l: Long) {
                // Each figure is a per-person multiple: for two people the format gets 2, 24,
                // 12000 and 12, from the multipliers 12, 6000 and 6.
                val people = pos + 1
                findViewById<TextView>(R.id.text_inv_guidance).text =
                    getString(R.string.fp_guidance_fmt, people, people * 12, people * 6000, people * 6)
            }
            override fun onNothingSelected(p: AdapterView<*>?) {}
        }

        findViewById<View>(R.id.fab_add_inventory).setOnClickListener { showInventoryDialog(null) }
    }

    /**
     * One dialog serves both add (existing null) and edit; the neutral Delete button is only added
     * when editing an existing item.
     */
    private fun showInventoryDialog(existing: InventoryItemEntity?) {
        val form = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(48, 16, 48, 0)
        }
        val nameInput = EditText(this).apply { hint = getString(R.string.fp_item_name) }
        val catSpinner = Spinner(this).apply {
            adapter = ArrayAdapter(
                this@FamilyPlanActivity, android.R.layout.simple_spinner_dropdown_item,
                invCategories.map { catLabel(it) }
            )
        }
        val qtyInput = EditText(this).apply {
            hint = getString(R.string.fp_item_qty)
            inputType = android.text.InputType.TYPE_CLASS_NUMBER or android.text.InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        val expiryInput = EditText(this).apply { hint = getString(R.string.fp_item_expiry) }
        form.addView(nameInput)
        form.addView(catSpinner)
        form.addView(qtyInput)
        form.addView(expiryInput)

        // Prefills the form from an existing item, leaving quantity and expiry empty when they are
        // zero or less, which this code treats as unset.
        if (existing != null) {
            nameInput.setText(existing.name)
            // A category missing from invCategories gives index -1, which is clamped to 0 so the
            // spinner falls back to the first category.
            catSpinner.setSelection(invCategories.indexOf(existing.category).coerceAtLeast(0))
            // %g with Locale.US always uses a dot and six significant digits, so a quantity of 2.5
            // is shown as 2.50000.
            qtyInput.setText(if (existing.quantity > 0) "%g".format(Locale.US, existing.quantity) else "")
            if (existing.expiryAt > 0) expiryInput.setText(fmt.format(Date(existing.expiryAt)))
        }

        // The positive handler reads the form widgets only when Save is pressed, so the values are
        // whatever the user left in them.
        val builder = MaterialAlertDialogBuilder(this)
            .setTitle(if (existing == null) R.string.fp_inventory_add else R.string.fp_inventory_edit)
            .setView(form)
            .setPositiveButton(R.string.save) { _, _ ->
                val itemName = nameInput.text.toString().trim()
                // A blank name silently does nothing, and the dialog still closes because this is
                // a standard positive button.
                if (itemName.isEmpty()) return@setPositiveButton
                // An empty or unparsable date becomes 0L, the same value the list and form treat
                // as having no expiry.
                val expiry = expiryInput.text.toString().trim().let {
                    runCatching { fmt.parse(it)?.time ?: 0L }.getOrDefault(0L)
                }
                lifecycleScope.launch(Dispatchers.IO) {
                    saveInventoryItem(existing, catSpinner, itemName, qtyInput, expiry)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
        // Only an existing item can be deleted, and the delete runs on IO with no confirmation
        // step.
        if (existing != null) {
            builder.setNeutralButton(R.string.crisis_action_delete) { _, _ ->
                lifecycleScope.launch(Dispatchers.IO) { deleteInventoryItem(existing) }
            }
        }
        builder.show()
    }

    /**
     * Maps a category key to its label; WARM_CLOTHES and any unknown key both fall through to the
     * clothes label.
     */
    private fun catLabel(key: String) = getString(when (key) {
        "WATER" -> R.string.fp_cat_water
        "FOOD" -> R.string.fp_cat_food
        "MEDS" -> R.string.fp_cat_meds
        "FIRSTAID" -> R.string.fp_cat_firstaid
        "BATTERIES" -> R.string.fp_cat_batteries
        "RADIO" -> R.string.fp_cat_radio
        "FLASHLIGHT" -> R.string.fp_cat_flashlight
        "HYGIENE" -> R.string.fp_cat_hygiene
        else -> R.string.fp_cat_clothes
    })

    /**
     * Inner class so rows can use the activity's catLabel, fmt and getString.
     */
    inner class InvAdapter(val onClick: (InventoryItemEntity) -> Unit) :
        RecyclerView.Adapter<InvAdapter.VH>() {
        private var items: List<InventoryItemEntity> = emptyList()
        // Replaces the whole list and redraws every row; there is no item-level diffing.
        fun submit(list: List<InventoryItemEntity>) { items = list; notifyDataSetChanged() }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.text_inv_name)
            val meta: TextView = v.findViewById(R.id.text_inv_meta)
            /**
             * The text colours captured at inflation time are the reference that onBindViewHolder
             * restores when a row is not in warning.
             */
            val metaTint: ColorStateList = meta.textColors
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = VH(
            LayoutInflater.from(parent.context).inflate(R.layout.item_inventory, parent, false)
        )
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val item = items[position]
            h.name.text = item.name
            val sb = StringBuilder(catLabel(item.category))
            // Builds the meta line as category, then quantity, then expiry, each joined by a
            // middle-dot separator and each skipped when the value is zero or less.
            if (item.quantity > 0) sb.append("  ·  ").append("%g".format(Locale.US, item.quantity))
            if (item.expiryAt > 0) sb.append("  ·  ").append(getString(
                R.string.fp_expiry_fmt, fmt.format(Date(item.expiryAt))))
            h.meta.text = sb.toString()
            // Warn colour for items expiring within two weeks (or already expired)
            val warnBy = System.currentTimeMillis() + 14L * 24 * 3600_000
            // Taken from the colours the row had when it was inflated, so a recycled view does not
            // carry over the warning colour from a previous bind.
            val defaultTint = h.metaTint.defaultColor
            // The range 1..warnBy covers every set expiry up to 14 days from now, which is
            // 1,209,600,000 ms, including dates already past; 0 means no expiry and keeps the
            // default colour.
            h.meta.setTextColor(
                if (item.expiryAt in 1..warnBy) 0xFFC62828.toInt() else defaultTint
            )
            // Forwards the bound row's item to onClick, which opens the edit dialog for it.
            h.itemView.setOnClickListener { onClick(items[position]) }
        }
    }

    // ── Drills tab ────────────────────────────────────────────────────────

    private data class Drill(
        val key: String,
        val titleRes: Int,
        val descRes: Int,
        val action: () -> Unit,
    )

    /**
     * Stores keys of the form last_<drill key> and ok_<drill key> in the "family_drills" store.
     */
    private fun drillPrefs() = SecurePrefs.get(this, "family_drills")

    private fun setupDrillsTab() {
        val list = findViewById<LinearLayout>(R.id.layout_drills)
        /**
         * The key of each drill becomes its row tag and its prefs key suffix, so keys must be
         * unique and must not change if past results are to keep showing.
         */
        val drills = listOf(
            Drill("checkin", R.string.fp_drill_checkin, R.string.fp_drill_checkin_desc) {
                meshService?.sendSafetyCheck(
                    0, getString(R.string.fp_drill_checkin_note), 0, 0.0, 0.0, null
                )
                // The result is recorded as failed when no service is bound, in which case the
                // safe call above sends nothing.
                drillResult("checkin", ok = meshService != null)
                if (meshService != null) Toast.makeText(this, R.string.fp_drill_sent, Toast.LENGTH_SHORT).show()
                refreshDrillResults()
            },
            Drill("message", R.string.fp_drill_message, R.string.fp_drill_message_desc) {
                // Test message to the first verified contact.
                lifecycleScope.launch(Dispatchers.IO) { FindVerifiedPeer(this@FamilyPlanActivity).run() }
            },
            Drill("mesh", R.string.fp_drill_mesh, R.string.fp_drill_mesh_desc) {
                lifecycleScope.launch(Dispatchers.IO) { CountVerifiedPeers(this@FamilyPlanActivity).run() }
            },
            Drill("conference", R.string.fp_drill_conference, R.string.fp_drill_conference_desc) {
                // Self-assessment only; the app does not verify this.
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.fp_drill_conference)
                    .setMessage(R.string.fp_drill_conference_result)
                    .setPositiveButton(R.string.ok, null).show()
                // The conference and battery drills are self-assessed, so they are always recorded
                // as passed when run.
                drillResult("conference", ok = true)
                refreshDrillResults()
            },
            Drill("meeting", R.string.fp_drill_meeting, R.string.fp_drill_meeting_desc) {
                // Goes over the stored meeting places.
                lifecycleScope.launch(Dispatchers.IO) { LoadFamilyPlan(this@FamilyPlanActivity).run() }
            },
            Drill("battery", R.string.fp_drill_battery, R.string.fp_drill_battery_desc) {
                MaterialAlertDialogBuilder(this)
                    .setTitle(R.string.fp_drill_battery)
                    .setMessage(R.string.fp_drill_battery_result)
                    .setPositiveButton(R.string.ok, null).show()
                drillResult("battery", ok = true)
                refreshDrillResults()
            },
        )
        /**
         * Each row gets its title, description and run button from the Drill, and is tagged with
         * the key that refreshDrillResults uses to find its stored result.
         */
        drills.forEach { drill ->
            val row = layoutInflater.inflate(R.layout.item_drill, list, false)
            row.findViewById<TextView>(R.id.text_drill_title).setText(drill.titleRes)
            row.findViewById<TextView>(R.id.text_drill_desc).setText(drill.descRes)
            row.findViewById<Button>(R.id.btn_drill_run).setOnClickListener { drill.action() }
            row.tag = drill.key
            list.addView(row)
        }
        /**
         * Shows stored results right after the rows are added, as only rows already in the layout
         * are updated.
         */
        refreshDrillResults()
    }

    /**
     * Records when a drill last ran and whether it passed, overwriting any earlier result for the
     * same key; apply writes asynchronously.
     */
    internal fun drillResult(key: String, ok: Boolean) {
        drillPrefs().edit()
            .putLong("last_$key", System.currentTimeMillis())
            .putBoolean("ok_$key", ok)
            .apply()
    }

    /**
     * Walks the drill rows and, for each one with a stored timestamp, shows the date and an OK or
     * failed label.
     */
    internal fun refreshDrillResults() {
        val list = findViewById<LinearLayout>(R.id.layout_drills)
        val prefs = drillPrefs()
        for (i in 0 until list.childCount) {
            val row = list.getChildAt(i)
            // Rows without a String tag are skipped, so only the rows added by setupDrillsTab are
            // updated.
            val key = row.tag as? String ?: continue
            val at = prefs.getLong("last_$key", 0L)
            val label = row.findViewById<TextView>(R.id.text_drill_last)
            // A timestamp of 0 means the drill has never run, and in that case the label is not
            // changed.
            if (at > 0) {
                label.isVisible = true
                label.text = getString(R.string.fp_drill_last_fmt,
                    fmt.format(Date(at)),
                    getString(if (prefs.getBoolean("ok_$key", false))
                        R.string.fp_drill_ok else R.string.fp_drill_failed))
            }
        }
    }
}
