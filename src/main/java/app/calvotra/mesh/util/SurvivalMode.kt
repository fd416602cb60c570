package app.calvotra.mesh.util

import android.content.Context
import app.calvotra.mesh.data.prefs.MenuRepository
import kotlinx.coroutines.runBlocking

/** The survival-mode switch as last read from the settings; refresh() re-reads it after a change. */
object SurvivalMode {
    @Volatile
    var isActive: Boolean = false
        private set

    fun refresh(context: Context) {
        isActive = runBlocking { MenuRepository(context).getSurvivalModeSync() }
    }
}
