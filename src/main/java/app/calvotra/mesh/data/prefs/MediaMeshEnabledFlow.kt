/*
 * Exposes the media-mesh setting as a Boolean Flow, collecting the upstream Preferences through a
 * fresh MediaMeshEnabledCollector on every downstream collect call.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MediaMeshEnabledFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        // One Boolean goes out per upstream emission, repeats included, and this suspends until
        // upstream completes.
        upstream.collect(
            MediaMeshEnabledCollector(
                collector = collector,
                repository = repository
            )
        )
    }
}
