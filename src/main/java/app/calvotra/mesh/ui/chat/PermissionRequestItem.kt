package app.calvotra.mesh.ui.chat

/**
 * Данные элемента запроса разрешения для UI.
 */
data class PermissionRequestItem(
    val systemId: String,
    val displayName: String
)
