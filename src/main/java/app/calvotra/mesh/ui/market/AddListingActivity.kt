/*
 * Screen for creating one market listing. It collects up to five photos, form fields and dropdown
 * choices, and validates them in order: photos, name, description, declaration, then licence and
 * response commitment. It then copies the photos into app storage, signs a summary of the listing
 * with the device key and adds the last known location. The listing is saved to the database and
 * its new id is sent to MeshService for broadcast. photoUris is the single list shared by the
 * picker callback, the thumbnail adapter and the save step.
 */
package app.calvotra.mesh.ui.market

import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.MarketListingEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.ui.theme.ThemeManager
import app.calvotra.mesh.util.LocaleManager
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.MaterialAutoCompleteTextView
import com.google.android.material.textfield.TextInputEditText
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AddListingActivity : AppCompatActivity() {
    
    /**
     * Backing list for the thumbnail strip; PhotoThumbAdapter reads this same instance, so every
     * change here must be followed by an adapter notify call.
     */
    private val photoUris = mutableListOf<Uri>()
    private lateinit var photoAdapter: PhotoThumbAdapter
    
    /**
     * Multi-image picker result; the callback runs after the user returns from the system picker.
     */
    private val photoPickerLauncher = registerForActivityResult(
        ActivityResultContracts.GetMultipleContents()
    ) { uris ->
        if (uris != null) {
            // Picked URIs are appended in order until the list holds five, and the rest are
            // silently dropped; e.g. with 2 already chosen and 8 picked, only the first 3 new ones
            // are kept.
            for (uri in uris) {
                if (photoUris.size < 5) { // Max 5 fotó
                    photoUris.add(uri)
                }
            }
            // A full refresh is used because the number of appended items varies, including zero.
            photoAdapter.notifyDataSetChanged()
        }
    }
    
    /**
     * The base context is wrapped before onCreate, so resources and strings loaded later resolve
     * through LocaleManager's context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleManager.wrapContext(newBase))
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate and setContentView, so the inflated views
        // pick it up.
        ThemeManager.applyTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_listing)
        
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.market_add_listing_title)
        toolbar.setNavigationOnClickListener { finish() }
        
        // Delivery switch: eltávolítjuk a beépített szöveget
        val switchDelivery = findViewById<CheckBox>(R.id.switchDelivery)
        // The checkbox label is blanked at runtime; the checked state is still read in
        // saveListing.
        switchDelivery.text = ""
        
        // ─── Photo RecyclerView ───
        val rvPhotos = findViewById<RecyclerView>(R.id.rvPhotos)
        rvPhotos.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The remove callback gets the holder's current position; the indices check drops stale or
        // NO_POSITION (-1) values, so a double tap during the remove animation cannot remove a
        // second item or go out of range.
        photoAdapter = PhotoThumbAdapter(photoUris) { position ->
            if (position in photoUris.indices) {
                photoUris.removeAt(position)
                photoAdapter.notifyItemRemoved(position)
            }
        }
        rvPhotos.adapter = photoAdapter
        
        findViewById<MaterialButton>(R.id.btnAddPhoto).setOnClickListener {
            // This checks the cap before opening the picker; the picker callback enforces it again
            // for multi-selection.
            if (photoUris.size >= 5) {
                Toast.makeText(this, getString(R.string.market_max_photos), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            photoPickerLauncher.launch("image/*")
        }
        
        // ─── DROPDOWN adapterek ───
        val spCategory = findViewById<MaterialAutoCompleteTextView>(R.id.spCategory)
        val categories = arrayOf(
            getString(R.string.market_listing_category_vegetables),
            getString(R.string.market_listing_category_fruits),
            getString(R.string.market_listing_category_dairy),
            getString(R.string.market_listing_category_meat),
            getString(R.string.market_listing_category_honey),
            getString(R.string.market_listing_category_other)
        )
        spCategory.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, categories))
        // filter=false sets the default value without filtering the list or popping up the
        // dropdown; the first category is the default.
        spCategory.setText(categories[0], false)
        
        val spProductionMethod = findViewById<MaterialAutoCompleteTextView>(R.id.spProductionMethod)
        val productionMethods = arrayOf(
            getString(R.string.market_listing_production_ecological),
            getString(R.string.market_listing_production_traditional),
            getString(R.string.market_listing_production_other)
        )
        spProductionMethod.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, productionMethods))
        spProductionMethod.setText(productionMethods[0], false)
        
        val spExpiry = findViewById<MaterialAutoCompleteTextView>(R.id.spExpiry)
        val expiryOptions = arrayOf(
            getString(R.string.market_listing_expiry_7),
            getString(R.string.market_listing_expiry_14),
            getString(R.string.market_listing_expiry_30)
        )
        spExpiry.setAdapter(ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, expiryOptions))
        // Index 1, the 14-day option, is the default, which matches the fallback in saveListing's
        // expiry mapping.
        spExpiry.setText(expiryOptions[1], false)
        
        findViewById<MaterialButton>(R.id.btnSave).setOnClickListener {
            saveListing()
        }
        
        // ─── Engedély szám előtöltése a Market tab-ból ───
        lifecycleScope.launch {
            val repo = MenuRepository(this@AddListingActivity)
            // Pre-fills the licence field from stored Market settings; the user can still edit it
            // before saving.
            val permitText = repo.getMarketAllLicensesFormattedSync()
            val etPermit = findViewById<TextInputEditText>(R.id.etLicenseNumber)
            etPermit.setText(permitText)
        }
    }
    
    /**
     * Reads the whole form, runs the synchronous checks with early return on the first failure,
     * then finishes the remaining checks and the save in a coroutine tied to the activity
     * lifecycle. The activity closes only after the listing has been inserted.
     */
    private fun saveListing() {
        // ─── Termék alapadatok ───
        val productName = findViewById<TextInputEditText>(R.id.etProductName).text.toString().trim()
        val productDescription = findViewById<TextInputEditText>(R.id.etProductDescription).text.toString().trim()
        val permitNumber = findViewById<TextInputEditText>(R.id.etLicenseNumber).text.toString().trim()
        
        val price = findViewById<TextInputEditText>(R.id.etPrice).text.toString().trim()
        val location = findViewById<TextInputEditText>(R.id.etLocation).text.toString().trim()
        
        // ─── Kategória ───
        val category = findViewById<MaterialAutoCompleteTextView>(R.id.spCategory).text.toString()
        
        // ─── Előállítás ───
        val productionMethod = findViewById<MaterialAutoCompleteTextView>(R.id.spProductionMethod).text.toString()
        val availability = findViewById<TextInputEditText>(R.id.etAvailability).text.toString().trim()
        val deliveryAvailable = findViewById<CheckBox>(R.id.switchDelivery).isChecked
        val qualityCert = findViewById<TextInputEditText>(R.id.etQualityCert).text.toString().trim()
        
        // ─── Nyilatkozatok ───
        val legalDeclaration = findViewById<CheckBox>(R.id.cbLegalDeclaration).isChecked
        
        // ─── Lejárat ───
        val expirySpinner = findViewById<MaterialAutoCompleteTextView>(R.id.spExpiry)
        // The dropdown text is mapped back to days by comparing against the same string resources;
        // any text that matches neither the 7- nor the 30-day label counts as 14.
        val expiryDays = when (expirySpinner.text.toString()) {
            getString(R.string.market_listing_expiry_7) -> 7
            getString(R.string.market_listing_expiry_30) -> 30
            else -> 14
        }
        
        // ─── Validáció ───
        if (photoUris.isEmpty()) {
            Toast.makeText(this, R.string.market_listing_error_no_photos, Toast.LENGTH_LONG).show()
            return
        }
        if (productName.isEmpty()) {
            Toast.makeText(this, R.string.market_listing_error_no_name, Toast.LENGTH_LONG).show()
            return
        }
        if (productDescription.isEmpty()) {
            Toast.makeText(this, R.string.market_listing_error_no_description, Toast.LENGTH_LONG).show()
            return
        }
        if (!legalDeclaration) {
            Toast.makeText(this, R.string.market_listing_error_no_declaration, Toast.LENGTH_LONG).show()
            return
        }
        
        // Engedély és válaszkészség ellenőrzése
        lifecycleScope.launch {
            val repo = MenuRepository(this@AddListingActivity)
            // Checked here instead of with the other field checks, so it runs after the
            // declaration check and before the stored commitment flag is read.
            if (permitNumber.isEmpty()) {
                runOnUiThread {
                    Toast.makeText(this@AddListingActivity, R.string.market_listing_error_no_license, Toast.LENGTH_LONG).show()
                }
                return@launch
            }
            // The response commitment comes from stored Market settings, not from this form;
            // without it, nothing is copied or saved.
            val responseCommitment = repo.getMarketResponseCommitmentSync()
            if (!responseCommitment) {
                runOnUiThread {
                    Toast.makeText(this@AddListingActivity, R.string.market_listing_error_no_commitment, Toast.LENGTH_LONG).show()
                }
                return@launch
            }
            
            // Fotók lokális másolása
            val photoLocalPaths = mutableListOf<String>()
            // Photos are copied into app-private storage under market_photos so the listing keeps
            // working after the picker's URI grants lapse; mkdirs is a no-op if the folder already
            // exists.
            val photoDir = File(filesDir, "market_photos")
            photoDir.mkdirs()
            // A snapshot is taken so the IO loop works on a fixed list even if the UI list changes
            // meanwhile.
            val pickedUris = photoUris.toList()
            withContext(Dispatchers.IO) {
                for ((index, uri) in pickedUris.withIndex()) {
                    // The index suffix keeps names distinct when several copies happen within the
                    // same millisecond, e.g. listing_<millis>_0.jpg and listing_<millis>_1.jpg.
                    val filename = "listing_${System.currentTimeMillis()}_$index.jpg"
                    val destFile = File(photoDir, filename)
                    try {
                        contentResolver.openInputStream(uri)?.use { input ->
                            destFile.outputStream().use { output ->
                                input.copyTo(output)
                            }
                        }
                        photoLocalPaths.add(destFile.absolutePath)
                    } catch (e: Exception) {
                        // A failed copy is logged and that photo is left out; the remaining photos
                        // and the save continue.
                        Log.e("AddListing", "Foto masolasi hiba: ${e.message}")
                    }
                }
            }
            
            // Eladó adatok
            val systemId = repo.getSystemIdSync() ?: ""
            val sellerName = repo.getDisplayName().first()
            val now = System.currentTimeMillis()
            // toLong comes before the multiplication because the Int product overflows for 30
            // days: 30 × 86,400,000 = 2,592,000,000 ms, which is above Int.MAX_VALUE. For 14 days
            // the offset is 1,209,600,000 ms.
            val expiryAt = now + (expiryDays.toLong() * 24 * 60 * 60 * 1000)
            
            // Cryptográfiai aláírás
            val cryptoManager = CryptoManager(this@AddListingActivity)
            // NO_WRAP yields a single-line Base64 string without line breaks, suitable for storing
            // in a single entity field.
            val publicKeyB64 = android.util.Base64.encodeToString(
                cryptoManager.publicKey, android.util.Base64.NO_WRAP
            )
            // Only these five fields, pipe-joined in this order, are signed; the signature covers
            // their UTF-8 bytes, so anyone checking it must rebuild the string identically.
            val signableData = "$systemId|$productName|$price|$expiryAt|$now"
            val signature = android.util.Base64.encodeToString(
                cryptoManager.sign(signableData.toByteArray()), android.util.Base64.NO_WRAP
            )
            
            // Lokációs koordináták
            var latitude = 0.0
            var longitude = 0.0
            // GPS is tried first, then the network provider, and only for providers that are
            // enabled. When neither gives a fix or an exception is thrown, the latitude and
            // longitude keep their initial values.
            try {
                val locationManager = getSystemService(LOCATION_SERVICE) as LocationManager
                var lastKnownLocation: Location? =
                    if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                        locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                    else null
                if (lastKnownLocation == null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    lastKnownLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                }
                if (lastKnownLocation != null) {
                    latitude = lastKnownLocation.latitude
                    longitude = lastKnownLocation.longitude
                }
            } catch (e: Exception) {
                // Hiba esetén a már beolvasott koordináták maradnak
            }
            
            // This stores the local file paths of the copied photos joined by "|", not the picker
            // URIs; createdAt and updatedAt share one timestamp, the same one used in the signed
            // string.
            val listing = MarketListingEntity(
                producerSystemId = systemId,
                producerName = sellerName ?: "",
                productName = productName,
                productDescription = productDescription,
                licenseNumber = permitNumber,
                price = price,
                location = location,
                category = category,
                productionMethod = productionMethod,
                availabilityPeriod = availability,
                deliveryAvailable = deliveryAvailable,
                qualityCertification = qualityCert,
                photoPaths = photoLocalPaths.joinToString("|"),
                createdAt = now,
                updatedAt = now,
                isOwnListing = true,
                signature = signature,
                sellerPublicKey = publicKeyB64,
                validUntil = expiryAt,
                expiryDays = expiryDays,
                legalDeclaration = legalDeclaration,
                gpsLat = latitude,
                gpsLon = longitude
            )
            
            val dao = MeshDatabase.getInstance(this@AddListingActivity).marketListingDao()
            // The id returned by the insert identifies the listing to the service below.
            val listingId = dao.insert(listing)
            
            // Mesh broadcast — service-en keresztül ki kell küldeni a hálózatra
            try {
                // The listing goes to MeshService by id through an explicit intent with a custom
                // action; the service is expected to load the listing itself.
                val serviceIntent = Intent(this@AddListingActivity, app.calvotra.mesh.service.MeshService::class.java).apply {
                    action = "app.calvotra.mesh.BROADCAST_LISTING"
                    putExtra("listing_id", listingId)
                }
                startService(serviceIntent)
            } catch (e: Exception) {
                Log.w("AddListing", "Broadcast hiba: ${e.message}")
            }
            
            // The toast and finish happen only after the insert and the broadcast attempt, so the
            // screen closes once the save is done.
            runOnUiThread {
                Toast.makeText(this@AddListingActivity, R.string.market_listing_saved, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }
    
    /**
     * Egyszerű fotó thumbnail adapter — horizontális görgetés
     */
    class PhotoThumbAdapter(
        private val uris: List<Uri>,
        private val onRemove: (Int) -> Unit
    ) : RecyclerView.Adapter<PhotoThumbAdapter.PhotoVH>() {
        
        /**
         * Caches the thumbnail and remove-button views once per holder.
         */
        class PhotoVH(view: View) : RecyclerView.ViewHolder(view) {
            val imageView: ImageView = view.findViewById(R.id.ivPhotoThumb)
            val btnRemove: ImageView = view.findViewById(R.id.ivRemovePhoto)
        }
        
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoVH {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_market_photo_thumb, parent, false)
            return PhotoVH(view)
        }
        
        override fun onBindViewHolder(holder: PhotoVH, position: Int) {
            // setImageURI decodes the image on the main thread each time a row is bound.
            holder.imageView.setImageURI(uris[position])
            // Az aktuális pozíció a törlések után is helyes marad
            holder.btnRemove.setOnClickListener { onRemove(holder.bindingAdapterPosition) }
        }
        
        /**
         * Reads the size of the shared list directly, so the count follows additions and removals
         * made by the activity.
         */
        override fun getItemCount() = uris.size
    }
}
