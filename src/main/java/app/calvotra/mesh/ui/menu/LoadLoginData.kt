/*
 * Hands the QR login request's token, server and system id to the fragment.
 */
package app.calvotra.mesh.ui.menu

internal suspend fun loadLoginData(
    fragment: MenuFragment,
    token: String,
    server: String,
    systemId: String
): MenuFragment.LoginData? {
    return fragment.sendQrLoginToServer(token, server, systemId)
}
