/*
 * Builds the main menu screen: a reorderable list of GridItem rows whose GridAction decides, on
 * tap, whether to navigate with an optional tab_index argument, open the QR chooser, start the
 * guide or shut the app down. A saved key order from MenuRepository is applied once when the view
 * is created, and the drag callback gets the same adapter and repository so a new order can be
 * stored. The toolbar status is drawn from the cachedNet fields. onResume fills them from
 * SecurePrefs, then a NET_STATE broadcast receiver and a three-second Handler loop keep them
 * current, and onPause tears both down. The exit button, the feedback dialog with an optional JPEG
 * screenshot, the about dialog and the QR login flow (scan, parse, fetch details, confirm,
 * persist) each run separately from click handlers and lifecycleScope coroutines.
 */
package app.calvotra.mesh.ui.menu

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.service.MeshService
import com.google.android.material.appbar.MaterialToolbar
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

/**
 * Főmenü fragment — lista ikonnal, névvel és leírással.
 */
class MenuFragment : Fragment() {

    /**
     * One menu row. key identifies the row in the saved order and in orderedKeys. iconBgColor is
     * an ARGB int that GridAdapter applies as the icon tint. action is dispatched by the onClick
     * handler set in onViewCreated.
     */
    data class GridItem(
        val key: String,
        val iconRes: Int,
        val iconBgColor: Int,
        val label: String,
        val desc: String,
        val action: GridAction
    )

    /**
     * A closed set of tap outcomes, so the when in the onClick handler is exhaustive without an
     * else branch; adding a subclass makes that when fail to compile until it is handled.
     */
    sealed class GridAction {
        /**
         * A tabIndex of -1 means no tab_index argument is added to the navigation Bundle; only
         * values of 0 or more are passed on.
         */
        data class Navigate(val destinationId: Int, val tabIndex: Int = -1) : GridAction()
        object QrLogin : GridAction()
        object Guide : GridAction()
        /**
         * Handled in onClick by stopping MeshService, finishing the task's activities and killing
         * the process, the same sequence exitApp runs.
         */
        object Exit : GridAction()
    }

    /**
     * updateToolbarStatus returns early while this is null, so a status tick or broadcast that
     * arrives before onViewCreated has set it draws nothing.
     */
    private var toolbar: MaterialToolbar? = null

    // ── Net state cache — a broadcast receiver és a SecurePrefs tölti ────────
    private var netStateReceiver: android.content.BroadcastReceiver? = null
    /**
     * OFFLINE is the starting category. Any value other than ACTIVE makes updateToolbarStatus hide
     * the icon strip and show a text title instead.
     */
    private var cachedNetCategory: String = "OFFLINE"
    /**
     * Passed unchanged to renderIconStatus as transports, and only while the category is ACTIVE.
     */
    private var cachedNetTransport: String = ""
    private var cachedNetPeerCount: Int    = 0
    /**
     * Paired and public counts feed renderIconStatus. Like the other fields, each keeps its
     * previous value when a broadcast or the prefs store lacks its key.
     */
    private var cachedNetPairedCount: Int  = 0
    private var cachedNetPublicCount: Int  = 0
    /**
     * Only matters when the category is not ACTIVE: true selects the scanning title, false the
     * no-transport title.
     */
    private var cachedNetIsScanning: Boolean = false

    /**
     * Only inflates the layout, without attaching it to the container; all wiring happens in
     * onViewCreated once the hierarchy exists.
     */
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: Bundle?
    ): android.view.View = inflater.inflate(
        app.calvotra.mesh.R.layout.fragment_menu, container, false
    )

    override fun onViewCreated(view: android.view.View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        toolbar = view.findViewById(app.calvotra.mesh.R.id.toolbar_menu_home)
        // Draws at once from the cached fields. On first creation they still hold their defaults,
        // so the title shows no-transport until onResume loads the stored state.
        updateToolbarStatus()

        view.findViewById<android.widget.ImageButton>(app.calvotra.mesh.R.id.btn_accessibility)?.apply {
            setOnClickListener {
                startActivity(
                    android.content.Intent(
                        requireContext(),
                        app.calvotra.mesh.ui.accessibility.AccessibilityActivity::class.java
                    )
                )
            }
        }

        // ── Profil ikon ───────────────────────────────────────────────────
        app.calvotra.mesh.ui.common.ProfileMenuHelper.bind(this, view)

        // ── Keresés gomb — beállítások módban ────────────────────────────────
        view.findViewById<android.widget.ImageButton>(app.calvotra.mesh.R.id.btn_search)
            ?.setOnClickListener {
                // Opens the search destination with mode=settings as its only argument.
                findNavController().navigate(
                    app.calvotra.mesh.R.id.nav_search,
                    android.os.Bundle().apply {
                        putString("mode", "settings")
                    }
                )
            }

        // ── Menü elemek ──────────────────────────────────────────────────────
        val gridItems: List<GridItem> = listOf(
            GridItem("network", app.calvotra.mesh.R.drawable.ic_network,
                0xFF6366F1.toInt(), getString(app.calvotra.mesh.R.string.menu_network_title),
                getString(app.calvotra.mesh.R.string.menu_desc_network),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_network)),

            GridItem("profile", app.calvotra.mesh.R.drawable.ic_profile,
                0xFF6366F1.toInt(), getString(app.calvotra.mesh.R.string.menu_profile),
                getString(app.calvotra.mesh.R.string.menu_desc_profile),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_username)),

            GridItem("sounds", app.calvotra.mesh.R.drawable.ic_sound,
                0xFF06B6D4.toInt(), getString(app.calvotra.mesh.R.string.sounds_title),
                getString(app.calvotra.mesh.R.string.menu_desc_sounds),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_sounds)),

            GridItem("privacy", app.calvotra.mesh.R.drawable.ic_privacy,
                0xFFEC4899.toInt(), getString(app.calvotra.mesh.R.string.menu_privacy),
                getString(app.calvotra.mesh.R.string.menu_desc_privacy),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_privacy, tabIndex = -1)),

            GridItem("backup", app.calvotra.mesh.R.drawable.ic_backup,
                0xFF14B8A6.toInt(), getString(app.calvotra.mesh.R.string.backup_title),
                getString(app.calvotra.mesh.R.string.menu_desc_backup),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_backup)),

            GridItem("share", app.calvotra.mesh.R.drawable.ic_share,
                0xFF10B981.toInt(), getString(app.calvotra.mesh.R.string.share_app_title),
                getString(app.calvotra.mesh.R.string.menu_desc_share),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_share)),

            // Megjelenés
            GridItem("appearance", app.calvotra.mesh.R.drawable.ic_moon,
                0xFF64748B.toInt(), getString(app.calvotra.mesh.R.string.menu_appearance),
                getString(app.calvotra.mesh.R.string.menu_desc_appearance),
                GridAction.Navigate(app.calvotra.mesh.R.id.nav_menu_appearance, tabIndex = -1)),

            // QR bejelentkezés
            GridItem("qr", app.calvotra.mesh.R.drawable.ic_qr_login,
                0xFF3B82F6.toInt(), getString(app.calvotra.mesh.R.string.qr_login_title),
                getString(app.calvotra.mesh.R.string.menu_desc_qr),
                GridAction.QrLogin),

            GridItem("guide", app.calvotra.mesh.R.drawable.ic_metadata,
                0xFF8B5CF6.toInt(), getString(app.calvotra.mesh.R.string.app_guide_title),
                getString(app.calvotra.mesh.R.string.menu_desc_guide),
                GridAction.Guide),
        )

        // Mentett menü sorrend betöltése és alkalmazása
        val menuRepo = app.calvotra.mesh.data.prefs.MenuRepository(requireContext())
        // runBlocking holds the main thread until the stored order is read, so the list is built
        // already sorted and is never reordered after its first draw.
        val savedMenuOrder = runBlocking { loadSavedOrder(menuRepo) }
        // An empty saved order keeps the declaration order. Otherwise each key maps to its
        // position: for example ["qr", "network"] gives qr→0 and network→1, and RankComparator
        // sorts by that rank. If a key appears twice, associate keeps its last index.
        val orderedItems = if (savedMenuOrder.isNotEmpty())
            gridItems.sortedWith(RankComparator<GridItem>(
                savedMenuOrder.withIndex().associate { it.value to it.index }
            ))
        else gridItems

        // RecyclerView — list layout
        val recyclerView = view.findViewById<RecyclerView>(app.calvotra.mesh.R.id.menu_home_list)
        // Items are laid out vertically, one row each, despite the Grid names.
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // The adapter copies orderedItems into its own mutable list, so drags reorder that copy
        // and leave gridItems untouched.
        val gridAdapter = GridAdapter(orderedItems)
        recyclerView.adapter = gridAdapter

        // GridAdapter declares onClick lateinit and every bound row calls it, so a row click would
        // throw if this assignment were missing.
        gridAdapter.onClick = { item ->
            when (val action = item.action) {
                is GridAction.Navigate -> {
                    // For example, Navigate(nav_menu_privacy, tabIndex = -1) yields an empty
                    // Bundle, while tabIndex = 2 would add tab_index=2.
                    val args = Bundle().apply {
                        if (action.tabIndex >= 0) putInt("tab_index", action.tabIndex)
                    }
                    findNavController().navigate(action.destinationId, args)
                }
                // Opens a two-option chooser instead of scanning at once: option 0 starts
                // verification, option 1 the login scanner.
                GridAction.QrLogin -> {
                    // Kamera opció + Verifikáció opció választó
                    showQrChooser()
                }
                GridAction.Guide -> {
                    startActivity(android.content.Intent(requireContext(),
                        AppGuideActivity::class.java))
                }
                // The order matters. The service is stopped first, then every activity sharing the
                // task affinity is finished, and last the process is killed, which ends anything
                // still running in it.
                GridAction.Exit -> {
                    val intent = android.content.Intent(requireContext(), MeshService::class.java)
                    requireContext().stopService(intent)
                    requireActivity().finishAffinity()
                    android.os.Process.killProcess(android.os.Process.myPid())
                }
            }

        }

        // Drag-and-drop a menü elemek sorrendjének módosításához; elengedéskor menti a sorrendet
        ItemTouchHelper(GridTouchCallback(gridAdapter, this, menuRepo)).attachToRecyclerView(recyclerView)

        // Névjegy / verzió
        val aboutView = view.findViewById<TextView>(app.calvotra.mesh.R.id.btn_about)
        // Builds the footer text from the installed package's version name and code, filled into
        // the app_version_format string.
        try {
            val pInfo = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
            val versionName = pInfo.versionName ?: "?"
            // longVersionCode exists from API 28 on. It is narrowed to Int so both branches give
            // one type for the format string, which drops the upper 32 bits of a long code.
            val versionCode = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) pInfo.longVersionCode.toInt() else @Suppress("DEPRECATION") pInfo.versionCode
            aboutView.text = getString(app.calvotra.mesh.R.string.app_version_format, versionName, versionCode)
        } catch (e: Exception) {
            aboutView.text = getString(app.calvotra.mesh.R.string.app_name_fallback)
        }
        aboutView.setOnClickListener { showAboutDialog() }

        // Hibajegy / visszajelzés gomb
        view.findViewById<TextView>(app.calvotra.mesh.R.id.btn_feedback)
            .setOnClickListener { showFeedbackDialog() }

        // The exit button tells a single tap from a double tap within DOUBLE_TAP_INTERVAL, and on
        // one path skips the wait when an update is flagged.
        val _btnExit = view.findViewById<android.widget.ImageView>(app.calvotra.mesh.R.id.btn_exit)
        _btnExit.setOnClickListener {
            // Once an exit path has started, further taps are ignored until onResume clears the
            // flag.
            if (exitActionStarted) return@setOnClickListener
            val now = System.currentTimeMillis()
            // Example: a tap at t=1000 stores 1000 and posts a check for 400 ms later. A second
            // tap at t=1250 gives 250 < 400, so it clears the timestamp and runs
            // forceLastUpdateAndExit. The pending check then finds 0 and does nothing.
            if (now - lastExitTapTime < DOUBLE_TAP_INTERVAL) {
                lastExitTapTime = 0L
                forceLastUpdateAndExit()
            } else {
                lastExitTapTime = now
                // With an update flagged, the first tap starts the forced update and exit at once,
                // without waiting for a second tap.
                if (app.calvotra.mesh.update.UpdateState.isUpdateAvailable) {
                    lastExitTapTime = 0L
                    forceUpdateAndExit()
                } else {
                    _btnExit.postDelayed({
                        // The check only exits if no second tap has cleared the timestamp. The 50
                        // ms slack lets it pass even when the posted runnable fires a little
                        // before 400 ms of wall-clock time have passed.
                        if (lastExitTapTime > 0L && System.currentTimeMillis() - lastExitTapTime >= DOUBLE_TAP_INTERVAL - 50) {
                            lastExitTapTime = 0L
                            exitApp()
                        }
                    }, DOUBLE_TAP_INTERVAL)
                }
            }
        }
        // Starts the loop that keeps the exit button's colour in step with UpdateState for as long
        // as the view lives.
        setupUpdateIndicator(_btnExit)
    }

    /**
     * Re-arms the exit button, reloads the stored network state, redraws, and starts both the
     * polling loop and the broadcast receiver; onPause undoes the last two.
     */
    override fun onResume() {
        super.onResume()
        // Resetting both values lets the exit button work again after the user returns from an
        // activity started by an exit path that did not kill the process.
        exitActionStarted = false
        lastExitTapTime   = 0L
        // ① Azonnal betöltjük a cached értéket (SecurePrefs)
        loadCachedNetState()
        updateToolbarStatus()
        // ② 3 mp-enként frissítsük
        statusHandler.postDelayed(statusUpdater, 3000)
        // ③ Broadcast azonnal frissíti
        netStateReceiver = object : android.content.BroadcastReceiver() {
            // Each extra falls back to the current cached value when it is absent, so a broadcast
            // that carries only some keys updates just those fields. A null intent changes nothing
            // but still triggers a redraw.
            override fun onReceive(context: android.content.Context, intent: android.content.Intent?) {
                intent?.let {
                    cachedNetCategory   = it.getStringExtra("net_category")   ?: cachedNetCategory
                    cachedNetTransport  = it.getStringExtra("net_transport")  ?: cachedNetTransport
                    cachedNetPeerCount  = it.getIntExtra("net_peer_count",    cachedNetPeerCount)
                    cachedNetPairedCount = it.getIntExtra("net_paired_count", cachedNetPairedCount)
                    cachedNetPublicCount = it.getIntExtra("net_public_count", cachedNetPublicCount)
                    cachedNetIsScanning = it.getBooleanExtra("net_scanning",  cachedNetIsScanning)
                }
                updateToolbarStatus()
            }
        }
        // The action string must match the one the broadcaster uses exactly, or no updates arrive
        // and the screen relies on polling the cache alone.
        val filter = android.content.IntentFilter("app.calvotra.mesh.NET_STATE")
        // From API 33 a receiver registered at runtime must declare whether it is exported.
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(netStateReceiver, filter,
                android.content.Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireContext().registerReceiver(netStateReceiver, filter)
        }
    }

    /**
     * Stops the three-second loop and drops the receiver. Clearing the field makes the next
     * onResume register a fresh one.
     */
    override fun onPause() {
        super.onPause()
        statusHandler.removeCallbacks(statusUpdater)
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the empty catch absorbs it.
        try { netStateReceiver?.let { requireContext().unregisterReceiver(it) } }
        catch (_: Exception) {}
        netStateReceiver = null
    }

    /** SecurePrefs-ból azonnal betölti az utoljára mentett net statuszt. */
    private fun loadCachedNetState() {
        // The store uses different key names from the broadcast extras (network_category against
        // net_category, and so on), but both write into the same cachedNet fields.
        try {
            val prefs = app.calvotra.mesh.crypto.SecurePrefs
                .get(requireContext(), "calvotra_net_details")
            // An updated_at of 0 or none means nothing was ever stored, so the current values
            // remain. Any exception from opening or reading the store also leaves them unchanged.
            if (prefs.getLong("updated_at", 0L) > 0L) {
                cachedNetCategory    = prefs.getString("network_category", cachedNetCategory) ?: cachedNetCategory
                cachedNetTransport   = prefs.getString("transport_name",   cachedNetTransport)  ?: cachedNetTransport
                cachedNetPeerCount   = prefs.getInt("peer_count",          cachedNetPeerCount)
                cachedNetPairedCount = prefs.getInt("paired_count",        cachedNetPairedCount)
                cachedNetPublicCount = prefs.getInt("public_count",        cachedNetPublicCount)
                cachedNetIsScanning  = prefs.getBoolean("is_scanning",     cachedNetIsScanning)
            }
        } catch (_: Exception) {}
    }

    /**
     * Bound to the main looper, so updateToolbarStatus always runs on the UI thread, where it may
     * touch the toolbar.
     */
    private val statusHandler = Handler(Looper.getMainLooper())
    private val statusUpdater = object : Runnable {
        override fun run() {
            updateToolbarStatus()
            statusHandler.postDelayed(this, 3000)
        }
    }

    /**
     * Example: category ACTIVE shows the icon strip with an empty title. Category OFFLINE with
     * isScanning true hides the strip and shows the scanning text, and with isScanning false the
     * no-transport text. The subtitle is always cleared.
     */
    private fun updateToolbarStatus() {
        val tb = toolbar ?: return

        // Ikon szalag — csak ACTIVE állapotban
        if (cachedNetCategory == "ACTIVE") {
            app.calvotra.mesh.ui.common.NetStatusToolbarHelper.renderIconStatus(
                toolbar          = tb,
                transports       = cachedNetTransport,
                pairedCount      = cachedNetPairedCount,
                publicCount      = cachedNetPublicCount
            )
        } else {
            app.calvotra.mesh.ui.common.NetStatusToolbarHelper.hideIconStatus(tb)
        }

        // Szöveges státusz — csak nem ACTIVE állapotban
        tb.title = when {
            cachedNetCategory == "ACTIVE" -> ""
            cachedNetIsScanning           -> getString(app.calvotra.mesh.R.string.menu_toolbar_scanning)
            else                          -> getString(app.calvotra.mesh.R.string.menu_toolbar_no_transport)
        }
        tb.subtitle = null
    }

    /**
     * Polls UpdateState every 5 s. The coroutine runs in the view lifecycle scope, so it is
     * cancelled with the view, and isAdded ends the loop once the fragment is detached.
     */
    private fun setupUpdateIndicator(btnExit: android.widget.ImageView) {
        viewLifecycleOwner.lifecycleScope.launch {
            while (isAdded) {
                val hasUpdate = app.calvotra.mesh.update.UpdateState.isUpdateAvailable
                // updateIndicatorColor receives the flag read just before, so the colour reflects
                // the state at most 5 s late.
                kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.Main) {
                    updateIndicatorColor(hasUpdate, btnExit)
                }
                delay(5000)
            }
        }
    }

    private var lastExitTapTime = 0L
    /**
     * Window in milliseconds, used both to recognise a second tap and as the delay before the
     * single-tap exit check.
     */
    private val DOUBLE_TAP_INTERVAL = 400L
    /**
     * Set by exitApp and forceLastUpdateAndExit so that repeated taps cannot start a second
     * shutdown; cleared in onResume.
     */
    private var exitActionStarted = false

    // ── Kilépés gomb pirosra színezése ───────────────────────────────────────
    internal fun btnActonColorRed(btnExit: android.widget.ImageView) = btnExit.setImageTintList(
        android.content.res.ColorStateList.valueOf(0xFFFF0000.toInt())
    )

    /**
     * The single-tap exit. The guard plus the flag make it run at most once per resume, even if
     * two posted checks fire.
     */
    private fun exitApp() {
        if (exitActionStarted) return
        exitActionStarted = true
        val intent = android.content.Intent(requireContext(), MeshService::class.java)
        requireContext().stopService(intent)
        requireActivity().finishAffinity()
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    /**
     * Starts UpdateActivity with FLAG_ACTIVITY_NEW_TASK and force=true, then stops MeshService and
     * finishes this task's activities. Unlike exitApp it does not kill the process, which leaves
     * the just-started update screen running.
     */
    private fun forceUpdateAndExit() {
        if (exitActionStarted) return
        val intent = android.content.Intent(requireContext(), app.calvotra.mesh.update.UpdateActivity::class.java).apply {
            flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("force", true)
        }
        startActivity(intent)
        val stopIntent = android.content.Intent(requireContext(), MeshService::class.java)
        requireContext().stopService(stopIntent)
        requireActivity().finishAffinity()
    }

    /**
     * The same sequence as forceUpdateAndExit, but it sets exitActionStarted first, so taps made
     * before the next onResume are ignored.
     */
    private fun forceLastUpdateAndExit() {
        if (exitActionStarted) return
        exitActionStarted = true
        val intent = android.content.Intent(requireContext(), app.calvotra.mesh.update.UpdateActivity::class.java).apply {
            flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("force", true)
        }
        startActivity(intent)
        val stopIntent = android.content.Intent(requireContext(), MeshService::class.java)
        requireContext().stopService(stopIntent)
        requireActivity().finishAffinity()
    }

    /**
     * Shows the about text in a scrolling TextView. Up to two phrases become tappable: the
     * feedback link opens showFeedbackDialog, and the website address opens a browser.
     */
    private fun showAboutDialog() {
        val ctx = requireContext()
        val scrollView = android.widget.ScrollView(ctx).apply {
            val p = 48
            setPadding(p, 32, p, 16)
        }
        val textView = android.widget.TextView(ctx).apply {

            // Szöveg + hivatkozás összeállítása — a visszajelzés link kattintható
            val aboutText    = getString(R.string.about_description)
            val linkText     = getString(R.string.about_feedback_link)
            val spannable    = android.text.SpannableString(aboutText)
            // indexOf returns -1 when the localized text lacks the link phrase; then no span is
            // added and the text stays plain.
            val linkStart    = aboutText.indexOf(linkText)

            if (linkStart >= 0) {
                val clickSpan = object : android.text.style.ClickableSpan() {
                    override fun onClick(widget: android.view.View) {
                        showFeedbackDialog()
                    }
                }
                // The span covers exactly the phrase, from linkStart to linkStart plus its length.
                // EXCLUSIVE_EXCLUSIVE keeps characters at either edge outside it.
                spannable.setSpan(clickSpan,
                    linkStart, linkStart + linkText.length,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            // Weboldal hivatkozás — böngészőben nyílik meg
            val websiteText  = "https://meshsite.example"
            // The same lookup for the website address. When it is found, tapping it fires
            // ACTION_VIEW, and a failure such as no browser being installed is swallowed.
            val webStart     = aboutText.indexOf(websiteText)
            if (webStart >= 0) {
                val webSpan = object : android.text.style.ClickableSpan() {
                    override fun onClick(widget: android.view.View) {
                        try {
                            startActivity(
                                android.content.Intent(
                                    android.content.Intent.ACTION_VIEW,
                                    android.net.Uri.parse("https://meshsite.example")
                                )
                            )
                        } catch (_: Exception) {}
                    }
                }
                spannable.setSpan(webSpan,
                    webStart, webStart + websiteText.length,
                    android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            text           = spannable
            // LinkMovementMethod is what routes taps to the ClickableSpans; without it the spans
            // render but do nothing.
            movementMethod = android.text.method.LinkMovementMethod.getInstance()
            textSize       = 14f
            val tv = android.util.TypedValue()
            // The theme attribute may point to a colour resource or hold a literal colour. A
            // non-zero resourceId means the colour is loaded from resources; otherwise data holds
            // the ARGB value. If the attribute does not resolve, the default text colour stays.
            if (ctx.theme.resolveAttribute(android.R.attr.textColorPrimary, tv, true)) {
                if (tv.resourceId != 0) {
                    setTextColor(androidx.core.content.ContextCompat.getColor(ctx, tv.resourceId))
                } else {
                    setTextColor(tv.data)
                }
            }
            setLineSpacing(4f, 1f)
        }
        scrollView.addView(textView)
        AlertDialog.Builder(ctx, app.calvotra.mesh.R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(app.calvotra.mesh.R.string.about_dialog_title)
            .setView(scrollView)
            .setPositiveButton(app.calvotra.mesh.R.string.about_dialog_close, null)
            .show()
    }

    /**
     * Builds the feedback dialog: a multi-line text field, a character counter, a screenshot
     * picker button and a hidden preview, with the text checked on send.
     */
    private fun showFeedbackDialog() {
        val ctx = requireContext()

        // Kép csatolva (null = nincs) — új dialógusnál töröljük
        pendingFeedbackScreenshot = null

        // ── EditText — többsoros, sortöréssel ──
        val editText = EditText(ctx).apply {
            // Szélesség = parent szélessége
            layoutParams = android.widget.LinearLayout.LayoutParams(
                android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                android.widget.LinearLayout.LayoutParams.WRAP_CONTENT
            )
            hint = getString(app.calvotra.mesh.R.string.feedback_hint)
            // Többsoros szöveg — enter NEM zárja a dialógust
            inputType = android.text.InputType.TYPE_CLASS_TEXT or
                        // The multi-line flag makes Enter insert a newline, and CAP_SENTENCES asks
                        // the keyboard to capitalize sentence starts.
                        android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                        android.text.InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            minLines = 6
            maxLines = 10          // max 10 sor, ezután belül görget
            gravity  = android.view.Gravity.TOP or android.view.Gravity.START
            isHorizontalScrollBarEnabled = false
            setHorizontallyScrolling(false)   // sortörés kötelező
            setPadding(32, 24, 32, 24)
            // Kurzor azonnal a szövegmezőbe
            requestFocus()
        }

        // ── Karakterszámláló ──────────────────────────────────────────────────
        val charCount = android.widget.TextView(ctx).apply {
            // The counter starts at 0 of 2000, the same limit the send button enforces.
            // FeedbackTextWatcher receives this view and the fragment in order to update it.
            text = getString(R.string.feedback_char_count, 0, 2000)
            textSize = 11f
            val tv = android.util.TypedValue()
            ctx.theme.resolveAttribute(app.calvotra.mesh.R.attr.calvotraTextSecondary, tv, true)
            setTextColor(tv.data)
            setPadding(32, 4, 32, 4)
        }
        editText.addTextChangedListener(FeedbackTextWatcher(charCount, this))

        // ── Képernyőkép előnézet ──────────────────────────────────────────────
        val screenshotPreview = android.widget.ImageView(ctx).apply {
            visibility = android.view.View.GONE
            maxHeight  = 200
            scaleType  = android.widget.ImageView.ScaleType.CENTER_CROP
            setPadding(32, 8, 32, 8)
        }
        // Kept in a field so that screenshotPicked, which finishes after the picker returns, can
        // show the thumbnail in this dialog; each new dialog overwrites it.
        feedbackScreenshotPreview = screenshotPreview

        // ── Képernyőkép csatolás gomb ─────────────────────────────────────────
        val btnScreenshot = android.widget.Button(ctx).apply {
            text = getString(R.string.feedback_attach_screenshot)
            setOnClickListener {
                // Any image type can be picked. The result arrives in the screenshotPickerLauncher
                // callback, not here.
                screenshotPickerLauncher.launch("image/*")
            }
        }

        // ── Elrendezés ────────────────────────────────────────────────────────
        val container = android.widget.LinearLayout(ctx).apply {
            orientation = android.widget.LinearLayout.VERTICAL
            setPadding(48, 16, 48, 8)
            addView(editText)
            addView(charCount)
            addView(btnScreenshot)
            addView(screenshotPreview)
        }

        AlertDialog.Builder(ctx, app.calvotra.mesh.R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(app.calvotra.mesh.R.string.feedback_title)
            .setView(container)
            .setPositiveButton(app.calvotra.mesh.R.string.feedback_send) { _, _ ->
                val msg = editText.text.toString().trim()
                // The message is trimmed first. For example, "   " triggers the empty toast, 2001
                // characters trigger the too-long toast, and anything else is sent together with
                // the current screenshot, which is then cleared.
                when {
                    msg.isEmpty() -> Toast.makeText(ctx, R.string.feedback_empty, Toast.LENGTH_SHORT).show()
                    msg.length > 2000 ->
                        Toast.makeText(ctx, R.string.feedback_too_long, Toast.LENGTH_SHORT).show()
                    else -> {
                        sendFeedback(msg, pendingFeedbackScreenshot)
                        pendingFeedbackScreenshot = null
                    }
                }
            }
            .setNegativeButton(app.calvotra.mesh.R.string.feedback_cancel) { _, _ ->
                pendingFeedbackScreenshot = null  // elvetett küldés → kép eldobás
            }
            .show()

        // Billentyűzet automatikus megjelenítése
        editText.post {
            // Posted so it runs after the dialog window is attached and the EditText can take
            // input; requestFocus alone does not open the keyboard.
            val imm = ctx.getSystemService(android.content.Context.INPUT_METHOD_SERVICE)
                as android.view.inputmethod.InputMethodManager
            imm.showSoftInput(editText, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
        }
    }

    // ── Képernyőkép kiválasztás launcher ──────────────────────────────────────
    private val screenshotPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri -> if (uri != null) screenshotPicked(uri) }

    /** Legutóbb csatolt képernyőkép BYTE formátumban — küldésre vár. */
    private var pendingFeedbackScreenshot: ByteArray? = null

    private var pendingFeedbackText: String? = null

    /** Szkálázza be a képet max [maxWidth] px szélességre, megtartja az arányt. */
    private fun scaleBitmap(bitmap: android.graphics.Bitmap, maxWidth: Int): android.graphics.Bitmap {
        // Example: a 2160×3840 bitmap with maxWidth 1080 gives a ratio of 0.5 and a height of
        // 1920. A bitmap 1080 or fewer pixels wide is returned as the same object, which
        // screenshotPicked checks by identity.
        if (bitmap.width <= maxWidth) return bitmap
        val ratio  = maxWidth.toFloat() / bitmap.width
        val height = (bitmap.height * ratio).toInt()
        return android.graphics.Bitmap.createScaledBitmap(bitmap, maxWidth, height, true)
    }

    // Referencia a dialógusban lévő ImageView-ra — screenshotPicked frissíti
    private var feedbackScreenshotPreview: android.widget.ImageView? = null

    /**
     * Kiválasztott képernyőkép feldolgozása:
     * - Skálázás FEEDBACK_SCREENSHOT_MAX_PX px szélességre
     * - JPEG tömörítés FEEDBACK_SCREENSHOT_QUALITY minőségen
     * - [pendingFeedbackScreenshot]-ban tárolva küldésre vár
     * - Miniatűr megjelenítése az előnézetben
     */
    private fun screenshotPicked(uri: android.net.Uri) {
        // Uses the fragment's lifecycleScope rather than the view's, so the work is cancelled only
        // when the fragment itself is destroyed. Decoding, scaling and compressing run on IO.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val ctx = requireContext()
                    // A null decode ends the work without a toast and leaves any earlier
                    // attachment in place.
                    val original = decodeScreenshot(this@MenuFragment, uri) ?: return@withContext

                    val scaled = scaleBitmap(original, FeedbackConstants.FEEDBACK_SCREENSHOT_MAX_PX)
                    // a narrow image comes back unscaled: it is compressed below, so only a replaced one is freed
                    if (scaled !== original) original.recycle()

                    val baos = java.io.ByteArrayOutputStream()
                    scaled.compress(
                        android.graphics.Bitmap.CompressFormat.JPEG,
                        FeedbackConstants.FEEDBACK_SCREENSHOT_QUALITY,
                        baos
                    )
                    // scaled is always recycled here. It is either the replacement bitmap or the
                    // same object as original, which was not recycled above.
                    scaled.recycle()

                    val bytes = baos.toByteArray()

                    // The field and the views are touched only on Main. The thumbnail is decoded
                    // from the compressed bytes, so it shows exactly what will be sent.
                    withContext(Dispatchers.Main) {
                        pendingFeedbackScreenshot = bytes
                        feedbackScreenshotPreview?.apply {
                            val bitmap = android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
                            setImageBitmap(bitmap)
                            visibility = android.view.View.VISIBLE
                        }

                        android.widget.Toast.makeText(
                            ctx,
                            "✅ Képernyőkép csatolva (${bytes.size / 1024} KB)",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                    }
                } catch (e: Exception) {
                    // Any failure during decode, scale or compress ends here, and
                    // pendingFeedbackScreenshot keeps its previous value.
                    withContext(Dispatchers.Main) {
                        android.widget.Toast.makeText(
                            requireContext(),
                            "Csatolás sikertelen ✗",
                            android.widget.Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            }
        }
    }

    /**
     * Sends feedback in two steps: a hand-off to the service through an intent, then a form POST
     * through FeedbackRequest. A success message follows unless the first step throws.
     */
    private fun sendFeedback(text: String, screenshot: ByteArray? = null) {
        lifecycleScope.launch {
            try {
                val menuRepo = app.calvotra.mesh.data.prefs.MenuRepository(requireContext())
                // A missing system id or display name becomes an empty string, so both steps still
                // run for an unregistered user.
                val systemId = menuRepo.getSystemIdSync() ?: ""
                val senderName = menuRepo.getDisplayName().first() ?: ""

                // 1) Visszajelzés átadása a MeshService-nek
                val intent = android.content.Intent("app.calvotra.mesh.SEND_FEEDBACK")
                // setPackage makes the SEND_FEEDBACK intent explicit to this app, which
                // startService needs for service intents on modern Android. Only the text and the
                // sender name go to the service; the screenshot is sent only in the HTTP body.
                intent.setPackage(requireContext().packageName)
                intent.putExtra("feedback_message", text)
                intent.putExtra("feedback_sender", senderName)
                requireContext().startService(intent)

                // 2) Közvetlen HTTP küldés kísérlete
                try {
                    // The timestamp is in Unix seconds, not milliseconds.
                    val ts = System.currentTimeMillis() / 1000L
                    val params = mutableMapOf(
                        "system_id"       to systemId,
                        "sender_name"     to senderName,
                        "message"         to text,
                        "timestamp"       to ts.toString()
                    )
                    // Ha csatolt screenshot is jön, adjuk hozzá a map-hez (Base64, sortörés nélkül)
                    if (screenshot != null && screenshot.isNotEmpty()) {
                        // NO_WRAP keeps the Base64 text on one line, so the encoded form value
                        // contains no line breaks.
                        val encodedScreen = android.util.Base64.encodeToString(
                            screenshot,
                            android.util.Base64.NO_WRAP
                        )
                        params["screenshot"] = encodedScreen
                    }
                    // Builds an application/x-www-form-urlencoded body. For example, message "a
                    // b&c" is encoded as message=a+b%26c, because URLEncoder turns spaces into +
                    // and escapes &.
                    val body = params.entries.joinToString("&") { (k, v) ->
                        "${java.net.URLEncoder.encode(k, "UTF-8")}=${java.net.URLEncoder.encode(v, "UTF-8")}"
                    }
                    // FeedbackRequest.send runs off the main thread and returns a pair, which is
                    // destructured into code and response.
                    val (code, response) = withContext(Dispatchers.IO) {
                        FeedbackRequest(body).send()
                    }
                } catch (e: Exception) {
                    android.util.Log.w("Calvotra/Feedback",
                        "HTTP küldés előkészítés hiba: ${e.message}")
                }

                withContext(Dispatchers.Main) {
                    ShowFeedbackSent(this@MenuFragment).show()
                }

            } catch (e: Exception) {
                android.util.Log.e("Calvotra/Feedback", "sendFeedback hiba: ${e.message}")
                withContext(Dispatchers.Main) {
                    ShowFeedbackSentAgain(this@MenuFragment).show()
                }
            }
        }
    }

    /**
     * Returns the version name, or "?" when it is null or the package lookup fails.
     */
    private fun getAppVersion(): String {
        return try {
            requireContext().packageManager
                .getPackageInfo(requireContext().packageName, 0).versionName ?: "?"
        } catch (e: Exception) { "?" }
    }

    // ── QR Bejelentkezés ─────────────────────────────────────────────────────

    /** Választó dialógus — QR verifikáció vagy QR bejelentkezés. */
    private fun showQrChooser() {
        // Index 0 of this array starts verification and any other index starts the login scanner,
        // so the order here must match the which check below.
        val options = arrayOf(
            getString(app.calvotra.mesh.R.string.qr_verify_title),
            getString(app.calvotra.mesh.R.string.qr_login_option)
        )
        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setItems(options) { _, which ->
                if (which == 0) {
                    startActivity(android.content.Intent(
                        requireContext(),
                        app.calvotra.mesh.ui.verification.QrVerificationActivity::class.java
                    ))
                } else {
                    startQrLoginScanner()
                }
            }
            .show()
    }

    /** QR beolvasás eredményének feldolgozása. */
    private val qrLoginLauncher = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { processQrLoginResult(it.trim()) }
    }

    /** QR kód beolvasása — ScanActivity indítása. */
    private fun startQrLoginScanner() {
        // Restricts decoding to QR codes, uses the camera with id 0, allows rotation and returns
        // no barcode image.
        val options = ScanOptions().apply {
            setDesiredBarcodeFormats(listOf("QR_CODE"))
            setPrompt(getString(R.string.qr_login_subtitle))
            setCameraId(0)
            setBeepEnabled(true)
            setOrientationLocked(false)
            setBarcodeImageEnabled(false)
        }
        qrLoginLauncher.launch(options)
    }

    private fun processQrLoginResult(qrContent: String) {
        // Only content with the exact login prefix is accepted; anything else shows the invalid
        // toast and stops.
        if (!qrContent.startsWith("calvotra://login?")) {
            Toast.makeText(requireContext(), R.string.qr_login_invalid, Toast.LENGTH_SHORT).show()
            return
        }

        val data = qrContent.substringAfter("calvotra://login?")
        // Each pair is split at its first "=", with no URL decoding. For example "token=a=b&flag"
        // gives token="a=b" and flag="". When a key repeats, associate keeps the last value.
        val params = data.split("&").associate {
            it.substringBefore("=") to it.substringAfter("=", "")
        }

        val token  = params["token"] ?: ""
        // A missing server parameter falls back to the fixed default host. A missing or empty
        // token is rejected just below.
        val server = params["server"] ?: "meshsite.example"

        if (token.isEmpty()) {
            Toast.makeText(requireContext(), R.string.qr_login_invalid, Toast.LENGTH_SHORT).show()
            return
        }

        lifecycleScope.launch {
            try {
                val menuRepo = app.calvotra.mesh.data.prefs.MenuRepository(requireContext())
                // A device without a stored system id cannot log in, so a toast is shown and the
                // coroutine returns before any network call.
                val systemId = menuRepo.getSystemIdSync()
                    ?: run {
                        Toast.makeText(requireContext(),
                            R.string.qr_login_not_registered,
                            Toast.LENGTH_LONG).show()
                        return@launch
                    }

                // The login details are fetched on IO. A null result shows the failed toast with
                // the unknown-peer text instead of the confirm dialog.
                val loginData = withContext(Dispatchers.IO) {
                    loadLoginData(this@MenuFragment, token, server, systemId)
                }

                if (loginData != null) {
                    showLoginConfirmDialog(token, server, systemId, loginData)
                } else {
                    Toast.makeText(requireContext(),
                        getString(R.string.qr_login_failed, getString(R.string.unknown_peer)),
                        Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
                android.util.Log.e("Calvotra/QrLogin", "QR login hiba: ${e.message}")
                Toast.makeText(requireContext(),
                    getString(R.string.qr_login_failed, e.message ?: ""),
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Runs requestQrLogin on the IO dispatcher and returns its LoginData, or null.
     */
    internal suspend fun sendQrLoginToServer(token: String, server: String, systemId: String): LoginData? =
        withContext(Dispatchers.IO) {
            requestQrLogin(server, token, systemId)
        }

    /**
     * Shows an error dialog with an OK button and hands it to dismissTimedErrorDialog. That
     * coroutine runs in the view lifecycle scope, so it is cancelled if the view is destroyed
     * first.
     */
    internal fun showTimedErrorDialog(message: String) {
        val dialog = com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.qr_login_failed_title)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()
        dialog.show()
        viewLifecycleOwner.lifecycleScope.launch { dismissTimedErrorDialog(dialog) }
    }

    private fun showLoginConfirmDialog(token: String, server: String, systemId: String, login: LoginData) {
        val ctx = requireContext()
        // Only the IP line ends with appendLine. The other parts are appended without separators,
        // so any line breaks between them must come from the string resources. An empty city, or
        // the literal Ismeretlen, skips the location line.
        val msg = StringBuilder().apply {
            append(getString(R.string.login_browser, login.browser))
            appendLine("IP: ${login.ip}")
            if (login.city.isNotEmpty() && login.city != "Ismeretlen")
                append(getString(R.string.login_city_country, login.city, login.country))
            append(getString(R.string.login_did_you_start))
        }.toString()

        // setCancelable(false) forces a choice, so confirmLogin always runs with either true or
        // false.
        com.google.android.material.dialog.MaterialAlertDialogBuilder(ctx)
            .setTitle(R.string.sysmsg_login_confirm)
            .setMessage(msg)
            .setPositiveButton(R.string.login_confirm_yes) { _, _ ->
                confirmLogin(token, server, systemId, true)
            }
            .setNegativeButton(R.string.login_confirm_no) { _, _ ->
                confirmLogin(token, server, systemId, false)
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Reports the user's answer to the server on IO. Only when the server accepts it are the
     * web-login prefs written, the navigation bar updated and, for a yes, messages synced.
     */
    private fun confirmLogin(token: String, server: String, systemId: String, confirm: Boolean) {
        lifecycleScope.launch {
            try {
                val success = withContext(Dispatchers.IO) {
                    confirmLoginSuccess(server, token, systemId, confirm)
                }
                if (success) {
                    // ── Web login aktiválás mentése ────────────────────────────────
                    val prefs = app.calvotra.mesh.crypto.SecurePrefs
                        .get(requireContext(), "calvotra_web_login")
                    // active mirrors the answer. The token is kept only when confirmed and is
                    // stored as an empty string after a denial, while server is saved in both
                    // cases.
                    prefs.edit()
                        .putBoolean("active", confirm)
                        .putString("token",  if (confirm) token  else "")
                        .putString("server", server)
                        .apply()

                    // ── Navigációs felirat frissítése azonnal ──────────────────────
                    (activity as? app.calvotra.mesh.ui.main.MainActivity)
                        ?.updateWebLoginBar(confirm)

                    // ── Azonnali üzenet szinkron ───────────────────────────────────
                    if (confirm) {
                        app.calvotra.mesh.service.MeshService.syncWebMessages(requireContext())
                    }
                }
                // Three outcomes: success with yes shows the confirmed message, success with no
                // shows the denied message, and a failed call shows the failed message with an
                // empty detail.
                val msg = if (success)
                    getString(if (confirm) R.string.login_confirmed else R.string.login_confirm_denied)
                else
                    getString(R.string.qr_login_failed, "")
                Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
            } catch (e: Exception) {
                android.util.Log.e("Calvotra/QrLogin", "Confirm hiba: ${e.message}")
                Toast.makeText(requireContext(),
                    getString(R.string.qr_login_failed, e.message ?: ""),
                    Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Details shown before the user approves a login: browser, ip, city and country fill the
     * confirm dialog message.
     */
    data class LoginData(
        val token: String,
        val ip: String,
        val browser: String,
        val city: String,
        val country: String,
        val timestamp: Long
    )

    // ── Grid Adapter ──────────────────────────────────────────────────────────

    internal class GridAdapter(items: List<GridItem>) : RecyclerView.Adapter<GridAdapter.VH>() {
        /**
         * The adapter's own copy of the rows. moveItem changes it and orderedKeys reads it, so it
         * is the single source of both the displayed and the saved order.
         */
        private val items: MutableList<GridItem> = items.toMutableList()
        lateinit var onClick: (GridItem) -> Unit

        /**
         * Out-of-range positions return false without changes. Otherwise the two rows are swapped:
         * [a, b, c] with moveItem(0, 1) becomes [b, a, c]. notifyItemMoved matches the swap when
         * the positions are adjacent.
         */
        fun moveItem(from: Int, to: Int): Boolean {
            if (from < 0 || from >= items.size || to < 0 || to >= items.size) return false
            java.util.Collections.swap(items, from, to)
            notifyItemMoved(from, to)
            return true
        }

        /**
         * Returns the keys in current display order, such as [b, a, c] after the swap above. This
         * is the same form as the key list used to sort the rows in onViewCreated.
         */
        fun orderedKeys(): List<String> = items.map { it.key }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_menu_card, parent, false)
            return VH(v)
        }

        /**
         * The click listener captures the item bound at this position. A moved row is rebound, so
         * its listener follows the new item.
         */
        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            holder.icon.setImageResource(item.iconRes)
            holder.icon.imageTintList = android.content.res.ColorStateList.valueOf(item.iconBgColor)
            holder.label.text = item.label
            holder.desc.text  = item.desc
            holder.itemView.setOnClickListener { onClick(item) }
        }

        override fun getItemCount(): Int = items.size

        /**
         * Holds the three child views, which are looked up once per inflated row so that binding
         * does not repeat findViewById.
         */
        class VH(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.grid_icon)
            val label: TextView = view.findViewById(R.id.grid_label)
            val desc:  TextView = view.findViewById(R.id.grid_desc)
        }
    }
}
