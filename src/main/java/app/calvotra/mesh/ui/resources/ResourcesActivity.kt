/*
 * Shows and edits a shared board of needs and offers. A Room flow of all entries feeds
 * EntryAdapter, sorted so that needs come before offers. New entries come from a dialog and status
 * changes from the row buttons; both end in save, which upserts the row and then broadcasts it if
 * MeshService is bound. The service is bound only between onStart and onStop. This device's system
 * id decides which rows count as its own and which buttons they show.
 */
package app.calvotra.mesh.ui.resources

import android.content.ComponentName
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

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.ResourceEntryEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.broadcastResourceUpdate
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The offers and needs board: entries of this device and of the verified peers (RESOURCE_UPDATE),
 * needs listed before offers. Kind 0 is a need, 1 an offer; status 0 open, 1 accepted, 2 done,
 * 3 closed (withdrawn by its creator).
 */
class ResourcesActivity : AppCompatActivity() {

    /**
     * Stays empty if CryptoManager fails, and then entries with an empty creatorId count as this
     * device's.
     */
    private var mySystemId = ""
    private var meshService: MeshService? = null
    /**
     * Set only once the connection is made; onStop unbinds only when it is true.
     */
    private var bound = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    /**
     * Entries store their position in this list as the category, so the order must not change; a
     * position past the end shows the tools label.
     */
    private val categories = listOf(
        R.string.res_cat_water, R.string.res_cat_food, R.string.res_cat_meds, R.string.res_cat_health,
        R.string.res_cat_hygiene, R.string.res_cat_shelter, R.string.res_cat_heating, R.string.res_cat_energy,
        R.string.res_cat_clothing, R.string.res_cat_tools, R.string.res_cat_transport
    )

    /** The deadline choices of a need, in hours (0: none). */
    private val deadlineHours = listOf(0, 24, 72, 7 * 24)

    override fun onCreate(savedInstanceState: Bundle?) {
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resources)
        ModuleBottomNav.bind(this)
        // Opening the screen marks the module's badge as seen.
        ModuleBadgeTracker.markSeen(this, "resources")
        findViewById<MaterialToolbar>(R.id.toolbar_resources).setNavigationOnClickListener { finish() }
        // Any failure leaves the id empty.
        try { mySystemId = CryptoManager(this).systemId } catch (_: Exception) {}

        findViewById<Button>(R.id.btn_new_need).setOnClickListener { showEntryDialog(KIND_NEED) }
        findViewById<Button>(R.id.btn_new_offer).setOnClickListener { showEntryDialog(KIND_OFFER) }

        val adapter = EntryAdapter()
        findViewById<RecyclerView>(R.id.recycler_resources).apply {
            layoutManager = LinearLayoutManager(this@ResourcesActivity)
            this.adapter = adapter
        }
        // Collected for the activity's lifetime; each emission replaces the whole list.
        lifecycleScope.launch {
            // sortedBy is stable: within a kind the DAO's newest-first order stays
            MeshDatabase.getInstance(this@ResourcesActivity).resourceEntryDao().getAll()
                .collect { list -> adapter.submit(list.sortedBy { it.kind }) }
        }
    }

    override fun onStart() {
        super.onStart()
        // Bound only while visible, so an entry saved with no connection is stored but not
        // broadcast.
        bindService(Intent(this, MeshService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        if (bound) { unbindService(serviceConnection); bound = false }
    }

    private fun showEntryDialog(kind: Int) {
        // Inflated without a parent, since the dialog supplies its own.
        val view = layoutInflater.inflate(R.layout.dialog_resource_entry, null)
        val category = view.findViewById<Spinner>(R.id.spinner_res_category)
        val deadline = view.findViewById<Spinner>(R.id.spinner_res_deadline)
        // Spinner positions match the categories list.
        category.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, categories.map { getString(it) })
        deadline.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listOf(
            R.string.res_deadline_none, R.string.res_deadline_24h, R.string.res_deadline_72h, R.string.res_deadline_7d
        ).map { getString(it) })
        // Offers hide the deadline, and neededBy is forced to 0 for them below anyway.
        deadline.isVisible = kind == KIND_NEED

        MaterialAlertDialogBuilder(this)
            .setTitle(if (kind == KIND_NEED) R.string.res_new_need else R.string.res_new_offer)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                val item = view.findViewById<EditText>(R.id.edit_res_item).text.toString().trim()
                // An empty item closes the dialog without saving anything.
                if (item.isEmpty()) return@setPositiveButton
                // An unselected spinner (-1) is clamped to 0, meaning no deadline. For example,
                // position 2 gives 72 hours, so neededBy is now + 259,200,000 ms.
                val hours = deadlineHours[deadline.selectedItemPosition.coerceIn(0, deadlineHours.size - 1)]
                // One timestamp serves createdAt, updatedAt and receivedAt; receivedAt is in
                // seconds rather than milliseconds.
                val now = System.currentTimeMillis()
                lifecycleScope.launch {
                    val entry = ResourceEntryEntity(
                        id = UUID.randomUUID().toString(),
                        creatorId = mySystemId,
                        creatorName = myName(),
                        kind = kind,
                        category = category.selectedItemPosition.coerceAtLeast(0),
                        item = item,
                        quantity = view.findViewById<EditText>(R.id.edit_res_quantity).text.toString().trim(),
                        location = view.findViewById<EditText>(R.id.edit_res_location).text.toString().trim(),
                        neededBy = if (kind == KIND_NEED && hours > 0) now + hours * 3_600_000L else 0L,
                        createdAt = now,
                        updatedAt = now,
                        receivedAt = now / 1000
                    )
                    save(entry)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The display name is read off the main thread; without one, the system id is used.
     */
    private suspend fun myName(): String = withContext(Dispatchers.IO) {
        MenuRepository(this@ResourcesActivity).getDisplayNameSync() ?: mySystemId
    }

    /** A new status of [entry] (accepting writes this device's name as the helper). */
    private fun changeStatus(entry: ResourceEntryEntity, status: Int) {
        lifecycleScope.launch {
            // Only accepting overwrites acceptedBy; done and closed keep the helper already
            // recorded.
            val acceptedBy = if (status == STATUS_ACCEPTED) myName() else entry.acceptedBy
            // updatedAt is bumped on every status change.
            save(entry.copy(status = status, acceptedBy = acceptedBy, updatedAt = System.currentTimeMillis()))
        }
    }

    /** Stored first (listed even when the service is not bound), then sent to the verified peers. */
    private suspend fun save(entry: ResourceEntryEntity) {
        withContext(Dispatchers.IO) { MeshDatabase.getInstance(this@ResourcesActivity).resourceEntryDao().upsert(entry) }
        meshService?.broadcastResourceUpdate(entry)
    }

    /**
     * Any status other than 1 to 3, including 0, shows as open.
     */
    private fun statusLabel(status: Int) = getString(when (status) {
        STATUS_ACCEPTED -> R.string.res_status_accepted
        STATUS_DONE -> R.string.res_status_done
        STATUS_CLOSED -> R.string.res_status_closed
        else -> R.string.res_status_open
    })

    private inner class EntryAdapter : RecyclerView.Adapter<EntryAdapter.VH>() {
        private var items: List<ResourceEntryEntity> = emptyList()
        // Formats the deadline as date and time in the device locale.
        private val dateFmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

        fun submit(list: List<ResourceEntryEntity>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_resource_entry, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val e = items[position]
            // Ownership compares creatorId with this device's id and decides which buttons appear.
            val mine = e.creatorId == mySystemId
            val kind = getString(if (e.kind == KIND_NEED) R.string.res_kind_need else R.string.res_kind_offer)
            // For example, a need in category 0 for bottles reads as the localized need label,
            // then the water label, then bottles.
            h.title.text = "$kind · ${getString(categories.getOrElse(e.category) { R.string.res_cat_tools })}: ${e.item}"
            // An empty quantity or location and a missing deadline are dropped before joining with
            // " · "; the creator falls back to the last 8 characters of its id.
            h.details.text = listOfNotNull(
                e.quantity.ifEmpty { null },
                e.location.ifEmpty { null },
                if (e.neededBy > 0) "${getString(R.string.res_needed_by)}: ${dateFmt.format(Date(e.neededBy))}" else null,
                getString(R.string.res_by_fmt, e.creatorName.ifEmpty { e.creatorId.takeLast(8) })
            ).joinToString(" · ")
            // The helper's name is appended only for accepted entries that carry one.
            h.status.text = if (e.status == STATUS_ACCEPTED && e.acceptedBy.isNotEmpty())
                "${statusLabel(e.status)}: ${e.acceptedBy}" else statusLabel(e.status)

            // Other devices' open entries can be accepted.
            h.accept.isVisible = !mine && e.status == STATUS_OPEN
            // Only the creator marks an accepted entry done.
            h.done.isVisible = mine && e.status == STATUS_ACCEPTED
            // The creator can close an entry while it is open or accepted (statuses 0 and 1), but
            // not once it is done or closed.
            h.close.isVisible = mine && e.status in STATUS_OPEN..STATUS_ACCEPTED
            // Listeners are set even on hidden buttons, and each captures the entry as it was when
            // the row was bound.
            h.accept.setOnClickListener { changeStatus(e, STATUS_ACCEPTED) }
            h.done.setOnClickListener { changeStatus(e, STATUS_DONE) }
            h.close.setOnClickListener { changeStatus(e, STATUS_CLOSED) }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.text_res_title)
            val details: TextView = v.findViewById(R.id.text_res_details)
            val status: TextView = v.findViewById(R.id.text_res_status)
            val accept: Button = v.findViewById(R.id.btn_res_accept)
            val done: Button = v.findViewById(R.id.btn_res_done)
            val close: Button = v.findViewById(R.id.btn_res_close)
        }
    }

    /**
     * Stored values of kind and status; changing them changes the meaning of entries already
     * stored and received.
     */
    private companion object {
        const val KIND_NEED = 0
        const val KIND_OFFER = 1
        const val STATUS_OPEN = 0
        const val STATUS_ACCEPTED = 1
        const val STATUS_DONE = 2
        const val STATUS_CLOSED = 3
    }
}
