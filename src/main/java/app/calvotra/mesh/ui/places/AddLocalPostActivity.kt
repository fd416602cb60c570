/*
 * Builds a form for creating a local post of one of six types, chosen by an integer intent extra,
 * and saves the post locally before asking the mesh service to broadcast it. onCreate reads the
 * type once into postType and uses it to pick the title, the category list and which of the
 * priority and event fields are visible. savePost runs when the save button is pressed. It
 * validates the text, converts the dropdown labels back to numbers and fetches GPS, sender
 * identity and a signature. It then inserts a type-specific entity and passes the new row id and
 * type to MeshService.
 */
package app.calvotra.mesh.ui.places

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.ArrayAdapter
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.BulletinEntity
import app.calvotra.mesh.data.entity.EventEntity
import app.calvotra.mesh.data.entity.HelpRequestEntity
import app.calvotra.mesh.data.entity.LostFoundEntity
import app.calvotra.mesh.data.entity.NewsEntity
import app.calvotra.mesh.data.entity.SkillEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.service.MeshService
import app.calvotra.mesh.ui.theme.AppBackgroundApplier
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.GpsUtils
import app.calvotra.mesh.util.LocaleManager

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText

import java.text.SimpleDateFormat
import java.util.Locale

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * AddLocalPostActivity — helyi poszt létrehozó (Helyek modul).
 *
 * Típusok: 0=Hírek, 1=Segítség, 2=Elveszett/Talált, 3=Hirdető,
 *           4=Mindenes, 5=Események
 */
class AddLocalPostActivity : AppCompatActivity() {

    /**
     * EXTRA_POST_TYPE is the intent key for the post type; a caller that omits it gets type 0
     * (news), because onCreate reads it with that default.
     */
    companion object {
        const val EXTRA_POST_TYPE = "post_type"
    }

    /**
     * postType is set once in onCreate and then read by savePost and the two lookup helpers, so it
     * decides both which fields are shown and which entity and DAO are used on save.
     */
    private var postType: Int = 0

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped with the app's locale before anything else, so every
        // getString call in this activity, including the label comparisons in savePost, uses the
        // same language.
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView so that the inflated views
        // pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        window.statusBarColor = 0x00000000
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContentView(R.layout.activity_add_local_post)
        AppBackgroundApplier.apply(this)

        postType = intent.getIntExtra(EXTRA_POST_TYPE, 0)

        // Toolbar
        val toolbar = findViewById<MaterialToolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // Fejléc azonos a poszt-típus nevével (Hírek, Segítség, ...)
        supportActionBar?.title = getTitleForType(postType)

        // Kategória dropdown (nincs kategória = rejtett, pl. Hírek)
        val spCategory = findViewById<MaterialAutoCompleteTextView>(R.id.spCategory)
        val categories = getCategoriesForType(postType)
        // Only types 2 to 5 have categories. When the dropdown is shown, its first entry is
        // preselected, so savePost never reads an empty category from a visible dropdown.
        if (categories.isNotEmpty()) {
            spCategory.visibility = View.VISIBLE
            spCategory.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, categories))
            spCategory.setText(categories[0], false)
        } else {
            spCategory.visibility = View.GONE
        }

        // Prioritás (csak Segítség)
        val spPriority = findViewById<MaterialAutoCompleteTextView>(R.id.spPriority)
        // Priority applies only to help requests (type 1); savePost maps the three labels in this
        // order to 0, 1 and 2.
        if (postType == 1) {
            spPriority.visibility = View.VISIBLE
            val priorities = arrayOf(
                getString(R.string.priority_normal),
                getString(R.string.priority_important),
                getString(R.string.priority_urgent)
            )
            spPriority.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, priorities))
            spPriority.setText(priorities[0], false)
        } else {
            spPriority.visibility = View.GONE
        }

        // TTL dropdown
        val spTtl = findViewById<MaterialAutoCompleteTextView>(R.id.spTtl)
        val ttlOptions = arrayOf(
            getString(R.string.ttl_6h),
            getString(R.string.ttl_12h),
            getString(R.string.ttl_24h),
            getString(R.string.ttl_48h),
            getString(R.string.ttl_72h),
            getString(R.string.ttl_168h)
        )
        spTtl.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, ttlOptions))
        // Index 2 is the 24-hour label, which is also the fallback value in savePost, so an
        // untouched dropdown and an unrecognised label both give 24 hours.
        spTtl.setText(ttlOptions[2], false) // default: 24h

        // Esemény-specifikus mezők (csak Esemény típus esetén)
        val etEventDate = findViewById<TextInputEditText>(R.id.etEventDate)
        val etEventLocation = findViewById<TextInputEditText>(R.id.etEventLocation)
        // The date and location inputs are shown only for events (type 5); savePost reads them
        // only in the type 5 branch.
        if (postType == 5) {
            etEventDate.visibility = View.VISIBLE
            etEventLocation.visibility = View.VISIBLE
        } else {
            etEventDate.visibility = View.GONE
            etEventLocation.visibility = View.GONE
        }

        // Mentés gomb
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener { savePost() }
    }

    private fun savePost() {
        val title = findViewById<TextInputEditText>(R.id.etTitle).text.toString().trim()
        val content = findViewById<TextInputEditText>(R.id.etContent).text.toString().trim()

        // Title and content are trimmed before this check, so whitespace-only input is rejected
        // here, before any coroutine, GPS lookup or database work starts.
        if (title.isEmpty()) {
            Toast.makeText(this, R.string.market_listing_error_no_name, Toast.LENGTH_LONG).show()
            return
        }
        if (content.isEmpty()) {
            Toast.makeText(this, R.string.market_listing_error_no_description, Toast.LENGTH_LONG).show()
            return
        }

        // TTL
        val ttlText = findViewById<MaterialAutoCompleteTextView>(R.id.spTtl).text.toString()
        // The selected text is compared with the same localized strings that filled the dropdown,
        // so each label maps back to its hour count. Any text that matches none of them becomes
        // 24.
        val ttlHours = when {
            ttlText == getString(R.string.ttl_6h) -> 6
            ttlText == getString(R.string.ttl_12h) -> 12
            ttlText == getString(R.string.ttl_48h) -> 48
            ttlText == getString(R.string.ttl_72h) -> 72
            ttlText == getString(R.string.ttl_168h) -> 168
            else -> 24
        }

        // Category is taken only when the dropdown is visible; for news and help it is an empty
        // string.
        val category = if (findViewById<MaterialAutoCompleteTextView>(R.id.spCategory).visibility == View.VISIBLE)
            findViewById<MaterialAutoCompleteTextView>(R.id.spCategory).text.toString() else ""
        // Priority is 0 for every type except help, where the label is matched against the
        // important and urgent strings.
        val priority = if (postType == 1) {
            when {
                findViewById<MaterialAutoCompleteTextView>(R.id.spPriority).text.toString() == getString(R.string.priority_important) -> 1
                findViewById<MaterialAutoCompleteTextView>(R.id.spPriority).text.toString() == getString(R.string.priority_urgent) -> 2
                else -> 0
            }
        } else 0

        lifecycleScope.launch {
            // GPS lat/lon (GPS nélkül nem mentünk)
            val location = GpsUtils.getLastKnownLocation(this@AddLocalPostActivity)
            // When no last known location is available, a toast is shown and nothing is saved or
            // broadcast; the form stays open so the user can retry.
            if (location == null) {
                runOnUiThread {
                    Toast.makeText(this@AddLocalPostActivity, R.string.gps_no_location, Toast.LENGTH_LONG).show()
                }
                return@launch
            }
            val lat = location.first.toDouble()
            val lon = location.second.toDouble()

            val menuRepo = MenuRepository(this@AddLocalPostActivity)
            // A missing system id or display name becomes an empty string rather than aborting the
            // save; first() takes the current value of the display name flow.
            val senderId = menuRepo.getSystemIdSync() ?: ""
            val senderName = menuRepo.displayName.first() ?: ""

            val now = System.currentTimeMillis()
            // The TTL is converted from hours to milliseconds; for example, 48 hours gives 48 ×
            // 3,600,000 = 172,800,000 ms added to now.
            val expiresAt = now + (ttlHours * 60L * 60L * 1000L)

            // Aláírás
            val crypto = CryptoManager(this@AddLocalPostActivity)
            val pubKey = Base64.encodeToString(crypto.publicKey, Base64.NO_WRAP)
            // The signed bytes are the sender id, title and timestamp joined by pipes. The same
            // now value is stored as createdAt, so this string can be rebuilt from the stored
            // fields. The content, location and category are not part of it.
            val signData = "$senderId|$title|$now".toByteArray()
            val signature = Base64.encodeToString(crypto.sign(signData), Base64.NO_WRAP)

            val db = MeshDatabase.getInstance(this@AddLocalPostActivity)
            // insertedId stays -1 if postType matches none of the branches below, and in that case
            // the broadcast step is skipped.
            var insertedId: Long = -1

            when (postType) {
                0 -> {
                    val news = NewsEntity(
                        posterSystemId = senderId, posterName = senderName,
                        title = title, content = content,
                        gpsLat = lat, gpsLon = lon,
                        createdAt = now, validUntil = expiresAt, ttlHours = ttlHours,
                        signature = signature, posterPublicKey = pubKey
                    )
                    insertedId = db.newsDao().insert(news)
                }
                1 -> {
                    val help = HelpRequestEntity(
                        posterSystemId = senderId, posterName = senderName,
                        title = title, content = content,
                        gpsLat = lat, gpsLon = lon,
                        createdAt = now, validUntil = expiresAt, ttlHours = ttlHours,
                        signature = signature, posterPublicKey = pubKey, priority = priority
                    )
                    insertedId = db.helpRequestDao().insert(help)
                }
                2 -> {
                    // For lost and found posts, the type is 1 when the selected category text
                    // contains the found-type string, and 0 otherwise.
                    val lostFoundType = if (findViewById<MaterialAutoCompleteTextView>(R.id.spCategory).text.toString()
                            .contains(getString(R.string.lf_type_found))) 1 else 0
                    val lf = LostFoundEntity(
                        posterSystemId = senderId, posterName = senderName,
                        type = lostFoundType, category = category,
                        title = title, content = content,
                        gpsLat = lat, gpsLon = lon,
                        createdAt = now, validUntil = expiresAt, ttlHours = ttlHours,
                        signature = signature, posterPublicKey = pubKey
                    )
                    insertedId = db.lostFoundDao().insert(lf)
                }
                3 -> {
                    val bulletin = BulletinEntity(
                        posterSystemId = senderId, posterName = senderName,
                        category = category, title = title, content = content,
                        gpsLat = lat, gpsLon = lon,
                        createdAt = now, validUntil = expiresAt, ttlHours = ttlHours,
                        signature = signature, posterPublicKey = pubKey
                    )
                    insertedId = db.bulletinDao().insert(bulletin)
                }
                4 -> {
                    val skill = SkillEntity(
                        posterSystemId = senderId, posterName = senderName,
                        category = category, title = title, content = content,
                        gpsLat = lat, gpsLon = lon,
                        createdAt = now, validUntil = expiresAt, ttlHours = ttlHours,
                        signature = signature, posterPublicKey = pubKey
                    )
                    insertedId = db.skillDao().insert(skill)
                }
                5 -> {
                    val eventDateStr = findViewById<TextInputEditText>(R.id.etEventDate).text.toString().trim()
                    val eventLocation = findViewById<TextInputEditText>(R.id.etEventLocation).text.toString().trim()

                    // The date is parsed as year-month-day hour:minute in the default locale. An
                    // empty or malformed entry throws or yields null, and in both cases the event
                    // start becomes the creation time.
                    val eventStartTime = try {
                        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(eventDateStr)?.time ?: now
                    } catch (_: Exception) {
                        now
                    }

                    val event = EventEntity(
                        posterSystemId = senderId, posterName = senderName,
                        title = title, content = content,
                        eventDate = eventStartTime, eventLocation = eventLocation,
                        gpsLat = lat, gpsLon = lon,
                        createdAt = now, validUntil = expiresAt, ttlHours = ttlHours,
                        signature = signature, posterPublicKey = pubKey, category = category
                    )
                    insertedId = db.eventDao().insert(event)
                }
            }

            // Broadcast: egyetlen action minden típusra, a típus és az azonosító extrában
            if (insertedId >= 0) {
                // A failure to start the service is only logged, so the post remains saved and the
                // success toast still appears.
                try {
                    val intent = Intent(this@AddLocalPostActivity, MeshService::class.java).apply {
                        action = "app.calvotra.mesh.BROADCAST_LOCAL_POST"
                        putExtra("post_type", postType)
                        putExtra("post_id", insertedId)
                    }
                    startService(intent)
                } catch (e: Exception) {
                    Log.w("AddLocalPost", "Broadcast hiba: ${e.message}")
                }
            }

            // The success toast and finish run after the insert whether or not the broadcast
            // request succeeded.
            runOnUiThread {
                Toast.makeText(this@AddLocalPostActivity, R.string.market_listing_saved, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    /**
     * The order of each array matters, because onCreate preselects element 0. Types 0 and 1, and
     * any unknown type, return an empty array, which hides the category dropdown.
     */
    private fun getCategoriesForType(type: Int): Array<String> = when (type) {
        3 -> arrayOf(
            getString(R.string.bulletin_cat_news),
            getString(R.string.bulletin_cat_events),
            getString(R.string.bulletin_cat_market),
            getString(R.string.bulletin_cat_help),
            getString(R.string.bulletin_cat_lost),
            getString(R.string.bulletin_cat_services),
            getString(R.string.bulletin_cat_chat),
            getString(R.string.bulletin_cat_community),
            getString(R.string.bulletin_cat_traffic),
            getString(R.string.bulletin_cat_weather)
        )
        4 -> arrayOf(
            getString(R.string.skill_cat_electrician),
            getString(R.string.skill_cat_plumber),
            getString(R.string.skill_cat_hairdresser),
            getString(R.string.skill_cat_gardener),
            getString(R.string.skill_cat_mechanic),
            getString(R.string.skill_cat_carpenter),
            getString(R.string.skill_cat_seamstress),
            getString(R.string.skill_cat_tutor),
            getString(R.string.skill_cat_babysitter),
            getString(R.string.skill_cat_dogwalker)
        )
        2 -> arrayOf(
            getString(R.string.lf_cat_dog),
            getString(R.string.lf_cat_cat),
            getString(R.string.lf_cat_keys),
            getString(R.string.lf_cat_phone),
            getString(R.string.lf_cat_wallet),
            getString(R.string.lf_cat_documents),
            getString(R.string.lf_cat_bike),
            getString(R.string.lf_cat_other)
        )
        5 -> arrayOf(
            getString(R.string.event_cat_sport),
            getString(R.string.event_cat_concert),
            getString(R.string.event_cat_village_day),
            getString(R.string.event_cat_fair),
            getString(R.string.event_cat_market),
            getString(R.string.event_cat_church),
            getString(R.string.event_cat_kids),
            getString(R.string.event_cat_hike),
            getString(R.string.event_cat_civic),
            getString(R.string.event_cat_municipal)
        )
        else -> arrayOf()
    }

    /**
     * The toolbar title matches the post type; an unknown type yields an empty title.
     */
    private fun getTitleForType(type: Int): String = when (type) {
        0 -> getString(R.string.places_news)
        1 -> getString(R.string.places_help)
        2 -> getString(R.string.places_lost_found)
        3 -> getString(R.string.places_bulletin)
        4 -> getString(R.string.places_skills)
        5 -> getString(R.string.places_events)
        else -> ""
    }
}
