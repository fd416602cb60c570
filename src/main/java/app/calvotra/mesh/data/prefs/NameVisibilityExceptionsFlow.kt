/*
 * Wraps a Preferences flow so collectors receive a Set<String> per snapshot; each collect call
 * pairs the downstream collector with a new NameVisibilityExceptionsCollector.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NameVisibilityExceptionsFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository,
) : Flow<Set<String>> {

    override suspend fun collect(collector: FlowCollector<Set<String>>) {
        upstream.collect(
            NameVisibilityExceptionsCollector(
                collector = collector,
                repository = repository,
            )
        )
    }
}
