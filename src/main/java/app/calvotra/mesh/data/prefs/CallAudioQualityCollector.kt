/*
 * Reads the call audio quality preset, falling back to "8k" when unset.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

internal fun MenuRepository.readCallAudioQuality(preferences: Preferences): String =
    preferences[KEY_CONFIG_CALL_AUDIO_QUALITY] ?: "8k"
