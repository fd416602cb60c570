/*
 * Reads the server registration flag; an absent key reads as true.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

internal fun MenuRepository.readServerRegistration(preferences: Preferences): Boolean =
    preferences[KEY_CONFIG_SERVER_REGISTRATION] ?: true
