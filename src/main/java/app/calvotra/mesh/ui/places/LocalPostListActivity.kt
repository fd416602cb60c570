/*
 * Shows nearby local posts of one kind, chosen by an intent extra, and lets the user toggle an
 * RSVP on events. onCreate sets up the toolbar and list, then either loads at once or asks for
 * fine location permission. On grant, or when the permission is already held, loadGpsAndPosts
 * fetches the last known location, stores it in userLat and userLon, and calls loadPosts.
 * loadPosts collects the DAO flow for the post type, turns each entity into a LocalPostItem and
 * passes the list to filterAndShow, which keeps only posts near the stored position and submits
 * them to the adapter. userLat also acts as the flag that lets onResume reload, and loadJob holds
 * the single running collection.
 */
package app.calvotra.mesh.ui.places

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.theme.AppBackgroundApplier
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.GpsUtils
import app.calvotra.mesh.util.LocaleManager
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LocalPostListActivity : AppCompatActivity() {

    /**
     * EXTRA_POST_TYPE is read in onCreate and passed on unchanged to AddLocalPostActivity. The
     * TYPE_ values 0 to 5 select the branch in loadPosts and the title in getTitleForType.
     */
    companion object {
        const val EXTRA_POST_TYPE = "post_type"
        const val TYPE_NEWS = 0
        const val TYPE_HELP = 1
        const val TYPE_LOST_FOUND = 2
        const val TYPE_BULLETIN = 3
        const val TYPE_SKILLS = 4
        const val TYPE_EVENTS = 5
    }

    private lateinit var adapter: LocalPostAdapter
    private var postType: Int = 0
    /**
     * Null until a location fix arrives. userLat and userLon are always set together in
     * loadGpsAndPosts, so a non-null userLat means both are known, and filterAndShow never runs
     * before they are.
     */
    private var userLat: Double? = null
    private var userLon: Double? = null
    /**
     * The current flow collection. loadPosts cancels it before starting a new one, so only one
     * collector feeds the adapter.
     */
    private var loadJob: Job? = null

    /**
     * Registered as a property initializer because the Activity Result API requires registration
     * before the activity reaches STARTED.
     */
    private val gpsPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted ->
        if (granted) {
            loadGpsAndPosts()
        } else {
            Toast.makeText(this, R.string.gps_required, Toast.LENGTH_LONG).show()
            // On denial no load happens, and the empty view shows the reason in place of the list.
            findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.gps_required)
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        }
    }

    override fun attachBaseContext(newBase: Context) {
        // Strings for titles, toasts and the empty view are resolved through the context that
        // LocaleManager.wrapContext returns.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Applied before super.onCreate so the theme is in place when the window and views are
        // inflated.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)

        window.statusBarColor = android.graphics.Color.TRANSPARENT
        // Content draws under the transparent status bar, so the layout must handle system bar
        // insets itself.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContentView(R.layout.activity_local_post_list)

        AppBackgroundApplier.apply(this)

        // An absent extra gives TYPE_NEWS. An unknown value yields an empty title and no loading,
        // since loadPosts has no branch for it.
        postType = intent.getIntExtra(EXTRA_POST_TYPE, TYPE_NEWS)

        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.title = getTitleForType(postType)

        // The first callback does nothing; the second forwards the tapped item to handleRsvp.
        adapter = LocalPostAdapter(
            postType,
            { },
            { post -> handleRsvp(post) }
        )

        val rv = findViewById<RecyclerView>(R.id.rvPosts)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter

        findViewById<MaterialButton>(R.id.btnAdd)
            .setOnClickListener {
                val intent = Intent(this, AddLocalPostActivity::class.java)
                intent.putExtra(EXTRA_POST_TYPE, postType)
                startActivity(intent)
            }

        // With the permission already held, loading starts at once. Otherwise the launcher's
        // callback decides between loading and showing the permission message.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadGpsAndPosts()
        } else {
            gpsPermissionLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after onCreate the location request is still pending and userLat is
        // null. So this reloads only on later resumes, such as returning from
        // AddLocalPostActivity, which also refreshes the now timestamp used by the queries.
        if (userLat != null) {
            loadPosts()
        }
    }

    private fun loadGpsAndPosts() {
        lifecycleScope.launch {
            // Only the last known location is used. A null result stops here and leaves userLat
            // null, so onResume will not load either.
            val loc = GpsUtils.getLastKnownLocation(this@LocalPostListActivity)
            if (loc == null) {
                Toast.makeText(this@LocalPostListActivity, R.string.gps_no_location, Toast.LENGTH_LONG).show()
                findViewById<TextView>(R.id.tvEmpty).text = getString(R.string.gps_no_location)
                findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
                return@launch
            }
            // The pair's first element is stored as latitude and the second as longitude.
            userLat = loc.first
            userLon = loc.second
            loadPosts()
        }
    }

    private fun loadPosts() {
        // now is fixed for this collection, so each DAO query keeps filtering against this moment
        // until loadPosts runs again.
        val now = System.currentTimeMillis()
        val db = MeshDatabase.getInstance(this)

        // Without this cancel, a reload from onResume would leave the older collector running, and
        // both would submit lists.
        loadJob?.cancel()
        loadJob = lifecycleScope.launch {
            when (postType) {
                TYPE_NEWS -> {
                    // collectLatest reruns the mapping each time the DAO flow emits, so table
                    // changes reach the list without another loadPosts call.
                    db.newsDao().getActiveNews(now).collectLatest { list ->
                        val filtered = list.map { post ->
                            post to LocalPostItem(
                                id = post.id,
                                poster = post.posterName,
                                title = post.title,
                                content = post.content,
                                createdAt = post.createdAt,
                                validUntil = post.validUntil,
                                gpsLat = post.gpsLat,
                                gpsLon = post.gpsLon
                            )
                        }
                        filterAndShow(filtered)
                    }
                }
                // Help posts are the only kind that pass priority. Fields left out here keep
                // LocalPostItem's defaults.
                TYPE_HELP -> {
                    db.helpRequestDao().getActiveHelpRequests(now).collectLatest { list ->
                        val filtered = list.map { post ->
                            post to LocalPostItem(
                                id = post.id,
                                poster = post.posterName,
                                title = post.title,
                                content = post.content,
                                createdAt = post.createdAt,
                                validUntil = post.validUntil,
                                gpsLat = post.gpsLat,
                                gpsLon = post.gpsLon,
                                priority = post.priority
                            )
                        }
                        filterAndShow(filtered)
                    }
                }
                TYPE_LOST_FOUND -> {
                    db.lostFoundDao().getActiveLostFound(now).collectLatest { list ->
                        val filtered = list.map { post ->
                            post to LocalPostItem(
                                id = post.id,
                                poster = post.posterName,
                                title = post.title,
                                content = post.content,
                                createdAt = post.createdAt,
                                validUntil = post.validUntil,
                                gpsLat = post.gpsLat,
                                gpsLon = post.gpsLon
                            )
                        }
                        filterAndShow(filtered)
                    }
                }
                TYPE_BULLETIN -> {
                    db.bulletinDao().getActiveBulletins(now).collectLatest { list ->
                        val filtered = list.map { post ->
                            post to LocalPostItem(
                                id = post.id,
                                poster = post.posterName,
                                title = post.title,
                                content = post.content,
                                createdAt = post.createdAt,
                                validUntil = post.validUntil,
                                gpsLat = post.gpsLat,
                                gpsLon = post.gpsLon
                            )
                        }
                        filterAndShow(filtered)
                    }
                }
                TYPE_SKILLS -> {
                    db.skillDao().getActiveSkills(now).collectLatest { list ->
                        val filtered = list.map { post ->
                            post to LocalPostItem(
                                id = post.id,
                                poster = post.posterName,
                                title = post.title,
                                content = post.content,
                                createdAt = post.createdAt,
                                validUntil = post.validUntil,
                                gpsLat = post.gpsLat,
                                gpsLon = post.gpsLon
                            )
                        }
                        filterAndShow(filtered)
                    }
                }
                // Events are the only kind that carry the RSVP count and list, event date and
                // event location into the item.
                TYPE_EVENTS -> {
                    db.eventDao().getActiveEvents(now).collectLatest { list ->
                        val filtered = list.map { post ->
                            post to LocalPostItem(
                                id = post.id,
                                poster = post.posterName,
                                title = post.title,
                                content = post.content,
                                createdAt = post.createdAt,
                                validUntil = post.validUntil,
                                gpsLat = post.gpsLat,
                                gpsLon = post.gpsLon,
                                rsvpCount = post.rsvpCount,
                                rsvpList = post.rsvpList,
                                eventDate = post.eventDate,
                                eventLocation = post.eventLocation
                            )
                        }
                        filterAndShow(filtered)
                    }
                }
            }
        }
    }

    /**
     * Each pair holds a source entity and its item. The entity is dropped here, so only
     * LocalPostItem reaches the adapter. By the time this runs, userLat and userLon are non-null.
     */
    private fun filterAndShow(posts: List<Pair<*, LocalPostItem>>) {
        // Only posts within a radius of 30 around the user's position are shown
        val filtered = posts.filter { (_, item) ->
            GpsUtils.isWithinRadius(item.gpsLat, item.gpsLon, 30, userLat, userLon)
        }
        // The empty view's text is left as it is; only its visibility follows the filtered count.
        if (filtered.isEmpty()) {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvEmpty).visibility = View.GONE
        }
        // A new list is submitted on every emission, and an empty list clears the view.
        val items = filtered.map { it.second }
        adapter.submitList(items)
    }

    /**
     * Toggles the current user's RSVP on the event whose id matches item.id. The stored event is
     * read fresh from the database, and the item's RSVP fields are not used.
     */
    private fun handleRsvp(item: LocalPostItem) {
        val db = MeshDatabase.getInstance(this)
        val menuRepo = MenuRepository(this)

        lifecycleScope.launch {
            // A missing system id or event ends the coroutine silently, with no toast.
            val systemId = menuRepo.getSystemIdSync() ?: return@launch
            val event = db.eventDao().getEvent(item.id) ?: return@launch

            // Posters cannot RSVP to their own event; they only get a toast.
            if (event.posterSystemId == systemId) {
                Toast.makeText(this@LocalPostListActivity, R.string.event_rsvp_own, Toast.LENGTH_SHORT).show()
                return@launch
            }

            // RSVPs are stored as a "|"-separated list of system ids; tapping toggles the own entry
            val rsvps = if (event.rsvpList.isEmpty()) emptyList() else event.rsvpList.split("|")
            if (systemId in rsvps) {
                // filter removes every copy of the id, so duplicate entries are cleared as well.
                val newList = rsvps.filter { it != systemId }
                // The count is always written as the list size, so the two stored values agree.
                // The screen updates only if the events flow emits again.
                db.eventDao().updateRsvp(item.id, newList.size, newList.joinToString("|"))
                Toast.makeText(this@LocalPostListActivity, R.string.event_rsvp_cancelled, Toast.LENGTH_SHORT).show()
            } else {
                val newList = rsvps + systemId
                db.eventDao().updateRsvp(item.id, newList.size, newList.joinToString("|"))
                Toast.makeText(this@LocalPostListActivity, R.string.event_rsvp_done, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Falls back to an empty title for a type outside 0 to 5.
     */
    private fun getTitleForType(type: Int): String {
        return when (type) {
            TYPE_NEWS -> getString(R.string.places_news)
            TYPE_HELP -> getString(R.string.places_help)
            TYPE_LOST_FOUND -> getString(R.string.places_lost_found)
            TYPE_BULLETIN -> getString(R.string.places_bulletin)
            TYPE_SKILLS -> getString(R.string.places_skills)
            TYPE_EVENTS -> getString(R.string.places_events)
            else -> ""
        }
    }
}
