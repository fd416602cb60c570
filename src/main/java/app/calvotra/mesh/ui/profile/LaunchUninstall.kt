/*
 * Opens the system uninstall prompt for this app's own package, with the new-task flag set on the
 * intent.
 */
package app.calvotra.mesh.ui.profile

internal suspend fun ProfileFragment.launchUninstall(ctx: android.content.Context) {
    val i = android.content.Intent(android.content.Intent.ACTION_DELETE).apply {
        data = android.net.Uri.parse("package:${ctx.packageName}")
        addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(i)
}
