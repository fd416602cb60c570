/*
 * Reads the call audio compression flag, treating an absent key as true.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

internal fun MenuRepository.readCallAudioCompress(preferences: Preferences): Boolean =
    preferences[KEY_CONFIG_CALL_AUDIO_COMPRESS] ?: true
