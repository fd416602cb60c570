/*
 * Each collect call collects the upstream Preferences flow anew through
 * MenuRepositoryPhoneNumberCollector, which hands the KEY_PHONE_NUMBER value, possibly null, to
 * repository.decStr before emitting.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryPhoneNumberFlow(private val flow: Flow<Preferences>, private val repository: MenuRepository) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) { flow.collect(MenuRepositoryPhoneNumberCollector(collector, repository)) }
}
