package app.calvotra.mesh.ui.modules

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.ModuleBadgeTracker
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.ui.accessibility.AccessibilityActivity
import app.calvotra.mesh.ui.common.NetStatusToolbarHelper
import app.calvotra.mesh.ui.common.ProfileMenuHelper
import app.calvotra.mesh.ui.community.CommunityFeedActivity
import app.calvotra.mesh.ui.hazard.HazardReportsActivity
import app.calvotra.mesh.ui.safety.SafetyCheckActivity
import app.calvotra.mesh.ui.sos.SosActivity
import app.calvotra.mesh.ui.tasks.TasksActivity

import java.util.Collections

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Hub for all Calvotra modules + admin tools.
 *
 * Layout:
 *   1. Header tappabile di amministrazione (solo admin, se ha moduli visibili)
 *   2. Traffico / Sincronizzazione / Trust & Blocked (visibili solo se expanded, default collapsed)
 *   3. 💬 Community + moduli operativi (ordinati secondo l'ordine salvato)
 */
class ModulesFragment : Fragment() {

    // ── Model item ───────────────────────────────────────────────────────────
    private data class ModuleItem(
        val key: String,
        val iconRes: Int,
        val titleRes: Int,
        val subtitleRes: Int,
        val adminOnly: Boolean = false,
        val isHeader: Boolean = false,
        val isDualHeader: Boolean = false,
        val badgeKey: String? = null,  // Key for ModuleBadgeTracker
        val action: () -> Unit = {},
    )

    private var moduleAdapter: ModuleAdapter? = null

    // Module order management
    private var moduleOrder: List<String> = emptyList()
    private var hiddenModules: Set<String> = emptySet()  // Set<moduleKey>
    private var allUserItems: List<ModuleItem> = emptyList()
    private var allAdminItems: List<ModuleItem> = emptyList()
    private var communityItem: ModuleItem? = null
    private var adminExpanded: Boolean = false
    private var buildVisibleRef: (() -> List<ModuleItem>)? = null

    // ── Live receiver ──────────────────────────────────────────────────────────
    private var moduleEventReceiver: android.content.BroadcastReceiver? = null
    private var netStatusHelper: NetStatusToolbarHelper? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_modules, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val ctx = requireContext()

        // App title + network status toolbar
        val modulesToolbar: com.google.android.material.appbar.MaterialToolbar =
            view.findViewById(R.id.toolbar_modules)
        netStatusHelper = NetStatusToolbarHelper(ctx, modulesToolbar)

        // Accessibility button → launch AccessibilityActivity
        view.findViewById<ImageButton>(R.id.btn_accessibility)?.setOnClickListener {
            startActivity(Intent(requireContext(), AccessibilityActivity::class.java))
        }

        // Hamburger menu button
        view.findViewById<ImageButton>(R.id.btn_menu)?.setOnClickListener {
            val nav = Navigation.findNavController(view)
            // Skips navigation when the menu is already the current destination, so repeated taps
            // do not stack menu entries.
            if (nav.currentDestination?.id != R.id.nav_menu) {
                nav.navigate(R.id.nav_menu)
            }
        }

        // Profile menu
        ProfileMenuHelper.bind(this, view)

        // Search button
        view.findViewById<ImageButton>(R.id.btn_search)?.setOnClickListener {
            Navigation.findNavController(view).navigate(R.id.nav_search)
        }

        // ── Operativi ─────────────────────────────────────────────────────────
        val userItems = listOf(
            ModuleItem("emergency_net", R.drawable.ic_network, R.string.module_emergency_net, R.string.module_emergency_net_subtitle),
            ModuleItem("safety",        R.drawable.ic_check_accent, R.string.module_safety,   R.string.module_safety_subtitle,      badgeKey = "safety",   action = { startActivity(Intent(requireContext(), SafetyCheckActivity::class.java)) }),
            ModuleItem("family",        R.drawable.ic_babysitting,  R.string.module_family,  R.string.module_family_subtitle,       badgeKey = "family"),
            ModuleItem("sos",           R.drawable.ic_places_help,  R.string.module_sos,     R.string.module_sos_subtitle,          badgeKey = "sos",      action = { startActivity(Intent(requireContext(), SosActivity::class.java)) }),
            ModuleItem("crisis",        R.drawable.ic_crisis_map,   R.string.module_crisis_map, R.string.module_crisis_map_subtitle, badgeKey = "crisis"),
            ModuleItem("hazard",        R.drawable.ic_crisis_map,   R.string.module_hazard, R.string.module_hazard_subtitle,         badgeKey = "crisis",  action = { startActivity(Intent(requireContext(), HazardReportsActivity::class.java)) }),
            ModuleItem("resources",     R.drawable.ic_places_market, R.string.module_resources, R.string.module_resources_subtitle, badgeKey = "resources"),
            ModuleItem("health",        R.drawable.ic_places_help,   R.string.module_health, R.string.module_health_subtitle,       badgeKey = "health"),
            ModuleItem("med",           R.drawable.ic_places_services, R.string.module_med_finder, R.string.module_med_finder_subtitle, badgeKey = "health"),
            ModuleItem("missing",       R.drawable.ic_attach_location,   R.string.module_missing, R.string.module_missing_subtitle,     badgeKey = "missing"),
            ModuleItem("tasks",         R.drawable.ic_task,            R.string.module_tasks,  R.string.module_tasks_subtitle,        badgeKey = "tasks",   action = { startActivity(Intent(requireContext(), TasksActivity::class.java)) }),
        )

        // ── Admin-only ────────────────────────────────────────────────────────
        val adminItems = listOf(
            ModuleItem("traffic", R.drawable.ic_network,       R.string.module_traffic_mgr,   R.string.module_traffic_mgr_subtitle,   adminOnly = true),
            ModuleItem("sync",    R.drawable.ic_update,        R.string.module_sync_mgr,      R.string.module_sync_mgr_subtitle,      adminOnly = true),
            ModuleItem("trust",   R.drawable.ic_verified_star, R.string.module_trust,       R.string.module_trust_subtitle,          adminOnly = true),
        )

        // ── Community (fuori dall'admin) ──────────────────────────────────────
        val commItem = ModuleItem(
            "community",
            R.drawable.ic_places_bulletin,
            R.string.module_community,
            R.string.module_community_subtitle,
            badgeKey = "community",
            action = { startActivity(Intent(requireContext(), CommunityFeedActivity::class.java)) },
        )

        val isAdmin = LicenseManager.getInstance(requireContext()).hasElevatedRole()

        // ── Load saved module order and hidden modules ────────────────────────
        val menuRepo = MenuRepository(requireContext())
        // runBlocking blocks the main thread until both preferences are read, so the first
        // buildVisible already sees the saved order and hidden set. Blank entries from an empty
        // string or trailing commas are dropped.
        moduleOrder = kotlinx.coroutines.runBlocking {
            menuRepo.getModuleOrderSync().split(",").filter { it.isNotBlank() }
        }
        hiddenModules = kotlinx.coroutines.runBlocking {
            menuRepo.getHiddenModulesSync().split(",").filter { it.isNotBlank() }.toSet()
        }

        allUserItems = userItems
        allAdminItems = adminItems
        communityItem = commItem

        // Dichiariamo l'adapter prima di buildVisible per poterla usare nel click
        val adapter = ModuleAdapter()

        // Apply filters + saved order to all items
        fun buildVisible(): List<ModuleItem> = buildList {
            // Filter admin items by hidden set
            val visibleAdminItems = adminItems
                .filter { !hiddenModules.contains(it.key) }

            // Admin header (if admin and has visible items)
            if (isAdmin && visibleAdminItems.isNotEmpty()) {
                // Icon and subtitle are 0 because header rows bind only titleRes. adminOnly = true
                // does not affect swaps, since headers are rejected first.
                add(ModuleItem("admin_header", 0, R.string.admin_modules_header, 0, adminOnly = true, isHeader = true))
            }
            // Admin items (if expanded)
            if (adminExpanded) {
                addAll(sortBySavedOrder(visibleAdminItems))
            }
            // User items (with Community placed first)
            val visibleUserItems = (listOf(commItem) + userItems)
                .filter { !hiddenModules.contains(it.key) }
            addAll(sortBySavedOrder(visibleUserItems))
        }
        // Stored so onModulesFilterChanged can rebuild the list with the same isAdmin and item
        // lists captured here.
        buildVisibleRef = ::buildVisible
        // Assigned before any header is bound; onBindViewHolder calls it through a nullable, so a
        // header bound earlier would do nothing on tap.
        onAdminHeaderClick = {
            adminExpanded = !adminExpanded
            // Apply saved order to refreshed list
            adapter.submit(buildVisible())
        }

        // RecyclerView
        val rv = view.findViewById<RecyclerView>(R.id.recycler_modules)
        rv.layoutManager = LinearLayoutManager(ctx)
        moduleAdapter = adapter
        // Items are filled before the adapter is attached, so the first layout already has the
        // full list.
        adapter.submit(buildVisible())
        rv.adapter = adapter

        // ── Drag-and-drop reordering ──────────────────────────────────────────
        val callback = object : ItemTouchHelper.SimpleCallback(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN,
            0,
        ) {
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean {
                // bindingAdapterPosition is NO_POSITION (-1) for a detached holder; getOrNull in
                // moveItem then rejects the move.
                val fromPos = viewHolder.bindingAdapterPosition
                val toPos = target.bindingAdapterPosition
                return adapter.moveItem(fromPos, toPos)
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                // Swipe non abilitato
            }

            // Long press starts a drag; swipe directions are 0, so onSwiped is never reached.
            override fun isLongPressDragEnabled(): Boolean = true

            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // clearView fires once when the drag ends, so the order is saved once per gesture
                // rather than on every swap.
                saveModuleOrder()
            }
        }

        ItemTouchHelper(callback).attachToRecyclerView(rv)
    }

    /**
     * Declared after onViewCreated but set inside it; until then header taps are ignored.
     */
    private var onAdminHeaderClick: (() -> Unit)? = null

    private fun saveModuleOrder() {
        val adapter = moduleAdapter ?: return
        val ctx = context ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO dispatcher while reading the adapter list, which drag callbacks
            // change on the main thread.
            val dynamicKeys = adapter.orderedKeys().filter { it.isNotBlank() }
            // Merge: dynamic keys first, then any saved keys not currently visible,
            // to preserve them
            val merged = dynamicKeys + moduleOrder.filter { it.isNotBlank() && it !in dynamicKeys }
            // Updated before the write finishes, so a later sortBySavedOrder on this instance uses
            // the new order even if persistence fails.
            moduleOrder = merged
            val repo = MenuRepository(ctx)
            repo.setModuleOrder(merged.joinToString(","))
        }
    }

    override fun onResume() {
        super.onResume()
        netStatusHelper?.start()
        refreshBadges()
        // Registra receiver per badge live e filtri visibilità
        moduleEventReceiver = object : android.content.BroadcastReceiver() {
            override fun onReceive(context: android.content.Context, intent: Intent?) {
                // A filter change rebuilds the whole list; any other received action only recounts
                // badges.
                if (intent?.action == "app.calvotra.mesh.MODULES_FILTER_CHANGED") {
                    onModulesFilterChanged()
                } else {
                    refreshBadges()
                }
            }
        }
        val filter = android.content.IntentFilter().apply {
            addAction("app.calvotra.mesh.MODULE_EVENT_RECEIVED")
            addAction("app.calvotra.mesh.MODULES_FILTER_CHANGED")
        }
        // From API 33 a dynamic receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // limits it to broadcasts from this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(moduleEventReceiver, filter, android.content.Context.RECEIVER_NOT_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            requireContext().registerReceiver(moduleEventReceiver, filter)
        }
    }

    override fun onPause() {
        super.onPause()
        netStatusHelper?.stop()
        try {
            // Any exception from unregisterReceiver, for example when the receiver was never
            // registered, is swallowed so onPause still clears the field.
            moduleEventReceiver?.let { requireContext().unregisterReceiver(it) }
        } catch (_: Exception) {}
        moduleEventReceiver = null
    }

    private fun refreshBadges() {
        val ctx = context ?: return
        // Counts are read on IO and applied on the main thread through lifecycleScope, so a result
        // that arrives after the view is gone is dropped with the scope.
        lifecycleScope.launch {
            val badges = withContext(Dispatchers.IO) {
                // "health" is counted once and shared by the health and med items through their
                // badgeKey. emergency_net has no badgeKey and never shows a badge.
                mapOf(
                    "safety" to ModuleBadgeTracker.countFor(ctx, "safety"),
                    "family" to ModuleBadgeTracker.countFor(ctx, "family"),
                    "sos" to ModuleBadgeTracker.countFor(ctx, "sos"),
                    "crisis" to ModuleBadgeTracker.countFor(ctx, "crisis"),
                    "resources" to ModuleBadgeTracker.countFor(ctx, "resources"),
                    "health" to ModuleBadgeTracker.countFor(ctx, "health"),
                    "missing" to ModuleBadgeTracker.countFor(ctx, "missing"),
                    "community" to ModuleBadgeTracker.countFor(ctx, "community"),
                    "tasks" to ModuleBadgeTracker.countFor(ctx, "tasks"),
                )
            }
            // Replaced as a whole and followed by a full rebind, since every visible row may have
            // a new count.
            moduleAdapter?.badgeCounts = badges
            moduleAdapter?.notifyDataSetChanged()
        }
    }

    /** Chiamato quando cambia la visibilità di un modulo. Ricostruisce la lista. */
    private fun onModulesFilterChanged() {
        val ctx = context ?: return
        val menuRepo = MenuRepository(ctx)
        // Only the hidden set is reloaded; the saved order kept in memory stays as it is.
        hiddenModules = kotlinx.coroutines.runBlocking {
            menuRepo.getHiddenModulesSync().split(",").filter { it.isNotBlank() }.toSet()
        }
        buildVisibleRef?.let { moduleAdapter?.submit(it()) }
    }

    private inner class ModuleAdapter : RecyclerView.Adapter<ModuleAdapter.VH>() {
        // Lista interna mutabile — permette il riordino drag-and-drop
        private val items = mutableListOf<ModuleItem>()
        /**
         * Keys absent from this map show no badge, because the bind treats them as 0.
         */
        var badgeCounts: Map<String, Int> = emptyMap()

        // Replace entire list
        fun submit(newItems: List<ModuleItem>) {
            items.clear()
            items.addAll(newItems)
            // A full refresh is used because the new list can differ in length and content.
            notifyDataSetChanged()
        }

        // Swap two positions (called from ItemTouchHelper onMove).
        // Headers (isHeader / isDualHeader) are fixed and cannot be moved.
        // Swaps are only allowed between items with the same adminOnly flag.
        fun moveItem(from: Int, to: Int): Boolean {
            val a = items.getOrNull(from) ?: return false
            val b = items.getOrNull(to) ?: return false
            // Headers stay pinned; letting one move would persist its key as part of the order.
            if (a.isHeader || a.isDualHeader || b.isHeader || b.isDualHeader) return false
            // Admin and user items stay in their own blocks, so a drag cannot carry a module
            // across the admin header.
            if (a.adminOnly != b.adminOnly) return false
            java.util.Collections.swap(items, from, to)
            // notifyItemMoved, not a full refresh, keeps the drag gesture alive while the row
            // moves.
            notifyItemMoved(from, to)
            return true
        }

        // Get current dynamic order (excludes headers)
        fun orderedKeys(): List<String> {
            // These keys, in displayed order, are what saveModuleOrder persists.
            return items.filter { !it.isHeader && !it.isDualHeader }.map { it.key }
        }

        /**
         * Type 2 is checked before type 1, so an item with both header flags uses the dual layout.
         */
        override fun getItemViewType(position: Int) =
            if (items[position].isDualHeader) 2
            else if (items[position].isHeader) 1
            else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
            when (viewType) {
                2 -> VH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_module_dual_header, parent, false)
                )
                1 -> VH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_module_header, parent, false)
                )
                else -> VH(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_module, parent, false)
                )
            }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: VH, position: Int) {
            val item = items[position]
            if (item.isHeader) {
                // The arrow is read at bind time; a header tap resubmits the list, which rebinds
                // the header with the new state.
                val arrow = if (adminExpanded) "  ▾" else "  ▸"
                holder.header?.text = getString(item.titleRes) + arrow
                holder.itemView.setOnClickListener {
                    onAdminHeaderClick?.invoke()
                }
            } else {
                holder.icon?.setImageResource(item.iconRes)
                holder.title?.setText(item.titleRes)
                holder.subtitle?.setText(item.subtitleRes)

                // Display badge count
                val badgeCount = item.badgeKey?.let { badgeCounts[it] } ?: 0
                holder.badge?.apply {
                    text = badgeCount.toString()
                    visibility = if (badgeCount > 0) View.VISIBLE else View.GONE
                }

                // The listener is set on every bind because recycled holders keep the listener
                // from their earlier item.
                holder.itemView.setOnClickListener { item.action() }
            }
        }

        inner class VH(view: View) : RecyclerView.ViewHolder(view) {
            /**
             * Every view is looked up as nullable, because each of the three row layouts holds
             * only some of these ids.
             */
            val icon: ImageView?       = view.findViewById(R.id.icon_module)
            val title: TextView?       = view.findViewById(R.id.text_module_title)
            val subtitle: TextView?    = view.findViewById(R.id.text_module_subtitle)
            val badge: TextView?       = view.findViewById(R.id.text_module_badge)
            val header: TextView?      = view.findViewById(R.id.text_module_header)
            val headerLeft: TextView?  = view.findViewById(R.id.text_module_header_left)
            val headerRight: TextView? = view.findViewById(R.id.text_module_header_right)
        }
    }

    private fun ModulesFragment.sortBySavedOrder(items: List<ModuleItem>): List<ModuleItem> {
        val savedOrder = moduleOrder
        // An empty saved order leaves the list in declaration order, with Community first among
        // user items.
        if (savedOrder.isEmpty()) return items

        // Each saved key maps to its index; keys seen twice keep the later index. Items missing
        // from the saved order get Int.MAX_VALUE and sort last, and sortedBy is stable, so they
        // keep their list order, e.g. saved "sos,community" with items community,safety,sos gives
        // sos,community,safety.
        val orderMap = savedOrder.withIndex()
            .associate { (index, key) -> key to index }

        return items.sortedBy { item ->
            orderMap[item.key] ?: Int.MAX_VALUE
        }
    }
}
