/*
 * Adapts a Preferences stream into the custom status text: each snapshot's stored value goes
 * through repository.decStr and then to the wrapped collector, one emission per snapshot.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class MenuRepositoryCustomStatusTextCollector(
    private val collector: FlowCollector<String>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key or a decStr result of null both become an empty string, so subscribers
        // never see null.
        collector.emit(repository.decStr(value[repository.KEY_CUSTOM_STATUS_TEXT]) ?: "")
    }
}
