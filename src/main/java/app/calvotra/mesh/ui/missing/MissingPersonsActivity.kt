/*
 * Shows missing-person reports as a live list read from the local database, and lets the user file
 * a report, add a sighting to one, or add a search task as a coordinator. Every write follows the
 * same path: the entity is upserted on the IO dispatcher, then passed to the bound MeshService to
 * broadcast. The broadcast is skipped when no service is connected. The service is bound in
 * onStart and unbound in onStop, so meshService is set only while the screen is visible. Tapping a
 * row reads that person's sightings and tasks once and shows them in a dialog with the add and
 * mark-found actions.
 */
package app.calvotra.mesh.ui.missing

import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MissingPersonEntity
import app.calvotra.mesh.data.entity.MissingSightingEntity
import app.calvotra.mesh.data.entity.MissingTaskEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.broadcastMissingPerson
import app.calvotra.mesh.service.broadcastMissingSighting
import app.calvotra.mesh.service.broadcastMissingTask
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Missing persons: reports of this device and of the verified peers (MISSING_PERSON_UPDATE), each
 * with its sightings (MISSING_SIGHTING) and search tasks (MISSING_TASK). Status 0 searching,
 * 1 found, 2 closed.
 */
class MissingPersonsActivity : AppCompatActivity() {

    /**
     * One pattern serves both display and the parsing of the last-seen field, so the text the form
     * fills in always parses back unless the user changes it.
     */
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
    /**
     * Stays empty when CryptoManager throws in onCreate. Reports, sightings and tasks then carry
     * an empty reporter or coordinator id, and myName falls back to that empty id.
     */
    private var mySystemId = ""
    /**
     * meshService is null until onServiceConnected runs. The bound flag decides whether onStop
     * calls unbindService.
     */
    private var meshService: MeshService? = null
    private var bound = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The safe cast leaves meshService null for a binder of any other type, so the later
            // broadcasts do nothing even though bound is set.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            // Once cleared, later saves are only stored locally, and onStop skips unbindService
            // because bound is false.
            meshService = null
            bound = false
        }
    }

    /** The photo chosen in the open report form, and the form's label that tells it. */
    private var photoPath = ""
    private var photoLabel: TextView? = null
    /**
     * Registered as a field initializer, so the launcher exists before the activity starts, as the
     * result API requires. Only the returned content URI is kept, as a string.
     */
    private val pickPhoto = registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? ->
        if (uri != null) {
            photoPath = uri.toString()
            // photoLabel is null until a report form has been opened.
            photoLabel?.setText(R.string.missing_photo_selected)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_missing_persons)
        ModuleBottomNav.bind(this)
        // Uses the same "missing" key that ModuleCatalog lists for this module.
        ModuleBadgeTracker.markSeen(this, "missing")
        findViewById<MaterialToolbar>(R.id.toolbar_missing).setNavigationOnClickListener { finish() }
        // Any failure is swallowed and leaves mySystemId as the empty string.
        try { mySystemId = CryptoManager(this).systemId } catch (_: Exception) {}

        findViewById<View>(R.id.fab_add_missing).setOnClickListener { showReportDialog() }

        val adapter = PersonAdapter()
        findViewById<RecyclerView>(R.id.recycler_missing).apply {
            layoutManager = LinearLayoutManager(this@MissingPersonsActivity)
            this.adapter = adapter
        }
        // Collects for as long as the activity's lifecycleScope lives. Each emission replaces the
        // whole list in the adapter.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@MissingPersonsActivity).missingDao().getAllPersons().collect { list ->
                adapter.submit(list)
                findViewById<TextView>(R.id.text_missing_empty).visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not running. The connection callbacks then
        // fill meshService.
        bindService(Intent(this, MeshService::class.java), serviceConnection, BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // Unbinds only when the flag says a connection is held, and resets the flag so a second
        // onStop does not unbind twice.
        if (bound) { unbindService(serviceConnection); bound = false }
    }

    /**
     * getDisplayNameSync is a blocking read, so it runs on IO. A null name falls back to this
     * device's system id.
     */
    private suspend fun myName(): String = withContext(Dispatchers.IO) {
        MenuRepository(this@MissingPersonsActivity).getDisplayNameSync() ?: mySystemId
    }

    /**
     * Null means no fix, whether the provider returned nothing or threw. Callers then store 0.0
     * for both coordinates.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? = try {
        FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude }
    } catch (_: Exception) { null }

    private fun showReportDialog() {
        val view = layoutInflater.inflate(R.layout.dialog_missing_report, null)
        fun edit(id: Int) = view.findViewById<EditText>(id)
        // Reset for every new form, so a photo picked for an earlier report is not attached to
        // this one. The label now points at this form.
        photoPath = ""
        photoLabel = view.findViewById(R.id.text_mp_photo)
        // Prefilled with the current time in fmt's pattern. The save handler parses it back with
        // the same pattern.
        edit(R.id.edit_mp_seen).setText(fmt.format(Date()))
        view.findViewById<View>(R.id.btn_mp_gps).setOnClickListener {
            lifecycleScope.launch {
                freshLocation()?.let {
                    edit(R.id.edit_mp_lat).setText("%.5f".format(Locale.US, it.first))
                    edit(R.id.edit_mp_lon).setText("%.5f".format(Locale.US, it.second))
                }
            }
        }
        // The picker is limited to image MIME types. Its result arrives in pickPhoto's callback.
        view.findViewById<View>(R.id.btn_mp_photo).setOnClickListener { pickPhoto.launch("image/*") }

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.missing_new_report)
            .setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                val name = edit(R.id.edit_mp_name).text.toString().trim()
                // A report names the person: without a name nothing is stored or sent.
                if (name.isEmpty()) return@setPositiveButton
                // The same timestamp is used for createdAt and updatedAt.
                val now = System.currentTimeMillis()
                // Text that does not match the pattern makes parse throw. runCatching turns that
                // into 0L, and details() then leaves out the last-seen line because it requires
                // lastSeenAt > 0.
                val seen = runCatching { fmt.parse(edit(R.id.edit_mp_seen).text.toString().trim())?.time ?: 0L }.getOrDefault(0L)
                // Read now, in the click handler, so the coroutine uses this form's photo even if
                // photoPath changes before the save runs. An age or coordinate that is empty or
                // not a number is saved as 0. With both coordinates 0.0 and no place text,
                // details() shows the no-location line.
                val photo = photoPath
                lifecycleScope.launch {
                    save(MissingPersonEntity(
                        id = UUID.randomUUID().toString(),
                        reporterId = mySystemId,
                        reporterName = myName(),
                        name = name,
                        age = edit(R.id.edit_mp_age).text.toString().toIntOrNull() ?: 0,
                        description = edit(R.id.edit_mp_desc).text.toString().trim(),
                        vulnerable = view.findViewById<CheckBox>(R.id.check_mp_vulnerable).isChecked,
                        lastSeenAt = seen,
                        lastLat = edit(R.id.edit_mp_lat).text.toString().toDoubleOrNull() ?: 0.0,
                        lastLon = edit(R.id.edit_mp_lon).text.toString().toDoubleOrNull() ?: 0.0,
                        lastLocDesc = edit(R.id.edit_mp_loc_desc).text.toString().trim(),
                        photoPath = photo,
                        createdAt = now,
                        updatedAt = now
                    ))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** Stored first (listed even when the service is not bound), then sent to the verified peers. */
    private suspend fun save(person: MissingPersonEntity) {
        // The row is written before the broadcast, so the report is kept even when the service is
        // missing or the broadcast fails.
        withContext(Dispatchers.IO) { MeshDatabase.getInstance(this@MissingPersonsActivity).missingDao().upsertPerson(person) }
        // With no connected service nothing is sent, and nothing here retries the send later.
        meshService?.broadcastMissingPerson(person)
    }

    /** A person's report with its sightings and search tasks, and what can be added to it. */
    private fun showPersonDialog(p: MissingPersonEntity) {
        lifecycleScope.launch {
            val dao = MeshDatabase.getInstance(this@MissingPersonsActivity).missingDao()
            // first() takes a single snapshot of each list. Sightings or tasks that arrive while
            // the dialog is open are not shown until it is opened again.
            val sightings = dao.getSightings(p.id).first()
            val tasks = dao.getTasks(p.id).first()
            val message = buildString {
                append(details(p))
                append("\n\n").append(getString(R.string.missing_sightings_title)).append(':')
                if (sightings.isEmpty()) append("\n").append(getString(R.string.missing_none))
                for (s in sightings) {
                    append("\n• ").append(fmt.format(Date(s.seenAt))).append(" ")
                        .append(s.reporterName.ifEmpty { s.reporterId.takeLast(8) })
                    if (s.note.isNotEmpty()) append(": ").append(s.note)
                }
                append("\n\n").append(getString(R.string.missing_tasks_title)).append(':')
                if (tasks.isEmpty()) append("\n").append(getString(R.string.missing_none))
                // A task with an area description reads, for example, "• North sector
                // (riverbank)". Without one, only the title is shown.
                for (t in tasks) append("\n• ").append(t.title).append(if (t.areaDesc.isNotEmpty()) " (${t.areaDesc})" else "")
            }
            val dialog = MaterialAlertDialogBuilder(this@MissingPersonsActivity)
                .setTitle(p.name)
                .setMessage(message)
                .setPositiveButton(R.string.missing_add_sighting) { _, _ -> showSightingDialog(p) }
                .setNeutralButton(R.string.missing_add_task) { _, _ -> showTaskDialog(p) }
            // Only a report still marked searching offers "mark found". Found or closed reports
            // get no negative button.
            if (p.status == STATUS_SEARCHING) {
                // The copy keeps the same id, so the upsert in save replaces the stored row, and
                // the broadcast carries the new status and updatedAt.
                dialog.setNegativeButton(R.string.missing_mark_found) { _, _ ->
                    lifecycleScope.launch { save(p.copy(status = STATUS_FOUND, updatedAt = System.currentTimeMillis())) }
                }
            }
            dialog.show()
        }
    }

    private fun showSightingDialog(p: MissingPersonEntity) {
        // The note may be left empty. Unlike a report's name, it is not checked before saving.
        val note = EditText(this).apply { hint = getString(R.string.missing_sighting_note) }
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.missing_add_sighting)
            .setView(LinearLayout(this).apply { setPadding(48, 16, 48, 0); addView(note) })
            .setPositiveButton(R.string.save) { _, _ ->
                lifecycleScope.launch {
                    val now = System.currentTimeMillis()
                    // The location is taken when Save is pressed, not when the person was seen,
                    // and seenAt is likewise the save time. Without a fix both coordinates are
                    // 0.0.
                    val here = freshLocation()
                    val sighting = MissingSightingEntity(
                        id = UUID.randomUUID().toString(), personId = p.id, reporterId = mySystemId,
                        reporterName = myName(), note = note.text.toString().trim(),
                        gpsLat = here?.first ?: 0.0, gpsLon = here?.second ?: 0.0, seenAt = now, createdAt = now
                    )
                    // Stored before the broadcast, in the same order save() uses for reports.
                    withContext(Dispatchers.IO) { MeshDatabase.getInstance(this@MissingPersonsActivity).missingDao().upsertSighting(sighting) }
                    meshService?.broadcastMissingSighting(sighting)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** A coordinator's search task (a coordinator trust role, or the elevated role) around the last known place. */
    private fun showTaskDialog(p: MissingPersonEntity) {
        lifecycleScope.launch {
            // Looks up this device's active trust role for the scope "*" at the current time. It
            // is null when no role applies.
            val role = withContext(Dispatchers.IO) {
                MeshDatabase.getInstance(this@MissingPersonsActivity).trustDao()
                    .getActiveRole(mySystemId, "*", System.currentTimeMillis())?.role
            }
            // The form opens only for the coordinator role or for the license's elevated role.
            // Everyone else gets a toast and the coroutine ends.
            if (role != ROLE_COORDINATOR && !LicenseManager.getInstance(this@MissingPersonsActivity).hasElevatedRole()) {
                Toast.makeText(this@MissingPersonsActivity, R.string.missing_task_coordinator_only, Toast.LENGTH_LONG).show()
                return@launch
            }
            // The form is built here rather than from a layout. Its fields are added in creation
            // order.
            val form = LinearLayout(this@MissingPersonsActivity).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 16, 48, 0) }
            // The three hint resources map in order to title, area and radius fields, and each
            // field is added to the form as it is created. Changing this list's order would
            // shuffle the destructured names.
            val (title, area, radius) = listOf(R.string.missing_task_title_hint, R.string.missing_task_area_hint, R.string.missing_task_radius_hint)
                .map { hintRes -> EditText(this@MissingPersonsActivity).apply { hint = getString(hintRes); form.addView(this) } }
            // Only limits the keyboard. An empty radius still becomes 0 through toIntOrNull below.
            radius.inputType = android.text.InputType.TYPE_CLASS_NUMBER
            MaterialAlertDialogBuilder(this@MissingPersonsActivity)
                .setTitle(R.string.missing_add_task)
                .setView(form)
                .setPositiveButton(R.string.save) { _, _ ->
                    val t = title.text.toString().trim()
                    // A task needs a title. Without one the dialog closes without storing or
                    // sending anything.
                    if (t.isEmpty()) return@setPositiveButton
                    lifecycleScope.launch {
                        // The task is centred on the report's last coordinates, which are 0.0, 0.0
                        // when the report had none.
                        val task = MissingTaskEntity(
                            id = UUID.randomUUID().toString(), personId = p.id, coordinatorId = mySystemId,
                            coordinatorName = myName(), title = t, areaDesc = area.text.toString().trim(),
                            centerLat = p.lastLat, centerLon = p.lastLon, radiusM = radius.text.toString().toIntOrNull() ?: 0,
                            updatedAt = System.currentTimeMillis()
                        )
                        withContext(Dispatchers.IO) { MeshDatabase.getInstance(this@MissingPersonsActivity).missingDao().upsertTask(task) }
                        // Skipped, like the other broadcasts, when no service is connected.
                        meshService?.broadcastMissingTask(task)
                    }
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /**
     * Joins the lines that apply, one per line, and listOfNotNull drops the rest. The place text
     * wins over coordinates. For example, empty place text with lat 0.0 and lon 12.5 gives
     * "0.00000, 12.50000" in the last-location line. Only empty text with both coordinates at 0.0
     * gives the no-location line. The reporter falls back to the last 8 characters of the id.
     */
    private fun details(p: MissingPersonEntity) = listOfNotNull(
        p.description.ifEmpty { null },
        if (p.vulnerable) getString(R.string.missing_vulnerable) else null,
        if (p.lastSeenAt > 0) getString(R.string.missing_last_seen_fmt, fmt.format(Date(p.lastSeenAt))) else null,
        if (p.lastLocDesc.isNotEmpty() || p.lastLat != 0.0 || p.lastLon != 0.0)
            getString(R.string.missing_last_loc_fmt, p.lastLocDesc.ifEmpty { "%.5f, %.5f".format(Locale.US, p.lastLat, p.lastLon) })
        else getString(R.string.missing_no_location),
        getString(R.string.missing_reporter_fmt, p.reporterName.ifEmpty { p.reporterId.takeLast(8) })
    ).joinToString("\n")

    private inner class PersonAdapter : RecyclerView.Adapter<PersonAdapter.VH>() {
        private var items: List<MissingPersonEntity> = emptyList()

        // Replaces the whole list and rebinds every row. There is no diffing.
        fun submit(list: List<MissingPersonEntity>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_missing_person, parent, false))

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val p = items[position]
            // For example, age 7 adds " · " plus the formatted age string after the name. An age
            // of 0 shows the name alone.
            h.name.text = if (p.age > 0) "${p.name} · ${getString(R.string.missing_age_fmt, p.age.toString())}" else p.name
            // Any status other than found or closed, including unknown values, is shown as
            // searching.
            h.status.setText(when (p.status) {
                STATUS_FOUND -> R.string.missing_status_found
                STATUS_CLOSED -> R.string.missing_status_closed
                else -> R.string.missing_status_searching
            })
            h.details.text = details(p)
            // The listener captures the entity as it was when bound, so the dialog shows that
            // version of the report.
            h.itemView.setOnClickListener { showPersonDialog(p) }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val name: TextView = v.findViewById(R.id.text_missing_name)
            val status: TextView = v.findViewById(R.id.text_missing_status)
            val details: TextView = v.findViewById(R.id.text_missing_details)
        }
    }

    private companion object {
        /**
         * These are the status values this screen writes and compares against. A new status must
         * also be handled in onBindViewHolder's when.
         */
        const val STATUS_SEARCHING = 0
        const val STATUS_FOUND = 1
        const val STATUS_CLOSED = 2
        /** TrustRoleEntity.role of a coordinator (as TrustManagerActivity labels the roles). */
        const val ROLE_COORDINATOR = 3
    }
}
