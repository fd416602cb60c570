package app.calvotra.mesh.ui.crisis

import app.calvotra.mesh.data.prefs.MenuRepository

/** Resolves the local display name, falling back to [me] when none is set. */
internal suspend fun displayNameOrDefault(
    activity: CrisisMapActivity,
    me: String,
): String {
    // A new repository is built on every call, so the lookup holds no cached name between calls.
    val repository = MenuRepository(activity)
    return repository.getDisplayNameSync() ?: me
}
