package app.calvotra.mesh.update

/**
 * The result of the app's last update check (MainActivity's): whether a newer version waits and its
 * name. The menu's exit button and the network settings page read it.
 */
object UpdateState {
    @Volatile var isUpdateAvailable: Boolean = false
        private set
    @Volatile var latestVersion: String? = null
        private set

    fun record(status: UpdateManager.UpdateStatus) {
        val available = status as? UpdateManager.UpdateStatus.UpdateAvailable
        latestVersion = available?.latestVersion
        isUpdateAvailable = available != null
    }
}
