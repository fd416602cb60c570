/*
 * Shows stored help tasks in three tabs and lets the user create tasks and move them through their
 * status steps. The flow from getAllTasks fills allTasks, and each emission or tab change calls
 * refreshList. refreshList filters by currentTab and the local system id, then hands the result to
 * TaskAdapter. The adapter shows action buttons by role and status, and each button calls
 * changeStatus, which upserts a changed copy on the IO dispatcher and then sends it through
 * meshService when that is non-null. The service is bound in onStart and unbound in onStop.
 */
package app.calvotra.mesh.ui.tasks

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
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.HelpTaskEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendHelpTaskUpdate
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hilfe-Aufgaben: Anfragen (Transport/Versorgung/…) hinterlegen, übernehmen,
 * als erledigt melden und bestätigen lassen. Auf Wunsch wird ein frischer
 * GPS-Fix beigelegt.
 */
class TasksActivity : AppCompatActivity() {

    /**
     * Set only by the toggle listener and read by visibleTasks and refreshList; any value other
     * than 1 or 2 falls back to the open tab.
     */
    private var currentTab = 0            // 0 = offen, 1 = meine, 2 = von mir
    /**
     * Latest full list from the database flow, kept so that a tab switch can filter again without
     * a new query.
     */
    private var allTasks: List<HelpTaskEntity> = emptyList()
    /**
     * Keeps its initial value if CryptoManager throws in onCreate; compared with creatorId and
     * acceptedById to decide tab membership and button visibility.
     */
    private var mySystemId: String = ""

    private var meshService: MeshService? = null
    private var bound = false
    /**
     * The bound flag set here decides whether onStop calls unbindService.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // A binder of another type gives a null service, but bound is still set to true.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that it takes effect on
        // the inflated layout.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tasks)

        ModuleBottomNav.bind(this)
        ModuleBadgeTracker.markSeen(this, "tasks")
        findViewById<MaterialToolbar>(R.id.toolbar_tasks).setNavigationOnClickListener { finish() }

        // Any exception leaves mySystemId unchanged.
        try { mySystemId = CryptoManager(this).systemId } catch (_: Exception) {}

        val toggle = findViewById<MaterialButtonToggleGroup>(R.id.toggle_task_tabs)
        // Checked before the listener is added, so this initial check does not trigger
        // refreshList; currentTab is already 0.
        toggle.check(R.id.btn_tab_open)
        // Switching tabs fires an unchecked event for the old button and a checked event for the
        // new one; only the checked event acts, so choosing btn_tab_mine sets currentTab to 1
        // once.
        toggle.addOnButtonCheckedListener { _, checkedId, isChecked ->
            if (isChecked) {
                currentTab = when (checkedId) {
                    R.id.btn_tab_mine -> 1
                    R.id.btn_tab_own -> 2
                    else -> 0
                }
                refreshList()
            }
        }

        findViewById<Button>(R.id.btn_new_task).setOnClickListener { showNewTaskDialog() }

        val recycler = findViewById<RecyclerView>(R.id.recycler_tasks)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = TaskAdapter()

        // Collected in lifecycleScope, so collection ends with the activity; each emission
        // replaces allTasks and redraws the current tab.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@TasksActivity).helpTaskDao().getAllTasks().collect { tasks ->
                allTasks = tasks
                refreshList()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not already running.
        bindService(Intent(this, MeshService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * Mine holds tasks accepted by this device with status 1 to 3, so completed or cancelled ones
     * drop out. Own holds every task this device created, whatever its status. Open holds others'
     * tasks with status 0 and no acceptor.
     */
    private fun visibleTasks(): List<HelpTaskEntity> = when (currentTab) {
        1 -> allTasks.filter { it.acceptedById == mySystemId && it.status in 1..3 }
        2 -> allTasks.filter { it.creatorId == mySystemId }
        else -> allTasks.filter {
            it.creatorId != mySystemId && it.status == 0 &&
                it.acceptedById.isEmpty()
        }
    }

    /**
     * Views are looked up on each call; the adapter cast tolerates a missing adapter.
     */
    private fun refreshList() {
        val list = visibleTasks()
        val recycler = findViewById<RecyclerView>(R.id.recycler_tasks)
        (recycler.adapter as? TaskAdapter)?.submit(list)
        val empty = findViewById<TextView>(R.id.text_tasks_empty)
        empty.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        // The empty text is set even while hidden, so it matches the tab once it becomes visible.
        empty.setText(
            when (currentTab) {
                1 -> R.string.task_empty_mine
                2 -> R.string.task_empty_own
                else -> R.string.task_empty_open
            }
        )
    }

    private fun showNewTaskDialog() {
        // Inflated with a null root because the dialog supplies the parent.
        val view = layoutInflater.inflate(R.layout.dialog_task_new, null)
        val title = view.findViewById<EditText>(R.id.edit_task_title)
        val desc = view.findViewById<EditText>(R.id.edit_task_desc)
        val kind = view.findViewById<Spinner>(R.id.spinner_task_kind)
        val urgency = view.findViewById<Spinner>(R.id.spinner_task_urgency)
        val locationBox = view.findViewById<CheckBox>(R.id.check_task_location)

        // Positions 0 to 6 follow the kindLabel codes, so selectedItemPosition is the kind code
        // itself; position 0 is the generic kind.
        kind.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, (0..6).map { kindLabel(it) }
        )
        urgency.adapter = ArrayAdapter(
            this, android.R.layout.simple_spinner_dropdown_item, (0..2).map { urgencyLabel(it) }
        )

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.task_new)
            .setView(view)
            .setPositiveButton(R.string.task_create) { _, _ ->
                val t = title.text.toString().trim()
                // A blank title shows a toast and returns without creating anything; the dialog
                // still closes.
                if (t.isEmpty()) {
                    Toast.makeText(this, R.string.task_error_title, Toast.LENGTH_SHORT).show()
                    return@setPositiveButton
                }
                // coerceIn keeps the codes in the label ranges, for example turning -1 for no
                // selection into 0.
                createTask(
                    t, desc.text.toString().trim(),
                    kind.selectedItemPosition.coerceIn(0, 6),
                    urgency.selectedItemPosition.coerceIn(0, 2),
                    locationBox.isChecked
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Frischer GPS-Fix — oder null, wenn keiner zu bekommen ist (dann ohne Position). */
    private suspend fun freshLocation(): Pair<Double, Double>? = try {
        // A null result from the provider and any exception both yield null.
        FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude }
    } catch (_: Exception) {
        null
    }

    private fun createTask(title: String, desc: String, kind: Int, urgency: Int, withLocation: Boolean) {
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@TasksActivity)
            // The display name is read on the IO dispatcher and falls back to mySystemId when
            // null.
            val myName = withContext(Dispatchers.IO) {
                MenuRepository(this@TasksActivity).getDisplayNameSync() ?: mySystemId
            }
            // Suspends until a fix or null arrives; without a fix the task stores 0.0 for both
            // coordinates.
            val location = if (withLocation) freshLocation() else null
            val now = System.currentTimeMillis()
            // sourceKind GENERIC makes sourceLabel empty, so the row shows only the kind label;
            // new tasks start at status 0 with no acceptor.
            val task = HelpTaskEntity(
                id = UUID.randomUUID().toString(),
                sourceKind = "GENERIC",
                sourceId = "",
                creatorId = mySystemId,
                creatorName = myName,
                kind = kind,
                urgency = urgency,
                title = title,
                description = desc,
                gpsLat = location?.first ?: 0.0,
                gpsLon = location?.second ?: 0.0,
                status = 0,
                isOutgoing = true,
                createdAt = now,
                updatedAt = now
            )
            // Stored locally before sending, so the flow shows the task under the own tab even
            // when no service is attached.
            withContext(Dispatchers.IO) { db.helpTaskDao().upsert(task) }
            // Skipped when meshService is null.
            meshService?.sendHelpTaskUpdate(task)
            Toast.makeText(this@TasksActivity, R.string.task_created, Toast.LENGTH_SHORT).show()
        }
    }

    /** Statuswechsel aus lokaler Aktion heraus: lokal speichern und ins Mesh senden. */
    private fun changeStatus(task: HelpTaskEntity, newStatus: Int, requesterConfirmed: Int = task.requesterConfirmed) {
        // Works on a copy of the bound task, so concurrent database changes made after the row was
        // bound are overwritten by this upsert.
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@TasksActivity)
            var acceptedById = task.acceptedById
            var acceptedByName = task.acceptedByName
            // Only accepting (status 1) records this device and its display name as acceptor;
            // other steps keep the existing acceptor fields.
            if (newStatus == 1) {
                acceptedById = mySystemId
                acceptedByName = withContext(Dispatchers.IO) {
                    MenuRepository(this@TasksActivity).getDisplayNameSync() ?: mySystemId
                }
            }
            // updatedAt is stamped with the current time on every status change.
            val updated = task.copy(
                status = newStatus,
                acceptedById = acceptedById,
                acceptedByName = acceptedByName,
                requesterConfirmed = requesterConfirmed,
                updatedAt = System.currentTimeMillis()
            )
            withContext(Dispatchers.IO) { db.helpTaskDao().upsert(updated) }
            meshService?.sendHelpTaskUpdate(updated)
        }
    }

    /**
     * Codes outside 1 to 6, including 0, get the generic label.
     */
    private fun kindLabel(kind: Int): String = when (kind) {
        1 -> getString(R.string.task_kind_transport)
        2 -> getString(R.string.task_kind_supply)
        3 -> getString(R.string.task_kind_shelter)
        4 -> getString(R.string.task_kind_rescue)
        5 -> getString(R.string.task_kind_medical)
        6 -> getString(R.string.task_kind_other)
        else -> getString(R.string.task_kind_generic)
    }

    private fun urgencyLabel(urgency: Int): String = when (urgency) {
        1 -> getString(R.string.sos_urgency_urgent)
        2 -> getString(R.string.sos_urgency_critical)
        else -> getString(R.string.sos_urgency_normal)
    }

    /**
     * Status 1 and 2 put acceptedByName into the text; codes other than 1 to 5 read as open.
     */
    private fun statusLabel(task: HelpTaskEntity): String = when (task.status) {
        1 -> getString(R.string.task_status_accepted, task.acceptedByName)
        2 -> getString(R.string.task_status_en_route, task.acceptedByName)
        3 -> getString(R.string.task_status_done_pending)
        4 -> getString(R.string.task_status_completed)
        5 -> getString(R.string.task_status_cancelled)
        else -> getString(R.string.task_status_open)
    }

    /**
     * GENERIC and any unknown source give an empty string, which onBindViewHolder uses to leave
     * out the source prefix.
     */
    private fun sourceLabel(sourceKind: String): String = when (sourceKind) {
        "SOS" -> getString(R.string.task_source_sos)
        "RESOURCE" -> getString(R.string.task_source_resource)
        "COMMUNITY" -> getString(R.string.task_source_community)
        "MISSING" -> getString(R.string.task_source_missing)
        else -> ""
    }

    private inner class TaskAdapter : RecyclerView.Adapter<TaskAdapter.VH>() {

        private var items: List<HelpTaskEntity> = emptyList()

        /**
         * Replaces the whole list; notifyDataSetChanged rebinds every visible row.
         */
        fun submit(list: List<HelpTaskEntity>) {
            items = list
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_help_task, parent, false)
            return VH(view)
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val task = items[position]
            // Role flags decide which action buttons this device sees for the row.
            val isCreator = task.creatorId == mySystemId
            val isAcceptor = task.acceptedById == mySystemId
            val context = h.itemView.context

            // For sourceKind SOS and kind 1 the text is the SOS source label, a middle dot, then
            // the transport label.
            h.kind.text = sourceLabel(task.sourceKind).let {
                if (it.isNotEmpty()) "$it · ${kindLabel(task.kind)}" else kindLabel(task.kind)
            }
            h.urgency.text = urgencyLabel(task.urgency)
            // Urgency 2 and 1 get fixed colours; other values restore the captured default, which
            // recycled rows need after showing a coloured one.
            h.urgency.setTextColor(
                when (task.urgency) {
                    2 -> 0xFFC62828.toInt()
                    1 -> 0xFFEF6C00.toInt()
                    else -> h.urgencyDefaultColor
                }
            )
            h.title.text = task.title
            h.details.text = buildString {
                if (task.description.isNotEmpty()) append(task.description).append("\n")
                append(context.getString(R.string.task_by_requester, task.creatorName))
                // A task counts as having a position when either coordinate is non-zero, so tasks
                // created without a fix show no GPS marker.
                if (task.gpsLat != 0.0 || task.gpsLon != 0.0) append(" · GPS")
            }
            h.status.text = statusLabel(task)

            // Aktionen je nach Rolle und Status sichtbar schalten
            h.btnAccept.isVisible = !isCreator && task.status == 0
            h.btnEnRoute.isVisible = isAcceptor && task.status == 1
            h.btnDone.isVisible = isAcceptor && task.status in 1..2
            h.btnConfirm.isVisible = isCreator && task.status == 3
            h.btnCancel.isVisible = isCreator && task.status !in 4..5

            // Listeners are set again on each bind so they act on the task now shown in this
            // recycled row.
            h.btnAccept.setOnClickListener { changeStatus(task, 1) }
            h.btnEnRoute.setOnClickListener { changeStatus(task, 2) }
            h.btnDone.setOnClickListener { changeStatus(task, 3) }
            // Confirmation is the only action that also sets requesterConfirmed, here to 1.
            h.btnConfirm.setOnClickListener {
                changeStatus(task, 4, requesterConfirmed = 1)
            }
            h.btnCancel.setOnClickListener { changeStatus(task, 5) }
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val kind: TextView = view.findViewById(R.id.text_task_kind)
            val urgency: TextView = view.findViewById(R.id.text_task_urgency)
            /**
             * Read right after lookup, before any bind changes the colour, so it holds the
             * layout's own text colour for restoring.
             */
            val urgencyDefaultColor: Int = urgency.currentTextColor
            val title: TextView = view.findViewById(R.id.text_task_title)
            val details: TextView = view.findViewById(R.id.text_task_details)
            val status: TextView = view.findViewById(R.id.text_task_status)
            val btnAccept: Button = view.findViewById(R.id.btn_task_accept)
            val btnEnRoute: Button = view.findViewById(R.id.btn_task_en_route)
            val btnDone: Button = view.findViewById(R.id.btn_task_done)
            val btnConfirm: Button = view.findViewById(R.id.btn_task_confirm)
            val btnCancel: Button = view.findViewById(R.id.btn_task_cancel)
        }
    }
}
