/*
 * Reads the onboarding step from each Preferences snapshot and emits it as an Int. It uses 0 when
 * the key has never been written.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class OnboardingStepCollector(
    private val collector: FlowCollector<Int>,
    private val repository: MenuRepository
) : FlowCollector<Preferences> {
    override suspend fun emit(prefs: Preferences) {
        val step = prefs[repository.KEY_ONBOARDING_STEP] ?: 0
        collector.emit(step)
    }
}
