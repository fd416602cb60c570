package app.calvotra.mesh.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Call audio compression toggle; defaults to on. */
val MenuRepository.callAudioCompressFlow: Flow<Boolean>
    get() = dataStore.data.map { preferences -> readCallAudioCompress(preferences) }
