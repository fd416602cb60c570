/*
 * Loads one market listing by id from the database and fills the detail screen with its text
 * fields and first photo. A listing that isn't found closes the screen, and a missing photo hides
 * the image view.
 */
package app.calvotra.mesh.ui.market

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import app.calvotra.mesh.R
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import java.io.File
import kotlinx.coroutines.launch

/** One stored listing (extra `listing_id`, as ProducerMarketFragment opens it). */
class ListingDetailActivity : AppCompatActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so the inflated layout uses it.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_listing_detail)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The up arrow is shown and wired to finish, so it returns to the previous screen.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }

        // The id is -1 when the extra is missing; if no row matches, the lookup below closes the
        // screen.
        val id = intent.getLongExtra("listing_id", -1L)
        lifecycleScope.launch {
            // A listing that is gone (expired and removed) closes the screen
            val listing = MeshDatabase.getInstance(this@ListingDetailActivity).marketListingDao().getListing(id)
                ?: return@launch finish()
            // The toolbar title and the name field both show the product name.
            supportActionBar?.title = listing.productName
            findViewById<TextView>(R.id.tvDetailName).text = listing.productName
            findViewById<TextView>(R.id.tvDetailPrice).text = listing.price
            findViewById<TextView>(R.id.tvDetailProducer).text = listing.producerName
            // Location and category share one line, joined by a bullet.
            findViewById<TextView>(R.id.tvDetailLocation).text = "${listing.location} • ${listing.category}"
            findViewById<TextView>(R.id.tvDetailDescription).text = listing.productDescription
            findViewById<TextView>(R.id.tvDetailLicense).text = listing.licenseNumber
            // photoPaths holds paths joined by "|", and the first non-empty one is shown:
            // "|/a.jpg|/b.jpg" picks /a.jpg, and an empty string gives none.
            val photo = listing.photoPaths.split("|").firstOrNull { it.isNotEmpty() }?.let { File(it) }
            val image = findViewById<ImageView>(R.id.ivDetailPhoto)
            // The file may no longer exist; then the image view is hidden instead of being left
            // blank.
            if (photo != null && photo.exists()) image.setImageBitmap(BitmapFactory.decodeFile(photo.absolutePath))
            else image.visibility = View.GONE
        }
    }
}
