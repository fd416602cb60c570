package app.calvotra.mesh.data.prefs

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Server registration toggle; defaults to on. */
val MenuRepository.serverRegistrationEnabledFlow: Flow<Boolean>
    get() = dataStore.data.map { preferences -> readServerRegistration(preferences) }
