/*
 * Reads the Opus codec flag, treating an absent key as false.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

internal fun MenuRepository.readOpusCodec(preferences: Preferences): Boolean =
    preferences[KEY_CONFIG_OPUS_CODEC] ?: false
