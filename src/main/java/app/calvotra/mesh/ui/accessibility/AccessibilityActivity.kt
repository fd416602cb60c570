/*
 * Shows a screen of large buttons that confirm each tap by vibrating and by speaking through
 * TextToSpeech, and that send safety states, an SOS alert or an outgoing call over the mesh.
 * MeshService is bound in onStart and unbound in onStop, and the binder's service is kept in a
 * field that every send path reads. Database and identity lookups run on Dispatchers.IO, and their
 * results come back to the main thread to build toasts and dialogs. Speech is dropped until the
 * TTS engine reports it is ready, and a send ends silently if the service is not bound at that
 * moment.
 */
package app.calvotra.mesh.ui.accessibility

import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.os.Vibrator
import android.speech.tts.TextToSpeech
import android.util.Log
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.SosAlertEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.sendSafetyCheck
import app.calvotra.mesh.service.sendSosAlert
import app.calvotra.mesh.ui.call.CallActivity
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager

import java.util.Locale
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccessibilityActivity : AppCompatActivity() {

    /**
     * Null until onServiceConnected runs and again after a disconnect; the send methods read it
     * only after the location lookup has finished.
     */
    private var meshService: MeshService? = null
    /**
     * Guards unbindService in onStop, because unbinding a connection that is not bound throws
     * IllegalArgumentException.
     */
    private var bound = false
    private var tts: TextToSpeech? = null
    /**
     * Set from the asynchronous init callback; speak() discards text until it is true, which is
     * why the intro is spoken from inside that callback.
     */
    private var ttsReady = false
    private var vibrator: Vibrator? = null
    /**
     * Holds only the most recent peer picker, so onDestroy can close it if it is still showing.
     */
    private var peerPickerDialog: Dialog? = null

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The safe cast leaves meshService null if the binder is not a
            // MeshService.LocalBinder, even though bound is still set to true.
            meshService = (service as? MeshService.LocalBinder)?.service
            bound = true
        }
        override fun onServiceDisconnected(name: ComponentName?) {
            meshService = null
            bound = false
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context here makes resources resolve in the locale that LocaleManager
        // selects.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accessibility)

        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

        tts = TextToSpeech(this) { status ->
            ttsReady = (status == TextToSpeech.SUCCESS)
            if (ttsReady) {
                // The speech language follows Locale.getDefault(), set once the engine is ready.
                tts?.language = Locale.getDefault()
                speak(getString(R.string.a11y_tts_intro))
            }
        }

        findViewById<Button>(R.id.btn_a11y_exit).setOnClickListener {
            vibrate(); finish()
        }
        findViewById<Button>(R.id.btn_a11y_sos).setOnClickListener {
            vibrate(); confirmSos()
        }
        findViewById<Button>(R.id.btn_a11y_safe).setOnClickListener {
            // Each safety button passes its own integer state and the label resource that is later
            // formatted into the spoken confirmation.
            vibrate(); sendSafetyState(0, R.string.a11y_btn_safe)
        }
        findViewById<Button>(R.id.btn_a11y_help).setOnClickListener {
            vibrate(); sendSafetyState(1, R.string.a11y_btn_help)
        }
        findViewById<Button>(R.id.btn_a11y_en_route).setOnClickListener {
            vibrate(); sendSafetyState(2, R.string.a11y_btn_en_route)
        }
        findViewById<Button>(R.id.btn_a11y_call).setOnClickListener {
            vibrate(); showPeerPicker()
        }
    }

    override fun onStart() {
        super.onStart()
        // BIND_AUTO_CREATE: a MeshService akkor is elindul, ha még nem fut.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    override fun onDestroy() {
        // A nyitva maradt peer-választó dialógust lezárjuk.
        try {
            // Exceptions from dismiss are swallowed so that teardown always goes on to stop and
            // shut down the TTS engine.
            peerPickerDialog?.dismiss()
        } catch (_: Exception) { }
        peerPickerDialog = null
        tts?.stop()
        tts?.shutdown()
        super.onDestroy()
    }

    /**
     * Hitelesített peerek listája hívásindításhoz; a családi terv tagjainak
     * nevét TTS-en is felolvassa.
     */
    private fun showPeerPicker() {
        lifecycleScope.launch {
            // The IO block returns a Pair: the sorted (systemId, label) list used for the buttons
            // and the family member names used for speech.
            val (sorted, pinnedNames) = withContext(Dispatchers.IO) {
                val db = MeshDatabase.getInstance(this@AccessibilityActivity)
                // csak hitelesített peerek
                val peers = db.peerDao().getAllPeersSync().filter { it.isVerified }
                // The sort key is the first non-null of customName, displayName and systemId,
                // lowercased; for example a peer with customName "bob" and displayName "Alice"
                // sorts as "bob".
                val families = peers
                    .sortedBy { (it.customName
                        ?: it.displayName
                        ?: it.systemId).lowercase() }
                // családtagok: FamilyPlanEntity.familyMemberIds vesszővel elválasztott listája
                val plan = db.familyPlanDao().getPlan()
                // A null plan yields an empty list, and blank pieces are dropped, so "a,,b"
                // becomes ["a", "b"].
                val memberIds = plan?.familyMemberIds?.split(",")?.filter { it.isNotBlank() }
                    ?: emptyList()
                // Only ids that match a verified peer exactly are kept, in the plan's order; a
                // repeated id is spoken twice.
                val memberPeers = memberIds.mapNotNull { id -> peers.firstOrNull { it.systemId == id } }
                // When a member has no name, only the last eight characters of its systemId are
                // spoken, while the button label uses the full systemId.
                val pNames = memberPeers.map { p ->
                    p.customName
                        ?: p.displayName
                        ?: p.systemId.takeLast(8)
                }
                families.map { p ->
                    val label = p.customName
                        ?: p.displayName
                        ?: p.systemId
                    p.systemId to label
                } to pNames
            }
            // With no verified peers, the message is shown and spoken and no dialog opens.
            if (sorted.isEmpty()) {
                val msg = getString(R.string.a11y_call_none)
                Toast.makeText(this@AccessibilityActivity, msg, Toast.LENGTH_LONG).show()
                speak(msg)
                return@launch
            }
            // TTS: a felszólítás, utána a családtagok nevei
            val ttsMsg = buildString {
                append(getString(R.string.a11y_call_pick))
                if (pinnedNames.isNotEmpty()) {
                    append(". ")
                    append(getString(R.string.a11y_call_family_members, pinnedNames.joinToString(", ")))
                }
            }
            speak(ttsMsg)
            // Nagy gombok peerenként, TalkBack-hez saját content-description-nel.
            val container = LinearLayout(this@AccessibilityActivity).apply {
                orientation = LinearLayout.VERTICAL
            }
            // Declared before the buttons so that their click lambdas capture the variable; it is
            // assigned after show(), which happens before any button can be tapped.
            var dialog: AlertDialog? = null
            sorted.forEach { (systemId, label) ->
                container.addView(Button(this@AccessibilityActivity).apply {
                    text = label
                    textSize = 24f
                    // Button.minHeight is in pixels, not dp.
                    minHeight = 96
                    isAllCaps = false
                    contentDescription = getString(R.string.a11y_call_peer_cd, label)
                    setOnClickListener {
                        // The picker is closed before CallActivity starts, so returning from the
                        // call does not show it again.
                        dialog?.dismiss()
                        vibrate()
                        startActivity(
                            CallActivity.createOutgoingIntent(
                                this@AccessibilityActivity,
                                systemId,
                                label
                            )
                        )
                    }
                })
            }
            dialog = AlertDialog.Builder(this@AccessibilityActivity)
                .setTitle(R.string.a11y_call_pick)
                .setView(ScrollView(this@AccessibilityActivity).apply { addView(container) })
                .setNegativeButton(android.R.string.cancel, null)
                .show()
            peerPickerDialog = dialog
        }
    }

    private fun speak(text: String) {
        // QUEUE_FLUSH cuts off any speech in progress, so the newest message always replaces the
        // previous one; every utterance uses the id "a11y".
        if (ttsReady) tts?.speak(text, TextToSpeech.QUEUE_FLUSH, null, "a11y")
    }

    private fun vibrate() {
        // Any exception from the vibrator is ignored, so a vibration failure never blocks the
        // button action.
        try { vibrator?.vibrate(150L) } catch (e: Exception) { }
    }

    /**
     * Friss GPS-helyzet; engedély hiányában vagy hiba esetén null.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? {
        // Only the fine-location permission is checked; nothing here asks the user for it, so
        // without it the coordinates fall back to 0.0.
        val granted = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED
        if (!granted) return null
        return try {
            // A null fix and a thrown exception both give null, so callers handle a single "no
            // location" case.
            FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude }
        } catch (e: Exception) { null }
    }

    /**
     * Biztonsági állapot küldése a mesh-re.
     */
    private fun sendSafetyState(stateType: Int, labelRes: Int) {
        lifecycleScope.launch {
            // The location lookup may suspend, and meshService is read only after it returns.
            val coords = freshLocation()
            // If the service is not bound yet, nothing is sent and no sent message is shown or
            // spoken.
            val service = meshService ?: return@launch
            // A missing fix is sent as latitude 0.0 and longitude 0.0, with an empty note, a zero
            // next-check-in time and null recipients.
            service.sendSafetyCheck(
                state = stateType,
                note = "",
                nextCheckinAt = 0L,
                lat = coords?.first ?: 0.0,
                lon = coords?.second ?: 0.0,
                recipients = null
            )
            val label = getString(labelRes)
            val msg = getString(R.string.a11y_sent_fmt, label)
            Toast.makeText(this@AccessibilityActivity, msg, Toast.LENGTH_LONG).show()
            speak(msg)
        }
    }

    /** TTS + re-tap confirm – accidental SOS prevention. */
    private fun confirmSos() {
        // The prompt is spoken as the dialog opens; only the positive button calls sendSos, and
        // cancel just closes the dialog.
        val prompt = getString(R.string.a11y_tts_sos_confirm)
        speak(prompt)
        AlertDialog.Builder(this)
            .setTitle(R.string.a11y_sos_confirm_title)
            .setMessage(R.string.a11y_sos_confirm_msg)
            .setPositiveButton(R.string.a11y_sos_confirm_send) { _, _ -> sendSos() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * SOS riasztás létrehozása, mentése és kiküldése a mesh-re.
     */
    private fun sendSos() {
        lifecycleScope.launch {
            try {
                val db = MeshDatabase.getInstance(this@AccessibilityActivity)
                // The systemId and display name are read on the IO dispatcher; when no display
                // name is set, the systemId is used as the name.
                val mySystemId = withContext(Dispatchers.IO) {
                    CryptoManager(this@AccessibilityActivity).systemId
                }
                val myName = withContext(Dispatchers.IO) {
                    MenuRepository(this@AccessibilityActivity).getDisplayNameSync() ?: mySystemId
                }
                val coords = freshLocation()
                val lat = coords?.first ?: 0.0
                val lon = coords?.second ?: 0.0
                val ts = System.currentTimeMillis()
                // Each alert gets a random UUID as its id, fixed type, urgency and people count
                // values, status "OPEN", and the same timestamp for both createdAt and updatedAt.
                val entity = SosAlertEntity(
                    id = UUID.randomUUID().toString(),
                    senderId = mySystemId,
                    senderName = myName,
                    emergencyType = 12,
                    urgency = 2,
                    peopleCount = 1,
                    description = getString(R.string.a11y_sos_desc),
                    gpsLat = lat,
                    gpsLon = lon,
                    status = "OPEN",
                    isOutgoing = true,
                    createdAt = ts,
                    updatedAt = ts
                )
                // The alert is stored locally before sending; if the service is not bound, it
                // stays stored as outgoing, is never sent, and no message is shown.
                withContext(Dispatchers.IO) { db.sosAlertDao().upsert(entity) }
                val service = meshService ?: return@launch
                service.sendSosAlert(entity)
                val msg = getString(R.string.a11y_sent_fmt, getString(R.string.a11y_sos))
                Toast.makeText(this@AccessibilityActivity, msg, Toast.LENGTH_LONG).show()
                speak(msg)
            } catch (e: Exception) {
                Log.e("A11y", "sendSos hiba: ${e.message}", e)
                val msg = getString(R.string.a11y_sos_failed)
                Toast.makeText(this@AccessibilityActivity, msg, Toast.LENGTH_LONG).show()
                speak(msg)
            }
        }
    }
}
