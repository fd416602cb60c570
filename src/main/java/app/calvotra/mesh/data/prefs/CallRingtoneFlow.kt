package app.calvotra.mesh.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Call ringtone URI string, passed through [MenuRepository.decStr]. */
val MenuRepository.callRingtoneUriFlow: Flow<String?>
    get() = dataStore.data.map { preferences -> readCallRingtone(preferences) }
