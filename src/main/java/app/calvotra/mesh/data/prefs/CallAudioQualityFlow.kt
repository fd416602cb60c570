package app.calvotra.mesh.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Call audio quality preset; defaults to `8k`. */
val MenuRepository.callAudioQualityFlow: Flow<String>
    get() = dataStore.data.map { preferences -> readCallAudioQuality(preferences) }
