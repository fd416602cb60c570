/*
 * Shows a dialog for entering, saving or removing the user's phone number on the profile screen.
 * Saving checks the trimmed input through the fragment's phoneRegistration. If it is valid, a
 * coroutine tied to the fragment's lifecycle stores the normalized number and marks it verified.
 * It then registers the number's hash with ContactDiscoveryManager when a system id exists,
 * broadcasts the profile via MeshService and refreshes the UI. Removal runs the same steps in
 * reverse: it unregisters the hash, clears the number and flag, broadcasts, then notifies the
 * fragment.
 */
package app.calvotra.mesh.ui.profile

import android.text.InputType
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.lifecycleScope

import app.calvotra.mesh.R
import app.calvotra.mesh.crypto.ContactDiscoveryManager
import app.calvotra.mesh.service.MeshService

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Zeigt den Dialog zur Eingabe der Telefonnummer im ProfileFragment.
 */
fun phoneInputDialog(fragment: ProfileFragment, currentPhone: String) {
    // Pre-filled with the current number; TYPE_CLASS_PHONE brings up the phone keypad.
    val input = EditText(fragment.requireContext()).apply {
        setText(currentPhone)
        inputType = InputType.TYPE_CLASS_PHONE
    }

    val inputLayout = LinearLayout(fragment.requireContext()).apply {
        orientation = LinearLayout.VERTICAL
        // These padding values are raw pixels, not dp.
        setPadding(56, 32, 56, 16)
        addView(input)
    }

    MaterialAlertDialogBuilder(fragment.requireContext())
        .setTitle(R.string.phone_title)
        .setView(inputLayout)
        .setPositiveButton(R.string.save) { _, _ ->
            val phone = input.text.toString().trim()
            // A null phoneRegistration makes this comparison false, so every entry is then
            // rejected as an invalid format.
            if (fragment.phoneRegistration?.isValidPhoneNumber(phone) == true) {
                fragment.lifecycleScope.launch {
                    // Falls back to the trimmed input when normalization yields null.
                    val normalized = fragment.phoneRegistration?.normalizePhoneNumber(phone) ?: phone
                    fragment.settings.setPhoneNumber(normalized)
                    fragment.settings.setPhoneVerified(true)
                    val systemId = fragment.settings.getSystemIdSync()
                    // Without a system id the hash is not registered, but the number is still
                    // saved and broadcast.
                    if (systemId != null) {
                        ContactDiscoveryManager.registerOwnPhoneHash(
                            fragment.requireContext(), normalized, systemId
                        )
                    }
                    // MeshService: Telefon-Profil broadcasten
                    MeshService.broadcastPhoneProfile(fragment.requireContext())
                    // UI auf Main-Thread aktualisieren
                    withContext(Dispatchers.Main) {
                        // The profile reload and toast run on the main thread only after the
                        // storage and broadcast steps finish.
                        val view = fragment.requireView()
                        fragment.loadProfileData(view)
                        Toast.makeText(
                            fragment.requireContext(),
                            R.string.profile_phone_saved,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                Toast.makeText(
                    fragment.requireContext(),
                    R.string.phone_invalid_format,
                    Toast.LENGTH_LONG
                ).show()
            }
        }
        .setNegativeButton(android.R.string.cancel, null)
        .apply {
            // The remove button is offered only when a number already existed as the dialog
            // opened.
            if (currentPhone.isNotEmpty()) {
                setNeutralButton(R.string.phone_remove) { _, _ ->
                    fragment.lifecycleScope.launch {
                        val systemId = fragment.settings.getSystemIdSync()
                        if (systemId != null) {
                            ContactDiscoveryManager.unregisterOwnPhoneHash(
                                fragment.requireContext(), systemId
                            )
                        }
                        // The number and verified flag are cleared before the broadcast, so it
                        // carries the removed state.
                        fragment.settings.setPhoneNumber(null)
                        fragment.settings.setPhoneVerified(false)
                        MeshService.broadcastPhoneProfile(fragment.requireContext())
                        withContext(Dispatchers.Main) {
                            fragment.onPhoneRemoved()
                        }
                    }
                }
            }
        }
        .show()
}
