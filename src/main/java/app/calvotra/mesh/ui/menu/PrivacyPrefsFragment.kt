/*
 * A settings screen that shows whether the app holds its contacts, microphone and Bluetooth
 * runtime permissions and lets the user act on each one. A tap on a permission row goes to that
 * row's request method. If the permission is already held, the method calls openAppSettings.
 * Otherwise it launches an Activity Result launcher, and that launcher's callback rewrites the
 * row's summary. Summaries are also set when the preferences are built and again on every resume.
 * Granting contacts access additionally runs a contact lookup and lists the matches in a dialog.
 */
package app.calvotra.mesh.ui.menu

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ContactDiscoveryManager
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.launch

class PrivacyPrefsFragment : BaseSettingsFragment() {
    
    /**
     * The launchers are field initializers so they are registered while the fragment is being
     * created, which the Activity Result API requires. On a grant, the summary is updated first
     * and then discovery starts. On a denial, only the summary changes and a short toast appears.
     */
    private val contactsPermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            updateContactsSummary(isGranted)
            if (isGranted) discoverContacts()
            else Toast.makeText(requireContext(), R.string.contacts_discovery_denied, Toast.LENGTH_SHORT).show()
        }
    
    private val microphonePermissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { isGranted ->
            updateMicrophoneSummary(isGranted)
        }
    
    /**
     * The result map holds only the permissions actually requested, because
     * requestBluetoothPermission asks only for missing ones. For example, if CONNECT was already
     * held and the map is {SCAN=true}, allGranted is true and both are now held.
     */
    private val bluetoothPermissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { permissions ->
            val allGranted = permissions.all { it.value }
            updateBluetoothSummary(allGranted)
        }
    
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.preferences_privacy, rootKey)
        
        // Returning true marks the click as handled by this listener.
        findPreference<Preference>("privacy_policy")?.setOnPreferenceClickListener {
            showPrivacyPolicy()
            true
        }
        
        findPreference<Preference>("perm_contacts")?.setOnPreferenceClickListener {
            requestContactsPermission()
            true
        }
        
        findPreference<Preference>("perm_microphone")?.setOnPreferenceClickListener {
            requestMicrophonePermission()
            true
        }
        
        findPreference<Preference>("perm_bluetooth")?.setOnPreferenceClickListener {
            requestBluetoothPermission()
            true
        }
        
        // Each summary reflects the live permission state, not a stored preference value.
        updateContactsSummary(hasContactsPermission())
        updateMicrophoneSummary(hasMicrophonePermission())
        updateBluetoothSummary(hasBluetoothPermission())
    }
    
    /**
     * The summaries are recomputed here because a permission may have changed outside this screen
     * while it was paused, for example through openAppSettings.
     */
    override fun onResume() {
        super.onResume()
        updateContactsSummary(hasContactsPermission())
        updateMicrophoneSummary(hasMicrophonePermission())
        updateBluetoothSummary(hasBluetoothPermission())
    }
    
    private fun showPrivacyPolicy() {
        val intent = Intent(requireContext(), PrivacyPolicyActivity::class.java)
        startActivity(intent)
    }
    
    private fun hasContactsPermission(): Boolean = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.READ_CONTACTS
    ) == PackageManager.PERMISSION_GRANTED
    
    private fun hasMicrophonePermission(): Boolean = ContextCompat.checkSelfPermission(
        requireContext(),
        Manifest.permission.RECORD_AUDIO
    ) == PackageManager.PERMISSION_GRANTED
    
    /**
     * Both permissions must be held. If CONNECT is granted but SCAN is not, this returns false.
     */
    private fun hasBluetoothPermission(): Boolean {
        // Runtime Bluetooth permissions exist only from Android 12 on
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
        val connectGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.BLUETOOTH_CONNECT
        ) == PackageManager.PERMISSION_GRANTED
        val scanGranted = ContextCompat.checkSelfPermission(
            requireContext(),
            Manifest.permission.BLUETOOTH_SCAN
        ) == PackageManager.PERMISSION_GRANTED
        return connectGranted && scanGranted
    }
    
    /**
     * When the permission is not yet held, an explanation dialog comes first. The system prompt
     * appears only after the user taps Allow, and Cancel closes the dialog without requesting
     * anything.
     */
    private fun requestContactsPermission() {
        if (hasContactsPermission()) {
            openAppSettings()
        } else {
            AlertDialog.Builder(requireContext(), R.style.ThemeOverlay_Calvotra_AlertDialog)
                .setTitle(R.string.contacts_discovery_title)
                .setMessage(R.string.contacts_discovery_message)
                .setPositiveButton(R.string.contacts_discovery_allow) { _, _ ->
                    contactsPermissionLauncher.launch(Manifest.permission.READ_CONTACTS)
                }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }

    /** Once reading the phone book is allowed: the contacts who use the app, by their names there. */
    private fun discoverContacts() = lifecycleScope.launch {
        // The context is read once at the start of the coroutine. A null system id is passed on as
        // an empty string.
        val ctx = requireContext()
        val found = ContactDiscoveryManager.discoverContacts(ctx, MenuRepository(ctx).getSystemIdSync().orEmpty())
        // Only the map's values are shown, one per line. An empty result still opens the dialog,
        // with an empty message.
        AlertDialog.Builder(ctx, R.style.ThemeOverlay_Calvotra_AlertDialog)
            .setTitle(R.string.contacts_discovery_found)
            .setMessage(found.values.joinToString("\n"))
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }
    
    private fun requestMicrophonePermission() {
        if (hasMicrophonePermission()) {
            openAppSettings()
        } else {
            microphonePermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        }
    }
    
    /**
     * Below Android 12 there is nothing to request, so every tap goes to openAppSettings.
     */
    private fun requestBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val permissions = mutableListOf<String>()
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT)
            }
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN)
            }
            // An empty list means both permissions are already held, so no launch with an empty
            // array can happen.
            if (permissions.isNotEmpty()) {
                bluetoothPermissionLauncher.launch(permissions.toTypedArray())
            } else {
                openAppSettings()
            }
        } else {
            openAppSettings()
        }
    }
    
    /**
     * The three summary methods only set text. Callers supply the granted flag, either from a live
     * check or from a launcher result.
     */
    private fun updateContactsSummary(isGranted: Boolean) {
        findPreference<Preference>("perm_contacts")?.summary = 
            if (isGranted) getString(R.string.perm_contacts_granted) else getString(R.string.perm_contacts_denied)
    }
    
    private fun updateMicrophoneSummary(isGranted: Boolean) {
        findPreference<Preference>("perm_microphone")?.summary = 
            if (isGranted) getString(R.string.perm_microphone_granted) else getString(R.string.perm_microphone_denied)
    }
    
    private fun updateBluetoothSummary(isGranted: Boolean) {
        findPreference<Preference>("perm_bluetooth")?.summary = 
            if (isGranted) getString(R.string.perm_bluetooth_granted) else getString(R.string.perm_bluetooth_denied)
    }
}
