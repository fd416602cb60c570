package app.calvotra.mesh.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Opus codec toggle for call audio; defaults to off. */
val MenuRepository.opusCodecFlow: Flow<Boolean>
    get() = dataStore.data.map { preferences -> readOpusCodec(preferences) }
