/*
 * Hosts the bottom-tab navigation. On creation it starts the mesh foreground service, runs the
 * first-start identity and username checks, and looks for an update. Badge counts are read from
 * the database off the main thread on every resume and on any of the service's broadcasts; the
 * receiver exists only between onResume and onPause. The two username dialogs share one view
 * builder, hand per-keystroke work to watcher objects, and save on IO. Update checks run at
 * creation, on each new intent and on every resume after the first, and each shows a dialog when
 * an update is available.
 */
package app.calvotra.mesh.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputFilter
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.modules.ModuleCatalog
import app.calvotra.mesh.ui.theme.AppBackgroundApplier
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.update.UpdateManager
import app.calvotra.mesh.update.UpdateState
import app.calvotra.mesh.util.LocaleManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launcher: the tabs (bottom bar [R.id.nav_view] over the nav host [R.id.nav_host_fragment]),
 * the mesh service's start, the tab badges, the first-start system id and mandatory username, the
 * username collision dialog, the update dialog and the modules picker. The other ui/main files are
 * its pieces.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate; every member that reads it runs after that.
     */
    private lateinit var settings: MenuRepository
    private lateinit var navController: NavController
    /**
     * Non-null only between onResume and onPause, so onPause unregisters exactly the receiver that
     * onResume registered.
     */
    private var badgeReceiver: BroadcastReceiver? = null
    /**
     * The most recent badge read, which refreshBadges cancels before launching the next one.
     */
    private var badgeJob: Job? = null
    /**
     * Stays false until the first onResume ends, so that resume skips the update check onCreate
     * already runs.
     */
    private var resumedOnce = false

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the inflated layout uses it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        AppBackgroundApplier.apply(this)
        settings = MenuRepository(this)

        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        val host = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = host.navController
        // Binds tab taps to navigation destinations and keeps the selected tab in step with the
        // current destination.
        navView.setupWithNavController(navController)
        // A long press on the Modules tab opens the picker of the modules shown there.
        navView.findViewById<View?>(R.id.nav_modules)?.setOnLongClickListener {
            openModulesPicker(); true
        }
        // The launching intent may already name a tab to open.
        openNavDest(intent)

        // The service is started in the foreground from the first launch, before any screen needs
        // it.
        ContextCompat.startForegroundService(this, Intent(this, MeshService::class.java))

        // Restores the web-login dot from the stored flag at start.
        updateWebLoginBar(SecurePrefs.get(this, "calvotra_web_login").getBoolean("active", false))

        // These steps run in order in one coroutine: the system id exists before the username
        // checks, and the update check waits until they finish.
        lifecycleScope.launch {
            ensureSystemId(settings, this@MainActivity)
            checkMandatoryUsername(settings)
            // A username the registry refused (flag set when it was taken) asks for a new one.
            if (SecurePrefs.get(this@MainActivity, "calvotra_username_block").getBoolean("blocked", false)) {
                showUsernameCollisionDialogIfActive(
                    this@MainActivity, getSystemIdForCollision(settings), settings.getDisplayNameSync()
                )
            }
            val status = checkForUpdate()
            if (status is UpdateManager.UpdateStatus.UpdateAvailable) showUpdateDialogOnCreate(status)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later getIntent calls see this intent instead of the one that launched
        // the activity.
        setIntent(intent)
        openNavDest(intent)
        lifecycleScope.launch {
            val status = checkForUpdate()
            if (status is UpdateManager.UpdateStatus.UpdateAvailable) showUpdateDialogOnNewIntent(status)
        }
    }

    override fun onResume() {
        super.onResume()
        registerBadgeReceiver()
        // Counts may have changed while the receiver was off, so they are read again on every
        // resume.
        refreshBadges()
        // Back from another screen: look again for an update, the start's check was the first.
        if (resumedOnce) {
            lifecycleScope.launch {
                val status = checkForUpdate()
                if (status is UpdateManager.UpdateStatus.UpdateAvailable) showUpdateDialogOnResume(status)
            }
        }
        resumedOnce = true
    }

    override fun onPause() {
        super.onPause()
        // Broadcasts no longer refresh the badges while another screen covers this one; the next
        // onResume registers a new receiver.
        badgeReceiver?.let { unregisterReceiver(it) }
        badgeReceiver = null
    }

    /** The tab a module screen's bottom bar asked for (ModuleBottomNav's `extra_nav_dest`). */
    private fun openNavDest(intent: Intent?) {
        val dest = intent?.getIntExtra(EXTRA_NAV_DEST, 0) ?: 0
        // 0 means the extra is absent. Setting selectedItemId navigates as if that tab had been
        // tapped.
        if (dest != 0) findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = dest
    }

    // ── Badges ──────────────────────────────────────────────────────────────

    private fun registerBadgeReceiver() {
        // Any of these broadcasts triggers a full recount instead of adjusting a single badge.
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) = refreshBadges()
        }
        badgeReceiver = receiver
        val filter = IntentFilter().apply {
            addAction(MeshService.ACTION_CHAT_MESSAGE_RECEIVED)
            addAction(MeshService.ACTION_PEER_CONNECTED)
            addAction(MeshService.ACTION_PEER_DISCONNECTED)
            addAction(MeshService.ACTION_MODULE_EVENT_RECEIVED)
            addAction("app.calvotra.mesh.MODULES_FILTER_CHANGED")
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent by this app.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Unread chats, peers nearby, unheard push-to-talk, module events, and unread group messages. A newer
     * refresh replaces one still reading, so an earlier count never lands after a later one.
     */
    internal fun refreshBadges() {
        badgeJob?.cancel()
        badgeJob = lifecycleScope.launch {
            val db = MeshDatabase.getInstance(this@MainActivity)
            // The five counts are read in a fixed order, and the indices used below depend on it:
            // index 3 is the modules' sum and index 4 the group count.
            val counts = withContext(Dispatchers.IO) {
                // Sums the tracked count of every catalog entry, whether or not it is shown.
                val modules = ModuleCatalog.entries.sumOf { ModuleBadgeTracker.countFor(this@MainActivity, it.key) }
                listOf(
                    db.messageDao().getTotalUnreadCount(),
                    db.peerDao().getDirectNeighborCountSync(),
                    db.messageDao().getTotalUnreadPttCount(),
                    modules,
                    db.messageDao().getGroupUnreadCount(),
                )
            }
            // The activity may have closed while the counts were read; in that case its views are
            // left untouched.
            if (isFinishing || isDestroyed) return@launch
            applyUnreadChatsBadge(counts[0])
            applyPeersBadge(counts[1])
            applyPttBadge(counts[2])
            applyModulesBadge(counts[3])
            // The groups' count stands on the Places tab, when the bar has one.
            if (findViewById<BottomNavigationView>(R.id.nav_view).menu.findItem(R.id.nav_places) != null) {
                updateGroupBadge(this@MainActivity, counts[4])
            }
        }
    }

    /** A dot on the Menu tab while a web login is active (MenuFragment's QR login), when the bar has that tab. */
    fun updateWebLoginBar(confirmed: Boolean) {
        val navView = findViewById<BottomNavigationView>(R.id.nav_view)
        if (navView.menu.findItem(R.id.nav_menu) == null) return
        // clearNumber makes the badge a plain dot instead of a number.
        if (confirmed) navView.getOrCreateBadge(R.id.nav_menu).apply { clearNumber(); isVisible = true }
        else navView.removeBadge(R.id.nav_menu)
    }

    // ── Username: registry calls ───────────────────────────────────────────

    suspend fun checkUsernameOnline(name: String, systemId: String?): Boolean? =
        app.calvotra.mesh.ui.main.checkUsernameOnline(name, systemId ?: "")

    /**
     * A null system id or display name is passed on as an empty string.
     */
    fun registerSystemUsernameOnServer(username: String, systemId: String?, displayName: String?) =
        app.calvotra.mesh.ui.main.registerSystemUsernameOnServer(username, systemId ?: "", displayName ?: "")

    // ── Mandatory username (first start) ──────────────────────────────────

    /** A name must be chosen: the dialog can't be cancelled and closes only once a name is saved. */
    fun showMandatoryUsernameDialog() {
        val (container, input, status) = usernameViews()
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.onboarding_username_title)
            .setMessage(R.string.onboarding_username_message)
            .setView(container)
            .setCancelable(false)
            .setPositiveButton(R.string.save, null)
            .create()
        // Each dialog gets fresh holders (an empty string and an empty runnable) and a main-looper
        // Handler, so nothing carries over from an earlier dialog.
        input.addTextChangedListener(
            MandatoryUsernameWatcher(
                input, status, Ref.ObjectRef<String>().apply { element = "" },
                Ref.ObjectRef<Runnable?>(), Handler(Looper.getMainLooper()), this, settings
            )
        )
        // The positive button's listener is replaced after show because a builder listener would
        // dismiss the dialog on every tap; this way an invalid name keeps the dialog open with an
        // error.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = input.text?.toString()?.trim().orEmpty()
                // The minimum comes from the license, so it can vary: with a minimum of 4, "abc"
                // is refused with 4 in the message.
                val minLength = LicenseManager.getInstance(this).getMinUsernameLength()
                when {
                    name.isEmpty() -> input.error = getString(R.string.onboarding_username_required)
                    name.length < minLength ->
                        input.error = getString(R.string.onboarding_username_min_length, minLength.toString())
                    else -> lifecycleScope.launch(Dispatchers.IO) {
                        saveMandatoryUsername(settings, name, this@MainActivity, dialog)
                    }
                }
            }
        }
        dialog.show()
    }

    // ── Username collision ─────────────────────────────────────────────────

    /** The registered username belongs to someone else: pick another (checked online as typed). */
    fun showUsernameCollisionDialog(systemId: String, displayName: String) {
        val (container, input, status) = usernameViews()
        val dialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.username_collision_title)
            .setMessage(R.string.username_collision_message)
            .setView(container)
            .setCancelable(false)
            .setPositiveButton(R.string.save, null)
            .create()
        input.addTextChangedListener(
            UsernameCollisionWatcher(
                input, status, Ref.ObjectRef<String>().apply { element = "" },
                Ref.ObjectRef<Runnable?>(), Handler(Looper.getMainLooper()), this, systemId
            )
        )
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                val name = input.text?.toString()?.trim().orEmpty()
                // Here the minimum is a fixed 3: "ab" shows the length error naming 3.
                if (name.length < 3) {
                    input.error = getString(R.string.onboarding_username_min_length, "3")
                } else if (settings.isReservedName(name, systemId)) {
                    showReservedUsernameToast(this)
                } else {
                    lifecycleScope.launch(Dispatchers.IO) {
                        applyUsernameChange(this@MainActivity, name, systemId, settings, displayName, dialog)
                    }
                }
            }
        }
        dialog.show()
    }

    private fun usernameViews(): Triple<LinearLayout, EditText, TextView> {
        // Both username dialogs use this builder: one line, at most 32 characters as typed.
        val input = EditText(this).apply {
            isSingleLine = true
            filters = arrayOf(InputFilter.LengthFilter(32))
        }
        // Hidden until a watcher shows something in it.
        val status = TextView(this).apply { visibility = View.GONE }
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // These padding values are raw pixels, not dp.
            setPadding(56, 24, 56, 8)
            addView(input)
            addView(status)
        }
        return Triple(container, input, status)
    }

    // ── Update ─────────────────────────────────────────────────────────────

    /**
     * Looks for an update only as the network settings offer one: internet on, over the LAN or the mobile net.
     * The result stands in UpdateState (the menu's exit button turns red while an update waits).
     */
    private suspend fun checkForUpdate(): UpdateManager.UpdateStatus =
        (if (settings.getInternetEnabledSync() && (readLanEnabled(settings) || readMnetEnabled(settings)))
            UpdateManager(this).checkForUpdate()
        else UpdateManager.UpdateStatus.NoUpdate).also(UpdateState::record)

    /** Tells of a newer version; "Update now" leads to the menu, where the update is fetched. */
    fun showUpdateDialog(latestVersion: String) {
        // A check that finishes after the activity has closed shows no dialog.
        if (isFinishing || isDestroyed) return
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.update_available_title)
            .setMessage(getString(R.string.update_available_msg) + "\n\n" +
                getString(R.string.update_available_version) + ": " + latestVersion)
            .setPositiveButton(R.string.update_now) { _, _ ->
                navController.navigate(R.id.nav_menu)
            }
            .setNegativeButton(R.string.update_later, null)
            .show()
    }

    // ── Modules picker ─────────────────────────────────────────────────────

    private fun openModulesPicker() {
        // Which entries are offered depends on whether the license grants an elevated role.
        val entries = ModuleCatalog.entriesFor(LicenseManager.getInstance(this).hasElevatedRole())
        // Labels are resolved on the main thread before the work moves to IO.
        val labels = entries.map { getString(it.titleRes) }.toTypedArray<CharSequence>()
        lifecycleScope.launch(Dispatchers.IO) {
            showModulesPickerDialog(settings, entries, this@MainActivity, labels)
        }
    }

    companion object {
        /**
         * Read by openNavDest as the menu item id of a tab; 0 or absent opens nothing.
         */
        const val EXTRA_NAV_DEST = "extra_nav_dest"
    }
}
