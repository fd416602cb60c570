package app.calvotra.mesh.data.prefs

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * Wraps the shared DataStore (context.dataStore) with typed accessors; every setter is a single
 * atomic edit of one key, so concurrent writes to different keys do not clobber each other.
 */
class MenuRepository(private val context: Context) {

    private val KEY_POWER_SAVING = booleanPreferencesKey("power_saving")
    private val KEY_SURVIVAL_MODE = booleanPreferencesKey("survival_mode")
    private val KEY_MODULE_ORDER = stringPreferencesKey("module_order")
    private val KEY_MODULE_HIDDEN = stringPreferencesKey("module_hidden")
    private val KEY_MENU_ITEM_ORDER = stringPreferencesKey("menu_item_order")
    private val KEY_ONBOARDING_STEP = intPreferencesKey("onboarding_step")
    private val KEY_TRANSPORT_MODE = intPreferencesKey("transport_mode")

    // ── Survival Mode Flag ────────────────────────────────────────────────────
    /** True when Survival Mode is active. Persisted across app restarts. */
    val survivalMode: Flow<Boolean> = context.dataStore.data
        .map { it[KEY_SURVIVAL_MODE] ?: false }

    /**
     * Only written here; this class exposes no reader for the power-saving flag.
     */
    suspend fun setPowerSaving(v: Boolean) {
        context.dataStore.edit { it[KEY_POWER_SAVING] = v }
    }

    /**
     * Reads one snapshot via first(), so later changes are not observed; use survivalMode to
     * follow updates.
     */
    suspend fun getSurvivalModeSync(): Boolean = context.dataStore.data
        .first()[KEY_SURVIVAL_MODE] ?: false

    suspend fun setSurvivalMode(v: Boolean) {
        context.dataStore.edit { it[KEY_SURVIVAL_MODE] = v }
    }

    /**
     * Returns an empty string when no order has been saved yet, so callers must treat "" as "use
     * the default order" rather than as an empty list.
     */
    suspend fun getModuleOrderSync(): String = context.dataStore.data.first()[KEY_MODULE_ORDER] ?: ""

    suspend fun setModuleOrder(order: String) {
        context.dataStore.edit { it[KEY_MODULE_ORDER] = order }
    }

    /**
     * Holds a comma-separated list of module keys; empty means no module is hidden.
     */
    suspend fun getHiddenModulesSync(): String = context.dataStore.data.first()[KEY_MODULE_HIDDEN] ?: ""

    suspend fun setHiddenModules(keysCsv: String) {
        context.dataStore.edit { it[KEY_MODULE_HIDDEN] = keysCsv }
    }

    suspend fun getMenuItemOrderSync(): String = context.dataStore.data.first()[KEY_MENU_ITEM_ORDER] ?: ""

    suspend fun setMenuItemOrder(order: String) {
        context.dataStore.edit { it[KEY_MENU_ITEM_ORDER] = order }
    }

    // ── Onboarding ────────────────────────────────────────────────────────────
    val onboardingStep: Flow<Int> = context.dataStore.data
        .map { it[KEY_ONBOARDING_STEP] ?: 0 }

    suspend fun setOnboardingStep(step: Int) {
        context.dataStore.edit { it[KEY_ONBOARDING_STEP] = step }
    }

    // ── Transport Mode ────────────────────────────────────────────────────────
    val transportMode: Flow<Int> = context.dataStore.data
        .map { it[KEY_TRANSPORT_MODE] ?: 0 }

    suspend fun setTransportMode(mode: Int) {
        context.dataStore.edit { it[KEY_TRANSPORT_MODE] = mode }
    }
}
