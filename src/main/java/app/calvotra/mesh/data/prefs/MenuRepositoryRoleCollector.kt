/*
 * Reads the role tag from each preferences snapshot through repository.decStr and forwards the
 * nullable result to the collector that MenuRepositoryRoleFlow passes in.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** roleTag do usuário atual. */
class MenuRepositoryRoleCollector(
    private val collector: FlowCollector<String?>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // Stays nullable: an unset or undecodable tag is emitted as null, unlike the status text
        // mapping.
        collector.emit(repository.decStr(value[repository.KEY_ROLE_TAG]))
    }
}
