/*
 * Flow of the Wi-Fi visibility over the preferences stream. Each collect wraps the caller in a
 * MenuRepositoryWifiVisNetCollector, which turns every snapshot's stored Int into a
 * StatusVisibility and emits it in upstream order.
 */
package app.calvotra.mesh.data.prefs

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Wi-Fi visibility in the network status, read from the stored int value (0 when unset). */
class MenuRepositoryWifiVisNetFlow(
    private val upstream: Flow<Preferences>,
    private val repository: MenuRepository
) : Flow<MenuRepository.StatusVisibility> {

    /**
     * Same mapping as the network status flow but keyed on the Wi-Fi entry, so both share
     * StatusVisibility values.
     */
    override suspend fun collect(collector: FlowCollector<MenuRepository.StatusVisibility>) {
        upstream.collect(MenuRepositoryWifiVisNetCollector(collector, repository))
    }
}
