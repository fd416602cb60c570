package app.calvotra.mesh.ui.profile

import app.calvotra.mesh.data.prefs.MenuRepository

/** Sets the user status; the flag is set for every status other than AVAILABLE. */
suspend fun applyUserStatus(fragment: ProfileFragment, status: MenuRepository.UserStatus) {
        // Every status except AVAILABLE passes true, including any added later.
        val hide = (status != MenuRepository.UserStatus.AVAILABLE)
        fragment.settings.setUserStatus(status, hide)
    }
