/*
 * Drives the market in the launched app, reached through the Places tab, with Bob as a second peer
 * on loopback. It uses native graphics mode so a listing's photo really decodes. openMarket opens
 * the Market place inside the main activity, marketRow picks an entry by its label, and
 * openProducerMarket and listingNames reach and read the producer listings. One test saves seller
 * settings, then adds a listing with a picked photo and checks what Bob gets, what the list shows
 * and the stored file. The other has Bob send two signed listings and checks the count within the
 * radius and a detail screen.
 */
package app.calvotra.mesh.ui.market

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import app.calvotra.mesh.AndroidHost
import app.calvotra.mesh.R
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.proto.MarketListingBody
import app.calvotra.mesh.proto.MessageType
import app.calvotra.mesh.ui.places.PlacesHost
import com.google.protobuf.ByteString
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.concurrent.thread
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The market in the launched app (Places tab → Market) with a second peer on loopback; native graphics, as the start command draws (a row decodes its listing's photo file). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MarketFragmentTest : PlacesHost() {

    private fun openMarket(): Activity {
        openPlace(R.string.places_market)
        // Returns the main activity once the market list is in its views, since the market is
        // shown inside it.
        return main.get().also { a -> AndroidHost.waitFor("market") { a.findViewById<View?>(R.id.market_list) != null } }
    }

    /**
     * single fails the test unless exactly one row carries the label.
     */
    private fun marketRow(screen: Activity, label: Int) = AndroidHost.rows(screen.findViewById(R.id.market_list))
        .single { it.findViewById<TextView>(R.id.grid_label).text == app.getString(label) }

    private fun openProducerMarket(screen: Activity) {
        marketRow(screen, R.string.market_producer_market).performClick()
        AndroidHost.waitFor("producer market") { screen.findViewById<View?>(R.id.rvListings) != null }
    }

    private fun listingNames(screen: Activity) =
        AndroidHost.rows(screen.findViewById(R.id.rvListings)).map { it.findViewById<TextView>(R.id.tvListingName).text.toString() }

    @Test
    fun sellerSettingsAndANewListingReachThePeer() {
        val screen = openMarket()
        marketRow(screen, R.string.market_settings).performClick()
        val settings = started(screen, MarketSettingsActivity::class.java)
        AndroidHost.waitFor("settings loaded") { settings.findViewById<TextView>(R.id.tvRadiusValue).text.isNotEmpty() }
        settings.findViewById<SeekBar>(R.id.seekRadius).progress = 5
        // Seek bar progress 5 shows as 25 km, and 25 is what the save stores below.
        assertEquals(app.getString(R.string.market_settings_distance_km, 25), settings.findViewById<TextView>(R.id.tvRadiusValue).text)
        settings.findViewById<CheckBox>(R.id.switchCommitment).isChecked = true
        settings.findViewById<CheckBox>(R.id.cbOstermelo).isChecked = true
        settings.findViewById<EditText>(R.id.etLicenseOstermelo).setText("L-7")
        settings.findViewById<View>(R.id.btnSave).performClick()
        // The settings screen finishes once saved, which marks the save as done.
        AndroidHost.waitFor("settings saved") { settings.isFinishing }
        assertEquals(25, runBlocking { MenuRepository(app).getMarketSearchRadiusKmSync() })

        openProducerMarket(screen)
        screen.findViewById<View>(R.id.fab_add_listing).performClick()
        val add = started(screen, AddListingActivity::class.java)
        // The licence field is filled from the settings just saved, as "OSTERMEO: L-7".
        AndroidHost.waitFor("licence filled in") { add.findViewById<EditText>(R.id.etLicenseNumber).text.toString() == "OSTERMEO: L-7" }
        add.findViewById<View>(R.id.btnAddPhoto).performClick()
        // the picked photo, as a gallery app hands it over
        val photo = Uri.parse("content://gallery.example/honey.png")
        // A 4×4 PNG encoded in memory; the supplier serves its bytes whenever the content URI is
        // opened.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png.toByteArray()) }
        // Delivers RESULT_OK with the photo URI to the intent that btnAddPhoto started for a
        // result.
        shadowOf(add).receiveResult(shadowOf(add).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(photo))
        add.findViewById<EditText>(R.id.etProductName).setText("Honey")
        add.findViewById<EditText>(R.id.etProductDescription).setText("Acacia, 1 kg")
        add.findViewById<EditText>(R.id.etPrice).setText("5")
        add.findViewById<EditText>(R.id.etLocation).setText("Town")
        add.findViewById<CheckBox>(R.id.cbLegalDeclaration).isChecked = true
        add.findViewById<View>(R.id.btnSave).performClick()

        bobGets(MessageType.MARKET_LISTING).marketListing.let {
            assertEquals(listOf(myId, "Honey", "5", "Town", "OSTERMEO: L-7"), listOf(it.producerSystemId, it.productName, it.price, it.location, it.licenseNumber))
            // The listing carries the test's position HERE.
            assertEquals(HERE, it.gpsLat to it.gpsLon)
        }
        AndroidHost.waitFor("add screen closed") { add.isFinishing }
        AndroidHost.waitFor("own listing shown") { listingNames(screen) == listOf("Honey") }
        val photoShown = AndroidHost.rows(screen.findViewById(R.id.rvListings)).single().findViewById<ImageView>(R.id.ivListingPhoto).drawable
        // The row shows a bitmap decoded from the stored photo file, 4 pixels wide.
        assertEquals(4, (photoShown as BitmapDrawable).bitmap.width)
        val stored = runBlocking { db.marketListingDao().getMyListings(myId).first() }.single()
        // photoPaths is joined with "|"; exactly one of its paths names a file that exists.
        assertEquals(1, stored.photoPaths.split("|").count { File(it).exists() })
    }

    private fun bobsListing(name: String, lat: Double) {
        val created = System.currentTimeMillis()
        // Valid for 3 600 000 ms, one hour after creation.
        val until = created + 3_600_000
        bob.send(myId, MessageType.MARKET_LISTING, {
            setMarketListing(MarketListingBody.newBuilder().setProducerSystemId(bob.id).setProducerName("Bob").setProductName(name)
                .setPrice("3").setLocation("Village").setCategory("Eggs").setGpsLat(lat).setGpsLon(HERE.second)
                .setValidUntil(until).setCreatedAt(created).setSellerPublicKey(ByteString.copyFrom(bob.crypto.publicKey))
                .setSignature(ByteString.copyFrom(bob.crypto.sign("${bob.id}|$name|3|$until|$created".toByteArray()))))
        })
    }

    @Test
    fun peersListingsAreCountedWithinTheRadiusAndOneOpensInDetail() {
        // written off the main thread, which runs meanwhile: the app's first-start settings writes, begun on it, may wait for it
        val radius = thread { runBlocking { MenuRepository(app).setMarketSearchRadiusKm(25) } }
        // Polls for the thread's end through waitFor rather than blocking in join, so the main
        // thread keeps running as the comment above requires.
        AndroidHost.waitFor("radius stored") { !radius.isAlive }
        bobsListing("Eggs", 47.55)      // ~6 km away
        bobsListing("Far eggs", 48.50)  // ~110 km away
        // Both listings are stored as active, including the one outside the radius.
        AndroidHost.waitFor("listings kept") { runBlocking { db.marketListingDao().getActiveListingCount(System.currentTimeMillis()) } == 2 }

        val screen = openMarket()
        AndroidHost.waitFor("count within the radius") {
            // The count reads 1 within 25 km, since only "Eggs" lies inside the radius.
            screen.findViewById<TextView>(R.id.tv_ad_count).text == app.getString(R.string.places_active_ads_within, 1, 25)
        }
        openProducerMarket(screen)
        // The producer market lists both listings whatever the radius; names are sorted because
        // their order is not checked.
        AndroidHost.waitFor("listings shown") { listingNames(screen).sorted() == listOf("Eggs", "Far eggs") }
        AndroidHost.rows(screen.findViewById(R.id.rvListings))
            .single { it.findViewById<TextView>(R.id.tvListingName).text == "Eggs" }.performClick()
        val detail = started(screen, ListingDetailActivity::class.java)
        AndroidHost.waitFor("detail") { detail.findViewById<TextView>(R.id.tvDetailName).text == "Eggs" }
        // The detail location row joins the location and the category with " • ".
        assertEquals(listOf("3", "Bob", "Village • Eggs"),
            listOf(R.id.tvDetailPrice, R.id.tvDetailProducer, R.id.tvDetailLocation).map { detail.findViewById<TextView>(it).text.toString() })
    }
}
