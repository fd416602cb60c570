/*
 * Searches either the app's content (peers, chat messages and module shortcuts) or its settings
 * (main menu rows and preference titles), depending on the mode argument read in onCreateView.
 * Each edit to the search box calls runSearch, which cancels the previous search job and runs the
 * chosen search on the IO dispatcher. It then groups the results into header and item rows by
 * category and hands them to the adapter on the main thread. Every result carries its own click
 * action, a closure that starts an activity or navigates, so the adapter only renders rows and
 * invokes that closure on tap.
 */
package app.calvotra.mesh.ui.search

import android.content.Intent
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.ui.chat.ChatActivity
import app.calvotra.mesh.ui.community.CommunityFeedActivity
import app.calvotra.mesh.ui.crisis.CrisisMapActivity
import app.calvotra.mesh.ui.emergency.EmergencyNetworkActivity
import app.calvotra.mesh.ui.family.FamilyPlanActivity
import app.calvotra.mesh.ui.health.HealthActivity
import app.calvotra.mesh.ui.health.MedFinderActivity
import app.calvotra.mesh.ui.menu.AppGuideActivity
import app.calvotra.mesh.ui.missing.MissingPersonsActivity
import app.calvotra.mesh.ui.peers.PeerProfileActivity
import app.calvotra.mesh.ui.resources.ResourcesActivity
import app.calvotra.mesh.ui.safety.SafetyCheckActivity
import app.calvotra.mesh.ui.sos.SosActivity
import app.calvotra.mesh.ui.tasks.TasksActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser

class GlobalSearchFragment : Fragment() {

    /**
     * The category string is both the grouping key in groupByCategory and the text shown in that
     * group's header row. The action runs from the row's click listener.
     */
    private data class SearchResult(
        val iconRes: Int,
        val title: String,
        val subtitle: String,
        val category: String,
        val action: () -> Unit
    )

    /**
     * The adapter shows a flat list in which headers are interleaved with items, and the subclass
     * of each row decides its view type.
     */
    private sealed class Row {
        data class Header(val text: String) : Row()
        data class Item(val result: SearchResult) : Row()
    }

    /**
     * Created in onCreateView before the text watcher is attached, so runSearch never sees it
     * uninitialised.
     */
    private lateinit var adapter: SearchAdapter
    /**
     * Set once per view creation. Missing arguments, or any mode other than MODE_SETTINGS, leave
     * it false and select content search.
     */
    private var isSettingsMode = false
    /**
     * Holds the most recent search so the next keystroke can cancel it.
     */
    private var searchJob: Job? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_global_search, container, false)

        // A null arguments bundle compares as null, not equal to MODE_SETTINGS, so it gives
        // content mode.
        isSettingsMode = arguments?.getString(ARG_MODE) == MODE_SETTINGS

        view.findViewById<ImageButton>(R.id.btn_search_back).setOnClickListener {
            findNavController().popBackStack()
        }

        val editText = view.findViewById<EditText>(R.id.edit_global_search)
        editText.hint = getString(
            if (isSettingsMode) R.string.search_settings_hint else R.string.search_global_hint
        )

        adapter = SearchAdapter()
        view.findViewById<RecyclerView>(R.id.recycler_search_results).apply {
            layoutManager = LinearLayoutManager(this@GlobalSearchFragment.context)
            // The qualified this is needed because a bare adapter inside apply would refer to the
            // RecyclerView's own property.
            adapter = this@GlobalSearchFragment.adapter
        }

        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence becomes an empty string, which runSearch treats as clearing the
                // results.
                runSearch(s?.toString()?.trim() ?: "", view)
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        editText.requestFocus()
        return view
    }

    private fun runSearch(raw: String, view: View) {
        // Cancelling happens before the empty check, so a search still running for older text
        // cannot refill the list after the box is cleared.
        searchJob?.cancel()
        // An empty query hides the "no results" text, so it only appears for a real query with no
        // matches.
        if (raw.isEmpty()) {
            adapter.submit(emptyList())
            view.findViewById<TextView>(R.id.text_search_empty).visibility = View.GONE
            return
        }
        // Lowercased once here. Every in-memory matcher also lowercases its candidate text, so
        // those comparisons ignore case.
        val query = raw.lowercase()
        // Each keystroke starts a new coroutine and cancels the previous one, so an earlier search
        // cannot overwrite the newer results. The coroutine is tied to
        // the fragment lifecycle, so it stops when the fragment is destroyed.
        searchJob = lifecycleScope.launch {
            // Database queries and XML resource parsing run off the main thread. The block resumes
            // on the lifecycle scope's main dispatcher before touching views.
            val results = withContext(Dispatchers.IO) {
                if (isSettingsMode) searchSettings(query) else searchContent(query)
            }
            adapter.submit(groupByCategory(results))
            // The view is looked up again here rather than cached; the lookup uses the view passed
            // in by onCreateView.
            view.findViewById<TextView>(R.id.text_search_empty).visibility =
                if (results.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    /**
     * groupBy keeps categories in order of first appearance and items in their original order
     * within each one. For example, results [Peers A, Chats B, Peers C] become Header Peers, A, C,
     * Header Chats, B.
     */
    private fun groupByCategory(results: List<SearchResult>): List<Row> {
        val rows = mutableListOf<Row>()
        results.groupBy { it.category }.forEach { (category, items) ->
            rows.add(Row.Header(category))
            items.forEach { rows.add(Row.Item(it)) }
        }
        return rows
    }

    // --- Content search: peers, chat messages, modules ---

    private suspend fun searchContent(query: String): List<SearchResult> {
        val results = mutableListOf<SearchResult>()
        // A detached fragment has no context, so it yields no results.
        val ctx = context ?: return emptyList()
        val db = MeshDatabase.getInstance(ctx)
        val categoryPeers = getString(R.string.nav_peers)
        val categoryChats = getString(R.string.nav_chats)
        val categoryModules = getString(R.string.nav_modules)

        // Peers
        val peers = db.peerDao().getAllPeersSync()
        // A peer matches if its display name, custom name or system ID contains the query. Null
        // names never match. Only the first 20 matches, in DAO order, are kept.
        peers.filter { peer ->
            peer.displayName?.lowercase()?.contains(query) == true ||
                peer.customName?.lowercase()?.contains(query) == true ||
                peer.systemId.lowercase().contains(query)
        }.take(20).forEach { peer ->
            val name = peer.customName ?: peer.displayName ?: peer.systemId
            results.add(
                SearchResult(R.drawable.ic_peers, name, peer.systemId, categoryPeers) {
                    // Verified or chat-approved peers open straight into a chat. All other peers
                    // open their profile.
                    if (peer.isVerified || peer.chatApproved) {
                        startActivity(ChatActivity.createIntent(requireContext(), peer.systemId, name))
                    } else {
                        startActivity(PeerProfileActivity.createIntent(requireContext(), peer.systemId))
                    }
                }
            )
        }

        // Chat messages: up to 100 matches, one result per chat
        val messages = db.messageDao().searchMessages("%$query%", 100)
        // HashSet.add returns false for a chat ID already seen, so the filter keeps only the first
        // message of each chat. With at most 100 messages, then take(20), there are at most 20
        // chats. If all 100 matches come from 3 chats, only 3 results appear.
        val seenChats = HashSet<String>()
        messages.filter { seenChats.add(it.chatId) }
            .take(20)
            .forEach { message ->
                val peer = db.peerDao().getPeer(message.chatId)
                // A chat with no stored peer name falls back to a localized label for the server's
                // system ID, and otherwise to the raw chat ID.
                val chatName = peer?.customName ?: peer?.displayName
                    ?: if (message.chatId == SecretManager.SERVER_SYSTEM_ID)
                        getString(R.string.chat_title_system_messages)
                    else message.chatId
                // The snippet is the first line of the message, cut to 80 characters. Empty text
                // gives an empty snippet, which the adapter hides.
                val snippet = message.text.lineSequence().firstOrNull()?.take(80) ?: ""
                results.add(
                    SearchResult(R.drawable.ic_chats, chatName, snippet, categoryChats) {
                        startActivity(
                            ChatActivity.createIntent(requireContext(), message.chatId, chatName)
                        )
                    }
                )
            }

        // Modules catalog
        moduleEntries().filter {
            // Modules match on their localized title or subtitle, so what matches depends on the
            // device language. There is no cap on module results.
            getString(it.titleRes).lowercase().contains(query) ||
                getString(it.subtitleRes).lowercase().contains(query)
        }.forEach { module ->
            results.add(
                SearchResult(
                    module.iconRes,
                    getString(module.titleRes),
                    getString(module.subtitleRes),
                    categoryModules
                ) { module.open.invoke() }
            )
        }

        // Results are added as peers, then chats, then modules, and groupByCategory keeps that
        // header order.
        return results
    }

    /**
     * Holds resource IDs rather than strings; they are resolved with getString each time a search
     * runs.
     */
    private data class ModuleEntry(
        val iconRes: Int,
        val titleRes: Int,
        val subtitleRes: Int,
        val open: () -> Unit
    )

    /**
     * Builds a fresh list of 11 modules on every content search. Each closure captures the context
     * obtained here.
     */
    private fun moduleEntries(): List<ModuleEntry> {
        val ctx = requireContext()
        return listOf(
            ModuleEntry(R.drawable.ic_network, R.string.module_emergency_net, R.string.module_emergency_net_subtitle) {
                startActivity(Intent(ctx, EmergencyNetworkActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_check_accent, R.string.module_safety, R.string.module_safety_subtitle) {
                startActivity(Intent(ctx, SafetyCheckActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_babysitting, R.string.module_family, R.string.module_family_subtitle) {
                startActivity(Intent(ctx, FamilyPlanActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_places_help, R.string.module_sos, R.string.module_sos_subtitle) {
                startActivity(Intent(ctx, SosActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_crisis_map, R.string.module_crisis_map, R.string.module_crisis_map_subtitle) {
                startActivity(Intent(ctx, CrisisMapActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_places_market, R.string.module_resources, R.string.module_resources_subtitle) {
                startActivity(Intent(ctx, ResourcesActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_places_help, R.string.module_health, R.string.module_health_subtitle) {
                startActivity(Intent(ctx, HealthActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_places_services, R.string.module_med_finder, R.string.module_med_finder_subtitle) {
                startActivity(Intent(ctx, MedFinderActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_attach_location, R.string.module_missing, R.string.module_missing_subtitle) {
                startActivity(Intent(ctx, MissingPersonsActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_task, R.string.module_tasks, R.string.module_tasks_subtitle) {
                startActivity(Intent(ctx, TasksActivity::class.java))
            },
            ModuleEntry(R.drawable.ic_places_bulletin, R.string.module_community, R.string.module_community_subtitle) {
                startActivity(Intent(ctx, CommunityFeedActivity::class.java))
            }
        )
    }

    // --- Settings search: menu rows + preference titles ---

    private fun searchSettings(query: String): List<SearchResult> {
        // getString below needs an attached context, so a detached fragment returns no results.
        if (context == null) return emptyList()
        val results = mutableListOf<SearchResult>()
        val category = getString(R.string.nav_menu)

        // Main menu rows (click = navigate to its screen)
        val menuEntries = listOf(
            Triple(R.string.menu_network_title, R.string.menu_desc_network, R.id.nav_menu_network),
            Triple(R.string.menu_profile, R.string.menu_desc_profile, R.id.nav_menu_username),
            Triple(R.string.sounds_title, R.string.menu_desc_sounds, R.id.nav_menu_sounds),
            Triple(R.string.menu_privacy, R.string.menu_desc_privacy, R.id.nav_menu_privacy),
            Triple(R.string.backup_title, R.string.menu_desc_backup, R.id.nav_menu_backup),
            Triple(R.string.share_app_title, R.string.menu_desc_share, R.id.nav_menu_share),
            Triple(R.string.menu_appearance, R.string.menu_desc_appearance, R.id.nav_menu_appearance),
            Triple(R.string.app_guide_title, R.string.menu_desc_guide, 0)
        )
        // A nav ID of 0 marks the app guide, which opens as an activity instead of a navigation
        // destination.
        menuEntries.forEach { (titleRes, descRes, navId) ->
            val title = getString(titleRes)
            val desc = getString(descRes)
            if (title.lowercase().contains(query) || desc.lowercase().contains(query)) {
                results.add(
                    SearchResult(R.drawable.ic_menu, title, desc, category) {
                        if (navId != 0) {
                            findNavController().navigate(navId)
                        } else {
                            startActivity(Intent(requireContext(), AppGuideActivity::class.java))
                        }
                    }
                )
            }
        }

        // Individual preference titles from the preference XMLs, matched by name
        val preferenceGraphs = listOf(
            Triple(R.xml.preferences_network, R.string.menu_network_title, R.id.nav_menu_network),
            Triple(R.xml.preferences_sounds, R.string.sounds_title, R.id.nav_menu_sounds),
            Triple(R.xml.preferences_privacy, R.string.menu_privacy, R.id.nav_menu_privacy),
            Triple(R.xml.preferences_appearance, R.string.menu_appearance, R.id.nav_menu_appearance),
            Triple(R.xml.preferences_backup, R.string.backup_title, R.id.nav_menu_backup),
            Triple(R.xml.preferences_share, R.string.share_app_title, R.id.nav_menu_share)
        )
        // Each preference XML is parsed again on every settings search. A matching title gets its
        // section title as both subtitle and category, so each section forms its own header group,
        // separate from the menu group.
        preferenceGraphs.forEach { (xmlRes, graphTitleRes, navId) ->
            val graphTitle = getString(graphTitleRes)
            extractPreferenceTitles(xmlRes).forEach { title ->
                if (title.lowercase().contains(query)) {
                    // Wrapping navigation in runCatching means an exception from navigate leaves
                    // the tap with no effect instead of propagating.
                    results.add(
                        SearchResult(R.drawable.ic_settings, title, graphTitle, graphTitle) {
                            // Opens the section that holds the setting
                            runCatching { findNavController().navigate(navId) }
                        }
                    )
                }
            }
        }

        return results
    }

    // Exception-safe extraction of android:title string resources from a preferences XML;
    // literal titles are skipped.
    private fun extractPreferenceTitles(xmlRes: Int): List<String> {
        val titles = mutableListOf<String>()
        try {
            val parser: XmlResourceParser = resources.getXml(xmlRes)
            var event = parser.eventType
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    // When the title attribute is absent or is a literal string, the default of 0
                    // comes back, and the check below skips that element.
                    val resId = parser.getAttributeResourceValue(
                        "http://schemas.android.com/apk/res/android", "title", 0
                    )
                    if (resId != 0) {
                        // Each lookup is guarded on its own, so one unresolvable ID drops only
                        // that title and not the rest.
                        runCatching { titles.add(getString(resId)) }
                    }
                }
                // Events are read until END_DOCUMENT. Only START_TAG events are inspected, so
                // every element in the tree is checked, whatever its depth.
                event = parser.next()
            }
            parser.close()
        } catch (e: Exception) {
            // Missing/broken resource — ignore, search just returns fewer results
        }
        // If parsing fails partway, titles gathered before the exception are still returned.
        return titles
    }

    // --- Adapter ---

    private inner class SearchAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val rows = mutableListOf<Row>()

        /**
         * Replaces the whole list and rebinds every row; no diffing is done between keystrokes.
         */
        fun submit(newRows: List<Row>) {
            rows.clear()
            rows.addAll(newRows)
            notifyDataSetChanged()
        }

        /**
         * Headers and items use different layouts, chosen from the row's subclass.
         */
        override fun getItemViewType(position: Int) =
            if (rows[position] is Row.Header) TYPE_HEADER else TYPE_ITEM

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == TYPE_HEADER) {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_header, parent, false)
                HeaderVH(view)
            } else {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_result, parent, false)
                ItemVH(view)
            }
        }

        override fun getItemCount() = rows.size

        /**
         * The casts hold because each holder was created for the view type derived from this same
         * row's class.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val row = rows[position]
            when (row) {
                is Row.Header -> (holder as HeaderVH).text.text = row.text
                is Row.Item -> {
                    val vh = holder as ItemVH
                    vh.icon.setImageResource(row.result.iconRes)
                    vh.title.text = row.result.title
                    vh.subtitle.text = row.result.subtitle
                    // Results with no subtitle, such as a message with empty text, collapse that
                    // line.
                    vh.subtitle.visibility = if (row.result.subtitle.isEmpty()) View.GONE else View.VISIBLE
                    // The listener is set again on every bind, so a recycled holder always runs
                    // the action of the row it now shows.
                    vh.itemView.setOnClickListener { row.result.action() }
                }
            }
        }

        inner class HeaderVH(view: View) : RecyclerView.ViewHolder(view) {
            val text: TextView = view.findViewById(R.id.text_search_header)
        }

        inner class ItemVH(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.icon_search_result)
            val title: TextView = view.findViewById(R.id.text_search_title)
            val subtitle: TextView = view.findViewById(R.id.text_search_subtitle)
        }
    }

    companion object {
        /**
         * Only MODE_SETTINGS is compared against this argument; any other value, or none, gives
         * content search.
         */
        const val ARG_MODE = "mode"
        const val MODE_CONTENT = "content"
        const val MODE_SETTINGS = "settings"
        /**
         * View type codes that getItemViewType returns and onCreateViewHolder compares against.
         */
        private const val TYPE_HEADER = 0
        private const val TYPE_ITEM = 1
    }
}
