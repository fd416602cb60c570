package app.calvotra.mesh.ui.community

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.SecurePrefs
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.CommunityPostEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.location.FreshLocationProvider
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.service.broadcastCommunityPost
import app.calvotra.mesh.ui.common.ModuleBottomNav
import app.calvotra.mesh.ui.theme.ThemeManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Public community feed: a chronological, filterable bulletin board. Posts are stored
 * locally and broadcast over the mesh; only the poster can withdraw their own post.
 * Location is attached only on request ("Use current spot", one-shot fix via
 * [FreshLocationProvider]).
 *
 * Filters: type (kind), urgency, free-text search (title/content).
 */
class CommunityFeedActivity : AppCompatActivity() {

    private var meshService: MeshService? = null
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

    private var cachedMyId: String = ""

    private val adapter = PostAdapter { post -> showPostDetail(post) }
    private val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())

    private var allPosts: List<CommunityPostEntity> = emptyList()
    private var query = ""
    private var kindFilter = -1
    private var urgFilter = -1

    /** Post categories whose fixed order backs the Spinner’s positions. */
    private val kinds = listOf(
        "ANNOUNCEMENT", "HELP",
        "OFFER", "HAZARD",
        "UTILITY", "SHELTER",
        "EVENT", "RECOVERY"
    )

    /** Standard validity presets in hours (0 = until revoked). */
    private val validityHours = listOf(1, 6, 24, 72, 0)

    /**
     * Any unknown kind is shown as the recovery label.
     */
    private fun kindLabel(kind: String): String = when (kind) {
        "HAZARD" -> getString(R.string.cf_kind_hazard)
        "OFFER" -> getString(R.string.cf_kind_offer)
        "SHELTER" -> getString(R.string.cf_kind_shelter)
        "ANNOUNCEMENT" -> getString(R.string.cf_kind_announcement)
        "UTILITY" -> getString(R.string.cf_kind_utility)
        "EVENT" -> getString(R.string.cf_kind_event)
        "HELP" -> getString(R.string.cf_kind_help)
        else -> getString(R.string.cf_kind_recovery)
    }

    /**
     * Urgencies other than 1 and 2, including out-of-range values, are shown as normal.
     */
    private fun urgLabel(urgency: Int): String = when (urgency) {
        2 -> getString(R.string.cf_urgency_critical)
        1 -> getString(R.string.cf_urgency_urgent)
        else -> getString(R.string.cf_urgency_normal)
    }

    /**
     * Only the literal "LOCAL" counts as local; any other origin is shown as coming from the mesh.
     */
    private fun originLabel(origin: String): String =
        if (origin == "LOCAL") getString(R.string.cf_origin_local)
        else getString(R.string.cf_origin_mesh)

    /** Urgency color on the card badge (ARGB). */
    private fun urgColor(urgency: Int): Int = when (urgency) {
        2 -> 0xFFC62828.toInt()
        1 -> 0xFFE65100.toInt()
        else -> 0xFF9E9E9E.toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme has to be applied before super.onCreate and setContentView so the layout
        // inflates with it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_community_feed)
        ModuleBottomNav.bind(this)

        findViewById<MaterialToolbar>(R.id.toolbar_feed)!!.setNavigationOnClickListener { finish() }

        val recycler = findViewById<RecyclerView>(R.id.recycler_feed)!!
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        findViewById<EditText>(R.id.edit_feed_search)!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The query is lowercased with Locale.ROOT, like the titles and contents it is
                // compared with, so matching doesn't depend on the device locale.
                query = s?.toString()?.lowercase(Locale.ROOT).orEmpty()
                applyFilters()
            }
            override fun afterTextChanged(s: Editable?) = Unit
        })

        val kindSpinner = findViewById<Spinner>(R.id.spinner_feed_kind)!!
        val kindLabels = listOf(getString(R.string.cf_filter_all)) + kinds.map { kindLabel(it) }
        kindSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, kindLabels)
        kindSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Position 0 is the "all" label, so every later position is shifted by one
                // relative to `kinds`.
                kindFilter = pos - 1 // -1 = all, otherwise index into `kinds`
                applyFilters()
            }
            override fun onNothingSelected(p: AdapterView<*>?) = Unit
        }

        val urgSpinner = findViewById<Spinner>(R.id.spinner_feed_urgency)!!
        urgSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, listOf(
            getString(R.string.cf_filter_all),
            getString(R.string.cf_urgency_normal),
            getString(R.string.cf_urgency_urgent),
            getString(R.string.cf_urgency_critical)))
        urgSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(p: AdapterView<*>?, v: View?, pos: Int, id: Long) {
                // Position 0 is "all", and positions 1..3 map to urgencies 0..2.
                urgFilter = pos - 1 // -1 = all, otherwise the urgency value 0..2
                applyFilters()
            }
            override fun onNothingSelected(p: AdapterView<*>?) = Unit
        }

        findViewById<View>(R.id.fab_add_post)!!.setOnClickListener { showNewPostDialog() }

        lifecycleScope.launch {
            // The cutoff time is fixed when collection starts, so posts that expire while the
            // screen stays open remain listed until the activity is recreated; onStart's
            // deleteStale then removes them.
            MeshDatabase.getInstance(this@CommunityFeedActivity).communityPostDao()
                .getActive(System.currentTimeMillis()).collect { posts ->
                    allPosts = posts
                    applyFilters()
                }
        }
    }

    override fun onStart() {
        super.onStart()
        // Bound for the whole visible lifetime; meshService is null until the connection arrives,
        // and broadcast calls use ?. so posts are still saved locally while unbound.
        bindService(Intent(this, MeshService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        // Clean up locally stored posts past their validity window.
        lifecycleScope.launch(Dispatchers.IO) {
            // Cleanup failures are swallowed; a failed pass leaves stale rows until the next
            // onStart.
            runCatching {
                MeshDatabase.getInstance(this@CommunityFeedActivity).communityPostDao()
                    .deleteStale(System.currentTimeMillis())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Remember when the feed was last seen.
        SecurePrefs.get(this, "community_feed")
            .edit().putLong("last_read", System.currentTimeMillis()).apply()
    }

    override fun onStop() {
        super.onStop()
        // unbindService is guarded by the flag because calling it for a connection that is not
        // bound throws.
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
    }

    private fun myId(): String {
        // An empty result is not cached as final: if getSystemId fails, the next call retries. A
        // failure yields "", which never matches a stored posterId unless that post also has an
        // empty one.
        if (cachedMyId.isEmpty()) cachedMyId = runCatching { CryptoManager(this).systemId }.getOrDefault("")
        return cachedMyId
    }

    private suspend fun myName(): String =
        runCatching { MenuRepository(this).getDisplayNameSync() }.getOrNull() ?: myId()

    private fun applyFilters() {
        // kindFilter is the kind spinner position minus one, so it indexes `kinds` directly. The
        // bounds guard turns an index past the list into "", which matches no real kind.
        adapter.submit(allPosts.filter { p ->
            (kindFilter < 0 || (if (kindFilter < kinds.size) kinds[kindFilter] else "") == p.kind) &&
                (urgFilter < 0 || p.urgency == urgFilter) &&
                (query.isEmpty() ||
                    p.title.lowercase(Locale.ROOT).contains(query) ||
                    p.content.lowercase(Locale.ROOT).contains(query))
        })
    }

    /**
     * Fresh one-shot GPS fix for "Use current spot"; null if no fix is available.
     */
    private suspend fun freshLocation(): Pair<Double, Double>? =
        runCatching { FreshLocationProvider.requestFresh(this)?.let { it.latitude to it.longitude } }.getOrNull()

    private fun showNewPostDialog() {
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL; setPadding(48, 16, 48, 0) }
        val titleEdit = EditText(this).apply { hint = getString(R.string.cf_post_title_hint) }
        // selectedItemPosition == index into `kinds` (the label adapter is positional).
        val kindSpin = Spinner(this).apply {
            adapter = ArrayAdapter(this@CommunityFeedActivity, android.R.layout.simple_spinner_dropdown_item, kinds.map { kindLabel(it) })
        }
        // Label positions 0/1/2 are the urgency values.
        val urgSpin = Spinner(this).apply {
            adapter = ArrayAdapter(this@CommunityFeedActivity, android.R.layout.simple_spinner_dropdown_item, listOf(
                getString(R.string.cf_urgency_normal),
                getString(R.string.cf_urgency_urgent),
                getString(R.string.cf_urgency_critical)))
        }
        val contentEdit = EditText(this).apply { hint = getString(R.string.cf_post_content_hint); minLines = 3 }
        // Validity presets (1 h…72 h or until revoked).
        val validitySpin = Spinner(this).apply {
            adapter = ArrayAdapter(this@CommunityFeedActivity, android.R.layout.simple_spinner_dropdown_item, listOf(
                getString(R.string.haz_validity_1h), getString(R.string.haz_validity_6h),
                getString(R.string.haz_validity_24h), getString(R.string.haz_validity_72h),
                getString(R.string.haz_validity_revoked)))
        }
        // "Use current spot" — user-initiated fresh GPS fix.
        var pickedGps: Pair<Double, Double>? = null
        val gpsButton = Button(this).apply {
            text = getString(R.string.cf_use_gps)
            setOnClickListener {
                lifecycleScope.launch {
                    // Runs on the activity scope, so a fix arriving after the dialog is dismissed
                    // only updates pickedGps, which nothing else reads then. Pressing Save before
                    // the fix arrives stores the post without a position.
                    pickedGps = freshLocation()
                    Toast.makeText(this@CommunityFeedActivity,
                        if (pickedGps != null) R.string.saved else R.string.crisis_map_no_location,
                        Toast.LENGTH_SHORT).show()
                }
            }
        }
        layout.addView(titleEdit); layout.addView(kindSpin); layout.addView(urgSpin); layout.addView(contentEdit); layout.addView(validitySpin); layout.addView(gpsButton)

        MaterialAlertDialogBuilder(this).setTitle(R.string.cf_new_post).setView(layout)
            .setPositiveButton(R.string.save) { _, _ ->
                val title = titleEdit.text.toString().trim()
                // An empty title silently drops the post; the dialog still closes because this is
                // a plain positive button.
                if (title.isEmpty()) return@setPositiveButton
                val now = System.currentTimeMillis()
                val validPos = validitySpin.selectedItemPosition
                // A position outside the presets falls back to 0 hours, which stores validUntil =
                // 0, i.e. "until revoked" rather than the shortest window.
                val hours = if (validPos in validityHours.indices) validityHours[validPos] else 0
                lifecycleScope.launch(Dispatchers.IO) {
                    // Resolved on the IO dispatcher because myName is a suspend call that may read
                    // storage; it falls back to the system id when no display name is available.
                    val km = myName()
                    val entity = CommunityPostEntity(
                        id = java.util.UUID.randomUUID().toString(),
                        posterId = myId(),
                        posterName = km,
                        kind = kinds.getOrElse(kindSpin.selectedItemPosition) { "ANNOUNCEMENT" },
                        urgency = urgSpin.selectedItemPosition.coerceIn(0, 2),
                        title = title,
                        content = contentEdit.text.toString().trim(),
                        gpsLat = pickedGps?.first ?: 0.0,
                        gpsLon = pickedGps?.second ?: 0.0,
                        validUntil = if (hours > 0) now + hours * 3_600_000L else 0L,
                        verified = 1, origin = "LOCAL",
                        createdAt = now, updatedAt = now)
                    MeshDatabase.getInstance(this@CommunityFeedActivity).communityPostDao().upsert(entity)
                    meshService?.broadcastCommunityPost(entity) // no-op if the mesh isn't running
                }
            }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    private fun showPostDetail(p: CommunityPostEntity) {
        val info = buildString {
            append("${kindLabel(p.kind)} · ${urgLabel(p.urgency)}\n\n")
            append("${p.content}\n\n")
            // When no poster name is set, the last 8 characters of posterId are shown instead.
            append("${getString(R.string.cf_meta_author, p.posterName.ifEmpty { p.posterId.takeLast(8) })}\n")
            append("${getString(R.string.cf_meta_verified, if (p.verified == 1) getString(R.string.cf_verified_yes) else getString(R.string.cf_verified_no))}\n")
            append("${getString(R.string.cf_meta_origin, originLabel(p.origin))}\n")
            append(getString(R.string.cf_meta_created, fmt.format(Date(p.createdAt))))
            if (p.validUntil > 0) append("\n").append(getString(R.string.cf_meta_valid, fmt.format(Date(p.validUntil))))
        }
        val builder = MaterialAlertDialogBuilder(this).setTitle(p.title).setMessage(info)
            .setNegativeButton(R.string.close, null)
        // "Withdraw" = the poster takes their own post back out of circulation (set
        // withdrawn=1 + a fresh sync timestamp → upsert + re-broadcast).
        if (p.posterId == myId()) {
            builder.setPositiveButton(R.string.cf_withdraw) { _, _ ->
                val revoked = p.copy(withdrawn = 1, updatedAt = System.currentTimeMillis())
                lifecycleScope.launch(Dispatchers.IO) {
                    MeshDatabase.getInstance(this@CommunityFeedActivity).communityPostDao().upsert(revoked)
                    meshService?.broadcastCommunityPost(revoked)
                }
            }
        }
        builder.show()
    }

    private inner class PostAdapter(
        val onClick: (CommunityPostEntity) -> Unit
    ) : RecyclerView.Adapter<PostAdapter.VH>() {

        private var items: List<CommunityPostEntity> = emptyList()

        /**
         * Swaps the whole list and redraws everything; the filtered list is rebuilt on every
         * keystroke or filter change anyway.
         */
        fun submit(list: List<CommunityPostEntity>) { items = list; notifyDataSetChanged() }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_community_post, parent, false)
            return VH(v)
        }

        override fun getItemCount() = items.size

        override fun onBindViewHolder(h: VH, position: Int) {
            val p = items[position]
            h.urgency.text = urgLabel(p.urgency)
            h.urgency.setBackgroundColor(urgColor(p.urgency))
            h.title.text = p.title
            h.snippet.text = p.content
            h.meta.text = buildString {
                append(kindLabel(p.kind)).append("  ·  ")
                append(getString(if (p.verified == 1) R.string.cf_symbol_verified else R.string.cf_symbol_unverified)).append(" ")
                append(p.posterName.ifEmpty { p.posterId.takeLast(8) })
                append("  ·  ").append(fmt.format(Date(p.createdAt)))
                if (p.validUntil > 0) append("  ·  ⏱ ").append(fmt.format(Date(p.validUntil)))
            }
            // The click listener captures this bound post, so it is replaced each time the holder
            // is rebound.
            h.itemView.setOnClickListener { onClick(p) }
        }

        inner class VH(v: View) : RecyclerView.ViewHolder(v) {
            val urgency: TextView = v.findViewById(R.id.text_post_urgency)
            val title: TextView = v.findViewById(R.id.text_post_title)
            val snippet: TextView = v.findViewById(R.id.text_post_snippet)
            val meta: TextView = v.findViewById(R.id.text_post_meta)
        }
    }
}
