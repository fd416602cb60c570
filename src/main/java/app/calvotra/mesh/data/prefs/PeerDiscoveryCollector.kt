/*
 * Reads the peer discovery flag, treating an absent key as true.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences

internal fun MenuRepository.readPeerDiscovery(preferences: Preferences): Boolean =
    preferences[KEY_CONFIG_PEER_DISCOVERY] ?: true
