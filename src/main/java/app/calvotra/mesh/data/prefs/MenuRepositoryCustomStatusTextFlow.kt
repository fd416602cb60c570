/*
 * Wraps a Preferences flow so that each collect subscribes upstream with its own
 * MenuRepositoryCustomStatusTextCollector. That collector turns every snapshot into one non-null
 * String. Nothing is cached between collections.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes the custom status text as a cold flow, re-reading it on every preferences snapshot.
 */
class MenuRepositoryCustomStatusTextFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<String> {

    override suspend fun collect(collector: FlowCollector<String>) {
        // A fresh collector is created per collect call, so concurrent collectors never share
        // emission state.
        upstream.collect(MenuRepositoryCustomStatusTextCollector(collector, repository))
    }
}
