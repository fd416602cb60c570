/*
 * Drives the profile screen. On view creation it builds the settings and phone-registration
 * helpers, binds the saved name, phone, avatar and visibility levels, and wires each row to a
 * dialog whose choice is saved through MenuRepository and then summarised again in the view. Most
 * loading runs in lifecycleScope, with file, network and database work moved to Dispatchers.IO and
 * view updates returned to Dispatchers.Main. Users with an elevated role also get a
 * registration-extension checkbox that follows LicenseManager. The broadcast receiver, the
 * expiry-text handler and the stored root view live from onViewCreated until onDestroyView
 * releases them.
 */
package app.calvotra.mesh.ui.profile

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.CryptoManager
import app.calvotra.mesh.crypto.IdenticonGenerator
import app.calvotra.mesh.crypto.SecretManager
import app.calvotra.mesh.crypto.SecureFileStore
import app.calvotra.mesh.data.db.MeshDatabase
import app.calvotra.mesh.data.entity.PeerEntity
import app.calvotra.mesh.data.prefs.MenuRepository
import app.calvotra.mesh.data.prefs.MenuRepository.VisType
import app.calvotra.mesh.license.LicenseManager
import app.calvotra.mesh.phone.PhoneRegistration
import app.calvotra.mesh.service.MeshService

import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView

import java.net.HttpURLConnection
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.first

import org.json.JSONObject

/**
 * Holds the view-scoped state shared between lifecycle callbacks, click listeners and coroutines.
 * Helpers that take a View, such as loadProfileData or updateExceptionRowVisibility, expect the
 * root view passed to onViewCreated.
 */
class ProfileFragment : Fragment() {

    /**
     * Assigned in onViewCreated before any loader runs. Reading it earlier, or from a callback
     * that fires before onViewCreated, throws UninitializedPropertyAccessException.
     */
    lateinit var settings: MenuRepository
    /**
     * Created in onViewCreated. Being nullable lets loadProfileData skip the phone lookup with a
     * safe call and bind no phone when it is absent.
     */
    var phoneRegistration: PhoneRegistration? = null
    /**
     * Non-null only between onViewCreated and onDestroyView. onResume uses it to decide whether
     * there is a view to refresh.
     */
    private var profileView: View? = null
    /**
     * Set only when updateRegistrationExpiryText falls into the alternating date/warning branch.
     * Both that method and onDestroyView clear its pending callbacks so at most one alternation
     * loop runs at a time.
     */
    private var expiryHandler: Handler? = null
    /**
     * Registered in setupOptions and unregistered in onDestroyView, so each created view has
     * exactly one receiver.
     */
    private var regExtensionReceiver: BroadcastReceiver? = null
    /**
     * Re-entrancy guard. It is true only while updateAdminRegExtensionStatus sets the checkbox
     * from code, so the change listener ignores that change and opens no confirmation dialog.
     */
    private var regSwitchUpdating = false

    /**
     * Registered as a property initializer so it exists before the fragment is created, which the
     * Activity Result API requires. A null Uri means the picker was cancelled and nothing is
     * copied.
     */
    private val pickBackgroundLauncher = registerForActivityResult(
        ActivityResultContracts.GetContent()
    ) { uri: Uri? ->
        uri?.let {
            // Copying runs on Dispatchers.IO because it reads the chosen content and writes a
            // file.
            lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                copyBackgroundImage(this@ProfileFragment, it)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_profile, container, false)
    }

    override fun onResume() {
        super.onResume()
        // No view exists after onDestroyView, so there is nothing to refresh then.
        val view = profileView ?: return
        val lm = LicenseManager.getInstance(requireContext())
        // Refreshes the admin extension text and checkbox on every return to the screen, so a
        // change made elsewhere shows without rebuilding the view.
        if (lm.hasElevatedRole()) {
            updateAdminRegExtensionStatus(view, lm)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must come before loadProfileData, loadAvatar and setupOptions, which all read settings.
        settings = MenuRepository(requireContext())
        phoneRegistration = PhoneRegistration(requireContext())

        profileView = view

        val toolbar = view.findViewById<MaterialToolbar>(R.id.toolbar_profile)
        // The navigation icon pops this destination off the back stack.
        toolbar.setNavigationOnClickListener { findNavController().navigateUp() }

        // Toolbar menü státusz választó handler
        toolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
            when (menuItem.itemId) {
                // Custom status opens a text dialog. The other items save a fixed UserStatus in a
                // coroutine, because applyUserStatus suspends.
                R.id.status_custom -> {
                    showCustomStatusDialog()
                    true
                }
                R.id.status_on_the_way -> {
                    lifecycleScope.launch { applyUserStatus(this@ProfileFragment, MenuRepository.UserStatus.ON_THE_WAY) }
                    true
                }
                R.id.status_busy -> {
                    lifecycleScope.launch { applyUserStatus(this@ProfileFragment, MenuRepository.UserStatus.BUSY) }
                    true
                }
                R.id.status_away -> {
                    lifecycleScope.launch { applyUserStatus(this@ProfileFragment, MenuRepository.UserStatus.AWAY) }
                    true
                }
                else -> {
                    // Any menu id not matched above falls through here and sets AVAILABLE, so the
                    // listener consumes every item.
                    lifecycleScope.launch { applyUserStatus(this@ProfileFragment, MenuRepository.UserStatus.AVAILABLE) }
                    true
                }
            }
        }

        // Avatar kattintás → új avatar
        view.findViewById<View>(R.id.image_avatar).setOnClickListener {
            // The avatar image and the small change icon share one handler, so both behave the
            // same, including the admin lock.
            onAvatarClicked()
        }
        view.findViewById<View>(R.id.icon_avatar_change).setOnClickListener {
            onAvatarClicked()
        }

        // Display name kattintás → online ellenőrzéssel szerkesztés
        view.findViewById<View>(R.id.text_display_name).setOnClickListener {
            // Editing the name needs a network connection because the new name is checked online.
            // Offline users see a toast and no dialog.
            if (isOnline()) {
                showEditNameDialog()
            } else {
                Toast.makeText(requireContext(), R.string.username_no_internet, Toast.LENGTH_LONG).show()
            }
        }

        // These four calls need settings, phoneRegistration and profileView, which are assigned
        // above. Each one starts its own work, so their results can reach the view in any order.
        loadProfileData(view)
        loadAvatar(view)
        setupOptions(view)
        setupPhoneCallbacks(view)

        val scrollView = view.findViewById<ScrollView>(R.id.scroll_profile_settings)
        // Uses the bottom navigation-bar inset as the scroll view's bottom padding so the last
        // rows are not hidden behind the system bar. The other padding sides are kept. The insets
        // are returned unconsumed for other listeners.
        ViewCompat.setOnApplyWindowInsetsListener(view) { _, insets ->
            val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            scrollView.setPadding(scrollView.paddingLeft, scrollView.paddingTop, scrollView.paddingRight, navInset)
            insets
        }
        // Asks for a fresh insets pass so the listener runs now and not only on the next system
        // change.
        ViewCompat.requestApplyInsets(view)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops pending ExpiryDateRunnable posts so none touches the text view of a destroyed
        // view.
        expiryHandler?.removeCallbacksAndMessages(null)
        expiryHandler = null
        regExtensionReceiver?.let {
            // unregisterReceiver throws if the receiver is not registered. Any such exception is
            // ignored so teardown always finishes.
            try { requireActivity().unregisterReceiver(it) } catch (_: Exception) {}
        }
        regExtensionReceiver = null
        // Clearing this makes onResume skip its refresh until a new view is created.
        profileView = null
    }

    /**
     * Fills the header and the visibility labels. Data is read in three batches (identity, phone,
     * visibility), and each batch is bound on Main before the next is read, so the name can appear
     * before slower values.
     */
    @SuppressLint("SetTextI18n")
    internal fun loadProfileData(view: View) {
        lifecycleScope.launch {
            // A missing name, system id or display id becomes an empty string, so binding always
            // gets non-null text.
            val name = settings.displayName.first() ?: ""
            val systemId: String = settings.getSystemIdSync() ?: ""
            val displayId: String = settings.getEffectiveSystemUsername() ?: ""

            withContext(kotlinx.coroutines.Dispatchers.Main) {
                bindDisplayName(view, name, displayId, systemId)
            }

            // Telefonszám betöltés
            val phone = phoneRegistration?.getPhoneNumber()
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                // An empty stored phone number becomes null, so bindPhone handles "no number" the
                // same way for empty and absent values.
                bindPhone(view, phone?.ifEmpty { null })
            }

            // Láthatóság beállítások
            val statusVis = settings.visStatus.first()
            val phoneVis = settings.visPhone.first()
            val avatarVis = settings.avatarVisibility.first()
            // Both value arrays are loaded, but only the entry labels and the enum values are
            // passed on. The labels are then indexed by each level's value.
            val entriesStatus = resources.getStringArray(R.array.status_visibility_entries)
            val valuesStatus = resources.getStringArray(R.array.status_visibility_values)
            val entriesAvatar = resources.getStringArray(R.array.avatar_visibility_entries)
            val valuesAvatar = resources.getStringArray(R.array.avatar_visibility_values)
            // The enum value is used as an index into the matching entries array, so array order
            // must match the enum values.
            val statusIdx = statusVis.value
            val avatarIdx = avatarVis.value
            val wifiVis = settings.visWifi.first()
            val batteryVis = settings.visBattery.first()

            withContext(kotlinx.coroutines.Dispatchers.Main) {
                applyVisibilityLabels(this@ProfileFragment, view, phoneVis, entriesStatus, statusIdx, avatarIdx, entriesAvatar, wifiVis, batteryVis)
            }
        }
    }

    /**
     * Makes sure an avatar exists, then shows it. Elevated roles pull a stored admin avatar, and
     * other users with no avatar get an identicon seeded with their system id. The file is
     * decrypted and shown after that step and on any error, and the online indicator is set last.
     */
    internal fun loadAvatar(view: View) {
        lifecycleScope.launch {
            // Only the File reference is taken here. Its bytes are read further down, after the
            // refresh or generation step has had a chance to save new data.
            val avatarFile = settings.displayName.first().let { settings.getAvatarFile() }
            val avatarImage = view.findViewById<ShapeableImageView>(R.id.image_avatar)
            val lm = app.calvotra.mesh.license.LicenseManager.getInstance(requireContext())

            // Admin avatar refresh
            if (lm.hasElevatedRole()) {
                // Runs before loadStoredAvatar, which waits up to one retry for the avatar file
                // this refresh may produce.
                lm.refreshAdminAvatarIfNeeded()
                // Betölti a letöltött avataros fájlt a settings-be
                loadStoredAvatar()
            } else if (!settings.hasAvatar()) {
                // Nem-admin: auto-generál identicon avatar
                val systemId = settings.getSystemIdSync()
                // With no system id, no identicon is generated and the screen shows whatever
                // avatar file already exists.
                if (systemId != null) generateAndSaveAvatar(systemId)
            }

            // Avatar megjelenítése a titkosított fájlból
            try {
                avatarFile?.let { af ->
                    if (af.exists()) {
                        // readDecrypted may return null, and decodeByteArray returns null for
                        // bytes that are not an image. Either way the current image is left as it
                        // is.
                        val bytes = SecureFileStore.readDecrypted(af)
                        val bmp = bytes?.let { b -> BitmapFactory.decodeByteArray(b, 0, b.size) }
                        if (bmp != null) withContext(Dispatchers.Main) { setAvatarBitmap(avatarImage, bmp) }
                    }
                }
            } catch (e: Exception) {
                // Covers read, decrypt and decode failures. The online indicator below is still
                // set.
                android.util.Log.e("ProfileFragment", "Avatar betöltés hiba: ${e.message}", e)
            }

            withContext(Dispatchers.Main) {
                setAvatarOnline(view)
            }
        }
    }

    /**
     * Elevated roles cannot change their avatar and only see a toast. Other users get a new
     * identicon on each tap, because the seed is the current time in milliseconds.
     */
    @SuppressLint("SetTextI18n")
    private fun onAvatarClicked() {
        lifecycleScope.launch {
            if (LicenseManager.getInstance(requireContext()).hasElevatedRole()) {
                withContext(Dispatchers.Main) { showAvatarLockedToast(this@ProfileFragment) }
            } else {
                val seed = System.currentTimeMillis().toString()
                // Runs on the lifecycleScope dispatcher, so image generation and compression
                // happen on the main thread here.
                generateAndSaveAvatar(seed)
                withContext(Dispatchers.Main) { regenerateAvatar(this@ProfileFragment) }
            }
        }
    }

    /**
     * Renders an identicon for the seed, encodes it as PNG and stores the bytes through settings.
     * Errors are logged and no avatar is saved. For example, a system id seed gives a stable
     * image, while a time seed gives a new one.
     */
    private fun generateAndSaveAvatar(seed: String) {
        try {
            val bitmap = IdenticonGenerator.generate(seed)
            val bos = java.io.ByteArrayOutputStream()
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            settings.setAvatarData(bos.toByteArray())
            // The bytes have already been copied out of the stream, so the bitmap's pixel memory
            // can be freed here.
            bitmap.recycle()
        } catch (e: Exception) {
            Log.e("ProfileFragment", "Avatar generálás hiba: ${e.message}", e)
        }
    }

    /**
     * Copies the avatar file kept by LicenseManager into settings. If the file is not there yet,
     * it waits two seconds and asks once more. delay suspends without blocking the thread.
     */
    private suspend fun loadStoredAvatar() {
        try {
            val lm = app.calvotra.mesh.license.LicenseManager.getInstance(requireContext())
            var avatarFile = lm.getAvatarFile()
            if (avatarFile == null || !avatarFile.exists()) {
                delay(2000)
                avatarFile = lm.getAvatarFile()
            }
            // After the single retry, a still-missing file or a null decryption leaves the saved
            // avatar unchanged.
            if (avatarFile != null && avatarFile.exists()) {
                val bytes = SecureFileStore.readDecrypted(avatarFile)
                if (bytes != null) {
                    settings.setAvatarData(bytes)
                }
            }
        } catch (e: Exception) {
            Log.e("ProfileFragment", "Avatar load error: ${e.message}", e)
        }
    }

    // Láthatósági beállítások és egyéb profil opciók
    @SuppressLint("SetTextI18n")
    private fun setupOptions(view: View) {
        // Név láthatóság sor elrejtése
        view.findViewById<View>(R.id.row_name_visibility)?.visibility = View.GONE
        // The name visibility row is hidden, but its exceptions row stays clickable. It always
        // opens in whitelist mode.
        view.findViewById<View>(R.id.row_name_exceptions).setOnClickListener {
            showExceptionsDialog(VisType.NAME, isWhitelist = true)
        }

        // Every visibility row follows the same pattern. The tapped index becomes an enum through
        // fromValue, and a coroutine saves it and updates the view. Phone, WiFi and battery reuse
        // the status entries, so they share its levels.
        view.findViewById<View>(R.id.row_edit_phone).setOnClickListener {
            showPhoneInputDialog()
        }
        view.findViewById<View>(R.id.row_phone_visibility).setOnClickListener {
            showVisibilityDialog(R.array.status_visibility_entries) { which ->
                val level = MenuRepository.StatusVisibility.fromValue(which)
                lifecycleScope.launch { setPhoneVisibility(level, view) }
            }
        }
        view.findViewById<View>(R.id.row_phone_exceptions).setOnClickListener {
            lifecycleScope.launch { showPhoneExceptionsDialog() }
        }

        view.findViewById<View>(R.id.row_visibility_status).setOnClickListener {
            showVisibilityDialog(R.array.status_visibility_entries) { which ->
                val level = MenuRepository.StatusVisibility.fromValue(which)
                lifecycleScope.launch { setStatusVisibility(level, view) }
            }
        }
        view.findViewById<View>(R.id.row_status_exceptions).setOnClickListener {
            lifecycleScope.launch { showStatusExceptionsDialog() }
        }

        // Avatar láthatóság
        view.findViewById<View>(R.id.row_avatar_visibility).setOnClickListener {
            showVisibilityDialog(R.array.avatar_visibility_entries) { which ->
                val level = MenuRepository.AvatarVisibility.fromValue(which)
                lifecycleScope.launch { updateAvatarVisibility(level, view) }
            }
        }
        view.findViewById<View>(R.id.row_avatar_exceptions).setOnClickListener {
            lifecycleScope.launch { showAvatarExceptionsDialog() }
        }

        // WiFi láthatóság
        view.findViewById<View>(R.id.row_wifi_visibility).setOnClickListener {
            showVisibilityDialog(R.array.status_visibility_entries) { which ->
                val level = MenuRepository.StatusVisibility.fromValue(which)
                lifecycleScope.launch { updateWifiVisibility(level, view) }
            }
        }
        view.findViewById<View>(R.id.row_wifi_exceptions).setOnClickListener {
            lifecycleScope.launch { showWifiExceptionsDialog() }
        }

        // Akkumulátor láthatóság
        view.findViewById<View>(R.id.row_battery_visibility).setOnClickListener {
            showVisibilityDialog(R.array.status_visibility_entries) { which ->
                val level = MenuRepository.StatusVisibility.fromValue(which)
                lifecycleScope.launch { setBatteryVisibility(level, view) }
            }
        }
        view.findViewById<View>(R.id.row_battery_exceptions).setOnClickListener {
            lifecycleScope.launch { showBatteryExceptionsDialog() }
        }

        // Ellenőrzöttek kezelése szekció
        view.findViewById<View>(R.id.row_verify_nearby).setOnClickListener {
            // Verifying nearby peers leaves this screen for the peers destination. Removing a
            // verification stays here in a dialog.
            findNavController().navigate(R.id.nav_peers)
        }
        view.findViewById<View>(R.id.row_verify_remove).setOnClickListener {
            showVerifiedPeerPicker()
        }

        // Háttér beállítások szekció
        view.findViewById<View>(R.id.row_app_background).setOnClickListener {
            // Opens a three-way menu: choose an image, copy the system wallpaper, or remove the
            // background.
            showBackgroundPickerDialog()
        }

        // Alkalmazás háttér leírás
        lifecycleScope.launch {
            // Only a non-empty path replaces the summary text. An empty path, which
            // removeBackgroundImage stores, leaves the layout's default summary.
            val bgPath = settings.getAppBackgroundPathSync()
            val bgSummary = view.findViewById<TextView>(R.id.text_app_background)
            if (bgPath.isNotEmpty()) {
                bgSummary.text = getString(R.string.profile_app_background_set)
            }
        }

        // Admin regisztráció hosszabbítás szekció
        val loadLm = LicenseManager.getInstance(requireContext())
        val adminRegRow = view.findViewById<View>(R.id.row_admin_reg_extension)
        if (loadLm.hasElevatedRole()) {
            adminRegRow.visibility = View.VISIBLE

            // Állapot frissítés
            updateAdminRegExtensionStatus(view, loadLm)

            // Kapcsoló
            val sw = view.findViewById<android.widget.CheckBox>(R.id.switch_admin_registration)
            // Checking asks to send an extension and unchecking asks to revoke it. Cancelling
            // calls updateAdminRegExtensionStatus, which sets the checkbox back to the stored
            // state, and regSwitchUpdating stops that reset from opening another dialog.
            sw.setOnCheckedChangeListener { _, isChecked ->
                if (regSwitchUpdating) return@setOnCheckedChangeListener
                if (isChecked) {
                    // Bekapcsolás confirmation
                    androidx.appcompat.app.AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
                        .setTitle(R.string.admin_extend_registration)
                        .setMessage(R.string.admin_extend_registration_confirm)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            MeshService.sendRegistrationExtension(requireContext(), 1893456000000L)
                            Toast.makeText(requireContext(), R.string.admin_extend_registration_sent, Toast.LENGTH_SHORT).show()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> updateAdminRegExtensionStatus(view, loadLm) }
                        .show()
                } else {
                    // Kikapcsolás confirmation
                    androidx.appcompat.app.AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
                        .setTitle(R.string.admin_extend_registration_revoke)
                        .setMessage(R.string.admin_extend_registration_revoke_confirm)
                        .setPositiveButton(R.string.ok) { _, _ ->
                            MeshService.revokeRegistrationExtension(requireContext())
                            Toast.makeText(requireContext(), R.string.admin_extend_registration_revoked, Toast.LENGTH_SHORT).show()
                        }
                        .setNegativeButton(R.string.cancel) { _, _ -> updateAdminRegExtensionStatus(view, loadLm) }
                        .show()
                }
            }
        }

        // BroadcastReceiver
        regExtensionReceiver = object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                updateRegistrationExpiryText(view)
                if (loadLm.hasElevatedRole()) updateAdminRegExtensionStatus(view, loadLm)
            }
        }
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The matching
        // unregister is in onDestroyView.
        requireActivity().registerReceiver(
            regExtensionReceiver,
            IntentFilter("app.calvotra.mesh.REGISTRATION_EXTENSION"),
            Context.RECEIVER_NOT_EXPORTED
        )
        view.findViewById<View>(R.id.row_delete_registration).setOnClickListener {
            showDeleteRegistrationDialog()
        }

        // Összefoglalók betöltése
        lifecycleScope.launch {
            val nameVis = settings.visName.first().value
            val phoneVis = settings.visPhone.first().value
            val statusVis = settings.visStatus.first().value
            val avatarVis = settings.avatarVisibility.first().value
            val wifiVis = settings.visWifi.first().value
            val batteryVis = settings.visBattery.first().value
            withContext(Dispatchers.Main) {
                applyVisibilitySummaries(view, nameVis, statusVis, avatarVis, wifiVis, batteryVis)
            }
        }
    }

    // Háttér kép választó dialog
    private fun showBackgroundPickerDialog() {
        // The option order matters: the indices 0, 1 and 2 in the click handler below refer to
        // these three strings.
        val options = arrayOf<CharSequence>(
            getString(R.string.profile_app_background_summary),
            getString(R.string.profile_app_background_wallpaper),
            getString(R.string.profile_app_background_remove)
        )

        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profile_app_background)
            .setItems(options) { _, which ->
                when (which) {
                    0 -> pickBackgroundImage()
                    1 -> pickSystemWallpaper()
                    2 -> removeBackgroundImage()
                }
            }
            .show()
    }

    // Rendszer háttérkép másolása
    private fun pickSystemWallpaper() {
        // Copies the current system wallpaper into the app's encrypted background file and saves
        // its path. If the wallpaper drawable is null, the method returns quietly, and errors in
        // either stage are only logged.
        try {
            val wallpaperManager = android.app.WallpaperManager.getInstance(requireContext())
            // The drawable is taken on the calling thread, and only the rendering and saving move
            // to IO.
            val wallpaperDrawable = wallpaperManager.drawable ?: return
            // Convert drawable to bitmap and save as app background
            lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                try {
                    val bgFile = java.io.File(requireContext().filesDir, "app_background.jpg")
                    // The previous background is deleted before the new file is written, so a
                    // failure after this point leaves no background file.
                    if (bgFile.exists()) bgFile.delete()
                    // Drawable → Bitmap
                    val bitmap = android.graphics.Bitmap.createBitmap(
                        wallpaperDrawable.intrinsicWidth.coerceAtLeast(1080),
                        wallpaperDrawable.intrinsicHeight.coerceAtLeast(1920),
                        android.graphics.Bitmap.Config.ARGB_8888
                    )
                    val canvas = android.graphics.Canvas(bitmap)
                    wallpaperDrawable.setBounds(0, 0, bitmap.width, bitmap.height)
                    wallpaperDrawable.draw(canvas)
                    val out = java.io.ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
                    val bytes = out.toByteArray()
                    // The JPEG is stored encrypted, and the saved path points to this encrypted
                    // file.
                    SecureFileStore.writeEncrypted(bgFile, bytes)
                    settings.setAppBackgroundPath(bgFile.absolutePath)
                    withContext(kotlinx.coroutines.Dispatchers.Main) {
                        showSystemWallpaperApplied(this@ProfileFragment)
                    }
                } catch (e: Exception) {
                    android.util.Log.e("ProfileFragment", "Wallpaper copy error: ${e.message}")
                }
            }
        } catch (e: Exception) {
            android.util.Log.e("ProfileFragment", "Wallpaper access error: ${e.message}")
        }
    }

    /**
     * The result comes back in pickBackgroundLauncher's callback, which copies the image.
     */
    private fun pickBackgroundImage() {
        pickBackgroundLauncher.launch("image/*")
    }

    /**
     * Deletes the background file and stores an empty path, which setupOptions treats as "no
     * background". The call on Main then updates the UI.
     */
    private fun removeBackgroundImage() {
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val bgFile = java.io.File(requireContext().filesDir, "app_background.jpg")
                if (bgFile.exists()) bgFile.delete()
                settings.setAppBackgroundPath("")
                withContext(kotlinx.coroutines.Dispatchers.Main) {
                    removeBackgroundImage(this@ProfileFragment)
                }
            } catch (e: Exception) {
                android.util.Log.e("ProfileFragment", "Background remove error: ${e.message}")
            }
        }
    }

    // Egyedi státusz (custom) dialog
    private fun showCustomStatusDialog() {
        // Reads the saved custom text first so the dialog opens already filled.
        lifecycleScope.launch {
            val current = settings.getCustomStatusTextSync()
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                showCustomStatusDialog(current)
            }
        }
    }

    // Módosítható megjelenítési név (online regisztráció)
    private fun showEditNameDialog() {
        // The system id comes from CryptoManager, not from settings. If reading it fails, null is
        // passed and the dialog is still shown.
        lifecycleScope.launch {
            val currentName = settings.displayName.first() ?: ""
            val systemId: String? = try {
                CryptoManager(requireContext()).systemId
            } catch (e: Exception) {
                null
            }
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                buildEditNameDialog(currentName, systemId)
            }
        }
    }

    /**
     * Moves the online username check onto IO. The nullable result lets callers tell an answer
     * apart from a check that could not be made.
     */
    internal suspend fun checkUsernameOnline(displayName: String, systemId: String): Boolean? = withContext(kotlinx.coroutines.Dispatchers.IO) {
        app.calvotra.mesh.ui.profile.checkUsernameOnline(displayName, systemId)
    }

    // Rendszer-felhasználónév regisztráció (online)
    internal fun registerSystemUsername(displayName: String) {
        // Sends a JSON POST with the system username, system id and display name, with 10-second
        // connect and read timeouts. If either id is missing, nothing is sent.
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            try {
                val systemId: String = settings.getSystemIdSync() ?: return@launch
                val sysUsername: String = settings.getEffectiveSystemUsername() ?: return@launch
                val url = URL("https://registry.example/app/register_username.php")
                val conn = url.openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.doOutput = true
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                conn.setRequestProperty("Content-Type", "application/json")
                conn.setRequestProperty("X-Calvotra-Key", SecretManager.APP_API_KEY)
                conn.outputStream.use { it.write(JSONObject().apply {
                    put("system_username", sysUsername)
                    put("system_id", systemId)
                    put("display_name", displayName)
                }.toString().toByteArray()) }
                // Reading responseCode sends the request and waits for the reply. The status is
                // not checked, so a rejected registration is not reported, and only exceptions are
                // logged.
                conn.responseCode
                conn.disconnect()
            } catch (e: Exception) {
                Log.w("ProfileFragment", "Rendszer-felhasználónév regisztráció hiba: ${e.message}")
            }
        }
    }

    private fun showPhoneInputDialog() {
        lifecycleScope.launch {
            // A missing phone number opens the dialog with an empty field.
            val current = settings.phoneNumber.first() ?: ""
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                phoneInputDialog(this@ProfileFragment, current)
            }
        }
    }

    /**
     * Picks which expiry date to show, in this order: an active extension in the future, then the
     * license expiry, then the trial end, and otherwise a date that alternates with a
     * "registration required" warning. Each call first cancels the previous alternation loop.
     */
    internal fun updateRegistrationExpiryText(view: View) {
        val lm = LicenseManager.getInstance(requireContext())
        val regExtension = lm.getRegistrationExtension()
        val licExpiry = lm.getLicenseExpiryTimestamp()
        val trialRemaining = lm.getTrialRemainingMs()
        // Computed before the branches. When trialRemaining is 0, trialEnd is the current time,
        // and that moment is what the last branch shows.
        val trialEnd = System.currentTimeMillis() + trialRemaining

        val tv = view.findViewById<TextView>(R.id.text_registration_expiry)

        val fmt = SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.getDefault())

        // Régi handler cleanup
        expiryHandler?.removeCallbacksAndMessages(null)
        expiryHandler = null

        val greyColor = 0xFF6B7596.toInt()

        // Example: an extension already in the past does not count, so a license expiry greater
        // than 0 decides the text. If now is after it, the date is shown in the expired colour.
        if (regExtension > 0 && System.currentTimeMillis() < regExtension) {
            tv.text = fmt.format(Date(regExtension))
            tv.setTextColor(greyColor)
            tv.visibility = View.VISIBLE
        } else if (licExpiry > 0) {
            val expired = System.currentTimeMillis() > licExpiry
            tv.text = fmt.format(Date(licExpiry))
            tv.setTextColor(if (expired) 0xFFFF0000.toInt() else greyColor)
            tv.visibility = View.VISIBLE
        } else if (trialRemaining > 0) {
            tv.text = fmt.format(Date(trialEnd))
            tv.setTextColor(greyColor)
            tv.visibility = View.VISIBLE
        } else {
            // Regisztráció szükséges – a dátum és a figyelmeztetés váltakozva jelenik meg
            tv.visibility = View.VISIBLE
            // The handler runs on the main looper, so the runnable can update the TextView. It is
            // stored in expiryHandler so later calls and onDestroyView can cancel its posts.
            val h = Handler(Looper.getMainLooper())
            expiryHandler = h
            val dateText = fmt.format(Date(trialEnd))
            val requiredText = getString(R.string.registration_required)
            // The first run happens right away, and later updates go through the handler passed
            // in.
            ExpiryDateRunnable(tv, dateText, h, requiredText).run()
        }
    }

    // Admin hosszabbítás státusz frissítése
    private fun updateAdminRegExtensionStatus(view: View, lm: LicenseManager) {
        // An extension counts only if it is greater than 0 and still in the future. For example, 0
        // shows the summary text and unchecks the box, and a future timestamp shows its date and
        // checks it.
        val tv = view.findViewById<TextView>(R.id.text_admin_reg_extension_status)
        val regExtension = lm.getRegistrationExtension()
        val hasExtension = regExtension > 0 && System.currentTimeMillis() < regExtension

        if (hasExtension) {
            val fmt = SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.getDefault())
            tv.text = getString(R.string.admin_extend_registration_active, fmt.format(Date(regExtension)))
        } else {
            tv.text = getString(R.string.admin_extend_registration_summary)
        }

        val sw = view.findViewById<android.widget.CheckBox>(R.id.switch_admin_registration)
        // The flag is set only around this assignment, so only changes made by this code skip the
        // confirmation listener.
        regSwitchUpdating = true
        sw.isChecked = hasExtension
        regSwitchUpdating = false
    }
    // Láthatósági szint választó dialog
    private fun showVisibilityDialog(entriesArrayId: Int, onSelected: (Int) -> Unit) {
        // The click index starts at 0 and follows the array order. The dialog is dismissed before
        // the callback runs so it cannot be tapped twice.
        val entries = resources.getStringArray(entriesArrayId)
        android.util.Log.i("Calvotra/Profile", "showVisibilityDialog: entries=${entries.toList()}")
        MaterialAlertDialogBuilder(requireActivity())
            .setItems(entries) { dialog, which ->
                android.util.Log.i("Calvotra/Profile", "showVisibilityDialog: item selected: which=$which")
                dialog.dismiss()
                onSelected(which)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    internal fun updateVisibilitySummary(view: View, key: String, entriesArrayId: Int) {
        // The string array is read here on the calling thread, then handed to the suspend
        // overload.
        val entries = resources.getStringArray(entriesArrayId)
        lifecycleScope.launch {
            updateVisibilitySummary(key, entries, view)
        }
    }

    internal fun showExceptionsDialog(type: VisType, isWhitelist: Boolean) {
        // The saved exception list and the verified peers are both loaded before the overload
        // opens the dialog with them.
        lifecycleScope.launch {
            val db = MeshDatabase.getInstance(requireContext())
            val currentList = settings.getVisExceptionsSync(type)

            val availablePeers = withContext(Dispatchers.IO) {
                loadVerifiedPeers(db)
            }

            withContext(Dispatchers.Main) {
                showExceptionsDialog(availablePeers, type, currentList)
            }
        }
    }

    internal fun showAddExceptionDialog(type: VisType, availablePeers: List<PeerEntity>) {
        val lm = LicenseManager.getInstance(requireContext())
        // Labels follow availablePeers order, so the tapped index maps straight back to the peer.
        // The fallback order is custom name, display name, then the last 12 characters of the
        // display id. An empty result, for example an empty custom name, becomes the full display
        // id.
        val peerNames = availablePeers.map { peer ->
            val displayId = lm.getDisplayIdForPeer(peer.systemId)
            (peer.customName ?: peer.displayName ?: displayId.takeLast(12)).ifEmpty { displayId }
        }.toTypedArray()
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.visibility_exceptions_select_peer)
            .setItems(peerNames) { _, which ->
                val peer = availablePeers[which]
                lifecycleScope.launch {
                    addException(type, peer)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * The exceptions count as a whitelist only when the level value is 0, and any other value
     * makes them a blacklist. For example, status level 0 with 3 entries gives the whitelist text
     * with 3, and an empty list always gives the empty text.
     */
    internal fun updateExceptionsSummary(type: VisType) {
        lifecycleScope.launch {
            val list = settings.getVisExceptionsSync(type)
            val items = list.size
            val visValue = when (type) {
                VisType.NAME -> settings.visName.first().value
                VisType.PHONE -> settings.visPhone.first().value
                VisType.STATUS -> settings.visStatus.first().value
                VisType.AVATAR -> settings.avatarVisibility.first().value
                VisType.WIFI -> settings.visWifi.first().value
                VisType.BATTERY -> settings.visBattery.first().value
            }
            val isWhitelist = visValue == 0

            val summary = when {
                items == 0 -> getString(R.string.visibility_exceptions_empty)
                isWhitelist -> getString(R.string.visibility_exceptions_whitelist, items)
                else -> getString(R.string.visibility_exceptions_blacklist, items)
            }
            val targetId = when (type) {
                VisType.NAME -> R.id.text_name_exceptions
                VisType.PHONE -> R.id.text_phone_exceptions
                VisType.STATUS -> R.id.text_status_exceptions
                VisType.AVATAR -> R.id.text_avatar_exceptions
                VisType.WIFI -> R.id.text_wifi_exceptions
                VisType.BATTERY -> R.id.text_battery_exceptions
            }
            withContext(Dispatchers.Main) {
                updateExceptionsSummaryText(this@ProfileFragment, targetId, summary)
            }
        }
    }

    internal fun updatePhoneRowsVisibility(view: View) {
        lifecycleScope.launch {
            // A null, empty or blank number all count as no phone.
            val hasPhone = !settings.phoneNumber.first().isNullOrBlank()
            val visValue = settings.visPhone.first().value
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                applyPhoneRowsVisibility(this@ProfileFragment, view, hasPhone, visValue)
            }
        }
    }

    /**
     * Exception rows are shown only for levels 0 and 1, and the name row is always hidden. For
     * example, WIFI at level 2 hides its row. A visible row also has its summary refreshed.
     */
    internal fun updateExceptionRowVisibility(view: View, type: VisType, visValue: Int) {
        // Kivétel sor csak 0 vagy 1 értéknél látszik, névnél soha
        val showExceptions = when (type) {
            VisType.STATUS -> visValue == 0 || visValue == 1
            VisType.PHONE -> visValue == 0 || visValue == 1
            VisType.AVATAR -> visValue == 0 || visValue == 1
            VisType.NAME -> false
            VisType.WIFI -> visValue == 0 || visValue == 1
            VisType.BATTERY -> visValue == 0 || visValue == 1
        }
        val rowId = when (type) {
            VisType.STATUS -> R.id.row_status_exceptions
            VisType.PHONE -> R.id.row_phone_exceptions
            VisType.AVATAR -> R.id.row_avatar_exceptions
            VisType.NAME -> R.id.row_name_exceptions
            VisType.WIFI -> R.id.row_wifi_exceptions
            VisType.BATTERY -> R.id.row_battery_exceptions
        }
        val row = view.findViewById<View>(rowId)
        row.visibility = if (showExceptions) View.VISIBLE else View.GONE
        if (showExceptions) {
            updateExceptionsSummary(type)
        }
    }

    // Online ellenőrzés – létezik-e aktív hálózati kapcsolat
    private fun isOnline(): Boolean {
        // Checks only the active network's transport types. A network that reports none of WiFi,
        // cellular or Ethernet counts as offline.
        val cm = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as android.net.ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(android.net.NetworkCapabilities.TRANSPORT_ETHERNET)
    }

    // Ellenőrzött párok listája
    private fun showVerifiedPeerPicker() {
        val ctx = requireContext()
        val db = MeshDatabase.getInstance(ctx)

        // The dialog opens with an empty adapter. refreshVerifiedPeers fills it afterwards, and
        // the same refresh updates the list after each removal.
        val dialogView = layoutInflater.inflate(R.layout.dialog_verified_peers, null)
        val recycler = dialogView.findViewById<RecyclerView>(R.id.verified_peers_list)
        val emptyText = dialogView.findViewById<TextView>(R.id.verified_empty_text)
        val titleText = dialogView.findViewById<TextView>(R.id.verified_dialog_title)
        titleText.setText(R.string.verified_peers_title)
        emptyText.setText(R.string.no_verified_peers)
        recycler.layoutManager = LinearLayoutManager(ctx)
        // The ref lets the adapter's own click callback refer to the adapter, so a removal can
        // refresh the same list.
        val adapter = kotlin.jvm.internal.Ref.ObjectRef<VerifiedPeersAdapter>()
        // RemoveVerifiedPeerAction gets the fragment, database, adapter ref and views, so it has
        // what it needs to remove a peer and reload the list.
        val onRemove = RemoveVerifiedPeerAction(this, db, adapter, emptyText, recycler)
        adapter.element = VerifiedPeersAdapter(emptyList()) { peer -> onRemove(peer) }
        recycler.adapter = adapter.element

        val addQrButton = dialogView.findViewById<View>(R.id.button_add_qr_pairing)
        // The QR pairing screen opens as a separate activity, and this dialog stays open behind
        // it.
        addQrButton.setOnClickListener {
            startActivity(Intent(ctx, app.calvotra.mesh.ui.verification.QrVerificationActivity::class.java))
        }

        com.google.android.material.dialog.MaterialAlertDialogBuilder(ctx)
            .setView(dialogView)
            .setNegativeButton(android.R.string.cancel, null)
            .show()

        refreshVerifiedPeers(db, adapter, emptyText, recycler)
    }

    /**
     * Queries verified peers on IO and then updates the list on Main, along with the empty-state
     * text.
     */
    internal fun refreshVerifiedPeers(db: MeshDatabase, adapter: kotlin.jvm.internal.Ref.ObjectRef<VerifiedPeersAdapter>, emptyText: TextView, recycler: RecyclerView) {
        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            val verifiedPeers = db.peerDao().getVerifiedPeersSync()
            withContext(kotlinx.coroutines.Dispatchers.Main) {
                refreshVerifiedPeerList(adapter, verifiedPeers, emptyText, recycler)
            }
        }
    }

    /**
     * Asks for confirmation before removing a peer's verification. The name falls back from custom
     * name to display name to display id. The removal runs on IO and then calls onRemoved.
     */
    internal fun confirmRemoveVerification(peer: PeerEntity, onRemoved: () -> Unit = {}) {
        val lm = LicenseManager.getInstance(requireContext())
        val name = peer.customName
            ?: peer.displayName
            ?: lm.getDisplayIdForPeer(peer.systemId)

        com.google.android.material.dialog.MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.remove_verification_title)
            .setMessage(getString(R.string.remove_verification_message, name))
            .setPositiveButton(R.string.remove) { _, _ ->
                lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                    removeVerificationData(peer, onRemoved)
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    // ========== Regisztráció törlés + Uninstall ==========

    private fun showDeleteRegistrationDialog() {
        // Only the confirm button starts deletion. Cancel just closes the dialog.
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.profile_delete_registration_confirm_title)
            .setMessage(R.string.profile_delete_registration_confirm_message)
            .setPositiveButton(R.string.profile_delete_registration_confirm_button) { _, _ ->
                deleteRegistrationAndUninstall()
            }
            .setNegativeButton(R.string.profile_delete_registration_cancel_button, null)
            .show()
    }

    private fun deleteRegistrationAndUninstall() {
        // The context is captured on the main thread before the IO coroutine starts, and the work
        // that follows uses this reference.
        val ctx = requireContext()
        // The toast appears right away, before the deletion work starts in the background.
        Toast.makeText(ctx, R.string.profile_delete_registration_deleting, Toast.LENGTH_SHORT).show()

        lifecycleScope.launch(kotlinx.coroutines.Dispatchers.IO) {
            deleteRegistrationAndUninstall(ctx, this@ProfileFragment)
        }
    }

    private fun setupPhoneCallbacks(view: View) {
    }
}
