/*
 * Runs the health screen: a grouped list of first-aid guides, a medical card the user stores in
 * SecurePrefs, a dialog for composing a medical help request, and a list of stored alerts. A
 * request flows from showMedRequestDialog into sendMedAlert, which builds a MedAlertEntity,
 * inserts it through medDao and then hands it to the bound MeshService. The alert list is fed by a
 * database flow collected in onCreate, so inserted rows appear without a manual refresh. The
 * service is bound in onStart and unbound in onStop, and meshService stays null until the
 * connection arrives. Card data is attached to outgoing alerts only when both the consent and
 * share flags are stored as true.
 */
package app.calvotra.mesh.ui.health

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MedAlertEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendMedAlert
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

class HealthActivity : AppCompatActivity() {

    /**
     * Set from the binder when the connection completes and cleared on disconnect, so every use
     * goes through a safe call and is skipped while null.
     */
    private var meshService: MeshService? = null
    /**
     * Becomes true only once onServiceConnected has run; onStop checks it before unbinding.
     */
    private var bound = false
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(n: ComponentName?, s: IBinder?) {
            // The safe cast leaves meshService null if the binder is not a
            // MeshService.LocalBinder, yet bound is still set to true.
            meshService = (s as? MeshService.LocalBinder)?.service; bound = true
        }
        override fun onServiceDisconnected(n: ComponentName?) { meshService = null; bound = false }
    }

    /**
     * Two row kinds for the guide list: a Header carries only a title resource, while a Guide
     * carries both a title and a body resource.
     */
    private sealed class GuideItem {
        data class Header(@StringRes val titleRes: Int) : GuideItem()
        data class Guide(@StringRes val titleRes: Int, @StringRes val bodyRes: Int) : GuideItem()
    }

    /**
     * The list order is the display order, with each Header placed before its Guides; GuideAdapter
     * reads this list directly by adapter position.
     */
    private val guides: List<GuideItem> = listOf(
        GuideItem.Header(R.string.med_cat_lifethreat),
        GuideItem.Guide(R.string.med_guide_basics_t, R.string.med_guide_basics_b),
        GuideItem.Guide(R.string.med_g_unconscious_t, R.string.med_g_unconscious_b),
        GuideItem.Guide(R.string.med_guide_cpr_t, R.string.med_guide_cpr_b),
        GuideItem.Guide(R.string.med_g_cpr_child_t, R.string.med_g_cpr_child_b),
        GuideItem.Guide(R.string.med_g_aed_t, R.string.med_g_aed_b),
        GuideItem.Guide(R.string.med_guide_choking_t, R.string.med_guide_choking_b),
        GuideItem.Guide(R.string.med_g_drowning_t, R.string.med_g_drowning_b),

        GuideItem.Header(R.string.med_cat_trauma),
        GuideItem.Guide(R.string.med_guide_bleeding_t, R.string.med_guide_bleeding_b),
        GuideItem.Guide(R.string.med_guide_fractures_t, R.string.med_guide_fractures_b),
        GuideItem.Guide(R.string.med_g_headspine_t, R.string.med_g_headspine_b),
        GuideItem.Guide(R.string.med_g_chest_t, R.string.med_g_chest_b),
        GuideItem.Guide(R.string.med_g_amputation_t, R.string.med_g_amputation_b),
        GuideItem.Guide(R.string.med_g_wound_t, R.string.med_g_wound_b),

        GuideItem.Header(R.string.med_cat_env),
        GuideItem.Guide(R.string.med_guide_burns_t, R.string.med_guide_burns_b),
        GuideItem.Guide(R.string.med_guide_temp_t, R.string.med_guide_temp_b),
        GuideItem.Guide(R.string.med_g_electric_t, R.string.med_g_electric_b),
        GuideItem.Guide(R.string.med_g_smoke_t, R.string.med_g_smoke_b),
        GuideItem.Guide(R.string.med_g_chemical_t, R.string.med_g_chemical_b),

        GuideItem.Header(R.string.med_cat_acute),
        GuideItem.Guide(R.string.med_g_heart_t, R.string.med_g_heart_b),
        GuideItem.Guide(R.string.med_g_stroke_t, R.string.med_g_stroke_b),
        GuideItem.Guide(R.string.med_g_seizure_t, R.string.med_g_seizure_b),
        GuideItem.Guide(R.string.med_guide_anaphylaxis_t, R.string.med_guide_anaphylaxis_b),
        GuideItem.Guide(R.string.med_g_asthma_t, R.string.med_g_asthma_b),
        GuideItem.Guide(R.string.med_g_hypo_t, R.string.med_g_hypo_b),
        GuideItem.Guide(R.string.med_guide_poison_t, R.string.med_guide_poison_b),

        GuideItem.Header(R.string.med_cat_psy),
        GuideItem.Guide(R.string.med_g_psy_first_t, R.string.med_g_psy_first_b),
        GuideItem.Guide(R.string.med_g_panic_t, R.string.med_g_panic_b),
        GuideItem.Guide(R.string.med_g_hygiene_t, R.string.med_g_hygiene_b),
        GuideItem.Guide(R.string.med_g_water_t, R.string.med_g_water_b),
        GuideItem.Guide(R.string.med_g_move_t, R.string.med_g_move_b),
        GuideItem.Guide(R.string.med_guide_contacts_t, R.string.med_guide_contacts_b)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_health)
        ModuleBottomNav.bind(this)
        // Records that the "health" module was opened, through ModuleBadgeTracker.
        ModuleBadgeTracker.markSeen(this, "health")

        findViewById<MaterialToolbar>(R.id.toolbar_health).setNavigationOnClickListener { finish() }

        findViewById<Button>(R.id.btn_med_request).setOnClickListener { showMedRequestDialog() }
        findViewById<Button>(R.id.btn_med_card).setOnClickListener {
            // The card dialog opens only after the warning is acknowledged; cancelling the warning
            // does nothing.
            showMedWarning { showMedCardDialog() }
        }

        findViewById<RecyclerView>(R.id.recycler_guides).apply {
            layoutManager = LinearLayoutManager(this@HealthActivity)
            adapter = GuideAdapter()
        }

        val alertsAdapter = MedAlertAdapter()
        findViewById<RecyclerView>(R.id.recycler_med_alerts).apply {
            layoutManager = LinearLayoutManager(this@HealthActivity)
            adapter = alertsAdapter
        }
        // The flow is collected in lifecycleScope until the activity is destroyed; each emission
        // replaces the whole list and shows the empty label only when the list has no rows.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@HealthActivity).medDao().getAllAlerts().collect { list ->
                alertsAdapter.submit(list)
                findViewById<TextView>(R.id.med_alerts_empty).visibility =
                    if (list.isEmpty()) View.VISIBLE else View.GONE
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE starts the service if it is not already running; this call is paired
        // with the unbind in onStop.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // bound is reset here because onServiceDisconnected is not called for an explicit unbind.
        if (bound) { unbindService(serviceConnection); bound = false }
    }

    /**
     * The guide body is wrapped in a ScrollView so long text can scroll; the padding values are
     * raw pixels, not dp.
     */
    private fun showGuide(item: GuideItem.Guide) {
        val tv = TextView(this).apply {
            setText(item.bodyRes); setPadding(48, 24, 48, 24)
        }
        MaterialAlertDialogBuilder(this)
            .setTitle(item.titleRes)
            .setView(ScrollView(this).apply { addView(tv) })
            .setPositiveButton(R.string.close, null)
            .show()
    }

    // ── MedCard (user-stored) ─────────────────────────
    private fun medPrefs() = SecurePrefs.get(this, "med_card")

    /**
     * onAck runs only from the positive button; the negative button just closes the dialog.
     */
    private fun showMedWarning(onAck: () -> Unit) {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.med_warning_title)
            .setMessage(R.string.med_warning_body)
            .setPositiveButton(R.string.med_warning_ack) { _, _ -> onAck() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Loads the stored card into the dialog fields and writes all of them back on save; the map
     * keys double as preference keys.
     */
    private fun showMedCardDialog() {
        val dv = layoutInflater.inflate(R.layout.dialog_med_card, null)
        val consent = dv.findViewById<CheckBox>(R.id.med_card_consent)
        val share = dv.findViewById<CheckBox>(R.id.med_card_share)
        val fields = mapOf(
            "name" to dv.findViewById<EditText>(R.id.med_card_name),
            "blood" to dv.findViewById<EditText>(R.id.med_card_blood),
            "allergies" to dv.findViewById<EditText>(R.id.med_card_allergies),
            "conditions" to dv.findViewById<EditText>(R.id.med_card_conditions),
            "meds" to dv.findViewById<EditText>(R.id.med_card_meds),
            "contact_name" to dv.findViewById<EditText>(R.id.med_card_contact_name),
            "contact_phone" to dv.findViewById<EditText>(R.id.med_card_contact_phone)
        )
        val prefs = medPrefs()
        // A key that was never saved shows as an empty field.
        fields.forEach { (k, v) -> v.setText(prefs.getString(k, "") ?: "") }
        consent.isChecked = prefs.getBoolean("consent", false)
        share.isChecked = prefs.getBoolean("share", false)

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.med_card_title)
            .setView(dv)
            .setPositiveButton(R.string.save) { _, _ ->
                if (!consent.isChecked) {
                    Toast.makeText(this, R.string.med_card_consent_required, Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                // Consent is always stored as true here, because the check above has passed; share
                // follows its checkbox.
                val ed = prefs.edit().putBoolean("consent", true)
                    .putBoolean("share", share.isChecked)
                // Each field is trimmed before storage, so text that is only spaces is saved as an
                // empty string.
                fields.forEach { (k, v) -> ed.putString(k, v.text.toString().trim()) }
                // apply writes asynchronously and does not report failure.
                ed.apply()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Returns an empty string unless both consent and share are stored; otherwise it joins the
     * non-empty card fields. For example, blood "A+" and meds "x" give "🩸 A+ | meds: x", while
     * allergies "nuts" alone gives "| allergy: nuts" with the separator first.
     */
    private fun medNoteForAlert(): String {
        val prefs = medPrefs()
        if (!prefs.getBoolean("consent", false) || !prefs.getBoolean("share", false)) return ""
        val sb = StringBuilder()
        val blood = prefs.getString("blood", "") ?: ""
        val allergies = prefs.getString("allergies", "") ?: ""
        val meds = prefs.getString("meds", "") ?: ""
        val phone = prefs.getString("contact_phone", "") ?: ""
        if (blood.isNotEmpty()) sb.append("🩸 $blood ")
        if (allergies.isNotEmpty()) sb.append("| allergy: $allergies ")
        if (meds.isNotEmpty()) sb.append("| meds: $meds ")
        if (phone.isNotEmpty()) sb.append("| contact: $phone")
        return sb.toString().trim()
    }

    /**
     * Any exception and a null location both come out as null; sendMedAlert then stores 0.0 for
     * both coordinates.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? =
        try { FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude } }
        catch (_: Exception) { null }

    // ── Medical request ─────────────────────
    private fun showMedRequestDialog() {
        val dv = layoutInflater.inflate(R.layout.dialog_med_request, null)
        val injury = dv.findViewById<Spinner>(R.id.med_spinner_injury)
        val people = dv.findViewById<EditText>(R.id.med_edit_people)
        val consc = dv.findViewById<Spinner>(R.id.med_spinner_consc)
        val aider = dv.findViewById<CheckBox>(R.id.med_check_aider)
        val condition = dv.findViewById<EditText>(R.id.med_edit_condition)
        val help = dv.findViewById<EditText>(R.id.med_edit_help)
        val shareHint = dv.findViewById<TextView>(R.id.med_share_hint)

        // The spinner positions 0 to 7 line up with the codes in injuryLabel, so the selected
        // position is the code that gets stored.
        injury.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
            (0..7).map { injuryLabel(it) })
        consc.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
            (0..3).map { conscLabel(it) })
        // The hint appears only when medNoteForAlert would attach card data, read from prefs at
        // the moment the dialog opens.
        shareHint.visibility = if (medNoteForAlert().isNotEmpty()) View.VISIBLE else View.GONE

        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.med_request_title)
            .setView(dv)
            .setPositiveButton(R.string.med_send) { _, _ ->
                sendMedAlert(
                    injuryType = injury.selectedItemPosition.coerceIn(0, 7),
                    peopleCount = people.text.toString().toIntOrNull() ?: 1,
                    consciousness = consc.selectedItemPosition.coerceIn(0, 3),
                    firstAider = aider.isChecked,
                    condition = condition.text.toString().trim(),
                    help = help.text.toString().trim()
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    private fun sendMedAlert(injuryType: Int, peopleCount: Int, consciousness: Int,
                             firstAider: Boolean, condition: String, help: String) {
        // The work runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // it finishes.
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@HealthActivity)
            // The id and display name are read on the IO dispatcher; the name falls back to the id
            // when none is set.
            val myId = withContext(Dispatchers.IO) { CryptoManager(this@HealthActivity).systemId }
            val myName = withContext(Dispatchers.IO) {
                MenuRepository(this@HealthActivity).getDisplayNameSync() ?: myId
            }
            // The location request is awaited before the entity is built, so the insert and the
            // send wait for it to finish.
            val loc = freshLocation()
            val entity = MedAlertEntity(
                id = UUID.randomUUID().toString(),
                senderId = myId,
                senderName = myName,
                injuryType = injuryType,
                peopleCount = peopleCount,
                consciousness = consciousness,
                firstAiderPresent = firstAider,
                helpNeeded = help,
                conditionNote = condition,
                medNote = medNoteForAlert(),
                gpsLat = loc?.first ?: 0.0,
                gpsLon = loc?.second ?: 0.0,
                isOutgoing = true,
                createdAt = System.currentTimeMillis()
            )
            // The row is inserted before the send, so it reaches the list through the flow even
            // when meshService is null and the send is skipped.
            withContext(Dispatchers.IO) { db.medDao().insertAlert(entity) }
            // The entity is handed to the bound service; this line does nothing while no service
            // is connected.
            meshService?.sendMedAlert(entity)
            // The toast is shown whether or not a service was connected.
            Toast.makeText(this@HealthActivity, R.string.med_request_sent, Toast.LENGTH_SHORT).show()
        }
    }

    private fun showAlertDetail(a: MedAlertEntity) {
        // The format uses the device's default locale and time zone.
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        val msg = buildString {
            append(injuryLabel(a.injuryType)).append(" · ")
                .append(getString(R.string.med_people_label)).append(": ").append(a.peopleCount).append('\n')
            append(getString(R.string.med_consc_label)).append(": ")
                .append(conscLabel(a.consciousness)).append('\n')
            append(getString(R.string.med_aider_label)).append(": ")
                .append(getString(if (a.firstAiderPresent) android.R.string.yes else android.R.string.no)).append('\n')
            if (a.conditionNote.isNotEmpty()) append(a.conditionNote).append('\n')
            if (a.helpNeeded.isNotEmpty()) append(a.helpNeeded).append('\n')
            if (a.medNote.isNotEmpty()) append(a.medNote).append('\n')
            append(fmt.format(Date(a.createdAt)))
        }
        // An empty sender name falls back to the last 8 characters of the sender id, or to the
        // whole id if it is shorter.
        val sender = a.senderName.ifEmpty { a.senderId.takeLast(8) }
        val b = MaterialAlertDialogBuilder(this).setTitle(sender).setMessage(msg)
            .setNegativeButton(R.string.close, null)
        // Navigation is offered only when at least one coordinate is non-zero, so a point at
        // exactly 0,0 is treated as having no location.
        if (a.gpsLat != 0.0 || a.gpsLon != 0.0) {
            b.setPositiveButton(R.string.crisis_action_navigate) { _, _ ->
                try {
                    // A geo: URI opens whatever map app handles it; if no app does, the exception
                    // is swallowed and nothing happens.
                    startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("geo:${a.gpsLat},${a.gpsLon}")))
                } catch (_: Exception) {}
            }
        }
        b.show()
    }

    /**
     * Codes 0 to 6 have their own labels; any other value, including negative ones, shows the
     * "other" label.
     */
    private fun injuryLabel(t: Int) = getString(when (t) {
        0 -> R.string.med_injury_bleeding; 1 -> R.string.med_injury_fracture
        2 -> R.string.med_injury_burn; 3 -> R.string.med_injury_breathing
        4 -> R.string.med_injury_unconscious; 5 -> R.string.med_injury_chest
        6 -> R.string.med_injury_allergic; else -> R.string.med_injury_other
    })

    /**
     * Codes 0 to 2 have their own labels; every other value shows "unknown".
     */
    private fun conscLabel(c: Int) = getString(when (c) {
        0 -> R.string.med_consc_awake; 1 -> R.string.med_consc_responsive
        2 -> R.string.med_consc_unresponsive; else -> R.string.med_consc_unknown
    })

    private inner class GuideAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        // View type 0 means header and 1 means guide; onCreateViewHolder and the casts in
        // onBindViewHolder depend on these same values.
        override fun getItemViewType(position: Int) =
            if (guides[position] is GuideItem.Header) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_med_guide_header, parent, false)
                HeaderVH(v)
            } else {
                val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_med_guide, parent, false)
                VH(v)
            }
        }
        override fun getItemCount() = guides.size
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = guides[position]
            if (item is GuideItem.Header) {
                (holder as HeaderVH).title.setText(item.titleRes)
            } else if (item is GuideItem.Guide) {
                (holder as VH).title.setText(item.titleRes)
                // The click listener is set again on every bind because holders are reused for
                // different positions.
                holder.itemView.setOnClickListener { showGuide(item) }
            }
        }
        inner class HeaderVH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.text_guide_header)
        }
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.text_guide_title)
        }
    }

    private inner class MedAlertAdapter : RecyclerView.Adapter<MedAlertAdapter.VH>() {
        private var items: List<MedAlertEntity> = emptyList()
        /**
         * The whole list is replaced and every row is redrawn, with no diffing between the old and
         * new lists.
         */
        fun submit(list: List<MedAlertEntity>) { items = list; notifyDataSetChanged() }
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_med_alert, parent, false)
            return VH(v)
        }
        override fun getItemCount() = items.size
        override fun onBindViewHolder(h: VH, position: Int) {
            val a = items[position]
            // The format string takes the injury label and the people count as its two arguments.
            h.title.text = getString(R.string.med_alert_item_fmt,
                injuryLabel(a.injuryType), a.peopleCount)
            // The subtitle uses the same sender fallback as the detail dialog, followed by the
            // consciousness label.
            h.sub.text = "${a.senderName.ifEmpty { a.senderId.takeLast(8) }} · ${conscLabel(a.consciousness)}"
            // The listener captures this row's entity, so it is reset on each bind as holders are
            // reused.
            h.itemView.setOnClickListener { showAlertDetail(a) }
        }
        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val title: TextView = v.findViewById(R.id.text_med_title)
            val sub: TextView = v.findViewById(R.id.text_med_sub)
        }
    }
}
