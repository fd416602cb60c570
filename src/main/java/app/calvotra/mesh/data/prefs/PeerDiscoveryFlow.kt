package app.calvotra.mesh.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Peer discovery toggle; defaults to on. */
val MenuRepository.peerDiscoveryEnabledFlow: Flow<Boolean>
    get() = dataStore.data.map { preferences -> readPeerDiscovery(preferences) }
