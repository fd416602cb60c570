/*
 * Shows every SOS alert stored in the local database and lets the user dial 112, raise a new
 * alert, and accept, navigate to, close or contact on listed ones. onCreate wires the buttons and
 * collects the DAO's alert flow into SosAlertAdapter, so each database change redraws the list.
 * onStart binds MeshService and onStop unbinds it. Actions write to the database first, then send
 * through meshService if it is set; a null meshService skips only the send. Status changes reach
 * the screen only through that flow, never by editing rows directly.
 */
package app.calvotra.mesh.ui.sos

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
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.SosAlertEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendSosAccept
import app.calvotra.mesh.service.sendSosAlert
import app.calvotra.mesh.service.sendSosClose
import app.calvotra.mesh.ui.call.CallActivity
import app.calvotra.mesh.ui.chat.ChatActivity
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
 * Dringlichkeitslage (SOS): Notruf 112 über den Dialer, Hilfe im Mesh anfordern und
 * den Helferstatus koordinieren (Annehmen, Navigieren, Schließen, Kontakt).
 */
class SosActivity : AppCompatActivity() {

    /** Optionstabellen; die Beschriftungen liefern [typeLabel] und [urgencyLabel]. */
    private val emergencyTypeKeys = (0..12).toList()
    /**
     * Spinner positions are used directly as keys. The type list 0..12 has 13 entries, and the
     * last one, 12, gets the general label. The dialog maps a chosen urgency position back through
     * getOrNull.
     */
    private val urgencyKeys = listOf(0, 1, 2)

    /**
     * Assigned only by serviceConnection. Both sendSos and the accept and close buttons null-check
     * it before sending.
     */
    private var meshService: MeshService? = null
    private var bound = false

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, binder: IBinder) {
            // If the binder is of another type, the safe cast leaves meshService null while bound
            // is still set to true. onStop then still unbinds the connection.
            meshService = (binder as? MeshService.LocalBinder)?.service
            bound = true
        }
        // Called when the service connection is lost. Clearing the reference makes later sends
        // skip instead of calling a dead service.
        override fun onServiceDisconnected(name: ComponentName) {
            meshService = null
            bound = false
        }
    }

    /** Übersetzte Kennung — UI-Strings liegen im locale-fähigen Resource-Bundle. */
    private fun typeLabel(t: Int): String = when (t) {
        0 -> getString(R.string.sos_type_medical)
        1 -> getString(R.string.sos_type_accident)
        2 -> getString(R.string.sos_type_fire)
        3 -> getString(R.string.sos_type_flood)
        4 -> getString(R.string.sos_type_missing)
        5 -> getString(R.string.sos_type_trapped)
        6 -> getString(R.string.sos_type_no_food_water)
        7 -> getString(R.string.sos_type_no_shelter)
        8 -> getString(R.string.sos_type_power)
        9 -> getString(R.string.sos_type_vehicle)
        10 -> getString(R.string.sos_type_traffic_block)
        11 -> getString(R.string.sos_type_threat)
        else -> getString(R.string.sos_type_general)
    }
    /**
     * Urgency 0 and any unknown value, such as 5, both show as normal.
     */
    private fun urgencyLabel(u: Int): String = when (u) {
        1 -> getString(R.string.sos_urgency_urgent)
        2 -> getString(R.string.sos_urgency_critical)
        else -> getString(R.string.sos_urgency_normal)
    }
    /**
     * For an accepted alert, acceptedBy is put into the text. Any status other than ACCEPTED or
     * CLOSED, including an unexpected string, is shown as open.
     */
    private fun statusLabel(alert: SosAlertEntity) = when {
        alert.status == "ACCEPTED" ->
            getString(R.string.sos_status_accepted, alert.acceptedBy)
        alert.status == "CLOSED" ->
            getString(R.string.sos_status_closed)
        else -> getString(R.string.sos_status_open)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be applied before super.onCreate and setContentView so that the inflated
        // views use it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sos)
        ModuleBottomNav.bind(this)
        ModuleBadgeTracker.markSeen(this, "sos")

        findViewById<MaterialToolbar>(R.id.toolbar_sos)
            .setNavigationOnClickListener { finish() }

        findViewById<Button>(R.id.btn_call_112).setOnClickListener {
            // ACTION_DIAL only opens the dialer with 112 filled in; the user still places the
            // call. Unlike ACTION_CALL, it needs no call permission.
            startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:112")))
        }
        findViewById<Button>(R.id.btn_send_sos).setOnClickListener { showSendSosDialog() }

        val recycler = findViewById<RecyclerView>(R.id.recycler_sos)
        val adapter = SosAlertAdapter()
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        // This collection lasts as long as lifecycleScope. Each emission passes the full alert
        // list to the adapter, which is how inserts and status updates made elsewhere in this
        // class become visible.
        lifecycleScope.launch {
            MeshDatabase.getInstance(this@SosActivity)
                .sosAlertDao()
                .getAllAlerts()
                .collect { alerts -> adapter.submit(alerts) }
        }
    }

    /**
     * Binding on each start is paired with unbinding in onStop. MeshService is created on demand
     * because of BIND_AUTO_CREATE.
     */
    override fun onStart() {
        super.onStart()
        // Das Binden liefert die MeshService-Referenz für das Senden.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        // The guard prevents a second unbind, because unbinding a connection that is not bound
        // throws.
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    /**
     * Frische Standortfixierung über [FreshLocationProvider]; bei Fehler oder ohne Fix `null`.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? = try {
        // Returns null when the provider gives no fix. Any exception is also turned into null, so
        // the coordinate fields simply stay empty.
        FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude }
    } catch (e: Exception) {
        null
    }

    /** SOS-Anfrage-Dialog: Typ, Dringlichkeit, Personenzahl, Beschreibung (optional), Koordinaten. */
    private fun showSendSosDialog() {
        // The view is inflated with a null parent because the dialog supplies the container
        // through setView.
        val view = layoutInflater.inflate(R.layout.dialog_sos_send, null)
        val spinnerType = view.findViewById<Spinner>(R.id.spinner_sos_type)
        val spinnerUrgency = view.findViewById<Spinner>(R.id.spinner_sos_urgency)
        val editPeople = view.findViewById<EditText>(R.id.edit_sos_people)
        val editDesc = view.findViewById<EditText>(R.id.edit_sos_desc)
        val editLat = view.findViewById<EditText>(R.id.edit_sos_lat)
        val editLon = view.findViewById<EditText>(R.id.edit_sos_lon)

        spinnerType.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, emergencyTypeKeys.map(::typeLabel))
        spinnerUrgency.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, urgencyKeys.map(::urgencyLabel))

        // The fix arrives asynchronously, possibly after the dialog is already shown. If the user
        // confirms first, the empty fields parse to 0.0 below.
        lifecycleScope.launch {
            freshLocation()?.let { (lat, lon) ->
                // Punkt als Dezimaltrenner, damit toDoubleOrNull() die Werte wieder einliest.
                editLat.setText("%.5f".format(Locale.US, lat))
                editLon.setText("%.5f".format(Locale.US, lon))
            }
        }

        // The positive button sanitises the inputs. A type position is clamped to 0..12. An
        // unknown urgency position gives 0. People "0" or "-3" becomes 1, and blank or "abc" also
        // becomes 1. Unparsable coordinates become 0.0, and (0.0, 0.0) later hides the navigate
        // button on receivers.
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.sos_send_button)
            .setView(view)
            .setPositiveButton(R.string.sos_confirm_send) { _, _ ->
                sendSos(
                    emergencyType = spinnerType.selectedItemPosition.coerceIn(0, 12),
                    urgency = urgencyKeys.getOrNull(spinnerUrgency.selectedItemPosition)
                        ?: 0,
                    peopleCount = editPeople.text.toString().toIntOrNull()?.coerceAtLeast(1) ?: 1,
                    description = editDesc.text.toString().trim(),
                    lat = editLat.text.toString().toDoubleOrNull() ?: 0.0,
                    lon = editLon.text.toString().toDoubleOrNull() ?: 0.0
                )
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * Builds a new OPEN outgoing alert with a random UUID, stores it, then broadcasts it. This
     * runs on lifecycleScope, so it is dropped if the activity is destroyed mid-way.
     */
    private fun sendSos(
        emergencyType: Int,
        urgency: Int,
        peopleCount: Int,
        description: String,
        lat: Double,
        lon: Double
    ) {
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@SosActivity)
            // The system ID and display name are read on the IO dispatcher. If getDisplayNameSync
            // returns null, the sender name falls back to the ID.
            val myId = withContext(Dispatchers.IO) { CryptoManager(this@SosActivity).systemId }
            val myName = withContext(Dispatchers.IO) {
                MenuRepository(this@SosActivity).getDisplayNameSync() ?: myId
            }

            // One timestamp is used for both createdAt and updatedAt, so a fresh alert has never
            // been updated.
            val now = System.currentTimeMillis()
            val alert = SosAlertEntity(
                id = UUID.randomUUID().toString(),
                senderId = myId,
                senderName = myName,
                emergencyType = emergencyType,
                urgency = urgency,
                peopleCount = peopleCount,
                description = description,
                gpsLat = lat,
                gpsLon = lon,
                status = "OPEN",
                isOutgoing = true,
                createdAt = now,
                updatedAt = now
            )
            // The upsert comes before the send, so the flow in onCreate lists the alert whether or
            // not it reaches the mesh.
            withContext(Dispatchers.IO) { db.sosAlertDao().upsert(alert) }
            // When the service is not connected, the alert is only stored locally and no sent
            // toast is shown.
            val service = meshService ?: return@launch
            // The toast below is shown only after this call returns, so a thrown error suppresses
            // it.
            service.sendSosAlert(alert)
            Toast.makeText(this@SosActivity, R.string.sos_sent_toast, Toast.LENGTH_SHORT).show()
        }
    }

    // ---- RecyclerView Adapter ----

    inner class SosAlertAdapter : RecyclerView.Adapter<SosAlertAdapter.VH>() {
        private var items = listOf<SosAlertEntity>()
        /**
         * Replaces the whole list and redraws every row. This matches the full-list emissions from
         * the DAO flow.
         */
        fun submit(list: List<SosAlertEntity>) {
            items = list
            notifyDataSetChanged()
        }

        /**
         * Looks up each row's views once per holder so that binding does not search the layout
         * again.
         */
        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            val title: TextView = view.findViewById(R.id.text_sos_title)
            val details: TextView = view.findViewById(R.id.text_sos_details)
            val desc: TextView = view.findViewById(R.id.text_sos_desc)
            val btnAccept: Button = view.findViewById(R.id.btn_sos_accept)
            val btnNavigate: Button = view.findViewById(R.id.btn_sos_navigate)
            val btnClose: Button = view.findViewById(R.id.btn_sos_close)
            val btnCall: Button = view.findViewById(R.id.btn_sos_call)
            val btnMessage: Button = view.findViewById(R.id.btn_sos_message)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            VH(LayoutInflater.from(parent.context).inflate(R.layout.item_sos_alert, parent, false))

        override fun getItemCount() = items.size

        /**
         * Listeners are set again on every bind, so each click handler acts on the alert currently
         * shown in that recycled row.
         */
        override fun onBindViewHolder(h: VH, position: Int) {
            val alert = items[position]
            val ctx = h.itemView.context

            val typeLabel = typeLabel(alert.emergencyType)
            // Your own alerts get the "mine" label. Otherwise the sender name is used, and if it
            // is empty, the last 8 characters of senderId are shown; an ID shorter than 8
            // characters appears whole.
            val fromLabel = when {
                alert.isOutgoing -> getString(R.string.sos_item_mine)
                alert.senderName.isNotEmpty() -> alert.senderName
                else -> alert.senderId.takeLast(8)
            }
            h.title.text = getString(R.string.sos_item_title, typeLabel, fromLabel)

            // The format has no year and uses the device locale. It is created anew on each bind.
            val timeStr = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(Date(alert.createdAt))
            h.details.text = getString(
                R.string.sos_item_details,
                urgencyLabel(alert.urgency),
                alert.peopleCount,
                timeStr,
                statusLabel(alert)
            )

            // Rows with an empty description drop the text view entirely instead of leaving a
            // blank line.
            h.desc.visibility = if (alert.description.isNotEmpty()) View.VISIBLE else View.GONE
            h.desc.text = alert.description

            // Annehmen nur bei fremden, noch offenen Anfragen.
            h.btnAccept.visibility =
                if (!alert.isOutgoing && alert.status == "OPEN") View.VISIBLE else View.GONE
            // Navigation is offered only on other people's alerts that are not closed. It is
            // hidden only when both coordinates are exactly 0.0, so (0.0, 12.3) still shows it.
            h.btnNavigate.visibility =
                if (!alert.isOutgoing && alert.status != "CLOSED" &&
                    (alert.gpsLat != 0.0 || alert.gpsLon != 0.0)
                ) View.VISIBLE else View.GONE
            // Nur der Absender schließt seine eigene Anfrage.
            h.btnClose.visibility =
                if (alert.isOutgoing && alert.status != "CLOSED") View.VISIBLE else View.GONE
            // Call and message need the acceptor's ID as their target, so they stay hidden until
            // acceptedById is filled in.
            val showContactActions = alert.isOutgoing &&
                alert.status == "ACCEPTED" && alert.acceptedById.isNotEmpty()
            h.btnCall.visibility = if (showContactActions) View.VISIBLE else View.GONE
            h.btnMessage.visibility = if (showContactActions) View.VISIBLE else View.GONE

            // ---- Aktionen ----

            h.btnAccept.setOnClickListener {
                // The local record becomes ACCEPTED, with the "mine" label as acceptor and an
                // empty acceptor ID. That write runs on IO, independently of the send below.
                lifecycleScope.launch(Dispatchers.IO) {
                    MeshDatabase.getInstance(this@SosActivity).sosAlertDao().updateStatus(
                        id = alert.id,
                        status = "ACCEPTED",
                        acceptedBy = getString(R.string.sos_item_mine),
                        acceptedById = "",
                        updatedAt = System.currentTimeMillis()
                    )
                }
                // The accept message is addressed to the alert's sender. It is skipped when the
                // service is not bound, while the local status still changes.
                meshService?.sendSosAccept(alert.id, alert.senderId)
            }

            h.btnNavigate.setOnClickListener { startNavigation(alert, ctx) }

            h.btnClose.setOnClickListener {
                // Closing keeps the existing acceptor fields, so the closed row still records who
                // helped.
                lifecycleScope.launch(Dispatchers.IO) {
                    MeshDatabase.getInstance(this@SosActivity).sosAlertDao().updateStatus(
                        id = alert.id,
                        status = "CLOSED",
                        acceptedBy = alert.acceptedBy,
                        acceptedById = alert.acceptedById,
                        updatedAt = System.currentTimeMillis()
                    )
                }
                // Only the alert ID is sent. As with accept, a null service means the close is
                // stored locally only.
                meshService?.sendSosClose(alert.id)
            }

            h.btnCall.setOnClickListener {
                // The call goes to the stored acceptor ID and shows the acceptor's name.
                startActivity(CallActivity.createOutgoingIntent(this@SosActivity, alert.acceptedById, alert.acceptedBy))
            }

            h.btnMessage.setOnClickListener {
                // The chat is opened by the acceptor's ID passed as the chat_id extra.
                startActivity(
                    Intent(this@SosActivity, ChatActivity::class.java)
                        .putExtra("chat_id", alert.acceptedById)
                )
            }
        }

        /** Öffnet den Standort der Anfrage in einer Navigations-App. */
        private fun startNavigation(alert: SosAlertEntity, ctx: Context) {
            // The exception is caught because startActivity throws when no installed app handles a
            // geo: URI.
            try {
                // geo:-URI öffnet eine installierte Karten-/Navigations-App.
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:${alert.gpsLat},${alert.gpsLon}")))
            } catch (_: Exception) {
                // The toast uses the row's context and tells the user that no navigation app is
                // available.
                Toast.makeText(ctx, R.string.crisis_map_no_nav_app, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
